/*
 * Lists matches from the all-matches endpoint, marked as started and shown in reverse order, or an
 * empty-state panel when there are none. initView sets up the views and sends the first request,
 * while onStart and pull-to-refresh send more. Each successful response in getData clears and
 * refills the shared static list and binds a new adapter to it. Before any response arrives, the
 * empty panel's visibility follows the size of AppConstants.LIVE_MATCHES. The refresh spinner is
 * stopped only from the success callback.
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
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.CurrentFragmentAdapter;
import com.renrofen.model.CrickApiMatch;
import com.renrofen.model.v2.MatchModel;
import com.renrofen.model.v2.MatchesModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CurrentFragment extends BaseFragment {

    private View view;

    /**
     * Static and public, so it is shared by all instances; it is cleared and rebuilt on each
     * successful response.
     */
    public static List<CrickApiMatch> list = new ArrayList<>();
    private CurrentFragmentAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout empty;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView emptyText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_current, container, false);
        initView();
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        empty = (LinearLayout) view.findViewById(R.id.empty);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyText.setText("No Current Matches. Stay tuned!");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        getData();

        // This runs right after the request is queued, before its response, so the initial
        // visibility comes from the shared LIVE_MATCHES list; getData's callback later overrides
        // it based on the fetched list.
        if (AppConstants.LIVE_MATCHES.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps turning until the success callback stops it.
                getData();
            }
        });
    }

    public void getData() {
        Call<MatchesModel> call = APIClient.getClient().getAllMatches(0, 100, 1);
        call.enqueue(new RequestCallBack<MatchesModel>(getActivity()) {
            @Override
            public void success(Call<MatchesModel> call, Response<MatchesModel> response) {

                MatchesModel matchesModel = response.body();
                list.clear();

                // Reads min(total_count, per_page) entries, e.g. 30 when total_count is 30 and
                // per_page is 100; this assumes getMatches() holds that many.
                int min = matchesModel.getTotal_count();
                if (matchesModel.getPer_page() < matchesModel.getTotal_count()) {
                    min = matchesModel.getPer_page();
                }
                for (int i = 0; i < min; i++) {
                    MatchModel match = matchesModel.getMatches().get(i);
                    CrickApiMatch crickApiMatch = new CrickApiMatch();
                    crickApiMatch.setDate(match.getMatch_date());
                    crickApiMatch.setTeam1(match.getTeam_one_name());
                    crickApiMatch.setTeam2(match.getTeam_two_name());
                    crickApiMatch.setUniqueId(match.getId());
                    crickApiMatch.setCricId(match.getCricapi_id());
                    crickApiMatch.setType(match.getSeries_name());
                    crickApiMatch.setDateTimeGMT(match.getMatch_date());
                    // Takes characters 8 and 9 of the date string, the two-digit day, so a day
                    // part of 15 yields 15; a date string shorter than 10 characters throws.
                    crickApiMatch.setDateInt(Integer.parseInt(match.getMatch_date().substring(8, 10)));
                    crickApiMatch.setMatchStarted(true);
                    crickApiMatch.setTeam_one_logo(match.getTeam_one_logo());
                    crickApiMatch.setTeam_two_logo(match.getTeam_two_logo());
                    // Every entry is kept; unlike the completed screen, there is no date filter.
                    list.add(crickApiMatch);
                }
                if (list.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    empty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Reversing flips the server's order, so the last entry received is shown
                    // first.
                    Collections.reverse(list);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    // Here emptyText is toggled along with its container, which initView does not
                    // do.
                    emptyText.setVisibility(View.VISIBLE);
                }
                adapter = new CurrentFragmentAdapter(getActivity(), list);
                recyclerView.setAdapter(adapter);
                // Stopping the spinner here, after the data is bound, makes it cover the whole
                // round trip.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so a new fragment sends two requests, and whichever answers
        // last sets the list.
        getData();
    }
}
