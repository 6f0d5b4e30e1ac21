/*
 * Computes fantasy points for each player of one match and lists them, then pays out league prize
 * money and marks the match verified. On start, a single summary request fills the player list:
 * each player gets a base score plus batting, bowling and fielding points, with the rules chosen
 * by match type. Tapping the button runs settlement as a chain of one-shot database reads, each
 * started from the previous callback. The chain is league by league (leagueValue), then team by
 * team within a league (value, tempTeamList), then prize band by band. The last league's
 * completion writes matchVerified and closes the activity.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.AdminPlaying11PointsAdapter;
import com.renrofen.crickapi.ApiServices;
import com.renrofen.crickapi.URLInterface;
import com.renrofen.model.BattingScore;
import com.renrofen.model.BowlingScore;
import com.renrofen.model.BreakDown;
import com.renrofen.model.FantasySummaryResponse;
import com.renrofen.model.FieldingScore;
import com.renrofen.model.LeaderBoardTeam;
import com.renrofen.model.League;
import com.renrofen.model.Player;
import com.renrofen.model.Team;
import com.renrofen.model.Wallet;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AdminPlaying11DummyActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    /**
     * Players shown by the adapter; the adapter is built over this same instance. Each summary
     * response clears it and refills it.
     */
    private List<Player> list;
    private AdminPlaying11PointsAdapter adapter;
    private TextView updateCredits;
    /**
     * Leagues of the current match, loaded at the start of settlement and indexed by leagueValue
     * while the chain walks through them.
     */
    private List<League> leagueList;
    /**
     * User teams fetched for the league being settled, in the same order as that league's
     * leaderboard entries. It is cleared before each league is processed.
     */
    private List<Team> tempTeamList = new ArrayList<>();
    /**
     * value is the index of the leaderboard entry being fetched and leagueValue the index of the
     * league being settled; both are shared by the callbacks of the chain. finalWalletCount is
     * incremented once per team found inside a prize band.
     */
    private int value = 0, leagueValue = 0, finalWalletCount = 0 ;
    /**
     * breakDownAmount holds the prize share being computed for one team. walletBreakDownAmount
     * holds the wallet total that the most recent wallet callback writes.
     */
    private double breakDownAmount = 0, walletBreakDownAmount = 0;
    /**
     * Rank/amount pairs recorded while tied prizes are pooled for one prize band; they are rebuilt
     * at the start of each band.
     */
    private List<HashMap<String, String>> previousRanks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_squad);
        // initView writes the match title into toolbarTitle, so the toolbar is set up first.
        initializeToolbar();
        initView();
    }

    private void initView() {
        toolbarTitle.setText(AppConstants.TEAM_A + " vs " + AppConstants.TEAM_B);
        list = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        updateCredits = (TextView)findViewById(R.id.update_credits);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter is backed by list, so the list must exist before this line.
        adapter = new AdminPlaying11PointsAdapter(this, list);
        recyclerView.setAdapter(adapter);
        updateCredits.setOnClickListener(this);
        // The button is labelled Verified; tapping it settles prize money rather than updating
        // credits.
        updateCredits.setText("Verified");
        // Starts the asynchronous fetch; the list stays empty until the response arrives.
        getPlayerDetails();


    }


    @Override
    public void onClick(View v) {
        // Only the settlement button is handled here; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.update_credits:
                settleAllTeamsWinningAmount();
                break;
        }
    }

    /**
     * Fetches the match summary and scores every player in it. Each player starts at STARTING_11,
     * and every batting, bowling and fielding entry whose pid matches (ignoring case) adds to that
     * score. Because every innings is scanned, a player who appears in two innings collects points
     * from both. The total is stored with setPoints, and the adapter receives the refilled list.
     */
    public void getPlayerDetails() {
        displayProgressDialog(this);
        // The request is keyed by the API key and the current match's unique id.
        Call<FantasySummaryResponse> summaryCall = ApiServices.createService(URLInterface.class).getFantasySummary(AppConstants.API_KEY, AppConstants.MATCH_UNIQUE_ID);
        summaryCall.enqueue(new retrofit2.Callback<FantasySummaryResponse>() {
            @Override
            public void onResponse(Call<FantasySummaryResponse> call, Response<FantasySummaryResponse> response) {
                // When the body is null no scoring is done, but setData and dismissProgressDialog
                // below still run.
                if (response.body() != null) {
                    list.clear();
                    List<Player> tempPlayers = new ArrayList<>();
                    double finalPoints = 0;
                    // If data or team is missing, the method returns after clearing the list,
                    // without calling setData.
                    if (response.body().getData() == null) {
                        dismissProgressDialog();
                        return;
                    }
                    if (response.body().getData().getTeam() == null) {
                        dismissProgressDialog();
                        return;
                    }
                    // Flattens the players of every team into one list, so scoring treats both
                    // sides alike.
                    for (int i = 0; i < response.body().getData().getTeam().size(); i++) {
                        for (int j = 0; j < response.body().getData().getTeam().get(i).getPlayers().size(); j++) {
                            tempPlayers.add(response.body().getData().getTeam().get(i).getPlayers().get(j));
                        }
                    }
                    for (int j = 0; j < tempPlayers.size(); j++) {
                        // base points for each player
                        finalPoints = AppConstants.STARTING_11;
                        // Batting: a duck earns DUCK; otherwise runs, fours and sixes are
                        // weighted. For example, 30 runs with 3 fours and 1 six adds 30*RUN +
                        // 3*FOUR + 1*SIX. No batting points are added unless MATCH_TYPE contains
                        // one of the four format names.
                        for (int ij = 0; ij < response.body().getData().getBatting().size(); ij++) {
                            for (int k = 0; k < response.body().getData().getBatting().get(ij).getScores().size(); k++) {
                                if (tempPlayers.get(j).getPid().equalsIgnoreCase(response.body().getData().getBatting().get(ij).getScores().get(k).getPid())) {
                                    BattingScore battingScore = response.body().getData().getBatting().get(ij).getScores().get(k);
                                    if (Double.valueOf(battingScore.getRuns()) == 0.0) {
                                        if (AppConstants.MATCH_TYPE.contains("Test") || AppConstants.MATCH_TYPE.contains("ODI") || AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                            finalPoints = finalPoints + AppConstants.DUCK;
                                        }

                                    } else {
                                        if (AppConstants.MATCH_TYPE.contains("Test") || AppConstants.MATCH_TYPE.contains("ODI") || AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                            finalPoints = finalPoints + Double.valueOf(battingScore.getRuns()) * AppConstants.RUN + Double.valueOf(battingScore.getFours()) * AppConstants.FOUR + Double.valueOf(battingScore.getSixes()) * AppConstants.SIX;
                                        }
                                        // Milestones use the runs count: 50 to 99 adds the
                                        // half-century bonus, and 100 or more adds both bonuses.
                                        // For example, 120 runs in a Test adds TEST_HALF_CENTURY +
                                        // TEST_CENTURY.
                                        if (AppConstants.MATCH_TYPE.contains("Test")) {
                                            if (Double.valueOf(battingScore.getRuns()) >= 50 && Double.valueOf(battingScore.getRuns()) < 100) {
                                                finalPoints = finalPoints + AppConstants.TEST_HALF_CENTURY;
                                            } else if (Double.valueOf(battingScore.getRuns()) >= 100) {
                                                finalPoints = finalPoints + AppConstants.TEST_HALF_CENTURY + AppConstants.TEST_CENTURY;
                                            }
                                        } else if (AppConstants.MATCH_TYPE.contains("ODI")) {
                                            if (Double.valueOf(battingScore.getRuns()) >= 50 && Double.valueOf(battingScore.getRuns()) < 100) {
                                                finalPoints = finalPoints + AppConstants.ODI_HALF_CENTURY;
                                            } else if (Double.valueOf(battingScore.getRuns()) >= 100) {
                                                finalPoints = finalPoints + AppConstants.ODI_HALF_CENTURY + AppConstants.ODI_CENTURY;
                                            }
                                            // The ODI strike-rate adjustment applies only after
                                            // more than 20 balls faced; null balls skips it.
                                            // Strike rates from 70 up to 100 fall in no band and
                                            // add nothing. For example, a strike rate of 105 over
                                            // 25 balls adds ODI_STRIKE_RATE_BW_100_NEAR_110, while
                                            // 85 adds nothing.
                                            if (battingScore.getBalls() != null && Integer.parseInt(battingScore.getBalls()) > 20) {
                                                if (Double.valueOf(battingScore.getStrikeRate()) < 50) {
                                                    finalPoints += AppConstants.ODI_STRIKE_RATE_BELOW_50;
                                                } else if ((Double.valueOf(battingScore.getStrikeRate()) >= 50 && Double.valueOf(battingScore.getStrikeRate()) < 60)) {
                                                    finalPoints += AppConstants.ODI_STRIKE_RATE_BW_50_60;
                                                } else if (Double.valueOf(battingScore.getStrikeRate()) >= 60 && Double.valueOf(battingScore.getStrikeRate()) < 70) {
                                                    finalPoints += AppConstants.ODI_STRIKE_RATE_BW_60_TO_NEAR_70;

                                                } else if (Double.valueOf(battingScore.getStrikeRate()) >= 100 && Double.valueOf(battingScore.getStrikeRate()) < 110) {
                                                    finalPoints += AppConstants.ODI_STRIKE_RATE_BW_100_NEAR_110;
                                                } else if (Double.valueOf(battingScore.getStrikeRate()) >= 110 && Double.valueOf(battingScore.getStrikeRate()) < 120) {
                                                    finalPoints += AppConstants.ODI_STRIKE_RATE_BW_110_NEAR_120;
                                                } else if (Double.valueOf(battingScore.getStrikeRate()) >= 120) {
                                                    finalPoints += AppConstants.ODI_STRIKE_RATE_ABOVE_120;
                                                }
                                            }
                                        } else if (AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                            if (Double.valueOf(battingScore.getRuns()) >= 50 && Double.valueOf(battingScore.getRuns()) < 100) {
                                                finalPoints = finalPoints + AppConstants.T20_HALF_CENTURY;
                                            } else if (Double.valueOf(battingScore.getRuns()) >= 100) {
                                                finalPoints = finalPoints + AppConstants.T20_HALF_CENTURY + AppConstants.T20_CENTURY;
                                            }
                                            // The T20 threshold is more than 10 balls, with the
                                            // same band edges as ODI and the same band from 70 up
                                            // to 100 with no adjustment.
                                            if (battingScore.getBalls() != null && Integer.parseInt(battingScore.getBalls()) > 10) {
                                                if (Double.valueOf(battingScore.getStrikeRate()) < 50) {
                                                    finalPoints = finalPoints + AppConstants.T20_STRIKE_RATE_BELOW_50;
                                                } else if (Double.valueOf(battingScore.getStrikeRate()) >= 50 && Double.valueOf(battingScore.getStrikeRate()) < 60) {
                                                    finalPoints = finalPoints + AppConstants.T20_STRIKE_RATE_BW_50_TO_NEAR_60;
                                                } else if (Double.valueOf(battingScore.getStrikeRate()) >= 60 && Double.valueOf(battingScore.getStrikeRate()) < 70) {
                                                    finalPoints = finalPoints + AppConstants.T20_STRIKE_RATE_BW_60_70;
                                                } else if (Double.valueOf(battingScore.getStrikeRate()) >= 100 && Double.valueOf(battingScore.getStrikeRate()) < 110) {
                                                    finalPoints = finalPoints + AppConstants.T20_STRIKE_RATE_BW_100_NEAR_110;
                                                } else if (Double.valueOf(battingScore.getStrikeRate()) >= 110 && Double.valueOf(battingScore.getStrikeRate()) < 120) {
                                                    finalPoints = finalPoints + AppConstants.T20_STRIKE_RATE_BW_110_NEAR_120;
                                                } else if (Double.valueOf(battingScore.getStrikeRate()) >= 120) {
                                                    finalPoints = finalPoints + AppConstants.T20_STRIKE_RATE_ABOVE_120;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Bowling: each wicket earns WICKET. A haul of exactly 4 wickets or of 5
                        // or more adds one extra bonus, chosen by format.
                        for (int ik = 0; ik < response.body().getData().getBowling().size(); ik++) {
                            for (int k = 0; k < response.body().getData().getBowling().get(ik).getScores().size(); k++) {
                                if (tempPlayers.get(j).getPid().equalsIgnoreCase(response.body().getData().getBowling().get(ik).getScores().get(k).getPid())) {
                                    BowlingScore bowlingScore = response.body().getData().getBowling().get(ik).getScores().get(k);
                                    if (AppConstants.MATCH_TYPE.contains("Test") || AppConstants.MATCH_TYPE.contains("ODI") || AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                        finalPoints = finalPoints + Double.valueOf(bowlingScore.getWickets()) * AppConstants.WICKET;
                                    }
                                    // Test bowling uses the shared ODI_TEST bonuses and has no
                                    // economy or maiden terms.
                                    if (AppConstants.MATCH_TYPE.contains("Test")) {
                                        if (Double.valueOf(bowlingScore.getWickets()) == 4) {
                                            finalPoints = finalPoints + AppConstants.ODI_TEST_FOUR_WICKET;
                                        } else if (Double.valueOf(bowlingScore.getWickets()) >= 5) {
                                            finalPoints = finalPoints + AppConstants.ODI_TEST_FIVE_WICKET;
                                        }
                                    } else if (AppConstants.MATCH_TYPE.contains("ODI")) {
                                        if (Double.valueOf(bowlingScore.getWickets()) == 4) {
                                            finalPoints = finalPoints + AppConstants.ODI_TEST_FOUR_WICKET;
                                        } else if (Double.valueOf(bowlingScore.getWickets()) >= 5) {
                                            finalPoints = finalPoints + AppConstants.ODI_TEST_FIVE_WICKET;
                                        }
                                        // Economy counts only when more than 5 overs were bowled.
                                        // Overs are parsed as a double, so "5.3" qualifies.
                                        // Economy from 6 up to 8 falls in no band. For example,
                                        // 4.5 adds ODI_ECONOMY_BW_4_TO_5.
                                        if (bowlingScore.getOvers() != null && Double.valueOf(bowlingScore.getOvers()) > 5) {
                                            if (Double.valueOf(bowlingScore.getEconomy()) < 4.0) {
                                                finalPoints = finalPoints + AppConstants.ODI_ECONOMY_RATE_BELOW_4;
                                            } else if (Double.valueOf(bowlingScore.getEconomy()) >= 4.0 && Double.valueOf(bowlingScore.getEconomy()) < 5.0) {
                                                finalPoints = finalPoints + AppConstants.ODI_ECONOMY_BW_4_TO_5;
                                            } else if (Double.valueOf(bowlingScore.getEconomy()) >= 5.0 && Double.valueOf(bowlingScore.getEconomy()) < 6.0) {
                                                finalPoints = finalPoints + AppConstants.ODI_ECONOMY_BW_5_TO_6;
                                            } else if (Double.valueOf(bowlingScore.getEconomy()) >= 8.0 && Double.valueOf(bowlingScore.getEconomy()) < 9.0) {
                                                finalPoints = finalPoints + AppConstants.ODI_ECONOMY_BW_8_TO_NEAR_9;
                                            } else if (Double.valueOf(bowlingScore.getEconomy()) >= 9.0 && Double.valueOf(bowlingScore.getEconomy()) < 10.0) {
                                                finalPoints = finalPoints + AppConstants.ODI_ECONOMY_BW_9_TO_NEAR_10;
                                            } else if (Double.valueOf(bowlingScore.getEconomy()) >= 10.0) {
                                                finalPoints = finalPoints + AppConstants.ODI_ECONOMY_ABOVE_10;
                                            }
                                        }
                                        // Maidens are added whether or not the economy rule
                                        // applied.
                                        finalPoints = finalPoints + (Double.valueOf(bowlingScore.getMaidens()) * AppConstants.ODI_MAIDEN);
                                    } else if (AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                        if (Double.valueOf(bowlingScore.getWickets()) == 4) {
                                            finalPoints = finalPoints + AppConstants.T20_FOUR_WICKET;
                                        } else if (Double.valueOf(bowlingScore.getWickets()) >= 5) {
                                            finalPoints = finalPoints + AppConstants.T20_FIVE_WICKET;
                                        }
                                        // For T20, more than 2 overs are needed, with the same
                                        // economy band edges as ODI.
                                        if (bowlingScore.getOvers() != null && Double.valueOf(bowlingScore.getOvers()) > 2) {
                                            if (Double.valueOf(bowlingScore.getEconomy()) < 4.0) {
                                                finalPoints = finalPoints + AppConstants.T20_ECONOMY_RATE_BELOW_4;
                                            } else if (Double.valueOf(bowlingScore.getEconomy()) >= 4.0 && Double.valueOf(bowlingScore.getEconomy()) < 5.0) {
                                                finalPoints = finalPoints + AppConstants.T20_ECONOMY_BW_4_TO_NEAR_5;
                                            } else if (Double.valueOf(bowlingScore.getEconomy()) >= 5.0 && Double.valueOf(bowlingScore.getEconomy()) < 6.0) {
                                                finalPoints = finalPoints + AppConstants.T20_ECONOMY_BW_5_TO_6;
                                            } else if (Double.valueOf(bowlingScore.getEconomy()) >= 8.0 && Double.valueOf(bowlingScore.getEconomy()) < 9.0) {
                                                finalPoints = finalPoints + AppConstants.T20_ECONOMY_BW_8_TO_NEAR_9;
                                            } else if (Double.valueOf(bowlingScore.getEconomy()) >= 9.0 && Double.valueOf(bowlingScore.getEconomy()) < 10.0) {
                                                finalPoints = finalPoints + AppConstants.T20_ECONOMY_BW_9_TO_NEAR_10;
                                            } else if (Double.valueOf(bowlingScore.getEconomy()) >= 10.0) {
                                                finalPoints = finalPoints + AppConstants.T20_ECONOMY_ABOVE_10;
                                            }
                                        }
                                        finalPoints = finalPoints + (Double.valueOf(bowlingScore.getMaidens()) * AppConstants.T20_MAIDEN);
                                    }
                                }
                            }
                        }
                        // Fielding: catches are weighted by CATCH and stumpings by
                        // DIRECT_STUMP_RUN_OUT, adding to the running total.
                        for (int il = 0; il < response.body().getData().getFielding().size(); il++) {
                            for (int k = 0; k < response.body().getData().getFielding().get(il).getScores().size(); k++) {
                                if (tempPlayers.get(j).getPid().equalsIgnoreCase(response.body().getData().getFielding().get(il).getScores().get(k).getPid())) {
                                    FieldingScore fieldingScore = response.body().getData().getFielding().get(il).getScores().get(k);
                                    if (AppConstants.MATCH_TYPE.contains("Test") || AppConstants.MATCH_TYPE.contains("ODI") || AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                        finalPoints = Double.valueOf(fieldingScore.getCatches()) * AppConstants.CATCH + finalPoints + Double.valueOf(fieldingScore.getStumped()) * AppConstants.DIRECT_STUMP_RUN_OUT;
                                    }

                                }
                            }
                        }
                        // The points are stored on the Player object taken from the response, and
                        // that same object is added to the displayed list.
                        tempPlayers.get(j).setPoints(finalPoints);
                        list.add(tempPlayers.get(j));
                    }
                }
                // This also runs when the body was null, so the adapter is refreshed with whatever
                // list holds.
                adapter.setData(list);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<FantasySummaryResponse> call, Throwable t) {
                dismissProgressDialog();
                // On a network failure the list is left as it was and the user sees a snackbar.
                Utils.displaySnackNotification(coordinatorLayout, "Failed to connect to the server", AdminPlaying11DummyActivity.this, false);
            }
        });
    }

    /**
     * Reads every league under the current match id once. With no leagues, a message is shown and
     * nothing is paid. Otherwise leagueList is rebuilt and the league walk starts at the current
     * leagueValue, which is 0 on a fresh activity.
     */
    private void settleAllTeamsWinningAmount() {
        displayProgressDialog(this);
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child("leagues").child(AppConstants.MATCH_UNIQUE_ID).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getChildrenCount() == 0) {
                            Utils.displaySnackNotification(coordinatorLayout, "No Leagues Found.", AdminPlaying11DummyActivity.this, true);
                            dismissProgressDialog();
                        } else {
                            leagueList = new ArrayList<>();
                            for (DataSnapshot postDataSnap : dataSnapshot.getChildren()) {
                                League league = postDataSnap.getValue(League.class);
                                leagueList.add(league);
                            }
                            getIndividualLeagues(databaseReference);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read only hides the dialog; no settlement happens.
                        dismissProgressDialog();
                    }
                });
    }


    /**
     * Chooses the next step for league leagueValue. A league with teams starts the team fetch. A
     * league without teams is skipped by incrementing and recursing. If the last league has no
     * teams, the chain goes straight to verification. An index past the end closes the activity.
     * For example, with 3 leagues where league 1 has null teams, leagueValue moves from 1 to 2
     * without any read.
     */
    private void getIndividualLeagues(final DatabaseReference databaseReference) {
        final List<LeaderBoardTeam> leaderBoardTeamList = new ArrayList<>();
        if (leagueValue < leagueList.size() && leagueList.get(leagueValue).getTeams() != null) {
            // The leaderboard order here sets the order of the sequential team fetches and of
            // tempTeamList.
            leaderBoardTeamList.addAll(leagueList.get(leagueValue).getTeams().values());
            // Both the team list and the fetch index are reset so this league's teams start from
            // entry 0.
            tempTeamList.clear();
            value = 0;
            getUserTeamsAndRank(databaseReference, leaderBoardTeamList);
        } else if (leagueValue + 1 < leagueList.size()) {
            leagueValue++;
            getIndividualLeagues(databaseReference);
        } else if (leagueValue < leagueList.size()) {
            settleLeagueVerification();
        } else {
            dismissProgressDialog();
            finish();
        }

    }


    /**
     * Fetches the user team for leaderboard entry value under userTeams/match/userId/teamName. It
     * recurses from the callback, so only one read is in flight at a time. A missing node yields
     * null, which is still added so the counts stay aligned. Once tempTeamList matches the
     * leaderboard size, payout begins.
     */
    private void getUserTeamsAndRank(final DatabaseReference databaseReference, final List<LeaderBoardTeam> leaderBoardTeamList) {
        databaseReference.child("userTeams").child(AppConstants.MATCH_UNIQUE_ID).child(leaderBoardTeamList.get(value).getUserId()).child(leaderBoardTeamList.get(value).getTeamName()).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final Team team = dataSnapshot.getValue(Team.class);
                        tempTeamList.add(team);
                        // The size comparison, rather than value, decides completion, because
                        // tempTeamList grows by one per callback.
                        if (tempTeamList.size() == leaderBoardTeamList.size()) {
                            addWalletData(leaderBoardTeamList, databaseReference);
                        } else {
                            value++;
                            getUserTeamsAndRank(databaseReference, leaderBoardTeamList);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On cancellation the chain stops here; later teams and leagues are not
                        // processed.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Pays each team whose rank falls inside a prize band. The team's share is the sum of the
     * band's prize and the prizes of the next count-1 bands, divided by the number of teams tied
     * at that rank. For example, with bands rank1=100 and rank2=50 and two teams tied at rank 1,
     * band 0 pools 100+50=150 and each team gets 75. In band 1 those teams fall outside 2..2 and
     * get nothing more.
     */
    private void addWalletData(final List<LeaderBoardTeam> leaderBoardTeams, final DatabaseReference databaseReference) {
        for (int j = 0; j < leagueList.get(leagueValue).getWinnersBreakDown().size(); j++) {
            previousRanks = new ArrayList<>();
            for (int i = 0; i < tempTeamList.size(); i++) {
                int count = countNumberEqual(tempTeamList, tempTeamList.get(i));
                BreakDown breakDown = leagueList.get(leagueValue).getWinnersBreakDown().get(j);
                // The league moves on once, after its last band and team.
                final boolean last = j == leagueList.get(leagueValue).getWinnersBreakDown().size() - 1 && i == tempTeamList.size() - 1;
                // Null teams are skipped. The band limits are inclusive integers parsed from
                // strings.
                if (tempTeamList.get(i) != null && Integer.parseInt(breakDown.getStart_rank()) <= tempTeamList.get(i).getRank() && Integer.parseInt(breakDown.getEnd_rank()) >= tempTeamList.get(i).getRank()) {
                    finalWalletCount++;
                    // The share is reset for each team, because the field is reused across the
                    // whole loop.
                    breakDownAmount = 0;
                    // prize money of tied ranks is pooled and shared equally
                    for (int ij = 0; ij < count; ij++) {
                        // When pooling runs past the last band, the amount already recorded for
                        // this rank in this band is reused. For example, with two bands and two
                        // teams tied at rank 2, band 1 sums 50, the lookup gives 50 again, and
                        // each team gets 50/2=25.
                        if (j + ij < leagueList.get(leagueValue).getWinnersBreakDown().size()) {
                            breakDownAmount = breakDownAmount + Double.valueOf(leagueList.get(leagueValue).getWinnersBreakDown().get(j + ij).getWinning_price());
                            HashMap<String, String> map = new HashMap<>();
                            map.put("rank", String.valueOf(tempTeamList.get(i).getRank()));
                            map.put("amount", String.valueOf(breakDownAmount));
                            previousRanks.add(map);
                        } else {
                            for (int kj = 0; kj < previousRanks.size(); kj++) {
                                // The lookup keeps the last matching entry for the rank, and that
                                // entry holds the most recent running total.
                                if (tempTeamList.get(i).getRank() == Integer.parseInt(previousRanks.get(kj).get("rank"))) {
                                    breakDownAmount = Double.valueOf(previousRanks.get(kj).get("amount"));
                                }
                            }
                        }
                    }
                    // count is at least 1 here, because a non-null team always matches its own
                    // rank.
                    breakDownAmount = breakDownAmount / count;
                    final double finalBreakDownAmount = breakDownAmount;
                    for (int k = 0; k < leaderBoardTeams.size(); k++) {
                        // The leaderboard entry is found by team name, ignoring case, to get the
                        // user id. Each entry with that name gets a wallet update.
                        if (leaderBoardTeams.get(k).getTeamName().equalsIgnoreCase(tempTeamList.get(i).getTeamName())) {
                            final int finalK = k;
                            // Read-modify-write of wallet/userId. The share is added to the
                            // existing winningsAmount, or written alone if the wallet has no
                            // children.
                            databaseReference.child("wallet").child(leaderBoardTeams.get(finalK).getUserId()).addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            walletBreakDownAmount = finalBreakDownAmount;
                                            if (dataSnapshot.getChildrenCount() > 0) {
                                                Wallet wallet = dataSnapshot.getValue(Wallet.class);
                                                walletBreakDownAmount = finalBreakDownAmount + wallet.getWinningsAmount();
                                            }
                                            databaseReference.child("wallet").child(leaderBoardTeams.get(finalK).getUserId()).child("winningsAmount").setValue(walletBreakDownAmount);
                                            // When this is the last pairing, this callback
                                            // advances to the next league with value reset, or
                                            // finishes verification after the final league.
                                            if (last && leagueValue + 1 != leagueList.size()) {
                                                leagueValue++;
                                                value = 0;
                                                getIndividualLeagues(databaseReference);
                                            } else if (last) {
                                                settleLeagueVerification();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

                        }
                    }
                } else if (last) {
                    if (leagueValue + 1 != leagueList.size()) {
                        leagueValue++;
                        value = 0;
                        getIndividualLeagues(databaseReference);
                    } else {
                        settleLeagueVerification();
                    }
                }
            }
        }
    }

    private void settleLeagueVerification() {
        // Acts only when the chain is on the last league. The in-memory match entry is marked
        // verified, and matchVerified=true is written under every league of the match. The
        // activity then closes even if the match is not in COMPLETED_MATCHES.
        if (leagueValue + 1 == leagueList.size()) {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            for (int ik = 0; ik < AppConstants.COMPLETED_MATCHES.size(); ik++) {
                // Match ids are compared ignoring case, so a difference in letter case still
                // matches.
                if (AppConstants.COMPLETED_MATCHES.get(ik).getUniqueId().equalsIgnoreCase(AppConstants.MATCH_UNIQUE_ID)) {
                    AppConstants.COMPLETED_MATCHES.get(ik).setMatchVerified(true);
                    for (int j = 0; j < leagueList.size(); j++) {
                        databaseReference.child("leagues").child(AppConstants.MATCH_UNIQUE_ID).child(leagueList.get(j).getLeagueId()).child("matchVerified").setValue(true);
                    }
                }
            }
            dismissProgressDialog();
            finish();
        }
    }

    /**
     * Counts the non-null teams whose rank equals the given team's rank, including the team
     * itself. For example, ranks [1, 1, 3] checked against a rank-1 team give 2. A null team to
     * check gives 0.
     */
    public int countNumberEqual(final List<Team> itemList, final Team itemToCheck) {

        int count = 0;

        for (final Team i : itemList) {

            if (i != null && itemToCheck != null && i.getRank() == itemToCheck.getRank()) {
                count++;
            }
        }

        return count;
    }
}
