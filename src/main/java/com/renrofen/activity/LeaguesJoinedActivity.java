/*
 * Lists the user's joined leagues for the current match. onCreate sets the layout and toolbar,
 * then initView hands off to setToolbarData, which builds the RecyclerView around the shared list
 * and calls getLeagues once. getLeagues asks for the first 100 joined entries of the match and
 * turns each into a League. Entries that share a league id are merged, so each league gets one row
 * that keeps the lowest rank. Each new league also fires its own winner-breakdown request, and the
 * answer is stored on that League later.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.LeaguesJoinedAdapter;
import com.renrofen.model.League;
import com.renrofen.model.v2.BreakdownModel;
import com.renrofen.model.v2.JoinedLeaguesModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LeaguesJoinedActivity extends BaseActivity implements View.OnClickListener {


    /**
     * League ids already added, in the same order as list, so indexOf on this list gives the row
     * of that league in list.
     */
    private List<String> leagueIds = new ArrayList<>();

    /***
     *
     * Recycler View
     *
     */
    private LeaguesJoinedAdapter adapter;
    private RecyclerView recyclerView;
    private List<League> list;
    private TextView empty;
    private RelativeLayout emptyRelative;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leagues_joined);
        initializeToolbar();
        initView();
    }

    private void setToolbarData() {

        list = new ArrayList<>();
        // The title is left unchanged when either team name is unset.
        if (AppConstants.TEAM_A != null && AppConstants.TEAM_B != null) {
            toolbarTitle.setText(AppConstants.TEAM_A.toUpperCase() + " vs " + AppConstants.TEAM_B.toUpperCase());
        }

        toolbarSubTitle.setVisibility(View.VISIBLE);
        toolbarSubTitle.setText(getResources().getString(R.string.leagues_joined));
        // RecyclerView
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        empty = (TextView) findViewById(R.id.empty);
        emptyRelative = (RelativeLayout) findViewById(R.id.empty_relative);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new LeaguesJoinedAdapter(this, list);
        recyclerView.setAdapter(adapter);
        // The request starts only after the adapter exists, because its callback fills list and
        // calls adapter.setData.
        getLeagues();
    }

    private void initView() {
        setToolbarData();
    }


    @Override
    public void onClick(View v) {
    }


    /***
     * Call this function if you want to display and update joined leagues
     */
    private void getLeagues() {
        displayProgressDialog(this);
        sessionManager = new SessionManager(this);

        // If MATCH_UNIQUE_ID isn't a number, match_id stays 0 and the request below is still sent
        // with 0 after the error snackbar; for example "12345" gives 12345, but "abc" gives 0.
        int match_id = 0;
        try {
            match_id = Integer.parseInt(AppConstants.MATCH_UNIQUE_ID);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Utils.displaySnackNotificationDanger(coordinatorLayout, "An error occurred while fetching joined leagues", this, true);
        }

        // Page start 0 and size 100, so at most 100 joined entries are read.
        Call<JoinedLeaguesModel> call = APIClient.getClient().getUserJoinedLeagues(0, 100, match_id);
        call.enqueue(new RequestCallBack<JoinedLeaguesModel>(this) {
            @Override
            public void success(Call<JoinedLeaguesModel> call, Response<JoinedLeaguesModel> response) {
                dismissProgressDialog();

                list.clear();

                JoinedLeaguesModel joinedLeaguesModel = response.body();
                // The bound is the size of getLeagues(), not total_count, which can be more
                // than the page of 100 holds.
                for (int i = 0; i < joinedLeaguesModel.getLeagues().size(); i++) {

                    JoinedLeaguesModel.JoinedLeagues mJoinedLeagues = joinedLeaguesModel.getLeagues().get(i);
                    League mLeague = new League();
                    // The same league id can arrive more than once, once per joined team, and only
                    // its first entry makes a row.
                    if(!leagueIds.contains(mJoinedLeagues.getLeague_id())){
                        mLeague.setMatchId(mJoinedLeagues.getMatch_id());
                        mLeague.setTotalWinningAmount(mJoinedLeagues.getAmount());
                        mLeague.setTeamName(mJoinedLeagues.getTeam_id());
                        mLeague.setLeagueId(mJoinedLeagues.getLeague_id());
                        mLeague.setEntryFee(mJoinedLeagues.getAmount_to_join());
                        mLeague.setNoOfWinners(Integer.parseInt(mJoinedLeagues.getWinners()));
                        // This overwrites the amount set two lines above, so the winning price is
                        // the value kept as total winning amount.
                        mLeague.setTotalWinningAmount(mJoinedLeagues.getWinning_price());
                        mLeague.setNoOfParticipants(Integer.parseInt(mJoinedLeagues.getParticipants()));
                        mLeague.setMoneyDistributed(mJoinedLeagues.isMoney_distributed());
                        mLeague.setRank(mJoinedLeagues.getRank());
                        // Teams joined is participants minus spots: 10 participants and 4 spots
                        // give 6.
                        mLeague.setTeamsJoined(Integer.parseInt(mJoinedLeagues.getParticipants())-Integer.parseInt(mJoinedLeagues.getSpots()));

                        // One breakdown request is sent per new league. It runs asynchronously and
                        // may finish after list has reached the adapter, and its result only
                        // changes the League object without redrawing the list.
                        Call<BreakdownModel> winner_call = APIClient.getClient().getWinnerBreakdown(0, 100, Integer.parseInt(mLeague.getLeagueId()));
                        winner_call.enqueue(new RequestCallBack<BreakdownModel>(LeaguesJoinedActivity.this) {
                            @Override
                            public void success(Call<BreakdownModel> call, Response<BreakdownModel> response) {
                                BreakdownModel mBreakdownModel = response.body();
                                mLeague.setWinnersBreakDown(mBreakdownModel.getWinningbreakdowns());
                            }
                        });
                        // The id and the row are added at the same step, so the indexes of the two
                        // lists keep matching.
                        leagueIds.add(mLeague.getLeagueId());
                        list.add(mLeague);

                    } else{
                        int index = leagueIds.indexOf(mJoinedLeagues.getLeague_id());
                        // Ranks are compared as integers and the smaller one is kept: a stored "3"
                        // against a new "1" becomes "1", while a new "5" leaves "3".
                        if(Integer.valueOf(list.get(index).getRank())>Integer.valueOf(mJoinedLeagues.getRank())){
                            list.get(index).setRank(mJoinedLeagues.getRank());
                        }

                    }

                }

                // With no rows, the empty view replaces the list.
                if (list.size() > 0) {
                    emptyRelative.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(list);
                } else {
                    //Show default screen
                    emptyRelative.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

        });

    }
}
