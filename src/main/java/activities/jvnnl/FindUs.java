/*
 * A static screen: it loads the find_us layout and title, and offers a back item in the options
 * menu that acts like the system back key.
 */
package activities.jvnnl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import consumerapp.bsmart.veldavex.cesc.R;

/** Shows, as text, where the utility's offices are. Opened from Home and from the dashboard. */
public class FindUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_us);
		setTitle(getResources().getString(R.string.findUsTitle));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items other than back go to Activity's default handling.
		switch (item.getItemId()) {
		case R.id.btn_back:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
