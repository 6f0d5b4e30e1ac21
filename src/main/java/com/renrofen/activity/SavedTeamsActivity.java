/*
 * Lists the user's saved teams for the current match, lets the user pick one, and joins the league
 * held in AppConstants.LEAGUE with it after a fee confirmation. getSavedTeams fills list from the
 * server. In the premium case it first fetches the user's joined leagues, so teams already entered
 * show as selected and locked. The adapter reports taps through addTeam and removeTeam, which keep
 * selectedTeams and the continue button in step; continue opens showAlertDialog, whose join button
 * calls joinedToLeague to post the entry. Match, league and navigation flags are read from and
 * written to static AppConstants fields shared with other screens.
 */
package com.renrofen.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.R;
import com.renrofen.adapter.SavedTeamsAdapter;
import com.renrofen.interfaces.SavedTeamSelectionCallBack;
import com.renrofen.model.LeaderBoardTeam;
import com.renrofen.model.Team;
import com.renrofen.model.Transaction;
import com.renrofen.model.v2.JoinLeagueResponseModel;
import com.renrofen.model.v2.JoinedLeaguesModel;
import com.renrofen.model.v2.TeamModel;
import com.renrofen.model.v2.TeamsModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.DateUtils;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the click listener for the two bottom buttons and as the SavedTeamSelectionCallBack
 * that the adapter, built with this activity, calls when a row is toggled.
 */
public class SavedTeamsActivity extends BaseActivity implements View.OnClickListener, SavedTeamSelectionCallBack {

    /**
     * Teams of the current match, sorted by ascending numeric id; the same list object is handed
     * to the adapter, and addTeam and removeTeam index it by adapter position.
     */
    private List<Team> list;
    private RecyclerView recyclerView;
    private SavedTeamsAdapter adapter;
    private TextView empty, divider;
    private LinearLayout bottomLayout;
    private TextView continueTv, createTv;
    /**
     * Teams picked to join with; addTeam clears it before adding, so it holds zero or one team,
     * and joinedToLeague sends its first entry.
     */
    private List<Team> selectedTeams;
    private boolean flag = false;
    private List<Team> previousSelectedTeams;
    private String previousLeagueId;
    /**
     * Filled by joinedToLeague with one entry per selected team, stamped with the session user id
     * and the current time.
     */
    List<LeaderBoardTeam> leaderBoardTeamList;
    /**
     * Root reference of the default Firebase database, taken in onCreate.
     */
    DatabaseReference databaseReference;
    /**
     * Balance from which the entry fee is subtracted to fill TOTALBALANCE in joinedToLeague's
     * transaction record.
     */
    private double totalBalance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_teams);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // initializeToolbar runs before initView, which writes toolbarTitle and toolbarSubTitle.
        initializeToolbar();
        initView();
    }

    private void initView() {
        toolbarTitle.setText(getResources().getString(R.string.saved_teams).toUpperCase());
        toolbarSubTitle.setVisibility(View.VISIBLE);
        // The subtitle gets the matchup text only when both team names are known; otherwise it is
        // made visible without new text.
        if (AppConstants.TEAM_A != null && AppConstants.TEAM_B != null)
            toolbarSubTitle.setText(AppConstants.TEAM_A.toUpperCase() + " vs " + AppConstants.TEAM_B.toUpperCase());
        list = new ArrayList<>();
        selectedTeams = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        empty = findViewById(R.id.empty);
        divider = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.bottom_layout);
        continueTv = (TextView) findViewById(R.id.continue_tv);
        createTv = (TextView) findViewById(R.id.create_tv);
        continueTv.setOnClickListener(this);
        createTv.setOnClickListener(this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets this activity as its callback and this same list instance, so later
        // setData(list) calls rerender the updated objects.
        adapter = new SavedTeamsAdapter(this, coordinatorLayout, list);
        recyclerView.setAdapter(adapter);
        // Continue stays disabled and faded until addTeam selects a team.
        continueTv.setEnabled(false);
        continueTv.setAlpha(0.1f);
        // The success extra picks the snackbar: with FROM_EDIT_TEAM true it reports an edit, with
        // it false a creation; without the extra nothing is shown.
        boolean success = getIntent().getBooleanExtra("success", false);
        if (success && !AppConstants.FROM_EDIT_TEAM) {
            Utils.displaySnackNotification(coordinatorLayout, getResources().getString(R.string.team_created_successfully), this, true);
        } else if (success && AppConstants.FROM_EDIT_TEAM) {
            Utils.displaySnackNotification(coordinatorLayout, "Team Edited successfully", this, true);
        }
        // Loading starts here, so the list is fetched again each time the activity is created.
        getSavedTeams();
    }

    /**
     * Shows a progress dialog and loads the teams for MATCH_UNIQUE_ID. In the premium flow
     * (FROM_PREMIUM set, SAVED_TEAM not) it loads the user's joined leagues for the match first
     * and requests all teams only inside that callback, so TEAMS_JOINED is ready when rows are
     * built; otherwise it requests all teams directly. Both paths dismiss the dialog, rebuild
     * list, sort it, and update the create button and the empty view.
     */
    private void getSavedTeams() {
        displayProgressDialog(this);
        // sessionManager is created here and later read by joinedToLeague for the user id.
        sessionManager = new SessionManager(this);
        previousSelectedTeams = new ArrayList<>();
        if (AppConstants.FROM_PREMIUM && !AppConstants.SAVED_TEAM) {
            // parseInt throws NumberFormatException if MATCH_UNIQUE_ID is not a decimal integer.
            Call<JoinedLeaguesModel> call1 = APIClient.getClient().getUserJoinedLeagues(0, 100, Integer.parseInt(AppConstants.MATCH_UNIQUE_ID));
            call1.enqueue(new RequestCallBack<JoinedLeaguesModel>(this) {
                @Override
                public void success(Call<JoinedLeaguesModel> call, Response<JoinedLeaguesModel> response) {
                    JoinedLeaguesModel joinedLeaguesModel = response.body();
                    // The bound is the size of getLeagues(), not total_count, which can be more
                    // than the page of 100 holds. TEAMS_JOINED is rebuilt here from this
                    // league's entries alone.
                    AppConstants.TEAMS_JOINED.clear();
                    for (int i = 0; i < joinedLeaguesModel.getLeagues().size(); i++) {
                        JoinedLeaguesModel.JoinedLeagues joinedLeagues = joinedLeaguesModel.getLeagues().get(i);
                        // Only entries for the league being joined count; entries for other
                        // leagues of the same match are skipped.
                        if (joinedLeagues.getLeague_id().equals(AppConstants.LEAGUE.getLeagueId())) {
                            Team team = new Team();
                            team.setTeamId(joinedLeagues.getTeam_id());
                            // Appends to the shared AppConstants list, which is read below to lock
                            // joined teams.
                            AppConstants.TEAMS_JOINED.add(team);
                            AppConstants.TEAMS_JOINED_PRESENT = true;
                        }
                    }

                    // Chained inside the first callback so teams are matched against a complete
                    // TEAMS_JOINED.
                    Call<TeamsModel> call12 = APIClient.getClient().getAllTeams();
                    call12.enqueue(new RequestCallBack<TeamsModel>(SavedTeamsActivity.this) {
                        @Override
                        public void success(Call<TeamsModel> call, Response<TeamsModel> response) {
                            dismissProgressDialog();
                            TeamsModel teamsModel = response.body();
                            // Counts how many of this match's teams are already entered in the
                            // league.
                            int joinedCount = 0;
                            list.clear();
                            for (int i = 0; i < teamsModel.getTeams().size(); i++) {
                                TeamModel teamModel = teamsModel.getTeams().get(i);
                                // getAllTeams returns teams across matches, so only those whose
                                // match id equals MATCH_UNIQUE_ID are kept.
                                if (teamModel.getMatch_id().equals(AppConstants.MATCH_UNIQUE_ID)) {
                                    Team team = new Team();
                                    team.setTeamName(teamModel.getName());
                                    team.setTeamId(teamModel.getId());
                                    team.setEditEnabled(false);
                                    // A team found in TEAMS_JOINED is shown selected and disabled;
                                    // addTeam skips disabled rows when clearing selections, so
                                    // these stay checked but never enter selectedTeams.
                                    if (AppConstants.TEAMS_JOINED_PRESENT && AppConstants.FROM_PREMIUM) {
                                        for (int j = 0; j < AppConstants.TEAMS_JOINED.size(); j++) {
                                            if (team.getTeamId().equals(AppConstants.TEAMS_JOINED.get(j).getTeamId())) {
                                                team.setSelected(true);
                                                team.setDisabled(true);
                                                joinedCount++;
                                            }
                                        }
                                    }
                                    list.add(team);
                                }
                            }
                            // Six is also the count at which the create button is disabled below,
                            // so this fires when every team the screen allows is already in the
                            // league.
                            if (joinedCount == 6) {
                                Utils.displaySnackNotification(coordinatorLayout, "You have joined this league with all 6 teams", SavedTeamsActivity.this, true);
                            }
                            // The comparator orders by descending integer id and the reverse then
                            // makes it ascending: ids 12, 3, 7 sort to 12, 7, 3 and reverse to 3,
                            // 7, 12. Ids must parse as integers or Integer.valueOf throws.
                            Collections.sort(list, new Comparator<Team>() {
                                @Override
                                public int compare(Team obj1, Team obj2) {
                                    return Integer.valueOf(obj2.getTeamId()).compareTo(Integer.valueOf(obj1.getTeamId()));
                                }
                            });
                            Collections.reverse(list);
                            // Six teams disables and fades the create button; any other count
                            // enables it.
                            if (list.size() == 6) {
                                createTv.setEnabled(false);
                                createTv.setAlpha(0.1f);
                            } else {
                                createTv.setEnabled(true);
                                createTv.setAlpha(1.0f);
                            }
                            // An empty list hides the recycler and shows the empty label, and
                            // adapter.setData is called only when there are rows; the bottom bar
                            // stays visible either way so a team can still be created.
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
            });

        } else {
            // Non-premium path: same filtering, sorting and view updates as above, but no team is
            // locked and setEditEnabled is not called.
            Call<TeamsModel> call = APIClient.getClient().getAllTeams();
            call.enqueue(new RequestCallBack<TeamsModel>(this) {
                @Override
                public void success(Call<TeamsModel> call, Response<TeamsModel> response) {
                    dismissProgressDialog();
                    TeamsModel teamsModel = response.body();
                    list.clear();
                    for (int i = 0; i < teamsModel.getTeams().size(); i++) {
                        TeamModel teamModel = teamsModel.getTeams().get(i);
                        if (teamModel.getMatch_id().equals(AppConstants.MATCH_UNIQUE_ID)) {
                            Team team = new Team();
                            team.setTeamName(teamModel.getName());
                            team.setTeamId(teamModel.getId());
                            list.add(team);
                        }
                    }
                    // Ascending by numeric id, as in the premium path.
                    Collections.sort(list, new Comparator<Team>() {
                        @Override
                        public int compare(Team obj1, Team obj2) {
                            return Integer.valueOf(obj2.getTeamId()).compareTo(Integer.valueOf(obj1.getTeamId()));
                        }
                    });
                    Collections.reverse(list);
                    if (list.size() == 6) {
                        createTv.setEnabled(false);
                        createTv.setAlpha(0.1f);
                    } else {
                        createTv.setEnabled(true);
                        createTv.setAlpha(1.0f);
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
    }

    @Override
    public void onClick(View view) {
        // networkAvailabilityCheck runs before either action. Continue opens the fee confirmation
        // only when a team is selected; create opens TeamSelectionActivity with request code 1,
        // the code onActivityResult checks.
        switch (view.getId()) {
            case R.id.continue_tv:
                Utils.networkAvailabilityCheck(SavedTeamsActivity.this);
                if (selectedTeams.size() > 0)
                    showAlertDialog();
                else
                    Utils.displaySnackNotification(coordinatorLayout, "Please select at least one team to join", this, true);
                break;
            case R.id.create_tv:
                // Resets shared team state before opening the team builder: TEAM is cleared and
                // the create and switch flags are turned off.
                AppConstants.IS_FROM_SAVED_ACTIVITY = true;
                AppConstants.TEAM = null;
                AppConstants.CREATE_TEAM = false;
                AppConstants.FROM_SWITCH_TEAM = false;
                Utils.networkAvailabilityCheck(this);
                Intent intent = new Intent(this, TeamSelectionActivity.class);
                startActivityForResult(intent, 1);
                break;

        }
    }

    @Override
    public void addTeam(Team team, int position) {
        selectedTeams.clear();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isDisabled()) {
                list.get(i).setSelected(false);
            }
        }
        list.get(position).setSelected(true);
        selectedTeams.add(team);
        adapter.setData(list);
        if (selectedTeams.size() > 0) {
            continueTv.setEnabled(true);
            continueTv.setAlpha(1.0f);
        }


    }

    @Override
    public void removeTeam(Team team, int position) {

        if (AppConstants.LEAGUE == null) {
            Utils.displaySnackNotification(coordinatorLayout, "Please select league.", this, true);
            return;
        }

        list.get(position).setSelected(false);
        selectedTeams.remove(team);
        adapter.setData(list);
        if (selectedTeams.size() == 0) {
            continueTv.setEnabled(false);
            continueTv.setAlpha(0.1f);
        }

    }

    /**
     * Seeds Random with the current time and builds the id by string concatenation: (1 +
     * nextInt(2)) * 10000 is 10000 or 20000, and the second nextInt(10000) is appended as text, so
     * draws of 1 and 42 give ORDER2000042.
     */
    private String initOrderId() {
        Random r = new Random(System.currentTimeMillis());
        return "ORDER" + (1 + r.nextInt(2)) * 10000 + r.nextInt(10000);
    }

    /**
     * Builds a debit transaction record and leaderboard entries from selectedTeams, then, unless
     * the match has started, posts league_id, the first selected team's id and rank 0 to
     * joinLeague. Expects LEAGUE to be set and selectedTeams to be non-empty, since
     * selectedTeams.get(0) throws otherwise; continue opens the dialog only when a team is
     * selected.
     */
    private void joinedToLeague() {
        String orderId = initOrderId();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        Transaction transactionData = new Transaction();
        transactionData.setBANKNAME("FFIElD");
        // The entry fee string is parsed with Double.valueOf, which throws on text that is not a
        // number; the same fee is subtracted from totalBalance below.
        transactionData.setTXNAMOUNT(Double.valueOf(AppConstants.LEAGUE.getEntryFee()));
        transactionData.setORDERID(orderId);
        transactionData.setTRANSACTIONTYPE("debit");
        transactionData.setTRANSACTIONSTATUS("Joined A Contest");
        transactionData.setTOTALBALANCE(totalBalance - Double.valueOf(AppConstants.LEAGUE.getEntryFee()));
        // The date is formatted in the device's default time zone as yyyy-MM-dd HH:mm:ss.
        transactionData.setTXNDATE(formatter.format(date));
        leaderBoardTeamList = new ArrayList<>();
        for (int i = 0; i < selectedTeams.size(); i++) {
            LeaderBoardTeam leaderBoardTeam = new LeaderBoardTeam();
            leaderBoardTeam.setUserId(sessionManager.getUserId());
            leaderBoardTeam.setTeamName(selectedTeams.get(i).getTeamName());
            leaderBoardTeam.setJoinedTime(System.currentTimeMillis());
            leaderBoardTeamList.add(leaderBoardTeam);
        }

        Map<String, String> map = new HashMap<>();
        map.put("league_id", AppConstants.LEAGUE.getLeagueId());
        // Only the first selected team is sent; addTeam keeps at most one.
        map.put("team_id", selectedTeams.get(0).getTeamId());
        map.put("rank", "0");

        // If DateUtils reports the match as started for END_TIME, no request is made: the user is
        // told, sent to HomeActivity, and this screen finishes.
        if (DateUtils.getMatchStarted(AppConstants.END_TIME)) {
            Toast.makeText(SavedTeamsActivity.this, "Match has already started", Toast.LENGTH_LONG).show();
            Intent i = new Intent(SavedTeamsActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        } else {
            Call<JoinLeagueResponseModel> call = APIClient.getClient().joinLeague(map);
            call.enqueue(new retrofit2.Callback<JoinLeagueResponseModel>() {
                @Override
                public void onResponse(Call<JoinLeagueResponseModel> call, Response<JoinLeagueResponseModel> response) {
                    dismissProgressDialog();
                    // The error body is read as an object whose error field holds an object with
                    // its own error string; if reading or parsing fails the message stays empty
                    // and no toast matches. A validation error is shown as the league already
                    // joined with the selected team, and an insufficient balance opens
                    // WalletActivity with flag set to true.
                    if (response.errorBody() != null) {
                        String errorMessage = "";
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            JSONObject error = jObjError.getJSONObject("error");
                            errorMessage = error.getString("error");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (errorMessage.equalsIgnoreCase("Validation error"))
                            Toast.makeText(SavedTeamsActivity.this, "League Already joined with Team: " + selectedTeams.get(0).getTeamName(), Toast.LENGTH_LONG).show();
                        else if (errorMessage.equalsIgnoreCase("insufficient balance in the user's wallets")) {
                            Toast.makeText(SavedTeamsActivity.this, "Insufficient Balance!", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(SavedTeamsActivity.this, WalletActivity.class);
                            i.putExtra("flag", "true");
                            startActivity(i);
                        }
                    }
                    // On success it returns to LeaguesActivity on tab 0 for premium or 1
                    // otherwise, with success true; NO_HISTORY keeps that screen off the back
                    // stack once left, and finish removes this one. A body with isSuccess false
                    // only closes the progress dialog.
                    if (response.body() != null) {

                        if (response.body().isSuccess()) {
                            Utils.displaySnackNotification(coordinatorLayout, "Joined League Successfully", SavedTeamsActivity.this, true);
                            Intent resultIntent = new Intent(SavedTeamsActivity.this, LeaguesActivity.class);
                            if (AppConstants.FROM_PREMIUM) {
                                resultIntent.putExtra("selected_index", "0");
                            } else {
                                resultIntent.putExtra("selected_index", "1");
                            }
                            resultIntent.putExtra("success", true);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(resultIntent);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JoinLeagueResponseModel> call, Throwable t) {
                    // Network or conversion failures end here with a generic toast; the screen
                    // stays open so join can be tried again.
                    dismissProgressDialog();
                    Toast.makeText(SavedTeamsActivity.this, "Failed to join team", Toast.LENGTH_LONG).show();
                }
            });
        }

    }


    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent(SavedTeamsActivity.this, LeaguesActivity.class);
        resultIntent.putExtra("success", false);
        if (AppConstants.FROM_PREMIUM) {
            resultIntent.putExtra("selected_index", "0");
        } else {
            resultIntent.putExtra("selected_index", "1");
        }
        dismissProgressDialog();
        startActivity(resultIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Shows a confirmation with the league entry fee, reading AppConstants.LEAGUE, which must be
     * set. Tapping outside or pressing back does not close it; only cancel does. Join shows the
     * progress dialog, checks the network and calls joinedToLeague.
     */
    public void showAlertDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.confirmation_popup, null);
        TextView entryFee = (TextView) dialogView.findViewById(R.id.entry_fee);
        entryFee.setText("Entry Fee : " + getResources().getString(R.string.rs) + AppConstants.LEAGUE.getEntryFee());
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView join = (TextView) dialogView.findViewById(R.id.join);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog opened here is closed in joinedToLeague's onResponse and onFailure.
                displayProgressDialog(SavedTeamsActivity.this);
                Utils.networkAvailabilityCheck(SavedTeamsActivity.this);
                joinedToLeague();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                boolean success = data.getBooleanExtra("success", false);
                if (success) {
                    Utils.displaySnackNotification(coordinatorLayout, getResources().getString(R.string.team_created_successfully), this, true);
                }
            }
        }
    }

}
