/*
 * Supplies spinner rows that show each profile's name in the Chunkfive typeface, loaded once from
 * assets in the constructor and reused for every row. The position serves as both item and id, and
 * a fresh row is inflated on each call.
 */
package com.norrevia.app.lock.plus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterSpinner extends BaseAdapter {


	
	private Activity activity;
	private ArrayList<Profile> data;

	@SuppressWarnings("unused")
	int i=0;
	private static LayoutInflater inflater=null;
	private ImageView iv;
	private Profile tempprofile;
	private Typeface typeface;
	
	public CustomAdapterSpinner(Activity activity, ArrayList<Profile> profiles) {
		this.activity = activity;
		data = profiles;
		// Loading the font once here avoids reading the asset file for every row; the asset must
		// exist under exactly this name.
		typeface = Typeface.createFromAsset(activity.getAssets(),"Chunkfive.otf");
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	        LayoutInflater mInflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is not reused, so each call builds a new row from lsitviewitem_spinner
            // and fills it from the list passed to the constructor.
            View rowView = mInflater.inflate(R.layout.lsitviewitem_spinner, parent, false);
            TextView textView1 = (TextView) rowView.findViewById(R.id.textView1);
            textView1.setTypeface(typeface);
            textView1.setText(data.get(position).getName());
         return rowView;
                        
	}
}
