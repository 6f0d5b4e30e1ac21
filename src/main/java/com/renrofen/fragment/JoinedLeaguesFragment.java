/*
 * Shows the leagues the user has joined for the match in AppConstants.MATCH_UNIQUE_ID, highest
 * prize first, or an empty panel when there are none. initView creates the list and the id
 * tracker, binds the adapter once and calls getLeagues. getLeagues shows a progress dialog,
 * fetches up to 100 joined entries and turns each one into a League. For each League a second
 * request fetches its winner breakdown and attaches it when the reply arrives, which can be after
 * the list is already shown. Entries that repeat a league id are dropped so that each league
 * appears once, and then the list is sorted and handed to the adapter.
 */
package com.renrofen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.activity.LeaguesActivity;
import com.renrofen.adapter.JoinedLeaguesFragmentAdapter;
import com.renrofen.model.League;
import com.renrofen.model.v2.BreakdownModel;
import com.renrofen.model.v2.JoinedLeaguesModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class JoinedLeaguesFragment extends BaseFragment {
    private TextView empty;
    private RecyclerView recyclerView;
    private View view;
    private JoinedLeaguesFragmentAdapter adapter;
    /**
     * Backs the adapter; each getLeagues response clears and refills it.
     */
    private List<League> list;
    /**
     * Every league id seen so far, used to keep one League per id; it is reset only in initView,
     * not when list is cleared.
     */
    private List<String>leagueIds;
    /**
     * Set only by the one-argument constructor; it stays 0 otherwise.
     */
    private int color;
    private Button defaultJoin;
    private RelativeLayout emptyRelative;


    public JoinedLeaguesFragment(){

    }
    @SuppressLint("ValidFragment")
    public JoinedLeaguesFragment(int color) {
        this.color = color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_joined_league, container, false);
        // Called before initView, so it runs ahead of the first request.
        Utils.networkAvailabilityCheck(getActivity());
        initView();
        return view;
    }

    private void initView() {

        // Both lists are created fresh here, so a re-created view starts with no remembered league
        // ids.
        leagueIds=new ArrayList<>();
        list = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        empty = (TextView) view.findViewById(R.id.empty);
        defaultJoin = (Button) view.findViewById(R.id.default_join);
        emptyRelative = (RelativeLayout) view.findViewById(R.id.empty_relative);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new JoinedLeaguesFragmentAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);

        defaultJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LeaguesActivity.class);
                startActivity(i);
                // Finishing the host activity after starting LeaguesActivity removes it from the
                // back stack, so Back does not return to it.
                getActivity().finish();
            }
        });
        getLeagues();
    }

    private void getLeagues() {
        displayProgressDialog(getActivity());
        sessionManager=new SessionManager(getActivity());
        // MATCH_UNIQUE_ID must be a decimal integer string, otherwise parseInt throws. Up to 100
        // entries are requested, as the other readers of this list do.
        Call<JoinedLeaguesModel> call = APIClient.getClient().getUserJoinedLeagues(0,100, Integer.parseInt(AppConstants.MATCH_UNIQUE_ID));
        call.enqueue(new RequestCallBack<JoinedLeaguesModel>(getActivity()) {
            @Override
            public void success(Call<JoinedLeaguesModel> call, Response<JoinedLeaguesModel> response) {
                // The progress dialog opened in getLeagues is dismissed here, in the success
                // callback.
                dismissProgressDialog();
                list.clear();
                JoinedLeaguesModel joinedLeaguesModel = response.body();
                // Loops over the entries of the page of 100; total_count can be more than it
                // holds.
                for(int i=0;i<joinedLeaguesModel.getLeagues().size();i++) {
                   JoinedLeaguesModel.JoinedLeagues joinedLeague=joinedLeaguesModel.getLeagues().get(i);
                   final League league = new League();
                   league.setMatchId(joinedLeague.getMatch_id());
                   league.setTotalWinningAmount(joinedLeague.getAmount());
                   // setTeamName receives the team id from the response.
                   league.setTeamName(joinedLeague.getTeam_id());
                   league.setLeagueId(joinedLeague.getLeague_id());
                    league.setEntryFee(joinedLeague.getAmount_to_join());
                    league.setNoOfWinners(Integer.parseInt(joinedLeague.getWinners()));
                    // This replaces the value set from getAmount above, so the prize used for
                    // sorting is winning_price.
                    league.setTotalWinningAmount(joinedLeague.getWinning_price());
                   league.setNoOfParticipants(Integer.parseInt(joinedLeague.getParticipants()));
                   league.setType(joinedLeague.getType());
                   // Teams joined is participants minus remaining spots, e.g. 10 participants with
                   // 3 spots left gives 7; both strings must be integers or parseInt throws.
                   league.setTeamsJoined((Integer.parseInt(joinedLeague.getParticipants())-Integer.parseInt(joinedLeague.getSpots())));
                    // One breakdown request asking for up to 10 rows is sent per joined entry,
                    // including entries that are dropped below as duplicates.
                    Call<BreakdownModel> winner_call = APIClient.getClient().getWinnerBreakdown(0,10, Integer.parseInt(league.getLeagueId()));
                    winner_call.enqueue(new RequestCallBack<BreakdownModel>(getActivity()) {
                        @Override
                        public void success(Call<BreakdownModel> call, Response<BreakdownModel> response) {
                            BreakdownModel winner_model=response.body();
                            // The breakdown is set on the League object whenever this reply
                            // arrives, possibly after the list is bound; nothing here notifies the
                            // adapter.
                            league.setWinnersBreakDown(winner_model.getWinningbreakdowns());
                        }
                    });
                        // With league ids A, B, A in the response, only the first A and the B are
                        // listed, because the id is recorded after each entry.
                        if(!leagueIds.contains(league.getLeagueId())) {
                            list.add(league);
                        }
                   leagueIds.add(league.getLeagueId());
                }
                // highest winning amount first
                Collections.sort(list, new Comparator<League>() {
                    @Override
                    public int compare(League obj1, League obj2) {
                        return Integer.valueOf(obj2.getTotalWinningAmount()).compareTo(Integer.valueOf(obj1.getTotalWinningAmount()));
                    }
                });
                if (list.size() > 0) {
                    emptyRelative.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Passes the same list the adapter was built with, now refilled and sorted.
                    adapter.setData(list);
                } else {
                    // With nothing joined, the empty panel takes the place of the list.
                    emptyRelative.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }
}
