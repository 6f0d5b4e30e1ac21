/*
 * Lists the current match's "normal" leagues that are not yet full and lets an admin cancel all of
 * them, or a chosen subset, refunding every joined team's entry fee. getLeagues keeps the list in
 * step with Firebase through a persistent listener, while addLeague and removeLeague, the
 * AdminCancelLeagueCallBack methods, maintain the selection in cancelList. cancelAllLeagues sums
 * fees per user and credits each wallet once. It then writes one credit transaction per team, and
 * when all of a league's teams are refunded it copies the league to cancelled_leagues and deletes
 * it from leagues.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.VerifyCurrentLeaguesJoinedAdapter;
import com.renrofen.interfaces.AdminCancelLeagueCallBack;
import com.renrofen.model.LeaderBoardTeam;
import com.renrofen.model.League;
import com.renrofen.model.Transaction;
import com.renrofen.model.Wallet;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VerifyCurrentLeaguesActivity extends BaseActivity implements View.OnClickListener, AdminCancelLeagueCallBack {

    private TextView empty;
    private RecyclerView recyclerView;
    /**
     * Holds what getLeagues last loaded and is the adapter's data.
     */
    private List<League> list;
    private VerifyCurrentLeaguesJoinedAdapter adapter;
    private LinearLayout bottomLayout;
    /**
     * Selected leagues; entries leave when removeLeague matches them or when their cancellation
     * finishes archiving.
     */
    private List<League> cancelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_current_leagues);
        initializeToolbar();
        initView();
    }

    /**
     * Creates the lists and views before getLeagues registers its listener, whose callback fills
     * them.
     */
    private void setToolbarData() {
        list = new ArrayList<>();
        cancelList = new ArrayList<>();
        toolbarTitle.setText(getResources().getString(R.string.unfilled_leagues));
        toolbarSubTitle.setVisibility(View.VISIBLE);
        toolbarSubTitle.setText(AppConstants.TEAM_A + " vs " + AppConstants.TEAM_B);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        empty = (TextView) findViewById(R.id.empty);
        bottomLayout = findViewById(R.id.bottom_layout);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new VerifyCurrentLeaguesJoinedAdapter(this, list);
        recyclerView.setAdapter(adapter);

        getLeagues();

        findViewById(R.id.return_all).setOnClickListener(this);
        findViewById(R.id.return_selected).setOnClickListener(this);
    }

    private void initView() {
        setToolbarData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_all:
                // Cancels every listed league, whether or not any is selected.
                cancelAllLeagues(list);
                break;
            case R.id.return_selected:
                if (cancelList.size() > 0) {
                    cancelAllLeagues(cancelList);
                } else {
                    Utils.displaySnackNotification(coordinatorLayout,
                            "Please select atleast one league", this,
                            false);
                }
                break;
        }
    }

    /**
     * Concatenation happens after the multiply: for draws 1 and 42, (1 + 1) × 10000 is 20000,
     * giving "ORDER20000" + "42" = "ORDER2000042"; the middle number is always 10000 or 20000.
     */
    private String initOrderId() {
        @SuppressWarnings("SpellCheckingInspection")
        String orderId = "";
        Random r = new Random();
        orderId = "ORDER" +
                (1 + r.nextInt(2)) * 10000 + r.nextInt(10000);

        return orderId;
    }

    public void cancelAllLeagues(List<League> cancelList) {
        displayProgressDialog(this);
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Fees are added up per user over the leagues being cancelled, so that each wallet is read and written
        // once; a user with several entries is refunded every fee.
        final List<League> leagues = new ArrayList<>(cancelList);
        // Cancellation works on a copy, so the loops and the per-league counters keep stable
        // indexes while callbacks remove leagues from list and cancelList, either of which may be
        // the list passed in.
        final HashMap<String, Double> refunds = new HashMap<>();
        for (League league : leagues) {
            if (league.getTeams() != null) {
                for (LeaderBoardTeam leaderBoardTeam : league.getTeams().values()) {
                    Double refund = refunds.get(leaderBoardTeam.getUserId());
                    // Example: a user with teams in two leagues with fees "50" and "30" ends with
                    // a refund of 80.0; the fee is parsed with Double.valueOf for each team.
                    refunds.put(leaderBoardTeam.getUserId(), (refund == null ? 0 : refund) + Double.valueOf(league.getEntryFee()));
                }
            } else {
                // A league with no teams has nothing to refund, so it is deleted at once; finish()
                // closes the screen, but the method still goes on to the other leagues.
                databaseReference.child("leagues").child(league.getMatchId()).child(league.getLeagueId()).removeValue();
                finish();
            }
        }
        // Refunds are counted per league: once all its teams are refunded, the league is
        // archived and removed.
        final int[] leaderBoardTeamsCountFlag = new int[leagues.size()];
        for (final String userId : refunds.keySet()) {
            // One single-value read per user, so each wallet is updated once with the user's
            // summed refund.
            databaseReference.child("wallet").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    final Wallet wallet = dataSnapshot.getValue(Wallet.class);
                    double unUtilizedAmount = wallet.getUnUtilized() + refunds.get(userId);
                    // totalBalance and unUtilized both rise by the full refund; transactions are
                    // written only after the unUtilized write succeeds.
                    databaseReference.child("wallet").child(userId).child("totalBalance").setValue(wallet.getTotalBalance() + refunds.get(userId));
                    databaseReference.child("wallet").child(userId).child("unUtilized")
                            .setValue(Double.valueOf(unUtilizedAmount)).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            for (int l = 0; l < leagues.size(); l++) {
                                final League league = leagues.get(l);
                                if (league.getTeams() == null) {
                                    continue;
                                }
                                for (final LeaderBoardTeam leaderBoardTeam : league.getTeams().values()) {
                                    if (!leaderBoardTeam.getUserId().equals(userId)) {
                                        continue;
                                    }
                                    // The record's balance is the total read before the refund
                                    // plus this league's fee alone: with 100 in the wallet and
                                    // fees 50 and 30, the records show 150 and 130, while the
                                    // wallet itself is set to 180.
                                    final double totalBalance = wallet.getTotalBalance() + Double.valueOf(league.getEntryFee());
                                    // Each refunded team gets its own order id and record under
                                    // transactions/success/<user id>/<order id>.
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
                                    databaseReference.child("transactions")
                                            .child("success").child(leaderBoardTeam.getUserId())
                                            .child(orderId).setValue(transaction);

                                    // Example: a league joined by users A, B and C reaches 3 on
                                    // whichever user's wallet write succeeds last; a user holding
                                    // two teams in that league adds 2 in one callback.
                                    leaderBoardTeamsCountFlag[l] += 1;
                                    if (leaderBoardTeamsCountFlag[l] == league.getTeams().size()) {
                                        // The league is archived first and deleted from leagues
                                        // only after that write succeeds, then dropped from both
                                        // local lists.
                                        databaseReference.child("cancelled_leagues").child(league.getLeagueId()).setValue(league).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                databaseReference.child("leagues").child(league.getMatchId()).child(league.getLeagueId()).removeValue();
                                                list.remove(league);
                                                cancelList.remove(league);
                                                adapter.setData(list);
                                            }
                                        });
                                    } else {
                                        // A partly refunded league leaves the screen at once but
                                        // stays in cancelList until it is archived.
                                        list.remove(league);
                                        adapter.setData(list);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        // Runs as soon as the wallet reads are queued, before any of their callbacks arrive.
        dismissProgressDialog();
    }

    private void getLeagues() {
        displayProgressDialog(this);
        sessionManager = new SessionManager(this);
        DatabaseReference usersDatabaseReference = FirebaseDatabase.getInstance().getReference("leagues").child(AppConstants.MATCH_UNIQUE_ID);
        // A persistent listener: it runs again on every change under this match, for example after
        // a cancellation deletes a league, and rebuilds the list from scratch each time.
        usersDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dismissProgressDialog();
                list.clear();
                for (DataSnapshot postDataSnap : dataSnapshot.getChildren()) {
                    final League league = postDataSnap.getValue(League.class);
                    if (league.getLeagueType().equalsIgnoreCase("normal")) {
                        // Leagues whose joined count equals their participant count are full and
                        // are not offered for cancellation.
                        if (league.getNoOfParticipants() != league.getTeamsJoined()) {
                            list.add(league);
                        }
                    }
                }
                // The bottom layout holds the cancel buttons, so it is hidden when there is
                // nothing to cancel.
                if (list.size() > 0) {
                    empty.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(list);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void addLeague(League league, int position) {
        // Appends the league; position is not used.
        cancelList.add(league);
    }

    @Override
    public void removeLeague(League league, int position) {
        for (int i = 0; i < cancelList.size(); i++) {
            // Matches on league id ignoring case rather than on object identity, so a different
            // League object with the same id is still removed.
            if (league.getLeagueId().equalsIgnoreCase(cancelList.get(i).getLeagueId()))
                cancelList.remove(i);
        }
    }
}
