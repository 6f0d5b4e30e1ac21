/*
 * Lists upcoming matches from the shared AppConstants.UPCOMING_MATCHES list in a vertical
 * RecyclerView, or shows the layout's empty view when none remain. initView binds the adapter to
 * the activity, the root layout and that list. A data observer keeps visibility in step with the
 * adapter's count, and pull-to-refresh passes the adapter to Utils.refreshMatches. onDestroyView
 * detaches the adapter when the view goes.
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
import com.renrofen.adapter.AdminUpcomingFragmentAdapter;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;

public class AdminUpcomingFragment extends BaseFragment {

    private View view;
    private RecyclerView recyclerView;
    private AdminUpcomingFragmentAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout rootLayout;
    private LinearLayout empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_current, container, false);
        initView();
        return view;
    }

    private void initView() {
        rootLayout = (RelativeLayout)view. findViewById(R.id.root_layout);
        recyclerView = (RecyclerView)view. findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view. findViewById(R.id.activity_main_swipe_refresh_layout);
        // No empty text is set, so the empty view shows whatever text the shared layout holds.
        empty = (LinearLayout)view. findViewById(R.id.empty);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new AdminUpcomingFragmentAdapter(getActivity(), rootLayout, AppConstants.UPCOMING_MATCHES);
        recyclerView.setAdapter(adapter);
        // The empty state is decided here, and again each time a pull-to-refresh hands the adapter
        // its new list.
        if (AppConstants.UPCOMING_MATCHES.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        // Only whole-set change notifications rerun this check; range notifications use the
        // observer's no-op defaults.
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
                // The seventh adapter slot belongs to this list; the completed and current lists
                // use the sixth and fifth, and the other slots are left null.
                Utils.refreshMatches(mSwipeRefreshLayout, null, null, null, null, null, adapter);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // The base class teardown runs first; the recyclerView field still refers to the old view,
        // so the adapter can still be detached from it.
        super.onDestroyView();
        // Letting the adapter go recycles its rows, which stops their countdown timers.
        recyclerView.setAdapter(null);
    }
}
