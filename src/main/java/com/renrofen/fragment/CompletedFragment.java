/*
 * Shows completed matches from the last week in a list, or a message panel when none qualify.
 * onCreateView inflates the layout, and initView wires the views and sends the first request;
 * onStart and pull-to-refresh send more. Each successful response in getData clears the static
 * list and converts up to one page of MatchModel entries into CrickApiMatch items. It keeps those
 * whose date falls within the seven-day window and binds a fresh adapter to that list. Because
 * onStart runs after onCreateView, a newly created fragment sends two requests, and whichever is
 * answered last decides what is shown.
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
import com.renrofen.adapter.CompletedFragmentAdapter;
import com.renrofen.model.CrickApiMatch;
import com.renrofen.model.v2.MatchModel;
import com.renrofen.model.v2.MatchesModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.RequestCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class CompletedFragment extends BaseFragment {

    private View view;

    /**
     * Static and public, so all instances of this fragment and any other reader share one list;
     * each successful response empties and refills it in place.
     */
    public static List<CrickApiMatch> list = new ArrayList<>();
    private CompletedFragmentAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout empty;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Shares fragment_current with CurrentFragment; the empty-panel text set in initView is
        // what tells the two screens apart.
        view = inflater.inflate(R.layout.fragment_current, container, false);
        initView();
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        empty = (LinearLayout) view.findViewById(R.id.empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyText.setText("No Completed Matches. Stay tuned!!!");

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The list starts visible and the empty panel hidden until a response decides which one to
        // show.
        recyclerView.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

        getData();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The spinner is cleared as soon as the request is queued, not when its response
                // arrives, so it does not cover the loading time.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void getData() {
        Call<MatchesModel> call = APIClient.getClient().getCompletedMatches(0, 50, 2,"DESC");
        call.enqueue(new RequestCallBack<MatchesModel>(getActivity()) {
            @Override
            public void success(Call<MatchesModel> call, Response<MatchesModel> response) {

                MatchesModel matchesModel = response.body();
                list.clear();

                // The loop bound is the smaller of total_count and per_page, so with 120 matches
                // in total and 50 per page it reads 50 entries; this relies on getMatches()
                // holding at least that many.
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
                    crickApiMatch.setMatchVerified(match.getResults_verified());
                    crickApiMatch.setMatchFinished(true);
                    // Characters 8 and 9 of the yyyy-MM-dd... date string are the two-digit day of
                    // the month, so a day part of 07 gives 7; a shorter or non-numeric string
                    // throws here.
                    crickApiMatch.setDateInt(Integer.parseInt(match.getMatch_date().substring(8, 10)));
                    crickApiMatch.setTeam_one_logo(match.getTeam_one_logo());
                    crickApiMatch.setTeam_two_logo(match.getTeam_two_logo());
                    // The trailing Z is a quoted literal, so the pattern does not read it as a
                    // zone, and the time is parsed in the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    Date d1 = null;
                    try {
                        d1 = sdf.parse(crickApiMatch.getDate());
                        long eventTime = d1.getTime();
                        long difference = (Calendar.getInstance().getTimeInMillis() - eventTime);
                        // toDays truncates, so a match 191 hours old counts as 7 days and is kept,
                        // while one 192 hours old counts as 8 and is dropped; a match dated in the
                        // future gives a negative count and is kept too.
                        long days = TimeUnit.MILLISECONDS.toDays(difference);
                        // only matches from the last seven days are shown
                        if (days <= 7) {
                            list.add(crickApiMatch);
                        }
                    } catch (ParseException e) {
                        // A date that does not fit the pattern only skips that match; the rest of
                        // the page is still processed.
                        e.printStackTrace();
                    }
                }
                if (list.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                }
                // A new adapter is built on every response instead of the existing one being
                // updated.
                adapter = new CompletedFragmentAdapter(getActivity(), list);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetches each time the fragment starts, on top of the request already sent from
        // initView.
        getData();
    }
}
