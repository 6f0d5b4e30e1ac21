/*
 * Shows upcoming matches as a list of cards, each with team names and logos, a date badge, a start
 * time and a countdown that a per-row CountDownTimer refreshes every second. Tapping a card copies
 * that match's details into static AppConstants fields and asks the API for its leagues. It opens
 * LeaguesActivity only if leagues exist and the start time is still ahead; otherwise it shows a
 * notice in the root layout passed to the constructor. Each view holder owns its timer, and both
 * binding and recycling cancel it, so only the latest timer writes to a row. The context must be
 * an Activity, because the click and tick code casts it.
 */
package com.renrofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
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
import com.renrofen.activity.LeaguesActivity;
import com.renrofen.model.CrickApiMatch;
import com.renrofen.model.v2.AllLeaguesModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.DateUtils;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps the match list by reference; positions used during binding and clicks index straight into
 * it.
 */
public class UpcomingFragmentAdapter extends RecyclerView.Adapter<UpcomingFragmentAdapter.MyViewHolder> {
    private Context mContext;
    private List<CrickApiMatch> mList;
    /**
     * Parent layout where notices raised by binding or by a card click are displayed.
     */
    private RelativeLayout rootLayout;

    public UpcomingFragmentAdapter(Context context, RelativeLayout rootlayout, List<CrickApiMatch> list) {
        this.mContext = context;
        this.mList = list;
        this.rootLayout = rootlayout;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upcomming_fragment_view_item, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A reused holder may still carry the timer of the match it showed before; without this
        // cancel, that timer would keep writing the old match's countdown into this row.
        if (holder.timer != null) {
            holder.timer.cancel();
        }
        holder.team1.setText(mList.get(position).getTeam1());
        holder.team2.setText(mList.get(position).getTeam2());

        // The date badge appears only when a row's date differs from the row above, so consecutive
        // matches on one day share a badge: for dateInt values 12, 12, 13 the badges are visible,
        // invisible, visible.
        if (position == 0) {
            holder.date.setText(mList.get(position).getDateInt()+"");
            holder.month.setText(DateUtils.getMonthString(mList.get(position).getDateTimeGMT()));
            holder.dateState.setVisibility(View.VISIBLE);
        } else {
            int previousDate = mList.get(position - 1).getDateInt();
            if (mList.get(position).getDateInt() == previousDate) {
                // INVISIBLE rather than GONE keeps the badge's space, so cards stay aligned.
                holder.dateState.setVisibility(View.INVISIBLE);
            } else {
                holder.date.setText(mList.get(position).getDateInt()+"");
                holder.month.setText(DateUtils.getMonthString(mList.get(position).getDateTimeGMT()));
                holder.dateState.setVisibility(View.VISIBLE);
            }
        }


        // Logos are loaded at 126 by 126 pixels, and each side has its own fallback drawable if
        // loading fails.
        Glide.with(mContext).load(mList.get(position).getTeam_one_logo()).override(126/*width*/, 126 /*height*/).error(R.drawable.default_1).into(holder.team1Img);
        Glide.with(mContext).load(mList.get(position).getTeam_two_logo()).override(126/*width*/, 126 /*height*/).error(R.drawable.default_2).into(holder.team2Img);
        holder.matchType.setText(mList.get(position).getType());
        holder.matchTime.setText("Start Time " + DateUtils.dateStringToTime(mList.get(position).getDateTimeGMT()));
        // The first countdown text is set here so the row shows a value before the timer's first
        // tick.
        holder.timeRemaining.setText(DateUtils.getMillisTimeDifference(DateUtils.getTimeToLong(mList.get(position).getDateTimeGMT())));
        // The notice is raised whenever a row whose computed text is "Match started" is bound, so
        // scrolling can show it again.
        if (holder.timeRemaining.getText().toString().equalsIgnoreCase("Match started")) {
            Utils.displayNotification(rootLayout, "Match is already started. You cannot join. Please refresh", mContext,false);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These static fields are read by other screens, and they must be set before the
                // request below, which parses MATCH_UNIQUE_ID as an int; a non-numeric id makes
                // parseInt throw.
                AppConstants.MATCH_UNIQUE_ID = mList.get(position).getUniqueId();
                AppConstants.MATCH_CRIC_ID = mList.get(position).getCricId();
                AppConstants.END_TIME = mList.get(position).getDateTimeGMT();
                AppConstants.CURRENT_TIME = DateUtils.getCurrentTime();
                AppConstants.MATCH_TIME = mList.get(position).getDateTimeGMT();
                // Team names are taken from the bound views, i.e. the text set during binding.
                AppConstants.TEAM_A = holder.team1.getText().toString();
                AppConstants.TEAM_B = holder.team2.getText().toString();
                Utils.displayProgressDialog(mContext);
                //fetch leagues to check is there any
                Call<AllLeaguesModel> call = APIClient.getClient().getAllLeagues(0, 100, Integer.parseInt(AppConstants.MATCH_UNIQUE_ID));
                call.enqueue(new RequestCallBack<AllLeaguesModel> ((Activity) mContext) {
                    @Override
                    public void success(Call<AllLeaguesModel> call, Response<AllLeaguesModel> response) {
                        AllLeaguesModel allLeaguesModel = response.body();
                        // The progress dialog is dismissed before branching so every successful
                        // response closes it.
                        Utils.dismissProgressDialog();
                        if (allLeaguesModel.getTotal_count() == 0) {
                            Utils.displayNotification(rootLayout, "Leagues for this match will open soon. Stay-tuned!", mContext, true);
                        } else {
                            // The start time is checked again when the response arrives, since the
                            // match can start while the request is in flight.
                            if (DateUtils.getTimeToLong(mList.get(position).getDateTimeGMT()) < System.currentTimeMillis()) {
                                Utils.displayNotification(rootLayout, "This match is already started. Please Refresh!", mContext,true);
                            } else {
                                Intent intent = new Intent(mContext, LeaguesActivity.class);
                                // The selected index is passed as the string "0", not as an int
                                // extra.
                                intent.putExtra("selected_index","0");
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            }
        });

        // The timer's total duration is the epoch-millisecond value from getTimeToLong, and it
        // ticks every 1000 ms.
        long matchTime = DateUtils.getTimeToLong(mList.get(position).getDateTimeGMT());
        holder.timer = new CountDownTimer(matchTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The screen is gone: the row's timer stops.
                if (((Activity) mContext).isDestroyed()) {
                    cancel();
                    return;
                }
                //check if the match has started
                if (DateUtils.getTimeToLong(mList.get(position).getDateTimeGMT()) < System.currentTimeMillis()) {
                    holder.timeRemaining.setText("Match started");
                    holder.timeRemaining.setTextColor(mContext.getResources().getColor(R.color.sign_text));
                } else {
                    holder.timeRemaining.setText(DateUtils.getTimeDifference(mList.get(position).getDateTimeGMT()));
                    holder.timeRemaining.setTextColor(mContext.getResources().getColor(R.color.normal_text));
                }


            }

            @Override
            public void onFinish() {
                // When the timer runs out, the countdown label is hidden.
                holder.timeRemaining.setVisibility(View.GONE);
            }
        }.start();


    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // A row put aside stops its timer; binding it again starts a new one.
        if (holder.timer != null) {
            holder.timer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference and redraws every row, and each rebind starts a fresh timer.
     */
    public void setData(List<CrickApiMatch> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }
    /**
     * Views are looked up once per holder; the timer field stays null until the first bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView layout;
        TextView team1;
        TextView team2;
        TextView matchType;
        TextView timeRemaining;
        TextView date;
        TextView month;
        TextView matchName;
        TextView matchTime;
        ImageView team1Img;
        ImageView team2Img;
        CardView dateState;
         CountDownTimer timer;
        public MyViewHolder(View view) {
            super(view);
            layout=(CardView) view.findViewById(R.id.card_view);
            team1=(TextView)view.findViewById(R.id.team1_name);
            team2 =(TextView)view.findViewById(R.id.team2_name);
            matchType = (TextView)view.findViewById(R.id.match_type);
            timeRemaining=(TextView)view.findViewById(R.id.remaining_time);
            matchTime = (TextView)view.findViewById(R.id.match_start_time);
            matchName=(TextView)view.findViewById(R.id.match_name);
            date = (TextView)view.findViewById(R.id.date);
            month = (TextView)view.findViewById(R.id.month);
            dateState = (CardView)view.findViewById(R.id.date_state);
            team1Img=(ImageView)view.findViewById(R.id.team1_img);
            team2Img=(ImageView)view.findViewById(R.id.team2_img);
        }
    }
}
