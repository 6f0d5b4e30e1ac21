/*
 * Shows the current match's normal leagues in a swipe-to-refresh list and lets the user start a
 * new team or open saved teams. Creating the view wires the list to its adapter and runs
 * getLeagues, and the refresh gesture runs it again. getLeagues fires two independent requests:
 * one refills the league list and one counts this match's teams to decide whether the create
 * button is enabled. The click handler writes static flags in AppConstants before starting the
 * next activity.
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
import com.renrofen.adapter.NormalLeaguesFragmentAdapter;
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

public class NormalLeaguesFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private RecyclerView recyclerView;
    private TextView empty, textForLeagues, divider;
    private NormalLeaguesFragmentAdapter adapter;
    /**
     * Handed to the adapter in initView, so it must be cleared and refilled in place rather than
     * replaced, or the adapter would keep showing the old object.
     */
    private List<League> list;
    private LinearLayout bottomLayout;
    private RelativeLayout recyclerLayout;
    private RelativeLayout rootLayout;
    private TextView create, saved;
    private String currentTeam, opponentTeam;
    /**
     * Holds only teams whose match id equals AppConstants.MATCH_UNIQUE_ID, and its size drives the
     * create button's state.
     */
    private List<Team> teams = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    private int color;
    private int savedTeamCount = -1;

    /**
     * Android uses the no-argument constructor when it recreates the fragment, so color then keeps
     * its default of 0.
     */
    public NormalLeaguesFragment() {

    }

    @SuppressLint("ValidFragment")
    public NormalLeaguesFragment(int color) {
        this.color = color;
    }

    /**
     * These are plain setters with no Bundle, so the values are lost if the system recreates the
     * fragment.
     */
    public void arguments(String currentTeam, String opponentTeam) {
        this.currentTeam = currentTeam;
        this.opponentTeam = opponentTeam;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_league, container, false);
        initView();
        return view;
    }

    private void initView() {
        list = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        empty = (TextView) view.findViewById(R.id.empty);
        divider = (TextView) view.findViewById(R.id.divider);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        create = (TextView) view.findViewById(R.id.create);
        saved = (TextView) view.findViewById(R.id.saved);
        recyclerLayout = (RelativeLayout) view.findViewById(R.id.releative_recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);

        create.setOnClickListener(this);
        saved.setOnClickListener(this);

        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter is given the list before any data arrives; each refresh refills this
        // shared list and notifies the adapter.
        adapter = new NormalLeaguesFragmentAdapter(getActivity(), list);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(adapter);

        getLeagues();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLeagues();
                // getLeagues only enqueues the requests and returns, so the swipe indicator is
                // cleared at once while the progress dialog covers the wait.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getLeagues() {

        // Only the leagues callback dismisses this dialog; the teams request never touches it.
        displayProgressDialog(getActivity());

        int page = 0;
        int matchId = 0;
        try {
            // If the id is not numeric, matchId stays 0 and the request below is still sent with 0
            // after the toast.
            matchId = Integer.parseInt(AppConstants.MATCH_UNIQUE_ID);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "An error occurred while fetching premier leagues for this match",Toast.LENGTH_SHORT).show();
        }

        Call<AllLeaguesModel> call = APIClient.getClient().getAllLeagues(page, 100, matchId);
        call.enqueue(new RequestCallBack<AllLeaguesModel>(getActivity()) {
            @Override
            public void success(Call<AllLeaguesModel> call, Response<AllLeaguesModel> response) {

                dismissProgressDialog();

                // Cleared inside the callback rather than before the call, so the previous results
                // stay visible until new data arrives.
                list.clear();
                AllLeaguesModel allLeaguesModel = response.body();

                for (int i = 0; i < allLeaguesModel.getLeagues().size(); i++) {
                    // The filter below reduces to spots not parsing to zero: 10 participants with
                    // 3 spots gives 10 != 7 and keeps the league, while 0 spots gives 10 != 10 and
                    // drops it.
                    LeagueModel.League league = allLeaguesModel.getLeagues().get(i);
                    // Keep only normal leagues that still have open spots
                    if (league.getType().equalsIgnoreCase("normal") && Integer.parseInt(league.getParticipants()) != Integer.parseInt(league.getParticipants()) - Integer.parseInt(league.getSpots())) {
                        League oldLeague = new League();
                        oldLeague.setEntryFee(league.getAmount_to_join());
                        oldLeague.setFfMargin(league.getFf_margin());
                        oldLeague.setLeagueId(league.getId());
                        oldLeague.setLeagueType(league.getType());
                        oldLeague.setNoOfParticipants(Integer.parseInt(league.getParticipants()));
                        // Teams joined is participants minus spots, so 10 participants with 3
                        // spots gives 7 joined.
                        oldLeague.setTeamsJoined(Integer.parseInt(league.getParticipants()) - Integer.parseInt(league.getSpots()));
                        oldLeague.setMatchId(league.getMatch_id());
                        oldLeague.setTeamName(league.getName());
                        oldLeague.setTotalWinningAmount(league.getWinning_price());
                        oldLeague.setNoOfWinners(Integer.parseInt(league.getWinners()));
                        list.add(oldLeague);
                    }
                }

                // Orders by total winning amount, largest first, because obj2 is compared to obj1;
                // amounts 500 and 1000 end up as 1000 then 500.
                Collections.sort(list, new Comparator<League>() {
                    @Override
                    public int compare(League obj1, League obj2) {
                        return Integer.valueOf(obj2.getTotalWinningAmount()).compareTo(Integer.valueOf(obj1.getTotalWinningAmount())); // To compare integer values

                    }
                });
                adapter.notifyDataSetChanged();

                // The list area is shown and the empty text hidden even when the filter left no
                // leagues.
                recyclerLayout.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);


            }
        });

        Call<TeamsModel> callTeams = APIClient.getClient().getAllTeams();
        callTeams.enqueue(new RequestCallBack<TeamsModel>(getActivity()) {
            @Override
            public void success(Call<TeamsModel> call, Response<TeamsModel> response) {

                TeamsModel teamsModel = response.body();

                // Cleared before refilling so that a refresh does not count the same team twice.
                teams.clear();
                for (int i = 0; i < teamsModel.getTeams().size(); i++) {
                    TeamModel teamModel = teamsModel.getTeams().get(i);
                    if (teamModel.getMatch_id().equals(AppConstants.MATCH_UNIQUE_ID)) {
                        Team team = new Team();
                        team.setTeamName(teamModel.getName());
                        team.setTeamId(teamModel.getId());
                        teams.add(team);
                    }
                }
                // Creating another team is disabled once six teams exist for this match
                if (teams.size() == 6) {
                    create.setEnabled(false);
                    create.setAlpha(0.1f);
                } else {
                    // Any other count, lower or higher than six, re-enables the button at full
                    // opacity.
                    create.setEnabled(true);
                    create.setAlpha(1.0f);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.create:
                Utils.networkAvailabilityCheck(getActivity());
                // Create clears both the chosen league and team so team selection starts empty,
                // and turns off the premium and switch-team flags.
                AppConstants.LEAGUE = null;
                AppConstants.TEAM = null;
                AppConstants.FROM_PREMIUM = false;
                AppConstants.SAVED_TEAM = true;
                AppConstants.FROM_SWITCH_TEAM = false;
                Intent intent1 = new Intent(getActivity(), TeamSelectionActivity.class);
                startActivity(intent1);
                break;
            case R.id.saved:
                Utils.networkAvailabilityCheck(getActivity());
                // Unlike create, this path leaves AppConstants.TEAM and FROM_SWITCH_TEAM as they
                // were.
                AppConstants.LEAGUE = null;
                AppConstants.FROM_PREMIUM = false;
                AppConstants.SAVED_TEAM = true;
                Intent intent = new Intent(getActivity(), SavedTeamsActivity.class);
                startActivity(intent);
                break;
        }
    }
}
