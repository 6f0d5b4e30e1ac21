/*
 * Shows wallet transactions, one row per Transaction, with order id, signed amount, a readable
 * type label, status, date and total balance. The transaction type decides the sign, the status
 * text gets a fixed colour for three known values, and the date is cut to its first ten
 * characters. setData replaces the list and redraws all rows.
 */
package com.renrofen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.model.Transaction;
import com.renrofen.utils.SessionManager;

import java.text.DecimalFormat;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder> {

    private Context mContext;
    private List<Transaction> mList;
    SessionManager sessionManager;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView orderId, amount, transactionType, transactionDate, totalBalance, status;
        ImageView arrow;

        public MyViewHolder(View view) {
            super(view);
            amount = (TextView) view.findViewById(R.id.amount);
            transactionType = (TextView) view.findViewById(R.id.transaction_type);
            transactionDate = (TextView) view.findViewById(R.id.transaction_date);
            totalBalance = (TextView) view.findViewById(R.id.total_balance);
            orderId = (TextView) view.findViewById(R.id.order_id);
            status = (TextView) view.findViewById(R.id.status);
        }
    }


    public TransactionAdapter(Context mContext, List<Transaction> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Transaction transaction = mList.get(position);

        // A default DecimalFormat follows the device locale's pattern, giving grouping and at most
        // three fraction digits, and whole values print with no trailing separator, e.g. 1500.0
        // shows as "1,500" in an English locale.
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalSeparatorAlwaysShown(false);

        holder.orderId.setText(transaction.getORDERID() + ",  ");

        // Debits are league joins and bank withdrawals; everything else is a credit
        if ((transaction.getTRANSACTIONTYPE().equals("joining_league")) || transaction.getTRANSACTIONTYPE().equals("withdrawal_to_bank") || transaction.getTRANSACTIONTYPE().equals("withdrawal_done")) {
            holder.amount.setText("-" + mContext.getResources().getString(R.string.rs) + " " + formatter.format(transaction.getTXNAMOUNT()));
        } else {
            // Any type outside the three debit codes gets a plus sign, including one with no label
            // below; getTRANSACTIONTYPE must not be null, or equals throws.
            holder.amount.setText("+" + mContext.getResources().getString(R.string.rs) + " " + formatter.format(transaction.getTXNAMOUNT()));
        }

        // Maps each known type code to a fixed English label; no branch sets the label for any
        // other code.
        if (transaction.getTRANSACTIONTYPE().equals("joining_league")) {
            holder.transactionType.setText("Joining League");
        } else if (transaction.getTRANSACTIONTYPE().equals("credit_to_wallet")) {
            holder.transactionType.setText("Credit to Wallet");
        } else if (transaction.getTRANSACTIONTYPE().equals("reward_to_wallet")) {
            holder.transactionType.setText("Reward");
        } else if (transaction.getTRANSACTIONTYPE().equals("withdrawal_to_bank")) {
            holder.transactionType.setText("Withdrawal to Bank");

        } else if (transaction.getTRANSACTIONTYPE().equals("match_winnings")) {
            holder.transactionType.setText("Match Winnings");

        } else if (transaction.getTRANSACTIONTYPE().equals("cancelled_leagues")) {
            holder.transactionType.setText("Cancelled Leagues");
        } else if (transaction.getTRANSACTIONTYPE().equals("withdrawal_done")) {
            holder.transactionType.setText("Withdrawal Done");
        }
        // Only PAID, PENDING and FAILED set a colour, and they are matched case-sensitively; the
        // raw status text is shown in every case.
        if (transaction.getTRANSACTIONSTATUS().equals("PAID")) {
            holder.status.setTextColor(Color.parseColor("#239909"));

        } else if (transaction.getTRANSACTIONSTATUS().equals("PENDING")) {
            holder.status.setTextColor(Color.parseColor("#006aff"));

        } else if (transaction.getTRANSACTIONSTATUS().equals("FAILED")) {
            holder.status.setTextColor(Color.parseColor("#ff001d"));
        }
        holder.status.setText(transaction.getTRANSACTIONSTATUS());
        // Keeps the first ten characters of TXNDATE; a shorter string makes substring throw.
        holder.transactionDate.setText(transaction.getTXNDATE().substring(0, 10));
        // Printed with Double.toString rather than the formatter, so 250 shows as "250.0" without
        // grouping.
        holder.totalBalance.setText(Double.toString(transaction.getTOTALBALANCE()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setData(List<Transaction> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
