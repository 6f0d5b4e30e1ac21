/*
 * Lists live matches from the shared AppConstants.LIVE_MATCHES list in a vertical RecyclerView,
 * and swaps in an empty message when there are none. initView runs after inflation and binds the
 * adapter to the activity and that list. A data observer ties the list and empty visibility to the
 * adapter's item count, and pull-to-refresh passes the adapter to Utils.refreshMatches.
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
import com.renrofen.adapter.AdminCurrentFragmentAdapter;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;

public class AdminCurrentFragment extends BaseFragment {

    private View view;
    private RecyclerView recyclerView;
    private AdminCurrentFragmentAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout empty;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_current, container, false);
        initView();
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView)view. findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        empty = (LinearLayout)view. findViewById(R.id.empty);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        // The shared layout's empty view is reused; only this text marks it as the current-matches
        // list.
        emptyText.setText("No Current Matches. Stay tuned!!!");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Unlike the completed and upcoming adapters, this one is given no root layout.
        adapter = new AdminCurrentFragmentAdapter(getActivity(), AppConstants.LIVE_MATCHES);
        recyclerView.setAdapter(adapter);
        // Visibility is set here, and again each time a pull-to-refresh hands the adapter its
        // new list.
        if (AppConstants.LIVE_MATCHES.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        // This fires only on whole-set change notifications; item-range notifications leave
        // visibility as it was.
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
                // This adapter goes in the fifth of refreshMatches' adapter slots. The completed
                // and upcoming lists use the sixth and seventh, and the unused slots stay null.
                Utils.refreshMatches(mSwipeRefreshLayout, null, null, null, adapter, null, null);
            }
        });

    }
}
