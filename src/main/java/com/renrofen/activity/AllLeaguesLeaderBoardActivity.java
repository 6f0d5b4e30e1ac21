/*
 * Shows one league's leaderboard for the current match and lets the user enter the league, see its
 * winner breakdown or switch teams. onCreate builds the views through initView and setToolbarData
 * and wires the enter button. onResume then calls getTeams, which fills the summary fields and
 * reloads the rows from the server into the same list the adapter holds. The screen reads and
 * writes static state in AppConstants (LEAGUE, FROM_PREMIUM, FROM_CURRENT, JOINED_NORMAL,
 * MATCH_UNIQUE_ID, TEAMS_JOINED and several flags), which other screens set before it opens and
 * read after it hands off. Entering a premium league first records which of the user's joined
 * entries belong to this league. Every entry path then looks for a saved team for the match to
 * choose between the saved-teams screen and team selection.
 */
package com.renrofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.LeaguesAllLeaderBoardAdapter;
import com.renrofen.model.League;
import com.renrofen.model.Team;
import com.renrofen.model.v2.BreakdownModel;
import com.renrofen.model.v2.JoinedLeaguesModel;
import com.renrofen.model.v2.LeagueLeaderboardResponse;
import com.renrofen.model.v2.TeamModel;
import com.renrofen.model.v2.TeamsModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles taps on the breakdown arrow and switch-team views itself; the enter button has its own
 * listener set in onCreate.
 */
public class AllLeaguesLeaderBoardActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LeaguesAllLeaderBoardAdapter adapter;
    /**
     * The rows shown by the adapter. The same instance is handed to the adapter in setToolbarData
     * and is later cleared and refilled by getTeams, so it must exist before the adapter is built.
     */
    private List<Team> list;
    private TextView switchTeam;
    private TextView totalWinningAmount, totalTeams, winners, entryFee, textInfo ;
    private LinearLayout breakDown;
    private RelativeLayout enterLeague;
    /**
     * Copied from AppConstants.LEAGUE when the activity object is created. Requests use this
     * field, and it is written back to the static before other screens are started.
     */
    private League league = AppConstants.LEAGUE;
    /**
     * Gets this league's id once for each joined entry that matches it. Only contains is checked,
     * so repeated ids do not change the outcome.
     */
    private List<String> joinedLeagueIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_leagues_leader_board);

        initializeToolbar();
        initView();

       // Shows progress and resets CREATE_TEAM and SAVED_TEAM before any request, and republishes
       // league so the next screens work on this league.
       enterLeague.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Utils.displayProgressDialog(getApplicationContext());
               AppConstants.CREATE_TEAM = false;
               AppConstants.SAVED_TEAM = false;
               AppConstants.LEAGUE = league;

               final List<Team> teams = new ArrayList<>();

               if (AppConstants.FROM_PREMIUM) {
                   // Fetches up to 100 of the user's joined leagues for the current match.
                   // MATCH_UNIQUE_ID must hold a decimal integer, or parseInt throws before any
                   // request is sent.
                   Call<JoinedLeaguesModel> call = APIClient.getClient().getUserJoinedLeagues(0, 100, Integer.parseInt(AppConstants.MATCH_UNIQUE_ID));
                   call.enqueue(new RequestCallBack<JoinedLeaguesModel>(AllLeaguesLeaderBoardActivity.this) {
                       @Override
                       public void success(Call<JoinedLeaguesModel> call, Response<JoinedLeaguesModel> response) {
                           JoinedLeaguesModel joinedLeaguesModel = response.body();
                           {
                               // The loop bound is the size of the returned list, since the
                               // server's total_count can be more than the page of 100 holds.
                               for (int i = 0; i < joinedLeaguesModel.getLeagues().size(); i++) {
                                   JoinedLeaguesModel.JoinedLeagues joinedLeagues = joinedLeaguesModel.getLeagues().get(i);

                                   // Each joined entry for this league adds one Team that carries
                                   // only its team id. For example, two entries for this league
                                   // give two teams.
                                   if (joinedLeagues.getLeague_id().equals(league.getLeagueId())) {
                                       Team team = new Team();
                                       team.setTeamId(joinedLeagues.getTeam_id());
                                       teams.add(team);

                                       joinedLeagueIds.add(league.getLeagueId());
                                   }
                               }

                               // The old TEAMS_JOINED list is cleared and then replaced by the new
                               // one, so later screens see only this league's joined teams,
                               // together with the present flag.
                               if (joinedLeagueIds.contains(league.getLeagueId())) {
                                   AppConstants.TEAMS_JOINED.clear();
                                   AppConstants.TEAMS_JOINED_PRESENT = true;
                                   AppConstants.TEAMS_JOINED = teams;
                               } else {
                                   AppConstants.TEAMS_JOINED_PRESENT = false;
                               }

                               // The saved-teams request starts only inside the joined-leagues
                               // response, so the TEAMS_JOINED state is settled before either next
                               // screen opens.
                               final Call<TeamsModel> call1 = APIClient.getClient().getAllTeams();
                               call1.enqueue(new RequestCallBack<TeamsModel>(AllLeaguesLeaderBoardActivity.this) {
                                   @Override
                                   public void success(Call<TeamsModel> call, Response<TeamsModel> response) {
                                       dismissProgressDialog();

                                       TeamsModel teamsModel = response.body();

                                       // A user with no saved teams goes straight to team
                                       // selection, which is started for a result with request
                                       // code 1.
                                       if (teamsModel.getTeams().size() > 0) {
                                           // This stays true while no saved team for the current
                                           // match has been found.
                                           boolean flag = true;

                                           for (int i = 0; i < teamsModel.getTeams().size(); i++) {
                                               TeamModel teamModel = teamsModel.getTeams().get(i);
                                               // The first saved team whose match id equals the
                                               // current match sends the user to the saved-teams
                                               // screen, and the loop stops there.
                                               if (teamModel.getMatch_id().equals(AppConstants.MATCH_UNIQUE_ID)) {
                                                   flag = false;
                                                   AppConstants.SAVED_TEAM = false;

                                                   Intent intent = new Intent(getApplicationContext(), SavedTeamsActivity.class);
                                                   startActivity(intent);
                                                   break;
                                               }
                                           }

                                           // No saved team belongs to this match, so a new team
                                           // has to be built.
                                           if (flag) {
                                               AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                                               Intent intent = new Intent(getApplicationContext(), TeamSelectionActivity.class);
                                               startActivity(intent);
                                           }

                                       } else {
                                           AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                                           Intent intent = new Intent(getApplicationContext(), TeamSelectionActivity.class);
                                           startActivityForResult(intent, 1);
                                       }
                                   }
                               });
                           }
                       }
                   });
               } else {
                   // Outside premium the joined-leagues lookup is skipped. When a saved team
                   // exists for the match, TEAMS_JOINED is emptied here rather than filled.
                   final Call<TeamsModel> call1 = APIClient.getClient().getAllTeams();
                   call1.enqueue(new RequestCallBack<TeamsModel>(AllLeaguesLeaderBoardActivity.this) {
                       @Override
                       public void success(Call<TeamsModel> call, Response<TeamsModel> response) {
                           dismissProgressDialog();

                           TeamsModel teamsModel = response.body();

                           if (teamsModel.getTeams().size() > 0) {
                               boolean flag = true;

                               for (int i = 0; i < teamsModel.getTeams().size(); i++) {
                                   TeamModel teamModel = teamsModel.getTeams().get(i);
                                   if (teamModel.getMatch_id().equals(AppConstants.MATCH_UNIQUE_ID)) {
                                       flag = false;

                                       AppConstants.SAVED_TEAM = false;
                                       AppConstants.TEAMS_JOINED.clear();

                                       Intent intent = new Intent(getApplicationContext(), SavedTeamsActivity.class);
                                       startActivity(intent);
                                       break;
                                   }
                               }

                               if (flag) {
                                   AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                                   Intent intent = new Intent(getApplicationContext(), TeamSelectionActivity.class);
                                   startActivity(intent);
                               }

                           } else {
                               AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                               Intent intent = new Intent(getApplicationContext(), TeamSelectionActivity.class);
                               startActivityForResult(intent, 1);
                           }
                       }
                   });
               }
           }
       });

    }

    /**
     * Finds the views, creates the list and adapter, and sets the info text and enter-button
     * visibility. It must run before getTeams, which writes to these views and to list.
     */
    private void setToolbarData() {
        list = new ArrayList<>();
        toolbarTitle.setText(getResources().getString(R.string.leaderboard).toUpperCase());
        toolbarSubTitle.setVisibility(View.VISIBLE);
        toolbarSubTitle.setText(AppConstants.TEAM_A.toUpperCase() + " vs " + AppConstants.TEAM_B.toUpperCase());
        recyclerView = findViewById(R.id.recyclerView);
        totalWinningAmount = findViewById(R.id.total_winning_amount);
        textInfo = findViewById(R.id.text_info);
        enterLeague = findViewById(R.id.enter_league);
        winners = findViewById(R.id.winners);
        totalTeams = findViewById(R.id.total_teams);
        entryFee = findViewById(R.id.entry_fee);
        breakDown = findViewById(R.id.breakdown_arrow);
        switchTeam = findViewById(R.id.switch_team);
        breakDown.setOnClickListener(this);
        switchTeam.setOnClickListener(this);

        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new LeaguesAllLeaderBoardAdapter(this, coordinatorLayout, list);
        recyclerView.setAdapter(adapter);

        if (AppConstants.FROM_PREMIUM) {
            textInfo.setText("Confirmed winnings even if the league remains unfilled.\nYou can join with multiple teams");
        } else {
            textInfo.setText("Confirmed winnings only if the league is filled.\nYou can join only with one team");
        }

        // A normal league the user has already joined hides the enter button. Premium leagues
        // always show it.
        if (AppConstants.JOINED_NORMAL && !AppConstants.FROM_PREMIUM) {
            enterLeague.setVisibility(View.GONE);
        } else {
            enterLeague.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        setToolbarData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.breakdown_arrow:
                displayProgressDialog(this);
                // Requests up to 10 breakdown rows for this league. The rows are stored on league
                // before the dialog displays them.
                Call<BreakdownModel> winner_call = APIClient.getClient().getWinnerBreakdown(0, 10, Integer.parseInt(league.getLeagueId()));
                winner_call.enqueue(new RequestCallBack<BreakdownModel>(this) {
                    @Override
                    public void success(Call<BreakdownModel> call, Response<BreakdownModel> response) {
                        dismissProgressDialog();
                        final BreakdownModel breakdownModel = response.body();
                        league.setWinnersBreakDown(breakdownModel.getWinningbreakdowns());

                        Utils.showAlertDialog(AllLeaguesLeaderBoardActivity.this, league.getWinnersBreakDown());
                    }
                });
                break;

            case R.id.switch_team:
                // Republishes league so the switch screen works on this league. The reload in
                // onResume then shows the result when the user comes back.
                Utils.networkAvailabilityCheck(this);
                AppConstants.LEAGUE = league;
                startActivity(new Intent(this, SwitchTeamActivity.class));
                break;
        }
    }

    /**
     * Counts the user's own teams in the most recent leaderboard response. It is reset in each
     * response, so a reload does not add to the old count.
     */
    int teamsJoined = 0;
    private void getTeams() {
        displayProgressDialog(this);

        // Drops the decimal part for display. For example, "1500.50" splits into "1500", which is
        // shown after the currency string.
        if(league.getTotalWinningAmount().contains(".")){
            totalWinningAmount.setText(getResources().getString(R.string.rs) + league.getTotalWinningAmount().split("\\.")[0]);
        } else {
            totalWinningAmount.setText(getResources().getString(R.string.rs) + league.getTotalWinningAmount());
        }

        // For an already joined normal league the fee view is hidden, though its text is still set
        // below.
        if (!AppConstants.FROM_PREMIUM && AppConstants.JOINED_NORMAL) {
            entryFee.setVisibility(View.GONE);
        }
        entryFee.setText("JOIN WITH ₹" + league.getEntryFee());
        winners.setText(String.valueOf(league.getNoOfWinners()));

        sessionManager = new SessionManager(this);

        // This reads the id from the screen's own league field, and fetches up to 500 teams.
        final Call<LeagueLeaderboardResponse> leagueCall = APIClient.getClient().getLeagueTeams(0, 500, Integer.parseInt(league.getLeagueId()));
        leagueCall.enqueue(new RequestCallBack<LeagueLeaderboardResponse>(this) {
            @Override
            public void success(Call<LeagueLeaderboardResponse> call, Response<LeagueLeaderboardResponse> response) {
                dismissProgressDialog();

                LeagueLeaderboardResponse leagueLeaderboardResponse = response.body();
                // Clearing the list at each response makes a reload on resume replace the rows
                // rather than append to them.
                list.clear();
                teamsJoined = 0;

                for (int i = 0; i < leagueLeaderboardResponse.getResults().size(); i++) {
                    LeagueLeaderboardResponse.LeagueResults leagueResults = leagueLeaderboardResponse.getResults().get(i);

                    Team team = new Team();
                    team.setTeamName(leagueResults.getPlayer_team_name());
                    team.setTeamId(leagueResults.getPlayer_team_id());
                    // The rank arrives as a string and must hold an integer for Integer.valueOf.
                    team.setRank(Integer.valueOf(leagueResults.getUsers_leagues_rank()));

                    // For current matches every team can be previewed and the joining controls are
                    // hidden.
                    if (AppConstants.FROM_CURRENT) {
                        team.setPreviewEnable(true);
                        textInfo.setVisibility(View.GONE);
                        entryFee.setVisibility(View.GONE);
                        switchTeam.setVisibility(View.GONE);
                    }

                    // The user's own teams are listed first
                    if (leagueResults.getIs_player_team()) {
                        team.setPreviewEnable(true);
                        teamsJoined++;
                        // Each own team is inserted at index 0, so own teams end up in reverse
                        // response order. For example, own teams A then B are shown as B, A.
                        list.add(0, team);
                    }else{
                        list.add(team);
                    }
                    // Once a sixth own team is counted, the enter button is hidden. Within one
                    // response the count only rises, so it is not shown again here.
                    if(teamsJoined > 5){
                        enterLeague.setVisibility(View.GONE);
                    }
                    // Switching is offered once an own team is listed, and not for current matches.
                    if (teamsJoined > 0 && !AppConstants.FROM_CURRENT) {
                        switchTeam.setVisibility(View.VISIBLE);
                    }
                }
                // setData is called only when the response had rows.
                if (list.size() > 0) {
                    adapter.setData(list);
                    dismissProgressDialog();
                }
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloading on every resume picks up changes made in the switch-team and team-selection
        // screens. A switch just made is reported once.
        getTeams();
        // The flag is reset after it is read, so the snackbar appears once per switch.
        if (AppConstants.FROM_SWITCH_TEAM) {
            AppConstants.FROM_SWITCH_TEAM = false;
            Utils.displaySnackNotification(coordinatorLayout, "Team(s) Switched successfully", this, true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
