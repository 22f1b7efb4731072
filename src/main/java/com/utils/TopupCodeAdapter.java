/*
 * Shows a list of top-up records in a RecyclerView, one row per PaymentsTopUPData, with the amount
 * prefixed by a rupee sign, the top-up code split into spaced blocks, and the transaction date.
 * Rows are inflated from custom_topup_details, and each holder caches its three TextViews so
 * binding only sets text.
 */
package com.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import consumerapp.bsmart.veldavex.cesc.R;

import java.util.List;

/**
 * The item count is taken once from the list's size in the constructor, so items added to or
 * removed from the list later are not reflected until a new adapter is built.
 */
public class TopupCodeAdapter extends RecyclerView.Adapter<TopupCodeAdapter.MyViewHolder> {

    private Context context;
    private List<PaymentsTopUPData> topupItems;
    private int size = 0;

    public TopupCodeAdapter(Context context, List<PaymentsTopUPData> topupItems) {
        this.context = context;
        this.topupItems = topupItems;
        // The list must be non-null here, since its size is read immediately.
        this.size = topupItems.size();
    }

    @Override
    public int getItemCount() {
        return size;
    }

    public List<PaymentsTopUPData> getTopupItems() {
        return topupItems;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView codeView, amountView, timeView;

        public MyViewHolder(View view) {
            super(view);
            amountView = (TextView) view.findViewById(R.id.txtTopupAmount);
            codeView = (TextView) view.findViewById(R.id.txtTopupCode);
            timeView = view.findViewById(R.id.txtTopupTime);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_topup_details, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PaymentsTopUPData topupItem = topupItems.get(position);
        holder.amountView.setText("₹ "+topupItem.getAmount());
        // For example, "ABCDEFGHIJKL" becomes "ABCDE   FGHIJ   KL", and "ABCDEFGHIJ" becomes
        // "ABCDE   FGHIJ" because the lookahead adds no spaces after the last block; the code must
        // not be null.
        String code=topupItem.getTopupCode();
        // groups the code in blocks of five characters for readability
        holder.codeView.setText(code.replaceAll(".....(?=.)", "$0   "));
        holder.timeView.setText(topupItem.getTransactionDate());
    }
}
