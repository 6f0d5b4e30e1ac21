/*
 * Builds the player list for the match in AppConstants.MATCH_UNIQUE_ID, so an admin can set each
 * player's credits and role and save the list. It first reads squad/<matchId> from Firebase. If
 * nothing is stored there, getSquad fetches the squads from the cricket API and then sends one
 * statistics request per player. Each answer turns into a Player with a short role code. The
 * shared fields count and tempList track how many answers are still due, so the adapter is
 * refreshed once the whole batch is in. The adapter reports edits back through addSquad, and
 * update_credits checks every player before writing the whole list back to Firebase.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.AdminSquadAdapter;
import com.renrofen.crickapi.ApiServices;
import com.renrofen.crickapi.URLInterface;
import com.renrofen.interfaces.AdminSquadCallBack;
import com.renrofen.model.Player;
import com.renrofen.model.PlayerStatisticsResponse;
import com.renrofen.model.SquadResponse;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements AdminSquadCallBack so that credit and role edits made in the adapter's rows come back
 * through addSquad.
 */
public class AdminSqadActivity extends BaseActivity implements View.OnClickListener, AdminSquadCallBack {

    private RecyclerView recyclerView;
    private TextView updateCredits;
    /**
     * list is the squad that is shown and saved. tempList holds the players from the API response
     * only to tell how many statistics answers to expect.
     */
    private List<Player> list,tempList;
    private AdminSquadAdapter adapter;
    /**
     * Number of statistics answers received in the current batch. It is reset to 0 when a load
     * starts and when a batch completes.
     */
    private int count=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_squad);
        initializeToolbar();
        initView();
    }

    private void initView() {
        toolbarTitle.setText(getResources().getString(R.string.squad).toUpperCase());
        list = new ArrayList<>();
        tempList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        updateCredits = (TextView) findViewById(R.id.update_credits);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the same list object that the callbacks fill and that update_credits
        // saves.
        adapter = new AdminSquadAdapter(this, list);
        recyclerView.setAdapter(adapter);
        updateCredits.setOnClickListener(this);
        getExistingSquads();
    }

    private void getExistingSquads() {
        // This is a single read, not a live listener, so changes made elsewhere after the screen
        // opens are not picked up.
        FirebaseDatabase.getInstance().getReference().child("squad").child(AppConstants.MATCH_UNIQUE_ID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A stored squad with any children takes precedence, and the API is called
                        // only when none is stored. onCancelled does nothing, so after a read
                        // error the list stays empty.
                        if (dataSnapshot.getChildrenCount()>0){
                            list.clear();
                            count=0;
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                // Each child is mapped onto Player by matching field names.
                                Player player = postSnapshot.getValue(Player.class);
                                list.add(player);
                            }
                            adapter.setData(list);
                        }else {
                            getSquad();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_credits:
                // The first player with zero credits or a null role stops the save. A role of ""
                // is not null, so it passes this check.
                for (int i=0;i<list.size();i++){
                    if (list.get(i).getCredits()==0 || list.get(i).getPlayerRole()==null){
                        Utils.displaySnackNotification(coordinatorLayout,"Please check the squad",this,false);
                        return;
                    }
                }

                displayProgressDialog(this);
                // setValue replaces the whole squad node with the list. finish runs when the task
                // completes, whether or not the write succeeded.
                FirebaseDatabase.getInstance().getReference().child("squad").child(AppConstants.MATCH_UNIQUE_ID)
                        .setValue(list).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        dismissProgressDialog();
                        finish();
                    }
                });
                break;
        }
    }

    private void getSquad() {
        displayProgressDialog(this);
        Call<SquadResponse> call = ApiServices.createService(URLInterface.class).getSquad(AppConstants.API_KEY, AppConstants.MATCH_UNIQUE_ID);

        call.enqueue(new Callback<SquadResponse>() {
            @Override
            public void onResponse(Call<SquadResponse> call, Response<SquadResponse> response) {
                // If the body or its squads are missing, the dialog is closed and the list is left
                // empty.
                if (response.body() != null && response.body().getSquads() != null) {
                    list.clear();
                    tempList.clear();
                    count=0;
                    // Each player is added to tempList before its own request is queued. Retrofit
                    // delivers these callbacks on the main thread only after this loop ends, so
                    // count cannot reach tempList.size() before the full total is known. The
                    // squad's name is passed along as the player's country.
                    for (int i = 0; i < response.body().getSquads().size(); i++) {
                        for (int j = 0; j < response.body().getSquads().get(i).getPlayers().size(); j++) {
                            tempList.add(response.body().getSquads().get(i).getPlayers().get(j));
                            getPlayerStatistics(response.body().getSquads().get(i).getPlayers().get(j).getPid(),response.body().getSquads().get(i).getPlayers().get(j),response.body().getSquads().get(i).getName());
                        }
                    }
                    // With no players there is no statistics request to close the dialog.
                    if (tempList.size() == 0) {
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<SquadResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * pid selects the statistics; player supplies only the name; name is the squad name, stored as
     * the country.
     */
    private void getPlayerStatistics(String pid, Player player, String name) {
        Call<PlayerStatisticsResponse> call = ApiServices.createService(URLInterface.class).getPlayerStatistics(AppConstants.API_KEY, pid);

        call.enqueue(new Callback<PlayerStatisticsResponse>() {
            @Override
            public void onResponse(Call<PlayerStatisticsResponse> call, Response<PlayerStatisticsResponse> response) {
                // Every answer is counted, so one that fails does not hold back the squad. Only
                // answers with a body add a player.
                count++;
                if (response.body() != null) {
                    // A fresh Player is built so that selection, captain and vice-captain always
                    // start false, whatever the API player carried.
                    Player newPlayer = new Player();
                    newPlayer.setPid(pid);
                    newPlayer.setPlayerSelected(false);
                    newPlayer.setName(player.getName());
                    if (response.body().getPlayingRole() != null) {
                        // Order matters: "Wicketkeeper batsman" becomes "WK", not "BAT", because
                        // the wicketkeeper check comes first. A role matching none of the four
                        // leaves the role null, and update_credits refuses to save until it is set
                        // through the adapter.
                        if (response.body().getPlayingRole().toLowerCase().contains("wicketkeeper")) {
                            newPlayer.setPlayerRole("WK");
                        } else if (response.body().getPlayingRole().toLowerCase().contains("allrounder")) {
                            newPlayer.setPlayerRole("AR");
                        } else if (response.body().getPlayingRole().toLowerCase().contains("batsman")) {
                            newPlayer.setPlayerRole("BAT");
                        } else if (response.body().getPlayingRole().toLowerCase().contains("bowler")) {
                            newPlayer.setPlayerRole("BOW");
                        }
                    } else {
                        // A missing playing role becomes "", which passes the null check in
                        // onClick.
                        newPlayer.setPlayerRole("");
                    }
                    newPlayer.setPlayerCountry(name);
                    newPlayer.setPlayerImage(response.body().getImageURL());
                    newPlayer.setCaptain(false);
                    newPlayer.setViceCaptain(false);
                    newPlayer.setPlayerType("");
                    list.add(newPlayer);
                }

                // The batch ends with its last answer. With 22 players, the 22nd answer triggers
                // setData, and players appear in the order their answers arrived, not in squad
                // order.
                if (count==tempList.size()){
                    count=0;
                    tempList.clear();
                    dismissProgressDialog();
                    adapter.setData(list);
                }

            }

            @Override
            public void onFailure(Call<PlayerStatisticsResponse> call, Throwable t) {
                dismissProgressDialog();
                // A failed request is counted too, so the players that did answer are shown.
                if (++count==tempList.size()){
                    count=0;
                    tempList.clear();
                    adapter.setData(list);
                }
            }
        });
    }

    @Override
    public void addSquad(Player player, int position) {
        for (int i=0;i<list.size();i++){
            if (player.getPid().equalsIgnoreCase(list.get(i).getPid())){
                list.get(i).setCredits(player.getCredits());
                list.get(i).setPlayerRole(player.getPlayerRole());
                adapter.setData(list);
            }
        }
    }
}
