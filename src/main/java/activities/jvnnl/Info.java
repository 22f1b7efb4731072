/*
 * Shows an information screen with three sections (main info text, officials text, terms/privacy
 * block) that start hidden and are toggled by tapping their matching link views. Tapping the
 * billing contact number opens the phone dialer with that number. onCreate binds the views and
 * hides the sections, and onResume attaches the click listeners. Back navigation always lands on
 * Home rather than on whatever screen opened Info.
 */
package activities.jvnnl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import consumerapp.bsmart.veldavex.cesc.R;

import de.greenrobot.event.EventBus;

public class Info extends Activity {
 /**
  * View references are looked up once in onCreate and read later by the listeners set in onResume,
  * so they are null until onCreate has run.
  */
 TextView infoLink,infoText,termsPrivacyLink,billingContactText,officialsText,officialsLink,userManualText;
 LinearLayout termsPrivacyLayout;
         
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info); 
        setTitle(getResources().getString(R.string.moreInfo));
        
        TextView mail=(TextView)findViewById(R.id.txtmail);
        infoLink=(TextView)findViewById(R.id.txtInfo);
        infoText=(TextView)findViewById(R.id.txtInfoMain);
        officialsText=(TextView)findViewById(R.id.txtOffcialsMain);
        officialsLink=(TextView)findViewById(R.id.txtOffcials);
        termsPrivacyLayout=(LinearLayout)findViewById(R.id.linearTermsPrivacyMain);
        termsPrivacyLink=(TextView)findViewById(R.id.txtTermsPrivacy);
        userManualText=(TextView)findViewById(R.id.txtUserManual);
        billingContactText=(TextView)findViewById(R.id.billngcontact);
        // Only web URLs in the mail view's text become tappable, because only WEB_URLS is
        // requested; email addresses in it are left as plain text.
        Linkify.addLinks(mail, Linkify.WEB_URLS);
        
        // Sections start collapsed, so the first tap on each link shows its section.
        infoText.setVisibility(View.GONE);
        officialsText.setVisibility(View.GONE);
        termsPrivacyLayout.setVisibility(View.GONE);
    }
  
    @Override
    protected void onResume() {
        super.onResume();
    // Listeners are set on every resume; each assignment replaces the previous listener, so taps
    // never toggle twice.
    infoLink.setOnClickListener(new OnClickListener() {
    @Override
    public void onClick(View v) {
    // Any state other than GONE, including INVISIBLE, counts as shown and is hidden on the tap.
    if(infoText.getVisibility()==View.GONE)
    infoText.setVisibility(View.VISIBLE);
    else
        infoText.setVisibility(View.GONE);
    }
    });
    
    officialsLink.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
        if(officialsText.getVisibility()==View.GONE)
        officialsText.setVisibility(View.VISIBLE);
        else
        officialsText.setVisibility(View.GONE);
        }
        });
    
    termsPrivacyLink.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
        if(termsPrivacyLayout.getVisibility()==View.GONE)
        termsPrivacyLayout.setVisibility(View.VISIBLE);
        else   
        termsPrivacyLayout.setVisibility(View.GONE);
        }
        });
    
    
    billingContactText.setOnClickListener(new OnClickListener() {
    @Override
    public void onClick(View v) {
    // The number shown on screen is used as is, e.g. "080 1234" becomes "tel: 080 1234".
    // ACTION_DIAL only opens the dialer with the number filled in and places no call.
    String billingContact=String.format("tel: %s",billingContactText.getText().toString()) ;
    Intent intent = new Intent(Intent.ACTION_DIAL);
    intent.setData(Uri.parse(billingContact));
    // Without a matching dialer app, startActivity would throw ActivityNotFoundException, so the
    // tap is logged instead.
    if (intent.resolveActivity(getPackageManager()) != null) {
    startActivity(intent);}
    else{
        Log.e(EventBus.TAG, "Can't resolve app for ACTION_DIAL Intent.");   
    }
    }
    });
    }
        
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished this screen; Home is then started explicitly so
        // back always goes there.
        Intent intent = new Intent(Info.this, Home.class);
        startActivity(intent);
        finish();
    }
    
    
  
}
