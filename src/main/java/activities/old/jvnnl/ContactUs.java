/*
 * Shows a full-screen contact screen. onCreate loads the contact layout, looks up its text views,
 * and turns the phone numbers and the email address in them into tappable links. The options menu
 * offers one back item that acts like the system back key.
 */
package activities.old.jvnnl;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import consumerapp.bsmart.veldavex.cesc.R;

public class ContactUs extends Activity {
	
	TextView contactAddress,secondNo,billingContact,email,title,tollFree;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.app_name));
		// To make the screen full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.contactus);
		
		
		tollFree=(TextView)findViewById(R.id.txtTollFree);
		title=(TextView)findViewById(R.id.txtTitle);
		contactAddress=(TextView)findViewById(R.id.txtContactAddress);
		billingContact=(TextView)findViewById(R.id.billngcontact);
		email=(TextView)findViewById(R.id.txtmail);
		secondNo=(TextView)findViewById(R.id.txtSecondNo);


		// Linkify marks up the text the views already hold from the layout, so it must run after
		// setContentView and the lookups; text set on these views later would not carry links
		// unless this is repeated.
		Linkify.addLinks(secondNo, Linkify.PHONE_NUMBERS);
		Linkify.addLinks(billingContact, Linkify.PHONE_NUMBERS);
		Linkify.addLinks(tollFree, Linkify.PHONE_NUMBERS);
		Linkify.addLinks(email, Linkify.EMAIL_ADDRESSES);

		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater=getMenuInflater();
		menuInflater.inflate(R.menu.back_button,menu);
		// Returning true makes the inflated back menu appear.
		return true;
	}
	
	// Handles the back button in the options menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btn_back: 
			 
			onBackPressed();
			return true;
			
		default : return super.onOptionsItemSelected(item);
		}
		
	}
}
