/*
 * Admin screen that copies leagues from the previous_leagues database node into the current match.
 * getLeagues reads that node once, keeps the leagues whose type is normal, stamps each with
 * AppConstants.MATCH_UNIQUE_ID and shows them. The adapter reports ticks and unticks through
 * addLeague and removeLeague, which build createList. Create all writes the whole list and create
 * selected writes createList, both through createAllLeagues. Once every write has succeeded, it
 * closes the activity with an OK result.
 */
package com.renrofen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.AdminPreviousNormalLeaguesAdapter;
import com.renrofen.interfaces.AdminCancelLeagueCallBack;
import com.renrofen.model.League;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class AdminPreviousNormalFragment extends BaseFragment implements View.OnClickListener, AdminCancelLeagueCallBack {

    private View view;
    private RecyclerView recyclerView;
    private AdminPreviousNormalLeaguesAdapter adapter;
    /**
     * list holds every loaded league and is what the adapter shows; createList holds only the
     * ticked ones. Both hold the same League objects.
     */
    private List<League> list, createList;
    private RelativeLayout rootLayout;
    private TextView empty, createAll, createSelected;
    private LinearLayout bottomLayout;
    /**
     * Counts successful writes; createAllLeagues compares it with the batch size to know when to
     * finish.
     */
    private int count = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_admin_previous, container, false);
        initView();
        return view;
    }

    private void initView() {
        recyclerView =  view.findViewById(R.id.recyclerView);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
        empty = (TextView) view.findViewById(R.id.empty);
        bottomLayout = (LinearLayout)view. findViewById(R.id.bottom_layout);
        list = new ArrayList<>();
        createList = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The fragment passes itself as the AdminCancelLeagueCallBack, so the adapter's selection
        // changes land in addLeague and removeLeague.
        adapter = new AdminPreviousNormalLeaguesAdapter(getActivity(), list, rootLayout,AdminPreviousNormalFragment.this);
        recyclerView.setAdapter(adapter);
        createAll = (TextView)view. findViewById(R.id.create_all);
        createAll.setOnClickListener(this);
        createSelected = (TextView)view. findViewById(R.id.create_selected);
        createSelected.setOnClickListener(this);
        // The load starts last, after the adapter and buttons exist, because its callback fills
        // the adapter and toggles these views.
        getLeagues();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_all:
               createAllLeagues(list);
                break;
            case R.id.create_selected:
                // If nothing is selected, a notice is shown instead of starting a write.
                if (createList.size() > 0) {
                    createAllLeagues(createList);
                } else {
                    Utils.displayNotification(rootLayout, "Please select atleast one league", getActivity(), false);
                }
                break;
        }
    }

    /**
     * Each league gets a fresh id and is set at leagues/<matchId>/<leagueId>. Every write runs on
     * its own and only successes are counted. With three leagues, the third success takes count to
     * 3, which equals the size, and only then does the dialog close and the activity finish with
     * success set to true.
     */
    public void createAllLeagues(final List<League> allLeagues) {
        displayProgressDialog(getActivity());
        for (League league : allLeagues) {
            final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            // The league's place in the list follows the time, so leagues written in the same
            // millisecond get different ids: at 1234567890123 ms the second becomes
            // PREVLEAGUE12345678901231.
            league.setLeagueId("PREVLEAGUE"+System.currentTimeMillis()+allLeagues.indexOf(league));
            // matchId was set to AppConstants.MATCH_UNIQUE_ID on load, so the copy lands under the
            // current match.
            databaseReference.child("leagues").child(league.getMatchId()).child(league.getLeagueId()).setValue(league).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    count++;
                    if(count==allLeagues.size()){
                        dismissProgressDialog();
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("success", true);
                        getActivity().setResult(Activity.RESULT_OK, resultIntent);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Shows a progress dialog for a single read of previous_leagues; both success and cancellation
     * dismiss it.
     */
    private void getLeagues() {
        displayProgressDialog(getActivity());
        sessionManager = new SessionManager(getActivity());
        DatabaseReference usersDatabaseReference = FirebaseDatabase.getInstance().getReference("previous_leagues");
        usersDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dismissProgressDialog();
                // Clearing first means the list holds only the leagues from this read.
                list.clear();
                for (DataSnapshot postDataSnap : dataSnapshot.getChildren()) {
                    League league = postDataSnap.getValue(League.class);
                    // The type comparison ignores case, so Normal and NORMAL both match; leagues
                    // of any other type are skipped.
                    if(league.getLeagueType().equalsIgnoreCase("normal")) {
                        league.setMatchId(AppConstants.MATCH_UNIQUE_ID);
                        list.add(league);
                    }
                }
                // The bottom layout appears only with a nonempty list; otherwise the empty text
                // replaces the list.
                if (list.size() > 0) {
                    empty.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(list);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void addLeague(League league, int position) {
        createList.add(league);
    }

    /** Whether the league is in createList, for the adapter to show the row's check icon. */
    public boolean isSelected(League league) {
        return createList.contains(league);
    }

    @Override
    public void removeLeague(League league, int position) {
        for(int i=0;i<createList.size();i++){
            if(league.getLeagueId().equalsIgnoreCase(createList.get(i).getLeagueId())){
                createList.remove(i);
            }
        }
    }
}
