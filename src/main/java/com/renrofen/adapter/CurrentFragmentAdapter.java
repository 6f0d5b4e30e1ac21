/*
 * Shows in-progress cricket matches in a list, one card per CrickApiMatch with team names, logos,
 * match type and an "In progress" label. onBindViewHolder groups rows by day by comparing each
 * row's day with the row above, and shows the date badge only on the first row of each day.
 * Tapping a card writes the match's ids, teams, type and times into static AppConstants fields and
 * then starts LeaguesJoinedActivity; the fields are assigned before the start call. setData swaps
 * the whole list and redraws every row.
 */
package com.renrofen.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrofen.R;
import com.renrofen.activity.LeaguesJoinedActivity;
import com.renrofen.model.CrickApiMatch;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.DateUtils;

import java.util.List;

public class CurrentFragmentAdapter extends RecyclerView.Adapter<CurrentFragmentAdapter.MyViewHolder> {

    public ProgressDialog progressDialog;
    private Context mContext;
    private List<CrickApiMatch> mList;

    /**
     * Caches the row layout's views once per inflated row, so binding does not repeat findViewById
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView team1, team2, matchType, timeRemaining, matchTime,
                 matchName;
        ImageView timeImg, team1Img, team2Img;
        TextView date, month;
        RelativeLayout layout;
        CardView dateState;

        public MyViewHolder(View view) {
            super(view);
            layout = (RelativeLayout)view.findViewById(R.id.layout);
            team1 = (TextView) view.findViewById(R.id.team1_name);
            team2 = (TextView) view.findViewById(R.id.team2_name);
            matchType = (TextView) view.findViewById(R.id.match_type);
            timeRemaining = (TextView) view.findViewById(R.id.remaining_time);
            matchTime = (TextView) view.findViewById(R.id.match_start_time);
            matchName = (TextView) view.findViewById(R.id.match_name);
            timeImg = (ImageView) view.findViewById(R.id.timer_img);
            date = (TextView) view.findViewById(R.id.date);
            month = (TextView) view.findViewById(R.id.month);
            dateState = (CardView) view.findViewById(R.id.date_state);
            team1Img = (ImageView) view.findViewById(R.id.team1_img);
            team2Img = (ImageView) view.findViewById(R.id.team2_img);
        }
    }

    public CurrentFragmentAdapter(Context mContext, List<CrickApiMatch> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public CurrentFragmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upcomming_fragment_view_item, parent, false);

        return new CurrentFragmentAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.team1.setText(mList.get(position).getTeam1());
        holder.team2.setText(mList.get(position).getTeam2());
        // The first row always gets a badge, and later rows get one only when their day differs
        // from the row above. For example, days 5, 5, 6 show badges on rows 0 and 2 while row 1
        // hides it. INVISIBLE rather than GONE keeps the badge's space so rows stay aligned. Every
        // branch sets visibility because recycled holders keep their last value.
        if(position == 0){
            int date = mList.get(position).getDateInt();
            holder.date.setText("" + date);
            holder.month.setText(DateUtils.getMonthString(mList.get(position).getDateTimeGMT()));
            holder.dateState.setVisibility(View.VISIBLE);
        }else{
            int previousDate = mList.get(position - 1).getDateInt();
            int date = mList.get(position).getDateInt();
            if(date == previousDate){
                holder.dateState.setVisibility(View.INVISIBLE);
            }else {
                holder.date.setText("" + date);
                holder.month.setText(DateUtils.getMonthString(mList.get(position).getDateTimeGMT()));
                holder.dateState.setVisibility(View.VISIBLE);
            }
        }

        holder.matchType.setText(mList.get(position).getType());
        // Every row here is labelled as in progress, so the countdown text and timer icon are
        // hidden.
        holder.matchTime.setText("In progress");
        holder.matchTime.setTextColor(mContext.getResources().getColor(R.color.sign_text));
        holder.timeRemaining.setVisibility(View.GONE);

        holder.timeImg.setVisibility(View.GONE);
        // Logos are decoded at 126x126, and each team falls back to its own default drawable if
        // loading fails.
        Glide.with(mContext)
                .load(mList.get(position).getTeam_one_logo())
                .override(126,126)
                .error(R.drawable.default_1)
                .into(holder.team1Img);
        Glide.with(mContext)
                .load(mList.get(position).getTeam_two_logo())
                .override(126,126)
                .error(R.drawable.default_2)
                .into(holder.team2Img);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click reads mList.get(position) with the position captured when the row was
                // bound. MATCH_STARTED is assigned only when the start time has passed; otherwise
                // it keeps its current value. TEAM_A and TEAM_B are taken from the shown text,
                // which equals getTeam1 and getTeam2 from binding. GridViewAdapter compares player
                // countries against TEAM_A, and JoinedLeaguesFragmentAdapter uses END_TIME to
                // choose a leaderboard.
                AppConstants.MATCH_COMPLETED = false;
                AppConstants.MATCH_UNIQUE_ID = mList.get(position).getUniqueId();
                AppConstants.MATCH_CRIC_ID = mList.get(position).getCricId();
                if(DateUtils.getMatchStarted(mList.get(position).getDateTimeGMT())){
                    AppConstants.MATCH_STARTED = true;
                }
                Intent intent = new Intent(mContext, LeaguesJoinedActivity.class);
                AppConstants.END_TIME = mList.get(position).getDateTimeGMT();
                AppConstants.CURRENT_TIME = DateUtils.getCurrentTime();
                AppConstants.TEAM_A = holder.team1.getText().toString();
                AppConstants.TEAM_B = holder.team2.getText().toString();
                AppConstants.MATCH_TYPE = mList.get(position).getType();
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setData(List<CrickApiMatch> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
}
