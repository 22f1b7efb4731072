/*
 * Shows three collapsible energy-saving tip sections: home, business and frames. Each section's
 * button toggles its text view between visible and gone. It also switches the button background
 * between androidBlue, when collapsed, and gray_light, when expanded. Each section keeps its own
 * 0/1 flag, so the sections open and close independently. All three flags start at 0, so the first
 * tap on a button shows its text.
 */
package activities.old.jvnnl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.utils.AmrMethods;

import consumerapp.bsmart.veldavex.cesc.R;

public class Tips extends Activity {

	Button homeButton, businessButton, framesButton;
	TextView homeTipsView, businessTipsView, framesTipsView;
	/**
	 * Holds this activity so the anonymous listeners can pass it to AmrMethods.getColor.
	 */
	Activity activity;
	/**
	 * 1 means the section's text is shown and 0 means it is gone. Each click flips the flag after
	 * changing the view, so the next tap takes the other branch.
	 */
	int homeExpanded = 0, businessExpanded = 0, framesExpanded = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips);
		activity = this;
		setTitle(getResources().getString(R.string.tipsToSaveEnergy));
		homeButton = (Button) findViewById(R.id.btnTipsHome);
		businessButton = (Button) findViewById(R.id.btnTipsBusiness);
		framesButton = (Button) findViewById(R.id.btnTippsFrames);
		homeTipsView = (TextView) findViewById(R.id.txtTipsHome);
		businessTipsView = (TextView) findViewById(R.id.txtTipsBusiness);
		framesTipsView = (TextView) findViewById(R.id.txtTippsFrames);

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapsing hides the text and restores the blue background, and expanding does
				// the reverse. The business and frames listeners below repeat this with their own
				// views and flags.
				if (homeExpanded == 1) {
					homeButton.setBackgroundColor(AmrMethods.getColor(activity,
							R.color.androidBlue));
					homeTipsView.setVisibility(View.GONE);
					homeExpanded = 0;
				} else {

					homeTipsView.setVisibility(View.VISIBLE);
					homeButton.setBackgroundColor(AmrMethods.getColor(
							activity, R.color.gray_light));
					homeExpanded = 1;
				}

			}
		});

		businessButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (businessExpanded == 1) {
					businessButton.setBackgroundColor(AmrMethods.getColor(
							activity, R.color.androidBlue));
					businessTipsView.setVisibility(View.GONE);
					businessExpanded = 0;
				} else {
					businessTipsView.setVisibility(View.VISIBLE);
					businessButton.setBackgroundColor(AmrMethods.getColor(
							activity, R.color.gray_light));
					businessExpanded = 1;
				}

			}
		});

		framesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (framesExpanded == 1) {
					framesButton.setBackgroundColor(AmrMethods.getColor(
							activity, R.color.androidBlue));
					framesTipsView.setVisibility(View.GONE);
					framesExpanded = 0;
				} else {
					framesTipsView.setVisibility(View.VISIBLE);
					framesButton.setBackgroundColor(AmrMethods.getColor(
							activity, R.color.gray_light));
					framesExpanded = 1;
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The back item in the options menu acts the same as the system back key.
		case R.id.btn_back:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
