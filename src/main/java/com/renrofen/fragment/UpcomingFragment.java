/*
 * Lists up to one page of matches from the API under a pull-to-refresh control, turning each
 * MatchModel into a CrickApiMatch row. When nothing comes back, it swaps in an empty-state layout.
 * getData refills the static list and builds a fresh adapter on every response. It runs from
 * initView, from onStart and on each swipe, so opening the screen sends two requests.
 * onDestroyView detaches the adapter.
 */
package com.renrofen.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrofen.R;
import com.renrofen.adapter.UpcomingFragmentAdapter;
import com.renrofen.model.CrickApiMatch;
import com.renrofen.model.v2.MatchModel;
import com.renrofen.model.v2.MatchesModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UpcomingFragment extends BaseFragment {

    private View view;
    private RecyclerView recyclerView;
    private UpcomingFragmentAdapter adapter;
    /**
     * Static, so one list is shared by every instance and outlives the fragment; initView replaces
     * it with a new empty list.
     */
    public static List<CrickApiMatch> list;
    private RelativeLayout rootLayout;
    private LinearLayout empty;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_current, container, false);
        initView();
        return view;
    }

    private void initView() {
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        empty = (LinearLayout) view.findViewById(R.id.empty);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        list = new ArrayList<>();
        getData();
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getData();
                        // The spinner is stopped as soon as the request is queued, not when the
                        // response arrives.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    public void getData() {

        Call<MatchesModel> upcoming = APIClient.getClient().getAllMatches(0,100,3);
        upcoming.enqueue(new RequestCallBack<MatchesModel>(getActivity()) {
            @Override
            public void success(Call<MatchesModel> call, Response<MatchesModel> response) {
                MatchesModel matchesModel = response.body();

                // Takes the smaller of total_count and per_page as the row count. For example,
                // total 30 and per_page 20 yields 20 rows, while total 8 and per_page 20 yields 8.
                int min = matchesModel.getTotal_count();

                if (matchesModel.getPer_page() < matchesModel.getTotal_count()) {
                    min = matchesModel.getPer_page();
                }

                // Cleared only after a successful response, so a failed request leaves the
                // previous rows in place.
                list.clear();

                for (int i = 0; i < min; i++) {

                    MatchModel matchModel = matchesModel.getMatches().get(i);

                    CrickApiMatch crickApiMatch = new CrickApiMatch();
                    crickApiMatch.setDate(matchModel.getMatch_date());
                    crickApiMatch.setTeam1(matchModel.getTeam_one_name());
                    crickApiMatch.setTeam2(matchModel.getTeam_two_name());
                    crickApiMatch.setUniqueId(matchModel.getId());
                    crickApiMatch.setCricId(matchModel.getCricapi_id());
                    crickApiMatch.setType(matchModel.getSeries_name());
                    crickApiMatch.setDateTimeGMT(matchModel.getMatch_date());
                    // Every row built here is marked not started.
                    crickApiMatch.setMatchStarted(false);
                    // Parses the two characters at indexes 8 and 9 of the match date as an int; a
                    // date string shorter than 10 characters throws
                    // StringIndexOutOfBoundsException.
                    crickApiMatch.setDateInt(Integer.parseInt(matchModel.getMatch_date().substring(8, 10)));
                    crickApiMatch.setTeam_one_logo(matchModel.getTeam_one_logo());
                    crickApiMatch.setTeam_two_logo(matchModel.getTeam_two_logo());

                    list.add(crickApiMatch);

                }
                if (list.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                }

                // A new adapter is built per response rather than notifying the old one, so each
                // refresh rebinds every row.
                adapter = new UpcomingFragmentAdapter(getContext(), rootLayout, list);
                recyclerView.setAdapter(adapter);

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to this screen, so the list is refetched after coming back from
        // another activity.
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Letting the adapter go recycles its rows, which stops their countdown timers.
        recyclerView.setAdapter(null);
    }
}
