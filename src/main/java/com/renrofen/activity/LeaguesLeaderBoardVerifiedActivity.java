/*
 * Shows the leaderboard of the league in AppConstants.LEAGUE from a REST call rather than a live
 * feed. setToolbarData builds the views and calls getTeams(true), and pulling to refresh calls
 * getTeams(false), so each pull sends one new request. getTeams fills the prize header from the
 * League, asks for the first 100 leaderboard rows, and splits them into the user's teams and the
 * rest, sorting the rest by rank. The user's teams come first in list, which the adapter was built
 * around.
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
import com.renrofen.adapter.LeaguesLeaderBoardVerifiedAdapter;
import com.renrofen.model.League;
import com.renrofen.model.Team;
import com.renrofen.model.v2.LeagueLeaderboardResponse;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Response;

public class LeaguesLeaderBoardVerifiedActivity extends BaseActivity implements View.OnClickListener {


    SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout breakDown;

    /***
     *  Leaderboard recycler view
     */
    private LeaguesLeaderBoardVerifiedAdapter adapter;
    private TextView totalWinningAmount, winners, entryFee;
    private RecyclerView recyclerView;
    /**
     * list feeds the adapter. userList and otherList are rebuilt on each response and then joined
     * into list.
     */
    private List<Team> list, userList, otherList;
    private boolean isBackGroundProcess = false;

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leagues_leader_board);
        initializeToolbar();
        initView();
    }

    private void setToolbarData() {

        list = new ArrayList<>();
        userList = new ArrayList<>();
        otherList = new ArrayList<>();
        toolbarTitle.setText(getResources().getString(R.string.leaderboard).toUpperCase());
        toolbarSubTitle.setVisibility(View.VISIBLE);
        toolbarSubTitle.setText(AppConstants.TEAM_A.toUpperCase() + " vs " + AppConstants.TEAM_B.toUpperCase());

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
        adapter = new LeaguesLeaderBoardVerifiedAdapter(this, list);
        recyclerView.setAdapter(adapter);
        getTeams(true);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh shows no progress dialog; success stops the swipe spinner.
                        getTeams(false);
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
                if (AppConstants.LEAGUE.getWinnersBreakDown() != null) {
                    Utils.showAlertDialog(this, AppConstants.LEAGUE.getWinnersBreakDown());
                }
                break;
        }
    }


    /***
     * Loads the leaderboard of the current league
     */
    private void getTeams(final boolean isProgess) {
        // isProgess picks the indicator: the dialog for the first load, the swipe spinner alone
        // for a refresh.
        if (isProgess)
            displayProgressDialog(this);
        sessionManager = new SessionManager(this);
        final League mLeague = AppConstants.LEAGUE;

        // Only the whole part of the amount is shown: "250.00" appears as 250 after the rs string.
        // The dot is escaped because split takes a regex.
        if (mLeague.getTotalWinningAmount().contains(".")) {
            totalWinningAmount.setText(getResources().getString(R.string.rs) + mLeague.getTotalWinningAmount().split("\\.")[0]);
        } else {
            totalWinningAmount.setText(getResources().getString(R.string.rs) + mLeague.getTotalWinningAmount());
        }

        entryFee.setText(getResources().getString(R.string.rs) + mLeague.getEntryFee());
        winners.setText(String.valueOf(mLeague.getNoOfWinners()));

        // Page start 0 and size 100, so a league with more rows shows only the first 100.
        Call<LeagueLeaderboardResponse> leageCall = APIClient.getClient().getLeagueLeaderboard(0, 100, Integer.parseInt(AppConstants.LEAGUE.getLeagueId()));
        leageCall.enqueue(new RequestCallBack<LeagueLeaderboardResponse>(this) {
            @Override
            public void success(Call<LeagueLeaderboardResponse> call, Response<LeagueLeaderboardResponse> response) {
                dismissProgressDialog();
                // Both indicators are ended because success can follow either the first load or a
                // refresh.
                mSwipeRefreshLayout.setRefreshing(false);
                LeagueLeaderboardResponse leagueLeaderboardResponse = response.body();
                // Clearing all three lists before filling keeps a refresh from duplicating rows.
                userList.clear();
                otherList.clear();
                list.clear();
                for (int i = 0; i < leagueLeaderboardResponse.getResults().size(); i++) {
                    LeagueLeaderboardResponse.LeagueResults mLeagueResults = leagueLeaderboardResponse.getResults().get(i);
                    Team mTeam;

                    // Set Team Object Single Team
                    mTeam = new Team();
                    mTeam.setPreviewEnable(true);
                    mTeam.setTeamName(mLeagueResults.getPlayer_team_name());
                    mTeam.setTeamId(mLeagueResults.getPlayer_team_id());
                    // Rank and score arrive as strings and are parsed here; the sort below uses
                    // the parsed rank.
                    mTeam.setRank(Integer.valueOf(mLeagueResults.getUsers_leagues_rank()));
                    mTeam.setTotalPoints(Double.parseDouble(mLeagueResults.getUsers_leagues_score()));
                    mTeam.setWinnings(mLeagueResults.getPrice_won());
                    if (mLeagueResults.getIs_users_team()) {
                        // Inserting at index 0 reverses the response order of the user's teams: A
                        // then B ends up as B, A.
                        userList.add(0, mTeam);
                        mTeam.setUserTeam(true);
                    } else
                        otherList.add(mTeam);


                }
                // The other teams are ordered by ascending rank, so 5, 2, 9 becomes 2, 5, 9.
                // Integer.compare avoids the overflow a subtraction could cause, and equal ranks
                // keep response order because Collections.sort is stable.
                Collections.sort(otherList, new Comparator<Team>() {
                    @Override
                    public int compare(Team obj1, Team obj2) {
                        return Integer.compare(obj1.getRank(), obj2.getRank()); // To compare integer values
                    }

                });

                list.addAll(userList);
                list.addAll(otherList);
                // With no rows, setData isn't called, and the dialog was already dismissed at the
                // start of success.
                if (list.size() > 0) {
                    adapter.setData(list);
                    dismissProgressDialog();
                }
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
}
