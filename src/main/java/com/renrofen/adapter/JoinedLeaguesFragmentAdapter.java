/*
 * Lists the leagues the user has joined for a match as cards showing prize, winners, entry fee and
 * how full each league is. Binding derives a fill percentage from teams joined over participants
 * to label the league, and compares the two counts to show INVITE or JOINED on its button. When
 * the button reads INVITE, a tap builds a Firebase dynamic link and opens the system share sheet;
 * the breakdown arrow shows the winners breakdown in a dialog. Tapping the card records the league
 * and its type in static AppConstants fields, then opens one of two leaderboards depending on
 * whether the match has started.
 */
package com.renrofen.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.AllLeaguesLeaderBoardActivity;
import com.renrofen.activity.LeaguesLeaderBoardActivity;
import com.renrofen.model.League;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.DateUtils;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.List;

public class JoinedLeaguesFragmentAdapter extends RecyclerView.Adapter<JoinedLeaguesFragmentAdapter.MyViewHolder> {

    private Context mContext;
    private List<League> mList;
    private int REQUEST_FOR_ACTIVITY_CODE = 1;
    private SessionManager sessionManager;
    /**
     * Holds the link built by the latest invite tap; each tap overwrites it.
     */
    private Uri inviteLink;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView join, totalWinningPrice, winners, progress, progressStatus, entryFee;
        ProgressBar progressBar;
        LinearLayout breakDownArrow;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            join = (TextView) view.findViewById(R.id.join);
            totalWinningPrice = (TextView) view.findViewById(R.id.total_winning_price);
            winners = (TextView) view.findViewById(R.id.winners);
            progress = (TextView) view.findViewById(R.id.progress);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            breakDownArrow = (LinearLayout) view.findViewById(R.id.breakdown_arrow);
            cardView = (CardView) view.findViewById(R.id.card_view);
            progressStatus = (TextView) view.findViewById(R.id.progress_status);
            entryFee = (TextView) view.findViewById(R.id.entry_fee);
        }
    }

    public JoinedLeaguesFragmentAdapter(Context mContext, List<League> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // Used by createDyanmicLink to put the user's id in the invite link.
        sessionManager = new SessionManager(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leagues_view_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final League league = mList.get(position);
        holder.totalWinningPrice.setText(mContext.getResources().getString(R.string.rs) + league.getTotalWinningAmount());
        holder.winners.setText(String.valueOf(league.getNoOfWinners()));
        holder.join.setText("Invite");
        // The bar shows teams joined on a scale of the participant count; for example, 15 of 20
        // fills three quarters of it.
        holder.progressBar.setProgress(league.getTeamsJoined());
        holder.progressBar.setMax(league.getNoOfParticipants());
        holder.entryFee.setText(mContext.getResources().getString(R.string.rs) + league.getEntryFee());
        holder.progress.setText((league.getNoOfParticipants() - league.getTeamsJoined()) + " spots left"
                +
                "out " + league.getNoOfParticipants());

        holder.breakDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showAlertDialog(mContext, league.getWinnersBreakDown());
            }
        });

        // A league with every spot taken shows JOINED, and all others show INVITE; the join click
        // handler checks for this exact text.
        if(league.getNoOfParticipants() == league.getTeamsJoined()){
            holder.join.setText("JOINED");
        }else{
            holder.join.setText("INVITE");
        }
        //progress logic
        double percentage = (double)league.getTeamsJoined() / league.getNoOfParticipants() * 100;
        // Casting to double before dividing avoids integer division: 15 of 20 teams gives 75.0 and
        // Fast Filling, where int division would give 0. The bands are under 20 for Opened, 20 to
        // under 80 for Fast Filling, 80 to under 100 for Almost Full, and Full otherwise. Zero
        // participants gives NaN or infinity, which fails every test and lands on Full.
        if(percentage < 20){
            holder.progressStatus.setText("Opened");
            holder.progressStatus.setTextColor(mContext.getResources().getColor(R.color.text_secondary));
        }else if(percentage >= 20 && percentage < 80){
            holder.progressStatus.setText("Fast Filling");
            holder.progressStatus.setTextColor(mContext.getResources().getColor(R.color.progress_status_color));
        }else if(percentage >= 80 && percentage < 100){
            holder.progressStatus.setText("Almost Full");
            holder.progressStatus.setTextColor(mContext.getResources().getColor(R.color.progress_status_color));
        }else{
            holder.progressStatus.setText("Full");
            holder.progressStatus.setTextColor(mContext.getResources().getColor(R.color.progress_status_color));
        }

        holder.join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the INVITE text triggers sharing, so a tap on a full league does nothing.
                if (holder.join.getText().toString().equals("INVITE")) {

                    inviteLink = createDyanmicLink();
                    referFriend(inviteLink);

                }
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "normal" leagues set JOINED_NORMAL and clear FROM_PREMIUM; other types are
                // premier and do the reverse.
                if (league.getType().equals("normal")) {
                    AppConstants.JOINED_NORMAL = true;
                    AppConstants.FROM_PREMIUM = false;
                } else {
                    AppConstants.JOINED_NORMAL = false;
                    AppConstants.FROM_PREMIUM = true;
                }
                // The network check runs before navigating, but nothing here branches on its
                // outcome.
                Utils.networkAvailabilityCheck(mContext);
                // The tapped league is passed through AppConstants.LEAGUE rather than an Intent
                // extra, and is assigned before either activity starts. END_TIME below is the
                // match start time that CurrentFragmentAdapter stores when a match card is tapped.
                AppConstants.LEAGUE = mList.get(position);
                AppConstants.FROM_CURRENT = false;
                // Whether this match has started decides the destination: the started-match
                // leaderboard or the all-leagues one.
                if (DateUtils.getMatchStarted(AppConstants.END_TIME))
                    mContext.startActivity(new Intent(mContext, LeaguesLeaderBoardActivity.class));
                else
                    mContext.startActivity(new Intent(mContext, AllLeaguesLeaderBoardActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    //alert dialog
    public void showAlertDialog() {
        // Inflates the winner breakdown layout with a null parent, since a dialog has no container
        // yet, and shows it without filling any of its views.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.winner_breakown_popup, null);

        dialogBuilder.setView(dialogView);
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    public void setData(List<League> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    // Creating dynamic link
    private Uri createDyanmicLink() {
        // The deep link carries the user's id in an invitedby query parameter. buildDynamicLink
        // assembles the long link locally without a network call, so the Uri can be returned at
        // once.
        DynamicLink inviteLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("https://www.example.com/?invitedby=" + sessionManager.getUserId()))
                .setDynamicLinkDomain("invite.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .build())
                .buildDynamicLink();
        return inviteLink.getUri();
    }


    private void referFriend(Uri inviteLink) {

        // A local SessionManager on the application context shadows the field and supplies the
        // referral code.
        SessionManager sessionManager = new SessionManager(mContext.getApplicationContext());
        // ACTION_SEND with text/plain, wrapped in createChooser, lets the user pick any app that
        // shares plain text and asks each time.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_TEXT, "Here's the spinner worth up to ₹500 to play Fantasy Cricket with me on Fantasy Field.\n" +
                "Click the following link to Download: "
                + "https://downloads.example/apps/app.apk" + "\n" +
                "Use my referral code " + sessionManager.getReferral_user_id());
        mContext.startActivity(Intent.createChooser(share, "Share"));
    }

}
