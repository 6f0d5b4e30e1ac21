/*
 * Lists leagues for a match, showing prize, winner count, entry fee and teams joined, and lets the
 * user cancel a league or toggle it in a selection kept by VerifyCurrentLeaguesActivity. The check
 * and uncheck icons call that activity's removeLeague and addLeague, so the context must be that
 * activity. The Return button runs removeLeague here. That call refunds entry fees into each
 * joined user's Firebase wallet and writes one credit transaction per team plus a copy of the
 * league under cancelledLeagues. Once those writes have succeeded once per team, it deletes the
 * league from the leagues node and from the list. A league with no teams is deleted at once, and
 * the screen closes if that empties the list.
 */
package com.renrofen.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.VerifyCurrentLeaguesActivity;
import com.renrofen.model.LeaderBoardTeam;
import com.renrofen.model.League;
import com.renrofen.model.Transaction;
import com.renrofen.model.Wallet;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VerifyCurrentLeaguesJoinedAdapter extends RecyclerView.Adapter<VerifyCurrentLeaguesJoinedAdapter.MyViewHolder> {
    private Context mContext;
    private List<League> mList;

    public VerifyCurrentLeaguesJoinedAdapter(Context context, List<League> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cancel_leagues_view_item, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        League league = mList.get(position);

        // The prize is prefixed with the currency string resource.
        holder.totalWinningPrice.setText(mContext.getResources().getString(R.string.rs) + league.getTotalWinningAmount());
        holder.winners.setText(String.valueOf(league.getNoOfWinners()));
        // The entry fee is a String shown as-is; removeLeague parses it with Double.valueOf, which
        // throws on non-numeric text.
        holder.entryFee.setText(league.getEntryFee());
        holder.spotsFilled.setText(String.valueOf(league.getTeamsJoined()));


        // Each listener captures the position from bind time, not the holder's current adapter
        // position.
        holder.returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLeague(position);
            }
        });

        // The icons are toggled so exactly one shows, mirroring whether the league is in the
        // activity's selection.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VerifyCurrentLeaguesActivity)mContext).removeLeague(mList.get(position), position);
                holder.check.setVisibility(View.GONE);
                holder.uncheck.setVisibility(View.VISIBLE);
            }
        });

        holder.uncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VerifyCurrentLeaguesActivity)mContext).addLeague(mList.get(position), position);
                holder.check.setVisibility(View.VISIBLE);
                holder.uncheck.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Builds and shows a dialog from the popup layout; nothing here fills its content or adds a
     * dismiss action.
     */
    public void showAlertDialog() {

        // custom dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.winner_breakown_popup, null);
        dialogBuilder.setView(dialogView);
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Replaces the list reference and redraws all rows; removeLeague calls this after changing the
     * same list.
     */
    public void setData(List<League> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Builds "ORDER" followed by 10000 or 20000 and then a number below 10000, all as decimal
     * text: nextInt(2)=1 and nextInt(10000)=345 give "ORDER20000345".
     */
    private String initOrderId() {
        Random r = new Random();
        return "ORDER" + (1 + r.nextInt(2)) * 10000 + r.nextInt(10000);
    }

    /**
     * Cancels the league at position, which must be a valid index into the current list.
     */
    public  void removeLeague(final int position){
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        final League league = mList.get(position);
        // With joined teams, removal waits for the refund writes; without any, the league is
        // deleted at once.
        if (league.getTeams() != null) {
            // Fees are added up per user, so that each wallet is read and written once; a user with several
            // entries is refunded every fee.
            final HashMap<String, Double> refunds = new HashMap<>();
            for (LeaderBoardTeam leaderBoardTeam : league.getTeams().values()) {
                Double refund = refunds.get(leaderBoardTeam.getUserId());
                refunds.put(leaderBoardTeam.getUserId(), (refund == null ? 0 : refund) + Double.valueOf(league.getEntryFee()));
            }
            // Teams are counted per Return, so that the refunds of another league still in flight are not mixed in.
            final int[] countFlag = {0};
            for (final String userId : refunds.keySet()) {
                // Each user's wallet is read exactly once, with a single-value listener that does
                // not keep listening.
                databaseReference.child("wallet").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Wallet wallet = dataSnapshot.getValue(Wallet.class);
                        // The new unUtilized amount is the wallet's value plus the user's summed
                        // refund: 20 unused plus two entries at fee "50" gives 120.
                        final double unUtilizedAmount = wallet.getUnUtilized() + refunds.get(userId);
                        // This value, the prior total plus one entry fee, is recorded only as
                        // TOTALBALANCE on the transactions; the wallet's totalBalance field is
                        // written with the full refund on the next line.
                        final double totalBalance = wallet.getTotalBalance() + Double.valueOf(league.getEntryFee());
                        databaseReference.child("wallet").child(userId).child("totalBalance").setValue(wallet.getTotalBalance() + refunds.get(userId));


                        // Transactions are written only after the unUtilized write succeeds;
                        // nothing here waits on the totalBalance write.
                        databaseReference.child("wallet").child(userId).child("unUtilized").setValue(unUtilizedAmount).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // Every team is scanned and those of this user are kept, so a user
                                // with two entries gets two credit records of one entry fee each.
                                for (final LeaderBoardTeam leaderBoardTeam : league.getTeams().values()) {
                                    if (!leaderBoardTeam.getUserId().equals(userId)) {
                                        continue;
                                    }
                                    // A fresh order id per transaction gives each record its own
                                    // key under the user's success node.
                                    String orderId = initOrderId();
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = new Date();
                                    Transaction transaction = new Transaction();
                                    transaction.setBANKNAME("FFIElD");
                                    transaction.setTXNAMOUNT(Double.valueOf(league.getEntryFee()));
                                    transaction.setORDERID(orderId);
                                    transaction.setTRANSACTIONTYPE("credit");
                                    transaction.setTRANSACTIONSTATUS("League Cancelled. Amount Refunded");
                                    transaction.setTOTALBALANCE(totalBalance);
                                    transaction.setTXNDATE(formatter.format(date));

                                    databaseReference.child("transactions").child("success").child(leaderBoardTeam.getUserId()).child(orderId).setValue(transaction);
                                    // The same league copy is written to the same path once per
                                    // team, and each write's success is counted.
                                    databaseReference.child("cancelledLeagues").child(league.getLeagueId()).setValue(league).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // With three teams, the league is removed after the
                                            // third success; if any read or write fails, the count
                                            // never reaches the team count and the league stays
                                            // listed.
                                            countFlag[0] = countFlag[0] + 1;
                                            if (countFlag[0] == league.getTeams().size()) {
                                                databaseReference.child("leagues").child(league.getMatchId()).child(league.getLeagueId()).removeValue();
                                                // Removes by object rather than by the captured
                                                // index.
                                                mList.remove(league);
                                                setData(mList);
                                            }
                                        }
                                    });
                                }


                            }
                        });

                    }

                    // A failed wallet read is ignored, leaving that user unrefunded and the count
                    // short.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

        } else {
            // Without teams, the league is deleted from the database and from the list by index.
            databaseReference.child("leagues").child(league.getMatchId()).child(league.getLeagueId()).removeValue();
            mList.remove(position);
            setData(mList);
            // Only this branch closes the screen when the last league is gone.
            if(mList.size()==0){
                ((Activity)mContext).finish();
            }
        }
    }

    /**
     * Holds one league row's views, looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView totalWinningPrice;
        TextView winners;
        TextView entryFee;
        TextView spotsFilled;
        CardView cardView;
        TextView returnBtn;
        ImageView check;
        ImageView uncheck;

        public MyViewHolder(View view) {
            super(view);
            entryFee = (TextView) view.findViewById(R.id.entry_fee);
            returnBtn = (TextView) view.findViewById(R.id.return_btn);
            totalWinningPrice = (TextView) view.findViewById(R.id.total_winning_price);
            winners = (TextView) view.findViewById(R.id.winners);
            spotsFilled = (TextView) view.findViewById(R.id.spots_filled);
            cardView = (CardView) view.findViewById(R.id.card_view);
            check = (ImageView)view.findViewById(R.id.check);
            uncheck = (ImageView)view.findViewById(R.id.uncheck);
        }
    }

}
