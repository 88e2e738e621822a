/*
 * Reads the locked app's label and package from the starting intent, shows "<label> is locked",
 * and checks the typed text against the static CommonConstant.savedpassword. On a match it
 * broadcasts the package and finishes; otherwise it stays open.
 */
package com.norrevia.app.lock.plus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Put over a locked app by ActivityStartingHandler. The saved password lets the locked package
 * through and closes the screen.
 */
public class LockScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen);

		final String lockedPackage = getIntent().getStringExtra("locked package name");
		TextView label = (TextView) findViewById(R.id.textView1);
		label.setText(getIntent().getStringExtra("LabelName") + " is locked");
		final EditText password = (EditText) findViewById(R.id.editText1);

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String typed = password.getText().toString();
				// The length check means an empty entry is always wrong, even while savedpassword
				// is itself empty because none was saved.
				if (typed.length() > 0 && typed.equals(CommonConstant.savedpassword)) {
					// The action and extra key must match what the handler's receiver reads. The
					// package comes from the starting intent, so only the app this screen covered
					// is let through.
					sendBroadcast(new Intent("com.gueei.applocker.applicationpassedtest")
							.putExtra("com.gueei.applocker.extra.package.name", lockedPackage));
					finish();
				} else {
					// The screen stays open, so the locked app stays covered.
					Toast.makeText(LockScreenActivity.this, "Wrong password", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
