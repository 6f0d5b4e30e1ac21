/*
 * Shows upcoming matches in a RecyclerView with abbreviated team names, flags, a date header for
 * each day and a live countdown, and sends an admin who taps a match to the right screen. Each
 * bound row keeps a CountDownTimer in its holder; binding and recycling cancel it so the label
 * tracks only the row's current match. A tap stores the match id in AppConstants.
 * getExistingSquads then reads that match's squad node once from Firebase and fills more
 * AppConstants fields. It opens AdminOptionsActivity if squads exist, or AdminSqadActivity if not.
 */
package com.renrofen.adapter;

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

import com.renrofen.R;
import com.renrofen.activity.AdminOptionsActivity;
import com.renrofen.activity.AdminSqadActivity;
import com.renrofen.model.CrickApiMatch;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.DateUtils;
import com.renrofen.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class AdminUpcomingFragmentAdapter extends RecyclerView.Adapter<AdminUpcomingFragmentAdapter.MyViewHolder> {

    private Context mContext;
    private List<CrickApiMatch> mList;
    private RelativeLayout rootLayout;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView team1,team2,matchType,timeRemaining,matchTime,matchName,date,month;
        public CardView layout;
        public CardView dateState;
        /**
         * Timer for the match currently bound to this row; null until the first bind.
         */
        public CountDownTimer timer;
        ImageView team1Img,team2Img;


        public MyViewHolder(View view) {
            super(view);
            layout=(CardView) view.findViewById(R.id.card_view);
            team1=(TextView)view.findViewById(R.id.team1_name);
            team2=(TextView)view.findViewById(R.id.team2_name);
            matchType=(TextView)view.findViewById(R.id.match_type);
            timeRemaining=(TextView)view.findViewById(R.id.remaining_time);
            matchTime=(TextView)view.findViewById(R.id.match_start_time);
            matchName=(TextView) view.findViewById(R.id.match_name);
            date=(TextView)view.findViewById(R.id.date);
            month=(TextView)view.findViewById(R.id.month);
            dateState=(CardView)view.findViewById(R.id.date_state) ;
            team1Img=(ImageView)view.findViewById(R.id.team1_img);
            team2Img=(ImageView)view.findViewById(R.id.team2_img);
        }
    }


    public AdminUpcomingFragmentAdapter(Context mContext, RelativeLayout rootLayout, List<CrickApiMatch> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.rootLayout=rootLayout;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upcomming_fragment_view_item, parent, false);

        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The holder may still carry a running timer from its previous match; without cancelling
        // it, two timers would write into the same label.
        if(holder.timer!=null){
            holder.timer.cancel();
        }


        // A name with spaces becomes the first letter of each word, so "New Zealand" gives "NZ". A
        // single word keeps its first two characters, so "India" gives "In"; such a name needs at
        // least two characters.
        if(mList.get(position).getTeam1().contains(" ")) {
            String[] arr = mList.get(position).getTeam1().split(" ");
            String s="";
            for (String a : arr) {
                s=s+a.charAt(0);
            }
            holder.team1.setText(s);
        }
        else{
            holder.team1.setText(mList.get(position).getTeam1().substring(0,2));
        }


        if(mList.get(position).getTeam2().contains(" ")) {
            String[] arr2= mList.get(position).getTeam2().split(" ");
            String s2="";
            for(String b:arr2){
                s2=s2+b.charAt(0);
            }

            holder.team2.setText(s2);
        }
        else{
            holder.team2.setText(mList.get(position).getTeam2().substring(0,2));
        }

        // The date header is shown only for the first match of each day
        if(position==0){
            holder.date.setText(""+mList.get(position).getDateInt());
            holder.month.setText(mList.get(position).getMonth());
            holder.dateState.setVisibility(View.VISIBLE);
        }
        else{
            // Only the day number is compared with the previous row, so same-day matches must sit
            // next to each other in the list to get a single header per day.
            int previousDate=mList.get(position-1).getDateInt();
            if(mList.get(position).getDateInt()==previousDate){
                holder.dateState.setVisibility(View.INVISIBLE);
            }
            else{
                holder.date.setText(""+mList.get(position).getDateInt());
                holder.month.setText(mList.get(position).getMonth());
                holder.dateState.setVisibility(View.VISIBLE);
            }

        }

        // Flags are looked up with the full team names, not the abbreviations.
        holder.team1Img.setImageDrawable(Utils.getTeamFlag(mContext,mList.get(position).getTeam1()));
        holder.team2Img.setImageDrawable(Utils.getTeamFlag(mContext,mList.get(position).getTeam2()));
        holder.matchType.setText(mList.get(position).getType());
        holder.matchTime.setText("Start Time "+ DateUtils.dateStringToTime(mList.get(position).getDateTimeGMT()));
        // Initial text; the timer below overwrites it from its first tick.
        holder.timeRemaining.setText(DateUtils.getMillisTimeDifference(mList.get(position).getCurrentMatchTime()));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored globally before the lookup because getExistingSquads builds its
                // Firebase path from AppConstants.MATCH_UNIQUE_ID.
                AppConstants.MATCH_UNIQUE_ID=mList.get(position).getUniqueId();
                getExistingSquads(holder,position);
            }
        });

        long time= DateUtils.getTimeToLong(mList.get(position).getDateTimeGMT());

         // Refreshes the label once a second until the match starts, then hides it. A recycled
         // holder may have hidden it for an earlier row.
         holder.timeRemaining.setVisibility(View.VISIBLE);
         // The duration is the start time minus now. If the start is already past, the duration is
         // not positive, so the timer finishes at once and hides the label.
         holder.timer=new CountDownTimer(time-System.currentTimeMillis(), 1000) {

            public void onTick(long millisUntilFinished) {

                // The label reads "Match started" from one hour before the stored start time. For
                // a 15:00 start it switches at 14:00, while the timer keeps running until 15:00
                // and then hides the label.
                if(DateUtils.getTimeToLong(mList.get(position).getDateTimeGMT())-(60*60*1000)<System.currentTimeMillis()){
                    holder.timeRemaining.setText("Match started");
                    holder.timeRemaining.setTextColor(mContext.getResources().getColor(R.color.sign_text));
                }
                else{
                    holder.timeRemaining.setText(DateUtils.getTimeDifference(mList.get(position).getDateTimeGMT()));
                    holder.timeRemaining.setTextColor(mContext.getResources().getColor(R.color.normal_text));
                }
            }

            public void onFinish() {
                holder.timeRemaining.setVisibility(View.GONE);

            }
        }.start();


    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        // A recycled holder shows no row until it is bound again, which starts a new timer, so
        // its timer stops here.
        if(holder.timer!=null){
            holder.timer.cancel();
        }
    }

    /**
     * Size of the current list, as last set by the constructor or setData.
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list and rebinds every row, and each rebind restarts that row's timer for its
     * new match.
     */
    public void setData( List<CrickApiMatch> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }


    /**
     * Shows a progress dialog that both callbacks dismiss. The read happens once, so later changes
     * to the squad node open nothing.
     */
    private void getExistingSquads(final MyViewHolder holder, final int position) {
        Utils.displayProgressDialog(mContext);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference contests = database.getReference().child("squad");
        contests.child(AppConstants.MATCH_UNIQUE_ID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                 // These globals are filled before either activity starts so the next screen can
                 // read them; TEAM_A and TEAM_B take the abbreviated labels shown in the row.
                 AppConstants.END_TIME=mList.get(position).getDateTimeGMT();
                 AppConstants.TEAM_A=holder.team1.getText().toString();
                 AppConstants.TEAM_B=holder.team2.getText().toString();
                 AppConstants.CURRENT_TIME=DateUtils.getCurrentTime();
                 AppConstants.MATCH_TIME=mList.get(position).getDateTimeGMT();
                // Any child under squad/<matchId> counts as an existing squad and leads to the
                // options screen; an empty or missing node opens the squad editor instead.
                if(dataSnapshot.getChildrenCount()>0)
                {
                    mContext.startActivity(new Intent(mContext,AdminOptionsActivity.class));
                }
                else{
                    Intent intent=new Intent(mContext, AdminSqadActivity.class);

                    mContext.startActivity(intent);
                }
                Utils.dismissProgressDialog();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed read the progress dialog closes and no screen opens.
                Utils.dismissProgressDialog();
            }
        });
    }

}
