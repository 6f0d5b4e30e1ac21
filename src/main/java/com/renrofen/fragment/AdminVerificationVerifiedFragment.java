/*
 * Shows, in a RecyclerView, the entries under verification_table whose pan status and bank status
 * are both "verified", ignoring case. initView builds the list and adapter, and
 * getVerifiedAccounts then attaches a live Firebase listener. Every callback of that listener
 * rebuilds the list from the whole node and passes it to the adapter. onDestroyView removes the
 * listener again, which is why the instance is kept in a field.
 */
package com.renrofen.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.R;
import com.renrofen.adapter.AdminVerificationNewAdapter;
import com.renrofen.model.PanBank;
import com.renrofen.utils.SessionManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class AdminVerificationVerifiedFragment extends BaseFragment {

    private View view;
    private int color;
    private List<PanBank> list;
    private RecyclerView recyclerView;
    private AdminVerificationNewAdapter adapter;
    /**
     * The listener added in getVerifiedAccounts, kept so onDestroyView can remove that very
     * instance.
     */
    private ValueEventListener listener;
    public AdminVerificationVerifiedFragment() {

    }
    /**
     * Lint is silenced for this constructor; on recreation the framework uses the empty
     * constructor, leaving color at 0.
     */
    @SuppressLint("ValidFragment")
    public AdminVerificationVerifiedFragment(int color) {
        this.color = color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        initView();
        return view;
    }

    private void initView() {
        list = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new AdminVerificationNewAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        getVerifiedAccounts();
    }

    private void getVerifiedAccounts() {
        displayProgressDialog(getActivity());
        sessionManager = new SessionManager(getActivity());
        DatabaseReference usersDatabaseReference = FirebaseDatabase.getInstance().getReference("verification_table");
        // The listener fires first with the node's current contents and then after every change,
        // so the dismiss and the rebuild run on each update, not only once.
        usersDatabaseReference.addValueEventListener(listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dismissProgressDialog();
                // Cleared because each callback carries the full node; without it, entries would
                // repeat on every change.
                list.clear();
                Iterable<DataSnapshot> snapshotIteratorDataSnapshots = dataSnapshot.getChildren();
                for (DataSnapshot dataSnapshotChild : snapshotIteratorDataSnapshots) {
                    PanBank panBank = dataSnapshotChild.getValue(PanBank.class);
                    // Example: pan "verified" and bank "Verified" passes; pan "verified" with a
                    // null bank status is dropped by this check before any comparison.
                    if (panBank.getPanStatus() != null && panBank.getBankStatus() != null) {

                        // Both statuses must be verified to show an entry here; the rest are
                        // AdminVerificationNewFragment's.
                        if (panBank.getPanStatus().equalsIgnoreCase("verified") &&
                                panBank.getBankStatus().equalsIgnoreCase("verified")) {
                            list.add(panBank);
                        }
                    }
                }
                // Hands over the same list object the adapter was built with, now rebuilt, after
                // every callback.
                adapter.setData(list);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each new view adds its own listener in initView, so this view's one goes with it.
        FirebaseDatabase.getInstance().getReference("verification_table").removeEventListener(listener);
    }
}
