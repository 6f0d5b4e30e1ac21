/*
 * Shows a league's prize breakdown, one row per rank range with its amount after the currency
 * string; setData swaps the list and redraws every row.
 */
package com.renrofen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.model.BreakDown;
import com.renrofen.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class WinnersBreakDownAdapter extends RecyclerView.Adapter<WinnersBreakDownAdapter.MyViewHolder> {
    private Context mContext;
    private List<BreakDown> mList =new ArrayList<>();
    SessionManager sessionManager;
    public WinnersBreakDownAdapter(Context context, List<BreakDown> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.winners_break_down_view_item, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        BreakDown breakDown = mList.get(position);
        // Ranks are compared as strings, case-insensitively: start "1" and end "1" show "#1",
        // while start "2" and end "5" show "#2 - 5".
        if(breakDown.getStart_rank().equalsIgnoreCase(breakDown.getEnd_rank())){
            holder.rank.setText("#"+breakDown.getStart_rank());
        }else {
            holder.rank.setText("#"+breakDown.getStart_rank()+" - "+breakDown.getEnd_rank());
        }
        // The winning amount is shown after the currency string resource, with no formatting.
        holder.amount.setText(mContext.getResources().getString(R.string.rs)+breakDown.getWinning_price());
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setData(List<BreakDown> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }
    /**
     * Holds the rank and amount views, found once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
       TextView rank;
       TextView amount;
        public MyViewHolder(View view) {
            super(view);
            rank = (TextView)view.findViewById(R.id.rank_range);
            amount = (TextView)view.findViewById(R.id.amount);
        }
    }
}
