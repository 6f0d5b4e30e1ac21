/*
 * Fills the admin list of completed matches, one row per CrickApiMatch, using the shared
 * upcomming_fragment_view_item layout. onBindViewHolder shortens team names into codes, shows a
 * date badge only where the day differs from the row above, and labels each match as completed or
 * under review. Tapping an unverified row copies its id, time, short team codes and type into
 * static AppConstants fields and then opens AdminPlaying11Activity, which is started with no
 * Intent extras. A verified row only shows a notice in rootLayout. setData swaps in a new list and
 * redraws every row.
 */
package com.renrofen.adapter;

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

import com.renrofen.R;
import com.renrofen.activity.AdminPlaying11Activity;
import com.renrofen.model.CrickApiMatch;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.DateUtils;
import com.renrofen.utils.Utils;

import java.util.List;

public class AdminCompletedFragmentAdapter extends RecyclerView.Adapter<AdminCompletedFragmentAdapter.MyViewHolder> {

    private List<CrickApiMatch> mList;
    private Context mContext;
    /**
     * Parent view that Utils.displayNotification shows the already-verified notice in.
     */
    private RelativeLayout rootLayout;

    public AdminCompletedFragmentAdapter(Context context, RelativeLayout rootLayout, List<CrickApiMatch> list){
        mContext = context;
        mList = list;
        this.rootLayout = rootLayout;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcomming_fragment_view_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A name with spaces becomes the first letter of each word, so "New Zealand" gives "NZ". A
        // name without spaces keeps its first two characters, so "India" gives "In", which needs
        // at least two characters for substring(0,2).
        if (mList.get(position).getTeam1().contains(" ")) {
                String teamName = "";
                for (String s: mList.get(position).getTeam1().split(" ")) {
                    teamName += s.charAt(0);
                }
            holder.team1.setText(teamName);
            } else {
            holder.team1.setText(mList.get(position).getTeam1().substring(0,2));
            }

        if (mList.get(position).getTeam2().contains(" ")) {
                String teamName = "";
                for (String s: mList.get(position).getTeam2().split(" ")) {
                    teamName += s.charAt(0);
                }
            holder.team2.setText(teamName);
            } else {
            holder.team2.setText(mList.get(position).getTeam2().substring(0,2));
            }

        // The badge works as a group header, so rows are expected sorted by date: with days 5, 5,
        // 6 the first row shows 5, the second hides its badge and the third shows 6. Row 0 has no
        // row above, so it always shows the badge.
        if (position == 0) {
            holder.date.setText(mList.get(position).getDateInt()+"");
            holder.month.setText(mList.get(position).getMonth());
            holder.dateState.setVisibility(View.VISIBLE);
        } else {
            int checkDate = mList.get(position - 1).getDateInt();

            if(mList.get(position).getDateInt() == checkDate){
                // INVISIBLE keeps the badge's space so the row's layout matches rows that show it.
                // The text is left as it was, since it cannot be seen.
                holder.dateState.setVisibility(View.INVISIBLE);
            } else {
                holder.date.setText(mList.get(position).getDateInt() + "");
                holder.month.setText(mList.get(position).getMonth());
                holder.dateState.setVisibility(View.VISIBLE);
            }
        }

        holder.matchType.setText(mList.get(position).getType());

        // Verified matches read as completed. The rest await admin review, and only those open the
        // playing-eleven screen when tapped.
        if (mList.get(position).isMatchVerified()) {
            holder.matchTime.setText("Completed");
            holder.matchTime.setTextColor(mContext.getResources().getColor(R.color.snack_background));
        } else {
            holder.matchTime.setText("Review in progress");
            holder.matchTime.setTextColor(mContext.getResources().getColor(R.color.sign_text));
        }

        // The countdown text and timer icon of the shared layout are hidden because a finished
        // match has no start time to count to.
        holder.timeRemaining.setVisibility(View.GONE);
        holder.timeImg.setVisibility(View.GONE);

        holder.team1Img.setImageDrawable(Utils.getTeamFlag(mContext,mList.get(position).getTeam1()));
        holder.team2Img.setImageDrawable(Utils.getTeamFlag(mContext,mList.get(position).getTeam2()));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.networkAvailabilityCheck(mContext);


                // The target activity is given no Intent extras, so every AppConstants field below
                // must be assigned before startActivity. TEAM_A and TEAM_B receive the short codes
                // shown in the row, not the full team names.
                if (!mList.get(position).isMatchVerified()) {
                    AppConstants.MATCH_UNIQUE_ID = mList.get(position).getUniqueId();

                    Intent i = new Intent(mContext, AdminPlaying11Activity.class);
                    AppConstants.END_TIME = mList.get(position).getDateTimeGMT();
                    // Taken at the moment of the tap, not when the row was bound.
                    AppConstants.CURRENT_TIME = DateUtils.getCurrentTime();
                    AppConstants.TEAM_A = holder.team1.getText().toString();
                    AppConstants.TEAM_B = holder.team2.getText().toString();
                    AppConstants.MATCH_TYPE = mList.get(position).getType();
                    mContext.startActivity(i);
                } else {
                    Utils.displayNotification(rootLayout,"This match is already verified.",mContext,true);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView team1,team2,matchType,timeRemaining,matchTime,matchName,date,month;
        CardView dateState;
        ImageView timeImg,team1Img,team2Img;
        RelativeLayout layout;

        public MyViewHolder(final View itemView) {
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

    /**
     * Keeps the given list reference and redraws all rows, since no narrower change notice is
     * sent.
     */
    public void setData(List<CrickApiMatch> list) {
        this.mList = list;
        notifyDataSetChanged();
    }
}
