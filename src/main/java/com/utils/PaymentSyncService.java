/*
 * Each start runs one background pass: it reads the unsynced payments from the local table, posts
 * them, and, on a reply containing SUCCESS, hands that reply to the table on the main thread. The
 * service stops itself after every pass, whatever the outcome. START_NOT_STICKY keeps the system
 * from restarting it after it is killed, so the next alarm starts the next attempt.
 */
package com.utils;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import org.json.JSONArray;

/**
 * Started by an alarm: uploads the stored payments not yet synced and, on a "SUCCESS" reply,
 * marks them synced, as PaymentSuccess does; then stops.
 */
public class PaymentSyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so work arrives only through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new UpdateSyncPaymentsData().execute();
        return START_NOT_STICKY;
    }

    /**
     * Reads and uploads the unsynced rows in the background; marks them and stops the service on
     * the main thread.
     */
    private class UpdateSyncPaymentsData extends AsyncTask<Void, Void, Void> {

        String response = null;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                PaymentDataBaseHandler paymentsTable = new PaymentDataBaseHandler(PaymentSyncService.this);
                paymentsTable.openToRead();
                JSONArray upload = paymentsTable.uploadPaymentsData(PaymentSyncService.this);
                // The table is closed before the network call, so it isn't held open during the
                // upload.
                paymentsTable.close();

                // nothing to upload when every stored payment is synced
                if (upload.length() > 0) {
                    response = new SendRequest().uploadToServer("insertPaymentsDataMobile", upload);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if (response != null && response.contains("SUCCESS")) {
                    PaymentDataBaseHandler paymentsTable = new PaymentDataBaseHandler(PaymentSyncService.this);
                    paymentsTable.openToWrite();
                    paymentsTable.Changesgpastatus(response);
                    paymentsTable.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopSelf();
        }
    }
}
