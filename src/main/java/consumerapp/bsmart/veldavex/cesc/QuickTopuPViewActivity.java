/*
 * Lists the payment records held in the local payment database. onCreate reads them once through
 * PaymentDataBaseHandler, closes the handler, and gives the list to TopupCodeAdapter, which a
 * vertical LinearLayoutManager lays out in the RecyclerView.
 */
package consumerapp.bsmart.veldavex.cesc;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.PaymentDataBaseHandler;
import com.utils.PaymentsTopUPData;
import com.utils.TopupCodeAdapter;

import java.util.ArrayList;

public class QuickTopuPViewActivity extends Activity {
    RecyclerView topupRecyclerView;
    ArrayList<PaymentsTopUPData> paymentDataList;
    PaymentDataBaseHandler dbHandler;
    TopupCodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quicktopup_view);

        topupRecyclerView = (RecyclerView) findViewById(R.id.topupcodeRecyclerview);
        dbHandler = new PaymentDataBaseHandler(QuickTopuPViewActivity.this);
        // The rows are read synchronously on the main thread, and the handler is closed before the
        // list is shown, so the adapter works from the returned list and not the open database.
        dbHandler.openToRead();
        paymentDataList = dbHandler.getAllPaymentData();
        dbHandler.close();

        // An exception while wiring the adapter is only logged, and the RecyclerView then shows no
        // rows.
        try {


            adapter = new TopupCodeAdapter(QuickTopuPViewActivity.this, paymentDataList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
            topupRecyclerView.setLayoutManager(layoutManager);
            topupRecyclerView.setItemAnimator(new DefaultItemAnimator());
            topupRecyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
