/*
 * Fills a list with one row per Profile: its name, the number of apps it locks, a lock check box,
 * and edit and delete buttons. The check box turns the row's profile on or off as the active lock,
 * clearing timer and location locking, and persists the change through SharedPreference. The
 * delete button removes the profile from CommonConstant.profilelist and from stored preferences.
 * Row callbacks index CommonConstant.profilelist by position while the text comes from the list
 * passed in, so both must hold the same profiles in the same order.
 */
package com.norrevia.app.lock.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Custom List View Adapter for profiles
 *
 */


@SuppressWarnings("deprecation")
public class CustomAdapter extends BaseAdapter {


	
	private Activity activity;
	private ArrayList<Profile> data;

	@SuppressWarnings("unused")
	int i=0;
	private static LayoutInflater inflater=null;
	private ImageView iv;
	private ImageButton edit;
	private ImageButton delete;
	private CheckBox profilelockstatus;
	private Profile tempprofile;
	SharedPreference sharedPreference;
	public CustomAdapter(Activity activity, ArrayList<Profile> profiles) {
		this.activity = activity;
		// Keeps the caller's list by reference, so later changes to it appear after
		// notifyDataSetChanged.
		data = profiles;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreference = new SharedPreference();
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Profile.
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
            // A new row is inflated on every call and convertView is ignored, so each row starts
            // with an unchecked box and fresh listeners.
            View rowView = mInflater.inflate(R.layout.listviewitem, parent, false);
            TextView textView1 = (TextView) rowView.findViewById(R.id.textView1);
            TextView textView2 = (TextView) rowView.findViewById(R.id.textView2);
            // Shows the locked-app count; a profile locking 3 apps reads "Lock :~3 Apps".
            textView2.setText("Lock :~"+data.get(position).getArry().size()+" Apps");
            iv = (ImageView) rowView.findViewById(R.id.imageView1);
            iv.setImageResource(R.drawable.profileicon);
            edit = (ImageButton) rowView.findViewById(R.id.imageButton2);
            delete= (ImageButton) rowView.findViewById(R.id.imageButton3);
            profilelockstatus = (CheckBox) rowView.findViewById(R.id.checkBox1);
            // Set before the listener is attached, so restoring the saved state does not run the
            // lock logic below.
            if(data.get(position).isProfilelockflag()) {
            profilelockstatus.setChecked(true);}
           
				if(data.size()<=0)
				{
					textView1.setText("Create New Profile");
				}
				else
				{
					textView1.setText(data.get(position).getName());
				}
        
                edit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                    	Intent startedit = new Intent(activity,ProfileAppLicationlistActivity.class);
                    	startedit.putExtra("profile name", data.get(position).getName());
        				activity.startActivity(startedit);
						notifyDataSetChanged();
						
					}
				});
                profilelockstatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean status) {
						// Turning a profile on clears timer and location locking both globally and
						// on the profile, persists it as locked, and stores it as usedprofile in
						// memory and in preferences.
						if(status)
						{
							CommonConstant.callfromProfile = true;
							CommonConstant.isTimerLock = false;
							CommonConstant.LocationLock = false;
							tempprofile = CommonConstant.profilelist.get(position);
							tempprofile.setTimerlockflag(false);
							tempprofile.setLocationlockflag(false);
							sharedPreference.changeFavourite(activity.getApplicationContext(), tempprofile,true); 
							CommonConstant.profilelist.get(position).setProfilelockflag(true);
							CommonConstant.usedprofile = tempprofile;
							saveusedprofilepreference("usedprofile", CommonConstant.usedprofile);
						}
						else
						{
							// Turning it off clears only this profile's flag and the global timer
							// and location flags; usedprofile still refers to it.
							tempprofile = CommonConstant.profilelist.get(position);
							tempprofile.setProfilelockflag(false);
							CommonConstant.profilelist.get(position).setProfilelockflag(false);
							sharedPreference.changeFavourite(activity.getApplicationContext(), tempprofile,false); 
							CommonConstant.isTimerLock = false;
							CommonConstant.LocationLock = false;
						}
					}
				});
                
                delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						  tempprofile = CommonConstant.profilelist.get(position);
						  // The row refreshes through notifyDataSetChanged, which shows the
						  // removal only when data is CommonConstant.profilelist itself.
						  if (CommonConstant.profilelist.contains(tempprofile)) {
							  CommonConstant.profilelist.remove(tempprofile);
							  sharedPreference.removeFavorite(activity.getApplicationContext(), tempprofile);
							  notifyDataSetChanged();
						        }						  
						  }
				});
        
         return rowView;
                        
	}
	
	/**
	 * Serializes the profile to JSON with Gson under the given key in this activity's own
	 * preferences file, which getPreferences reads back only from that same activity class; commit
	 * writes synchronously.
	 */
	public void saveusedprofilepreference(String key, Profile value) {
		SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(value);
		editor.putString(key, json);
		editor.commit();
	}
}
