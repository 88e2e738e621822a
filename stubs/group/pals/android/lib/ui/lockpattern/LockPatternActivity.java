/*
 * Stand-in for the pattern lock library's screen (group.pals.android.lib.ui.lockpattern), which no
 * registry serves. It takes the pattern in the plainest way, its cells typed as digits, and compares
 * it with EXTRA_PATTERN. A match tells the app locker that the locked package passed and closes the
 * screen; anything else leaves it locked, with a message.
 */
package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

public class LockPatternActivity extends Activity {

	public static final String ACTION_COMPARE_PATTERN = LockPatternActivity.class.getName() + ".compare_pattern";
	public static final String EXTRA_PATTERN = LockPatternActivity.class.getName() + ".pattern";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView label = new TextView(this);
		label.setText(intent.getStringExtra("LabelName"));
		final EditText pattern = new EditText(this);
		pattern.setHint("Pattern cells, as digits");
		pattern.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		Button unlock = new Button(this);
		unlock.setText("Unlock");
		unlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Arrays.equals(pattern.getText().toString().toCharArray(), intent.getCharArrayExtra(EXTRA_PATTERN))) {
					sendBroadcast(new Intent("com.applocker.applicationpassedtest")
							.putExtra("com.applocker.extra.package.name", intent.getStringExtra("locked package name")));
					finish();
				} else {
					Toast.makeText(LockPatternActivity.this, "Wrong pattern", Toast.LENGTH_SHORT).show();
				}
			}
		});
		layout.addView(label);
		layout.addView(pattern);
		layout.addView(unlock);
		setContentView(layout);
	}
}
