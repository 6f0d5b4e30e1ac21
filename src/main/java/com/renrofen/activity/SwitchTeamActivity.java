/*
 * Lets a user swap the saved teams already entered in the current league for other saved teams of
 * the same match. getSavedTeams first loads every saved team and keeps those whose match id equals
 * AppConstants.MATCH_UNIQUE_ID, then loads the league leaderboard. Saved teams found on the
 * leaderboard are marked selected and locked, counted in previousSelectedTeamCount, and their ids
 * are stored in oldTeamID. The adapter reports taps through addTeam and removeTeam, which edit
 * selectedTeams and enable the switch button only when it holds exactly previousSelectedTeamCount
 * teams. A click then sends the old and new id lists to the server; a successful answer closes the
 * screen and sets AppConstants.FROM_SWITCH_TEAM.
 */
package com.renrofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.R;
import com.renrofen.adapter.SwitchTeamsAdapter;
import com.renrofen.interfaces.SavedTeamSelectionCallBack;
import com.renrofen.model.LeaderBoardTeam;
import com.renrofen.model.Team;
import com.renrofen.model.v2.LeagueLeaderboardResponse;
import com.renrofen.model.v2.SwitchTeamModel;
import com.renrofen.model.v2.TeamModel;
import com.renrofen.model.v2.TeamsModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SwitchTeamActivity extends BaseActivity implements View.OnClickListener, SavedTeamSelectionCallBack {

    private RecyclerView recyclerView;
    private List<Team> list;
    private SwitchTeamsAdapter adapter;
    private TextView continueTv, empty, divider, createTv;
    private LinearLayout bottomLayout;
    private boolean flag = false;
    private List<Team> selectedTeams;
    /**
     * previousSelectedTeamCount is the number of saved teams already in the league, and the exact
     * size a new selection must reach before switching is allowed.
     */
    private int previousSelectedTeamCount = 0, totalTeamCount = 0;
    /**
     * Holds one entry per selected team and is rebuilt by addTeam; onClick refuses to switch while
     * it is empty.
     */
    private List<LeaderBoardTeam> leaderBoardTeamList;
    DatabaseReference databaseReference;
    private List<String> leaderBoardKeysList;
    private String previousLeagueId;
    /**
     * Leaderboard team ids of the teams already joined, in the order they were found; its first
     * selectedTeams.size() entries become the request's oldTeams.
     */
    private List<String> oldTeamID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_teams);
        databaseReference = FirebaseDatabase.getInstance().getReference();

        initializeToolbar();
        initView();
    }

    private void initView() {


        toolbarTitle.setText(getResources().getString(R.string.saved_teams).toUpperCase());
        toolbarSubTitle.setVisibility(View.VISIBLE);
        toolbarSubTitle.setText((AppConstants.TEAM_A.toUpperCase() + " vs " + AppConstants.TEAM_B.toUpperCase()));

        list = new ArrayList<>();
        oldTeamID = new ArrayList<>();
        selectedTeams = new ArrayList<>();
        leaderBoardTeamList = new ArrayList<>();
        leaderBoardKeysList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerView);
        empty = findViewById(R.id.empty);
        divider = findViewById(R.id.divider);

        bottomLayout = findViewById(R.id.bottom_layout);
        continueTv = findViewById(R.id.continue_tv);
        createTv = findViewById(R.id.create_tv);
        continueTv.setText("Switch Teams");

        // Creating a team stays off on this screen; getSavedTeams disables it again whatever the
        // team count.
        createTv.setEnabled(false);
        createTv.setAlpha(0.1f);

        continueTv.setOnClickListener(this);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new SwitchTeamsAdapter(this, coordinatorLayout, list);

        recyclerView.setAdapter(adapter);
        // Switching stays off until addTeam or removeTeam finds the full number of replacement
        // teams picked.
        continueTv.setEnabled(false);
        continueTv.setAlpha(0.1f);

        getSavedTeams();
    }

    private void getSavedTeams() {

        AppConstants.SAVED_TEAM = false;

        displayProgressDialog(SwitchTeamActivity.this);

        sessionManager = new SessionManager(this);

        Call<TeamsModel> call = APIClient.getClient().getAllTeams();

        call.enqueue(new RequestCallBack<TeamsModel>(this) {
            @Override
            public void success(Call<TeamsModel> call, Response<TeamsModel> response) {

                dismissProgressDialog();

                TeamsModel teamsModel = response.body();
                list.clear();
                // Keeps only teams of the current match, each starting unselected and not
                // editable, e.g. of saved teams for two matches only those for MATCH_UNIQUE_ID are
                // listed.
                for (int i = 0; i < teamsModel.getTeams().size(); i++) {

                    TeamModel teamModel = teamsModel.getTeams().get(i);

                    if (teamModel.getMatch_id().equals(AppConstants.MATCH_UNIQUE_ID)) {
                        Team team = new Team();
                        team.setTeamName(teamModel.getName());
                        team.setTeamId(teamModel.getId());
                        team.setEditEnabled(false);
                        list.add(team);
                    }
                }


                // Queued only after list is built, because marking joined teams needs it. parseInt
                // needs a non-null AppConstants.LEAGUE with a numeric id or it throws; only the
                // rows the server returns for the fixed arguments 0 and 100 are matched.
                Call<LeagueLeaderboardResponse> leagueCall = APIClient.getClient().getLeagueTeams(0, 100, Integer.parseInt(AppConstants.LEAGUE.getLeagueId()));

                leagueCall.enqueue(new RequestCallBack<LeagueLeaderboardResponse>(SwitchTeamActivity.this) {
                    @Override
                    public void success(Call<LeagueLeaderboardResponse> call, Response<LeagueLeaderboardResponse> response) {
                        dismissProgressDialog();

                        LeagueLeaderboardResponse leagueLeaderboardResponse = response.body();

                        // Mark the teams already joined to this league as selected and locked
                        for (int i = 0; i < leagueLeaderboardResponse.getResults().size(); i++) {
                            LeagueLeaderboardResponse.LeagueResults leagueResults = leagueLeaderboardResponse.getResults().get(i);

                            for (int j = 0; j < list.size(); j++) {
                                // Teams are matched by id, since another user's team can carry
                                // the same name. Each match raises previousSelectedTeamCount. The
                                // matching leaderboard id goes into oldTeamID at the same position
                                // as the team in selectedTeams.
                                if (leagueResults.getPlayer_team_id().equals(list.get(j).getTeamId())) {
                                    list.get(j).setSelected(true);
                                    list.get(j).setDisabled(true);
                                    previousSelectedTeamCount++;
                                    selectedTeams.add(list.get(j));
                                    oldTeamID.add(leagueResults.getPlayer_team_id());
                                }
                            }
                        }

                        // An empty list skips this refresh; the empty-state views set below
                        // already cover that case.
                        if (list.size() > 0) {
                            adapter.setData(list);
                            dismissProgressDialog();
                        }

                    }
                });

                // Runs right after the leaderboard request is queued and before its answer, so the
                // list first shows with nothing selected; the leaderboard callback later refreshes
                // it with the joined teams marked.
                if (list.size() == 6) {
                    createTv.setEnabled(false);
                    createTv.setAlpha(0.1f);
                } else {
                    createTv.setEnabled(false);
                    createTv.setAlpha(0.1f);
                }
                if (list.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    adapter.setData(list);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // A switch can be sent only after addTeam has filled leaderBoardTeamList, and the button
        // itself is enabled only when the selection count matches the joined count.
        if (view.getId() == R.id.continue_tv) {
            Utils.networkAvailabilityCheck(SwitchTeamActivity.this);
            if (leaderBoardTeamList.size() > 0) {
                addSwitchTeamToLeagues();
            } else {
                Utils.displaySnackNotification(coordinatorLayout, "Please select at least one team to join", this, true);
            }
        }
    }

    public void addSwitchTeamToLeagues() {

        // Builds leagueId, oldTeams and newTeams. Both arrays take selectedTeams.size() entries,
        // and the button is enabled only when that equals previousSelectedTeamCount, the size of
        // oldTeamID, so oldTeamID.get(i) stays in range. E.g. joined A and B, remove A, add C:
        // oldTeams holds the ids of A and B, newTeams those of B and C.
        JsonObject request = new JsonObject();

        JsonArray oldTeams = new JsonArray();
        JsonArray newTeams = new JsonArray();

        for (int i = 0; i < selectedTeams.size(); i++) {
            oldTeams.add(oldTeamID.get(i));
        }

        for (int i = 0; i < selectedTeams.size(); i++) {
            newTeams.add(selectedTeams.get(i).getTeamId());
        }

        try {
            request.addProperty("leagueId", AppConstants.LEAGUE.getLeagueId());
            request.add("oldTeams", oldTeams);
            request.add("newTeams", newTeams);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        // The flag is false while the request runs. It becomes true only on a successful answer;
        // a refused switch or a network failure leaves it false.
        AppConstants.FROM_SWITCH_TEAM = false;
        displayProgressDialog(this);
        Call<SwitchTeamModel> switchCall = APIClient.getClient().swithTeam(request);
        switchCall.enqueue(new Callback<SwitchTeamModel>() {
            @Override
            public void onResponse(Call<SwitchTeamModel> call, Response<SwitchTeamModel> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // finish() only schedules closing, so the flag assignment after it still runs.
                    finish();
                    AppConstants.FROM_SWITCH_TEAM = true;
                } else {
                    Toast.makeText(SwitchTeamActivity.this, "Couldn't switch teams", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<SwitchTeamModel> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(SwitchTeamActivity.this, "Couldn't switch teams", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void addTeam(Team team, int position) {


        leaderBoardTeamList.clear();

        // With one joined team a tap replaces the choice: every team is unselected, the tapped one
        // is selected, and selectedTeams ends holding only that team. The loop repeats these steps
        // for each list entry and reaches the same state as a single pass.
        if (previousSelectedTeamCount == 1) {
            for (int i = 0; i < list.size(); i++) {
                selectedTeams.clear();
                list.get(i).setSelected(false);
                list.get(position).setSelected(true);
                selectedTeams.add(team);
            }
        } else {
            // With more joined teams a tap adds until the count is reached, e.g. with 3 joined and
            // 3 selected, a fourth tap only shows the limit message.
            if (selectedTeams.size() < previousSelectedTeamCount) {
                selectedTeams.add(team);
                list.get(position).setSelected(true);
            } else {
                Utils.displaySnackNotification(coordinatorLayout, "You can choose " + previousSelectedTeamCount + " teams only.", this, false);
            }
        }

        // Rebuilt from scratch after the clear above, so it always mirrors selectedTeams, each
        // entry stamped with the current user and time.
        for (int i = 0; i < selectedTeams.size(); i++) {
            LeaderBoardTeam leaderBoardTeam = new LeaderBoardTeam();
            leaderBoardTeam.setTeamName(selectedTeams.get(i).getTeamName());
            leaderBoardTeam.setUserId(sessionManager.getUserId());
            leaderBoardTeam.setJoinedTime(System.currentTimeMillis());
            leaderBoardTeamList.add(leaderBoardTeam);
        }


        adapter.setData(list);
        // Switching is allowed only when the selection size equals the joined count, which is also
        // the length of oldTeams sent later.
        if (selectedTeams.size() == previousSelectedTeamCount) {
            continueTv.setEnabled(true);
            continueTv.setAlpha(1.0f);
        } else {
            continueTv.setEnabled(false);
            continueTv.setAlpha(0.1f);
        }
    }

    @Override
    public void removeTeam(Team team, int position) {


        // With no saved teams for this match there is nothing to unselect, and the user only sees
        // the message.
        if (list.size() == 0) {
            Utils.displaySnackNotification(coordinatorLayout, "You cannot switch your team because you reached your maximum teams.", SwitchTeamActivity.this, false);
        } else {
            if (AppConstants.LEAGUE != null) {

                list.get(position).setSelected(false);
                // Matches selected entries to the tapped team by name, ignoring case, not by id;
                // leaderBoardTeamList is not rebuilt here, so it keeps the entries from the last
                // addTeam call.
                for (int i = 0; i < selectedTeams.size(); i++) {
                    if (list.get(position).getTeamName().equalsIgnoreCase(selectedTeams.get(i).getTeamName())) {
                        selectedTeams.remove(i);
                    }
                }
                adapter.setData(list);
                if (selectedTeams.size() == previousSelectedTeamCount) {
                    continueTv.setEnabled(true);
                    continueTv.setAlpha(1.0f);
                } else {
                    continueTv.setEnabled(false);
                    continueTv.setAlpha(0.1f);
                }
            } else {

                Utils.displaySnackNotification(coordinatorLayout, "Please select league.", SwitchTeamActivity.this, false);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK and a true success extra shows the team-created message,
        // and other results are ignored; with RESULT_OK, data must be non-null or getBooleanExtra
        // throws.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                boolean success = data.getBooleanExtra("success", false);

                if (success) {
                    Utils.displaySnackNotification(coordinatorLayout, getResources().getString(R.string.team_created_successfully), SwitchTeamActivity.this, true);
                }

            }
        }

    }

}
