/*
 * Builds the list once in onCreate from a JSON string passed in the intent, converting each date
 * for display, and keeps the row maps in notificationRows. The same list backs both the adapter
 * and the click handler. A tapped position therefore indexes straight into it, and the row's
 * already converted values are forwarded as extras.
 */
package activities.jvnnl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.utils.AmrMethods;

import consumerapp.bsmart.veldavex.cesc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the notifications that ActivityHome passes as "notificationsArray" (the server's JSON
 * array of TITLE, MESSAGE, NOT_DATE). A tap opens NotificationLatest with that notification.
 */
public class Notifications extends Activity {
	ListView notificationsList;
	/** One map per row, in the order of the array; the keys are the row's view ids' names. */
	List<HashMap<String, String>> notificationRows = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications);
		setTitle(getResources().getString(R.string.notificationsTitle));
		notificationsList = (ListView) findViewById(R.id.listNotifications);

		// A missing extra or malformed JSON is caught and printed. Rows parsed before the failure
		// stay, so the list may be partial or empty instead of the screen failing.
		try {
			JSONArray array = new JSONArray(getIntent().getStringExtra("notificationsArray"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HashMap<String, String> row = new HashMap<>();
				row.put("txtNotificationTitle", object.getString("TITLE"));
				row.put("txtNotificationMessage", object.getString("MESSAGE"));
				// Converted the same way ServiceNotification converts it for NotificationLatest.
				row.put("txtNotificationDate", AmrMethods.dateConverter(object.getString("NOT_DATE")));
				notificationRows.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// SimpleAdapter pairs from and to by index, so each key must sit at the same position as
		// the view id it fills.
		String[] from = {"txtNotificationTitle", "txtNotificationDate", "txtNotificationMessage"};
		int[] to = {R.id.txtNotificationTitle, R.id.txtNotificationDate, R.id.txtNotificationMessage};
		SimpleAdapter adapter = new SimpleAdapter(this, notificationRows, R.layout.custom_notification_list, from, to);
		notificationsList.setAdapter(adapter);

		notificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position equals the index in notificationRows because the adapter shows that
				// list unsorted and unfiltered. The date forwarded is the converted dd/MM/yyyy
				// text, not the server's.
				HashMap<String, String> row = notificationRows.get(position);
				Intent intent = new Intent(Notifications.this, NotificationLatest.class);
				intent.putExtra("title", row.get("txtNotificationTitle"));
				intent.putExtra("message", row.get("txtNotificationMessage"));
				intent.putExtra("date", row.get("txtNotificationDate"));
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btn_back:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
