/*
 * Shows the premier leagues open for the current match in a pull-to-refresh list, and gates the
 * create-team button on how many teams are saved for that match. onCreateView inflates the layout,
 * and initView wires the views, adapter and refresh listener before calling getLeagues. getLeagues
 * fires two independent asynchronous requests. One refills the list the adapter renders, sorted by
 * prize. The other counts saved teams whose match id equals AppConstants.MATCH_UNIQUE_ID. The
 * create and saved buttons write static AppConstants flags and then start an activity with an
 * intent carrying no extras.
 */
package com.renrofen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.R;
import com.renrofen.activity.SavedTeamsActivity;
import com.renrofen.activity.TeamSelectionActivity;
import com.renrofen.adapter.PremierLeaguesFragmentAdapter;
import com.renrofen.model.League;
import com.renrofen.model.Team;
import com.renrofen.model.v2.AllLeaguesModel;
import com.renrofen.model.v2.LeagueModel;
import com.renrofen.model.v2.TeamModel;
import com.renrofen.model.v2.TeamsModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PremierLeaguesFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private PremierLeaguesFragmentAdapter adapter;
    private View view;
    /**
     * Handed to the adapter at construction; getLeagues clears and refills this same instance so
     * notifyDataSetChanged picks up the new rows.
     */
    private List<League> list;
    private List<Team> teams = new ArrayList<>();
    private TextView empty, create, saved, divider;
    private LinearLayout bottomLayout;
    private RelativeLayout recyclerLayout;
    private RelativeLayout rootLayout;

    private int savedTeamCount = -1;
    private int color;
    SwipeRefreshLayout mSwipeRefreshLayout;

    public PremierLeaguesFragment() {

    }

    /**
     * Only this constructor sets color. A fragment recreated by the system goes through the
     * no-argument constructor, which leaves color at 0.
     */
    @SuppressLint("ValidFragment")
    public PremierLeaguesFragment(int color) {
        this.color = color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_league, container, false);
        Utils.networkAvailabilityCheck(getActivity());
        initView();
        return view;
    }

    private void initView() {
        list = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        empty = (TextView) view.findViewById(R.id.empty);
        divider = (TextView) view.findViewById(R.id.divider);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        create = (TextView) view.findViewById(R.id.create);
        saved = (TextView) view.findViewById(R.id.saved);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        recyclerLayout = (RelativeLayout) view.findViewById(R.id.releative_recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        create.setOnClickListener(this);
        saved.setOnClickListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter keeps the list reference, so list must never be reassigned after this point,
        // only cleared and refilled.
        adapter = new PremierLeaguesFragmentAdapter(getActivity(), list);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(adapter);

        getLeagues();

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getLeagues();
                        // Stops the swipe spinner right after the requests are queued, not when
                        // they finish; the progress dialog that getLeagues shows covers the wait.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    private void getLeagues() {
        displayProgressDialog(getActivity());
        int matchId = 0;
        try {
            // If MATCH_UNIQUE_ID is not numeric, a toast is shown and matchId stays 0, and the
            // request below still goes out with that 0.
            matchId = Integer.parseInt(AppConstants.MATCH_UNIQUE_ID);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "An error occurred while fetching premier leagues for this match", Toast.LENGTH_SHORT).show();
        }

        Call<AllLeaguesModel> call = APIClient.getClient().getAllLeagues(0, 100, matchId);
        call.enqueue(new RequestCallBack<AllLeaguesModel>(getActivity()) {
            @Override
            public void success(Call<AllLeaguesModel> call, Response<AllLeaguesModel> response) {
                // The dialog is dismissed only in this success callback.
                dismissProgressDialog();
                list.clear();
                AllLeaguesModel allLeaguesModel = response.body();
                // Iterates up to the server's league_count rather than the list size, so that
                // count must not exceed getLeagues().size() or get(i) throws.
                for (int i = 0; i < allLeaguesModel.getLeague_count(); i++) {

                    LeagueModel.League league = allLeaguesModel.getLeagues().get(i);

                    if (league.getType().equalsIgnoreCase("premier")) {
                        // The two sides differ by exactly spots, so a league is kept only when
                        // spots parses to a non-zero number. For example, participants 10 and
                        // spots 3 compare 10 with 7, and the league is kept. Spots 0 compares 10
                        // with 10, and it is skipped. A non-numeric participants or spots value
                        // throws NumberFormatException inside the callback.
                        if (Integer.parseInt(league.getParticipants()) != (Integer.parseInt(league.getParticipants()) - Integer.parseInt(league.getSpots()))) {
                            League oldLeague = new League();
                            oldLeague.setEntryFee(league.getAmount_to_join());
                            oldLeague.setFfMargin(league.getFf_margin());
                            oldLeague.setLeagueId(league.getId());
                            oldLeague.setLeagueType(league.getType());
                            oldLeague.setNoOfParticipants(Integer.parseInt(league.getParticipants()));
                            // Teams joined is derived as participants minus spots, e.g. 10 - 3 =
                            // 7.
                            oldLeague.setTeamsJoined(Integer.parseInt(league.getParticipants()) - Integer.parseInt(league.getSpots()));
                            oldLeague.setMatchId(league.getMatch_id());
                            oldLeague.setTeamName(league.getName());
                            oldLeague.setTotalWinningAmount(league.getWinning_price());
                            oldLeague.setNoOfWinners(Integer.parseInt(league.getWinners()));
                            oldLeague.setAlready_joined(league.isAlready_joined());
                            list.add(oldLeague);
                        }
                    }
                }
                // Sort the list by winning amount, highest first
                Collections.sort(list, new Comparator<League>() {
                    @Override
                    public int compare(League obj1, League obj2) {
                        // Comparing obj2 against obj1 reverses the natural order, so a league
                        // paying 500 comes before one paying 200.
                        return Integer.valueOf(obj2.getTotalWinningAmount()).compareTo(Integer.valueOf(obj1.getTotalWinningAmount()));

                    }
                });
                adapter.notifyDataSetChanged();
                recyclerLayout.setVisibility(View.VISIBLE);

                if (list.isEmpty()) {
                    empty.setVisibility(View.VISIBLE);
                }
            }
        });

        //retrieving teams to check the number of saved teams.

        Call<TeamsModel> callTeams = APIClient.getClient().getAllTeams();
        // Runs alongside the leagues request with no ordering between them; this callback neither
        // shows nor dismisses the progress dialog.
        callTeams.enqueue(new RequestCallBack<TeamsModel>(getActivity()) {
            @Override
            public void success(Call<TeamsModel> call, Response<TeamsModel> response) {

                TeamsModel teamsModel = response.body();
                teams.clear();
                for (int i = 0; i < teamsModel.getTeams().size(); i++) {
                    TeamModel teamModel = teamsModel.getTeams().get(i);
                    // Matches on the raw string id, so only teams for the current match are
                    // counted.
                    if (teamModel.getMatch_id().equals(AppConstants.MATCH_UNIQUE_ID)) {
                        Team team = new Team();
                        team.setTeamName(teamModel.getName());
                        team.setTeamId(teamModel.getId());
                        teams.add(team);
                    }
                }
                // Exactly six saved teams dims and disables create. Any other count re-enables it
                // at full opacity, e.g. 5 teams.
                if (teams.size() == 6) {
                    create.setEnabled(false);
                    create.setAlpha(0.1F);
                } else {

                    create.setEnabled(true);
                    create.setAlpha(1);

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Create clears both the selected league and team, and also resets FROM_SWITCH_TEAM
            // before opening team selection.
            case R.id.create:
                Utils.networkAvailabilityCheck(getActivity());
                AppConstants.LEAGUE = null;
                AppConstants.TEAM = null;
                AppConstants.FROM_PREMIUM = true;
                AppConstants.SAVED_TEAM = true;
                AppConstants.FROM_SWITCH_TEAM = false;
                Intent intent1 = new Intent(getActivity(), TeamSelectionActivity.class);
                startActivity(intent1);
                break;
            // Saved clears only the league; TEAM and FROM_SWITCH_TEAM keep whatever values they
            // already held.
            case R.id.saved:
                Utils.networkAvailabilityCheck(getActivity());
                AppConstants.LEAGUE = null;
                AppConstants.FROM_PREMIUM = true;
                AppConstants.SAVED_TEAM = true;
                Intent intent = new Intent(getActivity(), SavedTeamsActivity.class);
                startActivity(intent);
                break;
        }
    }

}
