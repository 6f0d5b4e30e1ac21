/*
 * Shows a live leaderboard of the league held in AppConstants.LEAGUE, read from the Firebase
 * Realtime Database under liveScores, then the cricket match id, then the league id. onCreate
 * leads through initView to setToolbarData, which builds the views and calls getTeams(true).
 * getTeams fills the prize header from the League and attaches a listener that rebuilds the rows
 * on every change under that node. The user's own teams go first, then the other teams in snapshot
 * order. onDestroy removes the listener, which is why the query and listener are kept in fields.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.LeaguesLeaderBoardAdapter;
import com.renrofen.model.League;
import com.renrofen.model.Team;
import com.renrofen.model.v2.FirebaseLeaderboard;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LeaguesLeaderBoardActivity extends BaseActivity implements View.OnClickListener {


    SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout breakDown;

    /***
     *  Leaderboard recycler view
     */
    private LeaguesLeaderBoardAdapter adapter;
    private TextView totalWinningAmount, winners, entryFee;
    private RecyclerView recyclerView;
    /**
     * list is the adapter's data. myTeam and otherTeams collect the user's teams and everyone
     * else's teams on each update, and are then joined into list.
     */
    private List<Team> list, myTeam, otherTeams;

    private Timer timer;

    /** The live leaderboard's query and listener, removed when the screen is destroyed. */
    private DatabaseReference liveScores;
    private ValueEventListener liveListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leagues_leader_board);
        initializeToolbar();
        initView();
    }

    private void setToolbarData() {

        list = new ArrayList<>();
        myTeam = new ArrayList<>();
        otherTeams = new ArrayList<>();
        toolbarTitle.setText(getResources().getString(R.string.leaderboard).toUpperCase());
        toolbarSubTitle.setVisibility(View.VISIBLE);
        // The subtitle is set only when both team names are present.
        if (AppConstants.TEAM_A != null && AppConstants.TEAM_B != null) {
            toolbarSubTitle.setText(AppConstants.TEAM_A.toUpperCase() + " vs " + AppConstants.TEAM_B.toUpperCase());
        }

        // RecyclerView
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        totalWinningAmount = (TextView) findViewById(R.id.total_winning_amount);
        winners = (TextView) findViewById(R.id.winners);
        entryFee = (TextView) findViewById(R.id.entry_free);

        breakDown = (LinearLayout) findViewById(R.id.breakdown_arrow);
        breakDown.setOnClickListener(this);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new LeaguesLeaderBoardAdapter(this, list);
        recyclerView.setAdapter(adapter);
        // The first load shows the progress dialog; later updates come from the listener without a
        // new call.
        getTeams(true);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull only stops the spinner, because the listener already keeps the
                        // rows current.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );


    }

    private void initView() {
        setToolbarData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.breakdown_arrow:
                // No dialog is shown while the league has no breakdown.
                if (AppConstants.LEAGUE.getWinnersBreakDown() != null) {
                    Utils.showAlertDialog(this, AppConstants.LEAGUE.getWinnersBreakDown());
                }
                break;
        }
    }


    private void getTeams(final boolean isProgess) {
        if (isProgess)
            displayProgressDialog(this);
        // sessionManager supplies the profile id that marks the user's own teams.
        sessionManager = new SessionManager(this);
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        final League mLeague = AppConstants.LEAGUE;
        if (mLeague.getTotalWinningAmount() != null) {
            if (mLeague.getTotalWinningAmount().contains(".")) {
                // Only the whole part of the amount is shown: "1500.50" appears as the rs string
                // followed by 1500. The dot is escaped because split takes a regex, in which a
                // bare dot matches any character.
                totalWinningAmount.setText(getResources().getString(R.string.rs) + mLeague.getTotalWinningAmount().split("\\.")[0]);
            } else {
                totalWinningAmount.setText(getResources().getString(R.string.rs) + mLeague.getTotalWinningAmount());
            }
        }
        entryFee.setText(getResources().getString(R.string.rs) + mLeague.getEntryFee());
        winners.setText(String.valueOf(mLeague.getNoOfWinners()));
        liveScores = mDatabase.child("liveScores").child(AppConstants.MATCH_CRIC_ID).child(AppConstants.LEAGUE.getLeagueId());
        // addValueEventListener delivers the current data once, then again on each change under
        // the node until it is removed. The returned listener is saved for onDestroy.
        liveListener = liveScores.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dismissProgressDialog();

                // All three lists are cleared first because each callback carries the whole node,
                // not only what changed.
                list.clear();
                otherTeams.clear();
                myTeam.clear();
                for (DataSnapshot postDataSnap : dataSnapshot.getChildren()) {

                    FirebaseLeaderboard leaderBoardTeam = postDataSnap.getValue(FirebaseLeaderboard.class);
                    Team team = new Team();
                    team.setTeamId(leaderBoardTeam.getUsers_leagues_id());
                    team.setTeamName(leaderBoardTeam.getTeam_name());
                    team.setRank(leaderBoardTeam.getRank());
                    team.setTotalPoints(leaderBoardTeam.getScore());
                    team.setPreviewEnable(true);
                    // A team is the user's when its login id equals the profile id from the
                    // session.
                    if (leaderBoardTeam.getUsers_leagues_login_id().equals(sessionManager.getPROFILE_ID())) {
                        team.setUserTeam(true);
                        myTeam.add(team);
                    } else {

                        otherTeams.add(team);
                    }

                    recyclerView.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();
                }
                // User teams are placed before all others, whatever their rank.
                list.addAll(myTeam);
                list.addAll(otherTeams);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Ends whichever indicator getTeams was started with.
                if (isProgess)
                    dismissProgressDialog();
                else
                    mSwipeRefreshLayout.setRefreshing(false);

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is consumed by returning true, but only home closes the screen.
        if (item.getItemId() == android.R.id.home) {

            if (timer != null) {
                timer.cancel();
            }
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // liveScores is assigned just before liveListener, so it is non-null whenever the listener
        // is.
        if (liveListener != null) {
            liveScores.removeEventListener(liveListener);
        }
    }
}
