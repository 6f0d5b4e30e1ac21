package com.renrofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.AdminFinalVerificationActivity;
import com.renrofen.model.PanBank;
import com.renrofen.utils.AppConstants;

import java.util.List;

/**
 * One row per KYC record from verification_table: the user's name with the PAN and bank statuses.
 * Serves both the new and the verified admin lists. A tap opens AdminFinalVerificationActivity for
 * that record, which it reads from AppConstants.PAN_BANK.
 */
public class AdminVerificationNewAdapter extends RecyclerView.Adapter<AdminVerificationNewAdapter.MyViewHolder> {

    private Context mContext;
    private List<PanBank> mList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView userName, panStatus, bankStatus;
        LinearLayout layout;

        public MyViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.user_name);
            panStatus = (TextView) view.findViewById(R.id.pan_status);
            bankStatus = (TextView) view.findViewById(R.id.bank_status);
            layout = (LinearLayout) view.findViewById(R.id.root_layout);
        }
    }

    public AdminVerificationNewAdapter(Context mContext, List<PanBank> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_verification_view_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PanBank panBank = mList.get(position);
        holder.userName.setText(panBank.getUserName());
        holder.panStatus.setText("PAN: " + panBank.getPanStatus());
        holder.bankStatus.setText("Bank: " + panBank.getBankStatus());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.PAN_BANK = panBank;
                mContext.startActivity(new Intent(mContext, AdminFinalVerificationActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setData(List<PanBank> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
