/*
 * Checks for a new electricity bill and a new general notice each time the service is started,
 * unless the "notificationSettings" preference is "off". LastBillNotification fetches the
 * account's bills in the background and picks the entry with the latest reading date. If that date
 * is later than the one saved in preferences, it saves it and posts a bill notification. Its
 * onPostExecute then always starts GetNormalNotification, which does the same date check for the
 * first notice the server returns. Both tasks read account, SDO and feeder values and the
 * last-seen dates through AmrMethods preferences, and the bill task shares latestBill with
 * notificationBilling.
 */
package notification.graph.bill;

import activities.jvnnl.NotificaionBillDetials;
import activities.jvnnl.NotificationLatest;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNotification extends Service {
    /**
     * Set only by the bill loop and read by notificationBilling; it belongs to the service, so it
     * keeps its value between runs while the service lives, and until a qualifying entry is found
     * it stays null.
     */
    JSONObject latestBill;
    String billDate;
    String billAmount;
    /**
     * Static and public; set from the trimmed preference values each time a bill response passes
     * the substring checks, before parsing begins.
     */
    public static String notifySdoCode;
    public static String notifyAccountNo;

    private class LastBillNotification extends AsyncTask<Void, Void, Void> {

        String response = null;
        /**
         * These initializers run when the task is constructed in onStart, so the preferences are
         * read before the background request starts.
         */
        String acc_no = AmrMethods.getDefaults("acc_not", getApplicationContext());
        String sdo_code = AmrMethods.getDefaults("sdo_not", getApplicationContext());

        String savedBilledId = AmrMethods.getDefaults("savedBilledId", getApplicationContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                SendRequest httpreq = new SendRequest();
                System.out.println(sdo_code + "   " + acc_no);
                // On any exception response stays null, and onPostExecute then goes straight to
                // the general-notice check.
                response = httpreq.getBillDetails("bills/NCMS", sdo_code, acc_no);
                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // The substring checks are a quick gate before JSON parsing; a response without both
            // keys skips the bill step but still reaches the general-notice task.
            if (response != null) {
                if (response.contains("ncmsBillInfo")) {
                    if (response.contains("rdngdate")) {
                        try {
                            notifySdoCode = sdo_code.trim();
                            notifyAccountNo = acc_no.trim();
                            JSONObject mainnewdata = new JSONObject(response);
                            JSONArray arr = new JSONArray(mainnewdata.getString("ncmsBillInfo"));
                            // to pick up the last bill date
                            if (arr.length() > 0) {
                                // The date used to start the search: only entries strictly later
                                // than it can be picked. With entries 15/03/2023 then 12/02/2023,
                                // the first beats 01/01/2000 and becomes latestBill, and the
                                // second compares as earlier and is skipped. On equal dates the
                                // earlier array entry is kept.
                                String maxDate = "01/01/2000";
                                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject tmp = arr.getJSONObject(i);
                                    String tmpDate = tmp.getString("rdngdate");
                                    String billno = tmp.getString("billno");
                                    if (tmpDate != null) {
                                        tmpDate = tmpDate.trim();
                                        // Entries with an empty or "null" reading date, or with
                                        // bill number "0" or "1", are never candidates.
                                        if (tmpDate.equalsIgnoreCase("null") | tmpDate.isEmpty() || billno.equals("0") || billno.equals("1")) {
                                            continue;
                                        } else {
                                            Date max = format.parse(maxDate);
                                            Date cur = format.parse(tmpDate);
                                            int md = max.compareTo(cur);
                                            if (md < 0) {
                                                latestBill = tmp;
                                                maxDate = tmpDate;
                                            }
                                        }
                                    }
                                }
                                System.out.println("FINAL DATE " + maxDate);
                            }
                            // If no entry qualified on this service's first run, latestBill is
                            // null, so this throws, the catch below logs it and no notification is
                            // posted.
                            billDate = latestBill.getString("rdngdate");
                            billAmount = latestBill.getString("netamtdue");
                            System.out.println("===========================amount = " + billAmount + " , ===notifyBillDate = " + billDate);
                            // With no saved date, the same 2000 start value is used, so the first
                            // qualifying bill always counts as new.
                            if (savedBilledId == null) {
                                savedBilledId = "01/01/2000";
                            }
                            AmrMethods amr = new AmrMethods();
                            long prevId = amr.dateFormater(savedBilledId);
                            long currentId = amr.dateFormater(billDate);
                            System.out.println(prevId + "======@#$%^&*()=====" + currentId);
                            // Strictly greater means the same bill never notifies twice; the new
                            // date is saved before the notification is posted.
                            if (prevId < currentId) {
                                AmrMethods.setDefaults("savedBilledId", billDate, getApplicationContext());
                                Toast.makeText(getApplicationContext(), "You have new bill", Toast.LENGTH_SHORT).show();
                                System.out.println("Here showing the notification =======Found bill==================");


                                notificationBilling(getApplicationContext(), "Your new bill amount : " + AmrMethods.currencyConverter(billAmount));
                            } else {
                                System.out.println("================No new bill found=========================");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs whatever happened above, so every bill check, even a failed one, is followed by
            // a general-notice check.
            new GetNormalNotification().execute();
        }
    }

    /**
     * Posts the bill notification; tapping it opens NotificaionBillDetials with the chosen bill's
     * full JSON in the "detail" extra.
     */
    private void notificationBilling(Context context, String msg) {
        Intent intent = new Intent(context, NotificaionBillDetials.class);
        intent.putExtra("detail", latestBill.toString());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
        // 1, so a tap opens the newest bill rather than an older one.
        PendingIntent pi = PendingIntent.getActivity(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_electric)
                .setTicker(msg)
                .setContentTitle("You have new bill")
                .setContentText(msg)
                .setContentIntent(pi).setAutoCancel(true);
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under id 1, as its request code, so the general notification (id 0) leaves it.
        manager.notify(1, builder.build());
    }

    /**
     * Posts a general notice under request code and id 0, so each newer notice replaces the
     * previous one and leaves the bill notification (id 1) in place.
     */
    private void notificationNormal(Context context, String msg, String title, String date) {
        Intent intent = new Intent(context, NotificationLatest.class);
        intent.putExtra("message", msg);
        intent.putExtra("title", title);
        intent.putExtra("date", date);
        PendingIntent pi = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_electric)
                .setTicker(msg)
                .setContentTitle(title)
                .setContentText(msg)
                .setContentIntent(pi).setAutoCancel(true);
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.build());
    }

    private class GetNormalNotification extends AsyncTask<Void, Void, Void> {

        String response = null;


        String message;
        String title;
        String notificationDate;

        /**
         * String.valueOf turns a missing preference (null) into the text "null", which is then
         * sent to the server as is.
         */
        String sdoCode = String.valueOf(AmrMethods.getDefaults("sdo_not", getApplicationContext())).trim();
        String feederNo = String.valueOf(AmrMethods.getDefaults("feederNo", getApplicationContext())).trim();

        String savedNotificationDate = AmrMethods.getDefaults("savedNotificationNormal", getApplicationContext());

        /**
         * Starts as "0" and is replaced by the server's NOT_DATE only when a notice is parsed.
         */
        String notDate = "0";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // The request body is a one-element array holding an object with sdoCode and
                // feederNo.
                JSONArray fullFileInfo = new JSONArray();
                JSONObject fileInfo = new JSONObject();
                try {
                    fileInfo.put("sdoCode", sdoCode);
                    fileInfo.put("feederNo", feederNo);
                    fullFileInfo.put(fileInfo);
                    SendRequest request = new SendRequest();
                    response = request.uploadToServer("getNormalNotificationAndroid", fullFileInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (response != null) {
                // A reply containing "html" is only logged and not parsed, and so is an empty
                // array "[]"; parsing also needs "MESSAGE" to appear somewhere in the text.
                if (response.contains("html")) {
                    System.out.println("RESPONSE ++++++  " + response);
                } else {
                    if (!response.trim().equals("[]")) {

                        if (response.contains("MESSAGE")) {
                            try {

                                JSONArray dataArray = new JSONArray(response);
                                if (dataArray.length() > 0) {


                                    // Only the first notice in the array is considered.
                                    JSONObject dataObject = dataArray.getJSONObject(0);
                                    notDate = dataObject.getString("NOT_DATE");


                                    // With no saved date, a fixed placeholder string stands in so
                                    // the comparison below can still run.
                                    if (savedNotificationDate == null) {
                                        savedNotificationDate = "000-00-00 00:00:00";
                                    }

                                    AmrMethods amr = new AmrMethods();

                                    long prevId = amr.dateFormater(savedNotificationDate);
                                    long currentId = amr.dateFormater(notDate);
                                    System.out.println(prevId + "======NORMAL NOTIFICATION=====" + currentId);
                                    // Same strict rule as for bills: the date is stored before
                                    // posting, so the same notice is not shown again.
                                    if (prevId < currentId) {


                                        // Storing notification date
                                        AmrMethods.setDefaults("savedNotificationNormal", notDate, getApplicationContext());
                                        Toast.makeText(getApplicationContext(), "You have new notification", Toast.LENGTH_SHORT).show();

                                        System.out.println("Here showing the notification =======Found Normal notification==================");

                                        title = dataObject.getString("TITLE");
                                        message = dataObject.getString("MESSAGE");
                                        // The date shown to the user is NOT_DATE passed through
                                        // AmrMethods.dateConverter, while the stored one is the
                                        // raw value.
                                        notificationDate = AmrMethods.dateConverter(dataObject.getString("NOT_DATE"));
                                        notificationNormal(getApplicationContext(), message, title, notificationDate);


                                    } else {
                                        System.out.println("================No New Normal Notification=========================");
                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        System.out.println("RESPONSE ++++++  " + response);
                    }

                }
            }

        }
    }

    /**
     * Returns null, so the service cannot be bound and works only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        Log.e("SERVICE", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("SERVICE", "onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("SERVICE", "onStart");
        if (isNotificationActive()) {
            new ServiceNotification.LastBillNotification().execute();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * True when the preference is missing or holds anything other than exactly "off".
     */
    private boolean isNotificationActive() {
        return AmrMethods.getDefaults("notificationSettings", this) == null
                || !AmrMethods.getDefaults("notificationSettings", this).equals("off");
    }
}
