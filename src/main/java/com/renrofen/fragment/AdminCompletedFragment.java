/*
 * Lists completed matches from the shared AppConstants.COMPLETED_MATCHES list in a vertical
 * RecyclerView, or shows an empty message when that list has none. initView wires everything once
 * the layout is inflated. The adapter receives the activity, the root layout and that list. A data
 * observer keeps the list and empty views in step with the adapter's item count, and
 * pull-to-refresh hands the adapter to Utils.refreshMatches.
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
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.AdminCompletedFragmentAdapter;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;

public class AdminCompletedFragment extends BaseFragment {

    private View view;
    private RecyclerView recyclerView;
    private AdminCompletedFragmentAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout rootLayout;
    private LinearLayout empty;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The current and upcoming admin lists inflate this same layout; this one sets its own
        // empty text below.
        view = inflater.inflate(R.layout.fragment_current, container, false);
        initView();
        return view;
    }

    /**
     * Every lookup goes through view, so this must run after onCreateView has inflated it.
     */
    private void initView() {
        recyclerView = (RecyclerView)view. findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        empty = (LinearLayout)view. findViewById(R.id.empty);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyText.setText("No Completed Matches. Stay tuned!!!");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        adapter = new AdminCompletedFragmentAdapter(getActivity(), rootLayout, AppConstants.COMPLETED_MATCHES);
        recyclerView.setAdapter(adapter);

        // The empty state is decided here, at view creation, and again each time a pull-to-refresh
        // hands the adapter its new list.
        if (AppConstants.COMPLETED_MATCHES.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        // Only onChanged is overridden, so only whole-data-set notifications recheck visibility;
        // range notifications fall to the observer's empty defaults.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Utils.refreshMatches takes one adapter per list slot. This fragment fills the
                // sixth, the current list fills the fifth and the upcoming list the seventh, and
                // the rest are left null.
                Utils.refreshMatches(mSwipeRefreshLayout, null, null, null, null, adapter, null);
            }
        });

    }
}
