/*
 * Fills each row of the transaction list from one Payment, reusing recycled row views. A
 * ViewHolder kept in the row's tag holds the status icon view. The payment's status text picks a
 * tick, pending or cross icon, and is shown with its "COMPLETE_" prefix removed, next to the date,
 * formatted amount and short description.
 */
package com.drabevo.omarimerchantuat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevo.omarimerchantuat.R;
import com.drabevo.omarimerchantuat.model.Payment;

import java.util.ArrayList;

public class PaymentAdapter extends ArrayAdapter<Payment> {

    Context context;

    public PaymentAdapter(Context context, ArrayList<Payment> payments) {
        super(context, R.layout.tran_list_view, payments);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Payment payment = getItem(position);

        ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means a new row must be inflated; a recycled row already carries the
        // ViewHolder set here earlier.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tran_list_view, parent, false);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TextView date = convertView.findViewById(R.id.tran_list_view_date);
        TextView amount = convertView.findViewById(R.id.tran_list_view_amount);
        TextView paygo_status = convertView.findViewById(R.id.tran_list_view_status);
        TextView short_desc = convertView.findViewById(R.id.tran_list_view_short_desc);

        viewHolder.imageView = convertView.findViewById(R.id.imageViewCross);

        // Any status text, one that PaymentStatus does not name or none included, builds the row.
        String status = payment.getStatus() == null ? "" : payment.getStatus();
        Log.d("PAYGO", status);

        // Matching ignores case, but the prefix removal below does not, so "complete_success"
        // shows a tick yet keeps its full text.
        if (status.equalsIgnoreCase("COMPLETE_SUCCESS")) {
            viewHolder.imageView.setImageResource(R.drawable.tick);
        } else if (status.equalsIgnoreCase("PENDING") ||
                status.equalsIgnoreCase("IN_PROGRESS") ||
                status.equalsIgnoreCase("IN_PROGRESS_FAIL")
        ) {
            viewHolder.imageView.setImageResource(R.drawable.pending);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.cross);

        }

        date.setText(payment.getDateTime());
        amount.setText(payment.getFormattedAmount());
        // For example "COMPLETE_EXPIRED" is shown as "EXPIRED", while "IN_PROGRESS" is shown
        // unchanged.
        paygo_status.setText(status.replace("COMPLETE_", ""));
        short_desc.setText(payment.getShortDesc());

        return convertView;
    }

    private class ViewHolder {
        TextView txtTitle;
        ImageView imageView;
    }
}
