/*
 * Binds a RecyclerView of completed matches, one row per CrickApiMatch, reusing the upcoming-match
 * row layout with its countdown parts hidden. Each row shows the teams, their logos and the match
 * type, plus a verified or pending label, and shows a date badge only when its day differs from
 * the previous row's. Tapping a row writes the match details into the static AppConstants fields
 * and opens LeaguesJoinedActivity. setData swaps the whole list and redraws every row.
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

public class CompletedFragmentAdapter extends RecyclerView.Adapter<CompletedFragmentAdapter.MyViewHolder> {

    public ProgressDialog progressDialog;
    private Context mContext;
    private List<CrickApiMatch> mList;

    public CompletedFragmentAdapter(Context context, List<CrickApiMatch> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The upcoming-match layout is reused, so the timer text and icon are hidden in
        // onBindViewHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcomming_fragment_view_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.team1.setText(mList.get(position).getTeam1());
        holder.team2.setText(mList.get(position).getTeam2());

        // The badge groups only consecutive rows, so the list must already be sorted by date. For
        // example, days 5, 5, 6 show badges on rows 0 and 2, while row 1 keeps the badge's space
        // as INVISIBLE.
        if (position == 0) {
            holder.date.setText("" + mList.get(position).getDateInt());
            holder.month.setText(DateUtils.getMonthString(mList.get(position).getDateTimeGMT()));
            holder.dateState.setVisibility(View.VISIBLE);
        } else {
            int previousDate = mList.get(position - 1).getDateInt();
            if (mList.get(position).getDateInt() == previousDate) {
                holder.dateState.setVisibility(View.INVISIBLE);
            } else {
                holder.date.setText("" + mList.get(position).getDateInt());
                holder.month.setText(DateUtils.getMonthString(mList.get(position).getDateTimeGMT()));
                holder.dateState.setVisibility(View.VISIBLE);
            }
        }

        holder.matchType.setText(mList.get(position).getType());

        // Verified matches read "Completed"; the others read "Review in progress" in a different
        // color.
        if (mList.get(position).isMatchVerified()) {
            holder.matchTime.setText("Completed");
            holder.matchTime.setTextColor(mContext.getResources().getColor(R.color.snack_background));
        } else {
            holder.matchTime.setText("Review in progress");
            holder.matchTime.setTextColor(mContext.getResources().getColor(R.color.sign_text));
        }

        // Hidden on every bind, because completed matches have no countdown.
        holder.timeRemaining.setVisibility(View.GONE);
        holder.timeImg.setVisibility(View.GONE);

        // Logos load unconditionally, with a default drawable for each team on error.
        Glide.with(mContext).load(mList.get(position).getTeam_one_logo()).override(126, 126).error(R.drawable.default_1).into(holder.team1Img);
        Glide.with(mContext).load(mList.get(position).getTeam_two_logo()).override(126, 126).error(R.drawable.default_2).into(holder.team2Img);

        // The click reads mList at the bound position, so the list must not be replaced without a
        // rebind.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // MATCH_COMPLETED and the ids are set before the screen starts, because
                // LeaguesJoinedActivity reads these static fields.
                AppConstants.MATCH_COMPLETED = true;
                AppConstants.MATCH_UNIQUE_ID = mList.get(position).getUniqueId();
                AppConstants.MATCH_CRIC_ID = mList.get(position).getCricId();
                Intent intent = new Intent(mContext, LeaguesJoinedActivity.class);
                AppConstants.END_TIME = mList.get(position).getDateTimeGMT();
                AppConstants.CURRENT_TIME = DateUtils.getCurrentTime();
                // Team names are copied from the row's TextViews as shown, without changing their
                // case.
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

    /**
     * Replaces the list reference and redraws every row, with no per-item change notices.
     */
    public void setData(List<CrickApiMatch> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Caches every view lookup once per inflated row, so binding does no findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView team1, team2, matchType, timeRemaining, matchTime;
        ImageView team1Img, team2Img, timeImg;
        TextView matchName;
        TextView date, month;
        CardView dateState;

        public MyViewHolder(View itemView) {
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            team1 = (TextView) itemView.findViewById(R.id.team1_name);
            team2 = (TextView) itemView.findViewById(R.id.team2_name);
            matchType = (TextView) itemView.findViewById(R.id.match_type);
            timeRemaining = (TextView) itemView.findViewById(R.id.remaining_time);
            matchTime = (TextView) itemView.findViewById(R.id.match_start_time);
            matchName = (TextView) itemView.findViewById(R.id.match_name);
            timeImg = (ImageView) itemView.findViewById(R.id.timer_img);
            date = (TextView) itemView.findViewById(R.id.date);
            month = (TextView) itemView.findViewById(R.id.month);
            dateState = (CardView) itemView.findViewById(R.id.date_state);
            team1Img = (ImageView) itemView.findViewById(R.id.team1_img);
            team2Img = (ImageView) itemView.findViewById(R.id.team2_img);
        }
    }
}
