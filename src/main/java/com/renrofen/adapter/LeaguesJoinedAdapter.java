/*
 * Lists the leagues the user has joined, one card per League showing rank, total winnings, entry
 * fee and number of winners, with backgrounds alternating between two drawables. Tapping the arrow
 * shows the league's winners breakdown in an alert dialog. Tapping the card stores the league and
 * its money-distributed flag in AppConstants and opens one of three leaderboard activities, chosen
 * from the global match-state flags. No intent extras are passed; the league reaches the next
 * screen only through AppConstants.
 */
package com.renrofen.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.AllLeaguesLeaderBoardActivity;
import com.renrofen.activity.LeaguesLeaderBoardActivity;
import com.renrofen.activity.LeaguesLeaderBoardVerifiedActivity;
import com.renrofen.model.League;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;

import java.util.List;

public class LeaguesJoinedAdapter extends RecyclerView.Adapter<LeaguesJoinedAdapter.MyViewHolder> {


    /**
     * Replaced wholesale by setData; getItemCount reads its size.
     */
    private List<League> mList;
    private Context mContext;

    public ProgressDialog progressDialog;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout breakDownArrow;
        RelativeLayout rootLayout;
        TextView totalWinningAmount,winners,entryFee,rank;


        public MyViewHolder(View view) {
            super(view);
            breakDownArrow = (LinearLayout) view.findViewById(R.id.breakdown_arrow);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout1);
            totalWinningAmount = (TextView) view.findViewById(R.id.total_winning_amount);
            winners=(TextView)view.findViewById(R.id.winners);
            entryFee=(TextView)view.findViewById(R.id.entry_free);

            rank=(TextView)view.findViewById(R.id.rank);

        }
    }

    /**
     * Keeps the caller's context and list; the context is used for resources and for starting
     * activities.
     */
    public LeaguesJoinedAdapter(Context c,List<League> mList) {
        mContext = c;
        this.mList = mList;
    }

    @Override
    public LeaguesJoinedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leagues_joined_view_item, parent, false);


        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        final League league = mList.get(position);
        // Even positions get the outlined border and odd ones the filled border, so rows 0, 1, 2
        // show outlined, filled, outlined.
        if (position % 2 == 0)
            holder.rootLayout.setBackgroundResource(R.drawable.curved_border);
        else
            holder.rootLayout.setBackgroundResource(R.drawable.curved_border_filled);

        holder.breakDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an alert showing this league's winners breakdown.
                Utils.showAlertDialog(mContext,league.getWinnersBreakDown());
            }
        });

        holder.rank.setText(league.getRank());
        // Both money values are prefixed with the rs string resource.
        holder.totalWinningAmount.setText(mContext.getResources().getString(R.string.rs) +league.getTotalWinningAmount());
        holder.entryFee.setText(mContext.getResources().getString(R.string.rs)+league.getEntryFee());

        // Concatenating with a string turns the winner count into text before it is shown.
        holder.winners.setText(""+league.getNoOfWinners());

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The globals are written before startActivity, so they already hold this league
                // when the next screen is launched.
                AppConstants.LEAGUE = league;
                AppConstants.FROM_CURRENT = true;
                AppConstants.MONEY_DISTRIBUTED = league.isMoneyDistributed();
                // MATCH_COMPLETED is checked first, so a completed match always opens the verified
                // leaderboard whatever MATCH_STARTED holds. Otherwise the two remaining branches
                // cover both values of MATCH_STARTED, so exactly one activity opens; completed
                // false and started true opens LeaguesLeaderBoardActivity.
                if (AppConstants.MATCH_COMPLETED) {

                    Intent i = new Intent(mContext, LeaguesLeaderBoardVerifiedActivity.class);


                    mContext.startActivity(i);

                } else if (!AppConstants.MATCH_STARTED) {
                    Intent i = new Intent(mContext, AllLeaguesLeaderBoardActivity.class);
                    mContext.startActivity(i);
                } else if (AppConstants.MATCH_STARTED) {
                    Intent i = new Intent(mContext, LeaguesLeaderBoardActivity.class);
                    mContext.startActivity(i);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the league list and redraws every card.
     */
    public void setData(List<League> data) {
        this.mList = data;
        this.notifyDataSetChanged();
    }


}
