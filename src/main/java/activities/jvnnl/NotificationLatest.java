/*
 * Displays one notification's title, message and date, each read from the launching intent's
 * string extra of the same name. The back key and the back menu item both simply close the screen.
 */
package activities.jvnnl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import consumerapp.bsmart.veldavex.cesc.R;

/** Detail view of the selected notification */
public class NotificationLatest extends Activity {
	String message, title,date;
	TextView messageView,titleView,dateView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_detail);
		setTitle(getResources().getString(R.string.app_name));
		dateView=(TextView)findViewById(R.id.txtDate);
		titleView=(TextView)findViewById(R.id.txtTitle);
		messageView=(TextView)findViewById(R.id.txtMessage);
		Intent intent = getIntent();
		// A missing extra gives null, which setText shows as empty text.
		message = intent.getStringExtra("message");
		title = intent.getStringExtra("title");
		date    =intent.getStringExtra("date");
		messageView.setText(message);
		titleView.setText(title);
		dateView.setText(date);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {

		 // Closes this screen and returns to whatever screen opened it.
		 case R.id.btn_back:
			 finish();
			 return true;

		 default:
			 return super.onOptionsItemSelected(item);
		 }
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	     finish();
	}
	
}
