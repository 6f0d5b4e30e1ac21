/*
 * Fetches a match's fantasy summary from the cricket API, scores every listed player, and shows
 * the players with their points in a list. Points start at a base value and add batting, bowling
 * and fielding entries matched by player id, using AppConstants rates picked by the match type.
 * Tapping update_credits starts a separate settlement chain over Firebase: read and filter the
 * match's leagues, then for one league at a time fetch each leaderboard team's stored record, turn
 * its rank into a prize share, and collect the shares per user. After the last league, shares are
 * summed per user, added to each wallet's winningsAmount, and the leagues are flagged
 * matchVerified. Progress through the chain lives in fields (leagueValue, value, tempTeamList,
 * finalWalletCount, amountList) that each asynchronous callback reads and advances, so the steps
 * must run strictly one after another.
 */
package com.renrofen.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.AdminPlaying11PointsAdapter;
import com.renrofen.crickapi.ApiServices;
import com.renrofen.crickapi.URLInterface;
import com.renrofen.model.BattingScore;
import com.renrofen.model.BowlingScore;
import com.renrofen.model.BreakDown;
import com.renrofen.model.FantasyBatting;
import com.renrofen.model.FantasyBowling;
import com.renrofen.model.FantasyFielding;
import com.renrofen.model.FantasySummaryResponse;
import com.renrofen.model.FantasyTeam;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both screen jobs live here: the points list is filled from a Retrofit callback, and settlement
 * is a chain of single-value Firebase listeners where each callback starts the next step.
 */
public class AdminPlaying11Activity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same instance, and getPlayerDetails clears and refills it on
     * each successful response.
     */
    private List<Player> list;
    private AdminPlaying11PointsAdapter adapter;
    private TextView updateCredits;
    /**
     * Leagues kept by the filter in settleAllTeamsWinningAmount, walked in order through
     * leagueValue.
     */
    private List<League> leagueList;
    /**
     * Team records fetched for the league being settled; it is cleared per league, and its size is
     * compared with the leaderboard size to know when every team has been fetched.
     */
    private List<Team> tempTeamList = new ArrayList<>();
    /**
     * value indexes the next leaderboard entry to fetch, leagueValue indexes the current league in
     * leagueList, and finalWalletCount counts name matches found in addWalletData for the current
     * league, reset when moving to the next league.
     */
    private int value = 0, leagueValue = 0,finalWalletCount=0;
    /**
     * breakDownAmount is scratch space for one team's prize share; walletBreakDownAmount is the
     * new wallet total, set and used inside each wallet callback.
     */
    private double breakDownAmount = 0,walletBreakDownAmount=0;
    /**
     * previousRanks is rebuilt for each leaderboard entry and holds the running prize sums for
     * that rank; amountList gets one userId/amount entry per prize-winning team across all leagues
     * and is not cleared anywhere in this class.
     */
    private List<HashMap<String, String>> previousRanks,amountList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_playing11);
        initializeToolbar();
        // initView needs the toolbar set up here, and it starts the player fetch at once.
        initView();
    }

    private void initView() {

        // The title and the fetch read static values from AppConstants, so those must hold this
        // match's data before the activity opens.
        toolbarTitle.setText(AppConstants.TEAM_A + " vs " + AppConstants.TEAM_B);
        list = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        updateCredits = findViewById(R.id.update_credits);
        recyclerView.setLayoutManager(mLayoutManager);
        // Sharing the list instance means clearing it empties the adapter's data too, even on
        // paths where setData is never called.
        adapter = new AdminPlaying11PointsAdapter(this, list);
        recyclerView.setAdapter(adapter);

        updateCredits.setOnClickListener(this);
        // The label is set in code; a click on this view starts wallet settlement, not a credit
        // update.
        updateCredits.setText("Verified");

        // The progress dialog shown here is dismissed on every exit path of the Retrofit callback.
        getPlayerDetails();
    }

    @Override
    public void onClick(View view) {
        // update_credits is the only view that initView registers with this listener.
        if (view.getId() == R.id.update_credits) {

            settleAllTeamsWinningAmount();
        }
    }

    /**
     * The request uses API_KEY and MATCH_UNIQUE_ID. Each player from every team is scored by
     * scanning every batting, bowling and fielding innings for entries with the same pid, compared
     * without case. A player with entries in more than one innings, as in a two-innings Test, gets
     * the points from each added.
     */
    public void getPlayerDetails() {

        displayProgressDialog(this);
        URLInterface service = ApiServices.createService(URLInterface.class);
        final Call<FantasySummaryResponse> call = service.getFantasySummary(AppConstants.API_KEY, AppConstants.MATCH_UNIQUE_ID);
        call.enqueue(new Callback<FantasySummaryResponse>() {
            @Override
            public void onResponse(Call<FantasySummaryResponse> call, Response<FantasySummaryResponse> response) {
                // A null body, such as from a non-2xx reply, skips scoring and falls through to
                // setData with the list unchanged.
                if (response.body() != null) {
                    list.clear();
                    List<Player> tempPlayers = new ArrayList<>();
                    // The list is already cleared at this point, but these early returns never
                    // call setData.
                    if (response.body().getData() == null) {
                        dismissProgressDialog();
                        return;
                    }
                    if (response.body().getData().getTeam() == null) {
                        dismissProgressDialog();
                        return;
                    }

                    // Players are flattened team by team into one list, in the order the response
                    // gives them.
                    for (int i = 0; i < response.body().getData().getTeam().size(); i++) {
                        for (int j = 0; j < response.body().getData().getTeam().get(i).getPlayers().size(); j++) {
                            tempPlayers.add(response.body().getData().getTeam().get(i).getPlayers().get(j));
                        }
                    }

                    // Each player's total is rebuilt from the base value, so repeated fetches
                    // never stack points.
                    for (int j = 0; j < tempPlayers.size(); j++) {

                        // Every listed player gets this base even with no score entries. A match
                        // type containing none of "Test", "ODI", "T20" or "Twenty20" gets only
                        // this base, because every addition below is gated on those substrings.
                        double finalPoints = AppConstants.STARTING_11;

                        // The score fields are strings parsed with Double.valueOf or
                        // Integer.parseInt, so a null or non-numeric value throws inside
                        // onResponse and stops the scoring.
                        for (int i = 0; i < response.body().getData().getBatting().size(); i++) {

                            for (int k = 0; k < response.body().getData().getBatting().get(i).getScores().size(); k++) {

                                if (tempPlayers.get(j).getPid().equalsIgnoreCase(response.body().getData().getBatting().get(i).getScores().get(k).getPid())) {

                                    BattingScore battingScore = response.body().getData().getBatting().get(i).getScores().get(k);

                                    // A parsed run count of exactly 0 scores DUCK and skips all
                                    // run, boundary, milestone and strike-rate points for that
                                    // innings.
                                    if (Double.valueOf(battingScore.getRuns()) == 0) {

                                        // The type checks use contains, so "Twenty20" and any
                                        // label that includes one of these substrings also match.
                                        if (AppConstants.MATCH_TYPE.contains("Test") || AppConstants.MATCH_TYPE.contains("ODI") || AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                            finalPoints = finalPoints + AppConstants.DUCK;
                                        }

                                    } else {

                                        if (AppConstants.MATCH_TYPE.contains("Test") || AppConstants.MATCH_TYPE.contains("ODI") || AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                            // Example: 45 runs with 4 fours and 2 sixes adds
                                            // 45*RUN + 4*FOUR + 2*SIX, on top of the base.
                                            finalPoints = (Double.valueOf(battingScore.getRuns()) * AppConstants.RUN) + finalPoints;
                                            finalPoints = finalPoints + (Double.valueOf(battingScore.getFours()) * AppConstants.FOUR);
                                            finalPoints = finalPoints + (Double.valueOf(battingScore.getSixes()) * AppConstants.SIX);
                                        }

                                        // Test is checked first, so a type string holding both
                                        // "Test" and "ODI" takes only this branch. Test scoring
                                        // adds milestones but no strike-rate band: 50 to 99 runs
                                        // adds the half-century bonus, and 100 or more adds both
                                        // the half-century and century bonuses.
                                        if (AppConstants.MATCH_TYPE.contains("Test")) {
                                            if (Double.valueOf(battingScore.getRuns()) >= 50 && Double.valueOf(battingScore.getRuns()) < 100) {
                                                finalPoints = finalPoints + AppConstants.TEST_HALF_CENTURY;
                                            } else if (Double.valueOf(battingScore.getRuns()) >= 100) {
                                                finalPoints = finalPoints + (AppConstants.TEST_HALF_CENTURY + AppConstants.TEST_CENTURY);
                                            }
                                        } else if (AppConstants.MATCH_TYPE.contains("ODI")) {

                                            if (Double.valueOf(battingScore.getRuns()) >= 50 && Double.valueOf(battingScore.getRuns()) < 100) {
                                                finalPoints = finalPoints + AppConstants.ODI_HALF_CENTURY;
                                            } else if (Double.valueOf(battingScore.getRuns()) >= 100) {
                                                finalPoints = finalPoints + (AppConstants.ODI_HALF_CENTURY + AppConstants.ODI_CENTURY);
                                            }

                                            // The ODI strike rate counts only after more than 20
                                            // balls. There is no band from 70 up to 100, so those
                                            // rates add nothing. Example: 30 balls at a strike
                                            // rate of 105 adds ODI_STRIKE_RATE_BW_100_NEAR_110.
                                            if (battingScore.getBalls() != null) {
                                                if (Integer.parseInt(battingScore.getBalls()) > 20) {
                                                    if (Double.valueOf(battingScore.getStrikeRate()) < 50) {
                                                        finalPoints = finalPoints + AppConstants.ODI_STRIKE_RATE_BELOW_50;
                                                    } else if (Double.valueOf(battingScore.getStrikeRate()) >= 50 && Double.valueOf(battingScore.getStrikeRate()) < 60) {
                                                        finalPoints = finalPoints + AppConstants.ODI_STRIKE_RATE_BW_50_60;
                                                    } else if (Double.valueOf(battingScore.getStrikeRate()) >= 60 && Double.valueOf(battingScore.getStrikeRate()) < 70) {
                                                        finalPoints = finalPoints + AppConstants.ODI_STRIKE_RATE_BW_60_TO_NEAR_70;
                                                    } else if (Double.valueOf(battingScore.getStrikeRate()) >= 100 && Double.valueOf(battingScore.getStrikeRate()) < 110) {
                                                        finalPoints = finalPoints + AppConstants.ODI_STRIKE_RATE_BW_100_NEAR_110;
                                                    } else if (Double.valueOf(battingScore.getStrikeRate()) >= 110 && Double.valueOf(battingScore.getStrikeRate()) < 120) {
                                                        finalPoints = finalPoints + AppConstants.ODI_STRIKE_RATE_BW_110_NEAR_120;
                                                    } else if (Double.valueOf(battingScore.getStrikeRate()) >= 120) {
                                                        finalPoints = finalPoints + AppConstants.ODI_STRIKE_RATE_ABOVE_120;
                                                    }
                                                }
                                            }

                                        } else if (AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                            if (Double.valueOf(battingScore.getRuns()) >= 50 && Double.valueOf(battingScore.getRuns()) < 100) {
                                                finalPoints = finalPoints + AppConstants.T20_HALF_CENTURY;
                                            } else if (Double.valueOf(battingScore.getRuns()) >= 100) {
                                                finalPoints = finalPoints + (AppConstants.T20_HALF_CENTURY + AppConstants.T20_CENTURY);
                                            }

                                            if (battingScore.getBalls() != null) {

                                                // T20 uses the same bands as ODI but applies them
                                                // after more than 10 balls.
                                                if (Integer.parseInt(battingScore.getBalls()) > 10) {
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

                        }

                        // Every wicket adds WICKET first; the haul bonuses below add on top of
                        // that.
                        for (int i = 0; i < response.body().getData().getBowling().size(); i++) {

                            for (int k = 0; k < response.body().getData().getBowling().get(i).getScores().size(); k++) {

                                if (tempPlayers.get(j).getPid().equalsIgnoreCase(response.body().getData().getBowling().get(i).getScores().get(k).getPid())) {

                                    BowlingScore bowlingScore = response.body().getData().getBowling().get(i).getScores().get(k);

                                    if (AppConstants.MATCH_TYPE.contains("Test") || AppConstants.MATCH_TYPE.contains("ODI") || AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                        finalPoints = finalPoints + (Double.valueOf(bowlingScore.getWickets()) * AppConstants.WICKET);
                                    }

                                    if (AppConstants.MATCH_TYPE.contains("Test")) {

                                        // Test and ODI share the ODI_TEST constants; exactly 4
                                        // wickets takes the four-wicket bonus and 5 or more the
                                        // five-wicket one. Example: 5 ODI wickets add 5*WICKET +
                                        // ODI_TEST_FIVE_WICKET.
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

                                        // Overs are parsed as a double, so "5.3" counts as more
                                        // than 5. There is no economy band from 6 up to 8, so
                                        // those rates add nothing.
                                        if (bowlingScore.getOvers() != null) {
                                            if (Double.valueOf(bowlingScore.getOvers()) > 5) {
                                                if (Double.valueOf(bowlingScore.getEconomy()) < 4) {
                                                    finalPoints = finalPoints + AppConstants.ODI_ECONOMY_RATE_BELOW_4;
                                                } else if (Double.valueOf(bowlingScore.getEconomy()) >= 4 && Double.valueOf(bowlingScore.getEconomy()) < 5) {
                                                    finalPoints = finalPoints + AppConstants.ODI_ECONOMY_BW_4_TO_5;
                                                } else if (Double.valueOf(bowlingScore.getEconomy()) >= 5 && Double.valueOf(bowlingScore.getEconomy()) < 6) {
                                                    finalPoints = finalPoints + AppConstants.ODI_ECONOMY_BW_5_TO_6;
                                                } else if (Double.valueOf(bowlingScore.getEconomy()) >= 8 && Double.valueOf(bowlingScore.getEconomy()) < 9) {
                                                    finalPoints = finalPoints + AppConstants.ODI_ECONOMY_BW_8_TO_NEAR_9;
                                                } else if (Double.valueOf(bowlingScore.getEconomy()) >= 9 && Double.valueOf(bowlingScore.getEconomy()) < 10) {
                                                    finalPoints = finalPoints + AppConstants.ODI_ECONOMY_BW_9_TO_NEAR_10;
                                                } else if (Double.valueOf(bowlingScore.getEconomy()) >= 10) {
                                                    finalPoints = finalPoints + AppConstants.ODI_ECONOMY_ABOVE_10;
                                                }
                                            }
                                        }
                                        // Maidens are scored whether or not overs were present.
                                        finalPoints = finalPoints + (Double.valueOf(bowlingScore.getMaidens()) * AppConstants.ODI_MAIDEN);
                                    } else if (AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {

                                        if (Double.valueOf(bowlingScore.getWickets()) == 4) {
                                            finalPoints = finalPoints + AppConstants.T20_FOUR_WICKET;
                                        } else if (Double.valueOf(bowlingScore.getWickets()) >= 5) {
                                            finalPoints = finalPoints + AppConstants.T20_FIVE_WICKET;
                                        }

                                        if (bowlingScore.getOvers() != null) {
                                            // A T20 economy band applies only after more than 2
                                            // overs, with the same gaps as ODI.
                                            if (Double.valueOf(bowlingScore.getOvers()) > 2) {
                                                if (Double.valueOf(bowlingScore.getEconomy()) < 4) {
                                                    finalPoints = finalPoints + AppConstants.T20_ECONOMY_RATE_BELOW_4;
                                                } else if (Double.valueOf(bowlingScore.getEconomy()) >= 4 && Double.valueOf(bowlingScore.getEconomy()) < 5) {
                                                    finalPoints = finalPoints + AppConstants.T20_ECONOMY_BW_4_TO_NEAR_5;
                                                } else if (Double.valueOf(bowlingScore.getEconomy()) >= 5 && Double.valueOf(bowlingScore.getEconomy()) < 6) {
                                                    finalPoints = finalPoints + AppConstants.T20_ECONOMY_BW_5_TO_6;
                                                } else if (Double.valueOf(bowlingScore.getEconomy()) >= 8 && Double.valueOf(bowlingScore.getEconomy()) < 9) {
                                                    finalPoints = finalPoints + AppConstants.T20_ECONOMY_BW_8_TO_NEAR_9;
                                                } else if (Double.valueOf(bowlingScore.getEconomy()) >= 9 && Double.valueOf(bowlingScore.getEconomy()) < 10) {
                                                    finalPoints = finalPoints + AppConstants.T20_ECONOMY_BW_9_TO_NEAR_10;
                                                } else if (Double.valueOf(bowlingScore.getEconomy()) >= 10) {
                                                    finalPoints = finalPoints + AppConstants.T20_ECONOMY_ABOVE_10;
                                                }
                                            }
                                        }
                                        finalPoints = finalPoints + (Double.valueOf(bowlingScore.getMaidens()) * AppConstants.T20_MAIDEN);
                                    }
                                }
                            }
                        }

                        // Only catches and stumpings are read from fielding entries, each with its
                        // own rate.
                        for (int i = 0; i < response.body().getData().getFielding().size(); i++) {
                            for (int k = 0; k < response.body().getData().getFielding().get(i).getScores().size(); k++) {
                                if (tempPlayers.get(j).getPid().equalsIgnoreCase(response.body().getData().getFielding().get(i).getScores().get(k).getPid())) {

                                    FieldingScore fieldingScore = response.body().getData().getFielding().get(i).getScores().get(k);

                                    if (AppConstants.MATCH_TYPE.contains("Test") || AppConstants.MATCH_TYPE.contains("ODI") || AppConstants.MATCH_TYPE.contains("T20") || AppConstants.MATCH_TYPE.contains("Twenty20")) {
                                        finalPoints = (Double.valueOf(fieldingScore.getCatches()) * AppConstants.CATCH) + finalPoints;
                                        finalPoints = finalPoints + (Double.valueOf(fieldingScore.getStumped()) * AppConstants.DIRECT_STUMP_RUN_OUT);
                                    }

                                }
                            }
                        }

                        // The points are written onto the Player object from the response, and
                        // that same object is added to the displayed list.
                        tempPlayers.get(j).setPoints(finalPoints);

                        list.add(tempPlayers.get(j));
                    }

                }

                // This runs on the null-body path too, where the list still holds the last scored
                // players.
                adapter.setData(list);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<FantasySummaryResponse> call, Throwable t) {
                // On a failed request the list and adapter keep their previous contents.
                dismissProgressDialog();
                Utils.displaySnackNotification(coordinatorLayout, "Failed to connect to the server", AdminPlaying11Activity.this, false);
            }
        });
    }

    /**
     * Reads every league under this match once and keeps only the ones to settle. leagueValue,
     * finalWalletCount and amountList are not reset here, so they keep whatever values an earlier
     * run in the same activity left.
     */
    private void settleAllTeamsWinningAmount() {

        displayProgressDialog(this);
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child("leagues").child(AppConstants.MATCH_UNIQUE_ID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // With no leagues stored, settlement stops before touching any wallet.
                        if (dataSnapshot.getChildrenCount() == 0) {
                            Utils.displaySnackNotification(coordinatorLayout, "No Leagues Found.", AdminPlaying11Activity.this, true);
                            dismissProgressDialog();
                            return;
                        } else {
                            leagueList = new ArrayList<>();
                            for (DataSnapshot postDataSnap : dataSnapshot.getChildren()) {
                                League league = postDataSnap.getValue(League.class);
                                // A repeat league is kept when it is full, or when it is not
                                // cancelled, so a full cancelled repeat league is still kept. Any
                                // other league is kept when at least one team joined. Example: a
                                // repeat league with 10 places, 7 joined and cancelled is dropped.
                                if (league.getType().equalsIgnoreCase("repeat")) {
                                    if (league.getNoOfParticipants() == league.getTeamsJoined()) {
                                        leagueList.add(league);
                                    } else if (!league.isLeagueCancelled()) {
                                        leagueList.add(league);
                                    }
                                } else {
                                    if (league.getTeamsJoined() != 0) {
                                        leagueList.add(league);
                                    }
                                }
                            }

                            // The chain starts at the current leagueValue and continues through
                            // the callbacks that follow.
                            getIndividualLeagues(databaseReference);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Settles the league at leagueValue, or skips it when it has no teams map; a skipped last
     * league goes straight to verification. When leagueValue is past the end, such as when the
     * filter kept no league, the activity finishes and no wallet is written.
     */
    private void getIndividualLeagues(DatabaseReference databaseReference) {

        List<LeaderBoardTeam> leaderBoardTeam = new ArrayList<>();
        if (leagueValue < leagueList.size()) {
            if (leagueList.get(leagueValue).getTeams() != null) {
                // The leaderboard entries are copied in the map's iteration order, and value
                // indexes that order.
                leaderBoardTeam.addAll(leagueList.get(leagueValue).getTeams().values());
                // Both resets must come before the fetch, since the fetch reads value and compares
                // its own count against tempTeamList.
                tempTeamList.clear();
                value = 0;
                getUserTeamsAndRank(databaseReference, leaderBoardTeam);
            } else if (leagueValue + 1 < leagueList.size()) {
                leagueValue++;
                getIndividualLeagues(databaseReference);
            } else {
                settleLeagueVerification();
            }
        } else {
            // Reached only when leagueValue is already at or past the list size on entry.
            dismissProgressDialog();
            finish();
        }
    }

    /**
     * Fetches the stored team for the leaderboard entry at value, one Firebase read at a time, and
     * recurses from the callback until tempTeamList holds one record per entry. An empty
     * leaderboard makes get(0) throw; it is caught and logged, the chain stops there, and the
     * progress dialog stays up.
     */
    private void getUserTeamsAndRank(final DatabaseReference databaseReference, final List<LeaderBoardTeam> leaderBoardTeamList) {

        try {
            databaseReference.child("userTeams").child(AppConstants.MATCH_UNIQUE_ID)
                    .child(leaderBoardTeamList.get(value).getUserId()).child(leaderBoardTeamList.get(value).getTeamName())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            Team team = dataSnapshot.getValue(Team.class);
                            if (team == null) {
                                // A team no longer stored is settled unranked (rank 0), under its leaderboard name.
                                team = new Team();
                                // Since value only grows in this chain, it still points at the
                                // entry whose read produced this callback.
                                team.setTeamName(leaderBoardTeamList.get(value).getTeamName());
                            }
                            tempTeamList.add(team);

                            // Completion is judged by count, not identity, so every entry must
                            // produce exactly one added record.
                            if (tempTeamList.size() == leaderBoardTeamList.size()) {
                                addWalletData(leaderBoardTeamList, databaseReference);
                                // The reset runs after addWalletData returns, which may already
                                // have started the next league's fetch.
                                value = 0;
                            } else {
                                value++;
                                getUserTeamsAndRank(databaseReference, leaderBoardTeamList);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read stops the chain with nothing written to wallets.
                            dismissProgressDialog();
                        }
                    });
        }catch (IndexOutOfBoundsException e){
            Log.d("Index","Out of bound");
        }
    }

    /**
     * For each leaderboard entry, finds fetched teams with the same name (case ignored), takes the
     * team's rank, and finds the winners' breakdown slab whose start and end ranks contain it.
     * Ties share prizes: the count of teams with that rank picks that many slabs starting at the
     * matched one, and their prices are summed and split evenly. Example: two teams tied at rank 1
     * with slabs 1-1 paying 100 and 2-2 paying 50 each get (100+50)/2 = 75.
     */
    private void addWalletData(List<LeaderBoardTeam> leaderBoardTeamList, DatabaseReference databaseReference) {

        if (leagueValue < leagueList.size()) {
            for (int i = 0; i < leaderBoardTeamList.size(); i++) {
                previousRanks = new ArrayList<>();
                for (int k = 0; k < tempTeamList.size(); k++) {
                    if(leaderBoardTeamList.get(i).getTeamName().equalsIgnoreCase(tempTeamList.get(k).getTeamName())) {
                        // Each name match counts toward finishing the league, so a name shared by
                        // several fetched teams counts once per match.
                        finalWalletCount++;
                        long rank = tempTeamList.get(k).getRank();

                        for (int j = 0; j < leagueList.get(leagueValue).getWinnersBreakDown().size(); j++) {

                            if (tempTeamList.size() != 0) {
                                int count = countNumberEqual(tempTeamList, tempTeamList.get(k));
                                BreakDown breakDown = leagueList.get(leagueValue).getWinnersBreakDown().get(j);
                                // Rank 0, given to teams with no stored record, only falls in a
                                // slab whose start rank is 0 or less. Start and end ranks are
                                // parsed with Integer.parseInt.
                                if (rank >= Integer.parseInt(breakDown.getStart_rank()) && rank <= Integer.parseInt(breakDown.getEnd_rank())) {
                                    breakDownAmount = 0;
                                    // count is at least 1, since the team's own record sits in
                                    // tempTeamList and has its own rank.
                                    for (int t = 0; t < count; t++) {
                                        if ((j + t) < leagueList.get(leagueValue).getWinnersBreakDown().size()) {
                                            breakDownAmount = breakDownAmount + Double.valueOf(leagueList.get(leagueValue).getWinnersBreakDown().get(j + t).getWinning_price());
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("rank", String.valueOf(rank));
                                            map.put("amount", String.valueOf(breakDownAmount));
                                            previousRanks.add(map);

                                        } else {
                                            // When the tie runs past the last slab, the sum goes
                                            // back to the last running total stored for this rank.
                                            // Example: three teams tied at rank 1 with slabs
                                            // paying 100 and 50 sum to 150 and get 50 each.
                                            for (int d = 0; d < previousRanks.size(); d++) {
                                                if (rank == Integer.parseInt(previousRanks.get(d).get("rank"))) {
                                                    breakDownAmount = Double.valueOf(previousRanks.get(d).get("amount"));
                                                }
                                            }
                                        }

                                    }
                                    // Each tied team gets the same split, and each adds its own
                                    // entry below.
                                    breakDownAmount = breakDownAmount / count;
                                    HashMap<String,String> map=new HashMap<>();
                                    map.put("amount", String.valueOf(breakDownAmount));
                                    map.put("userId", leaderBoardTeamList.get(i).getUserId());
                                    // A user with several winning teams, in one league or across
                                    // leagues, gets several entries; settleLeagueVerification
                                    // merges them.
                                    amountList.add(map);

                                    // Once every entry is matched, the last league goes to
                                    // verification. Otherwise the counter resets and the next
                                    // league's fetch starts; that fetch is asynchronous, so this
                                    // loop finishes before the fetch's callbacks run.
                                    if (finalWalletCount == leaderBoardTeamList.size()) {
                                        if ((leagueValue + 1) >= leagueList.size()){
                                            settleLeagueVerification();
                                            break;
                                        }else {
                                            finalWalletCount = 0;
                                            leagueValue++;
                                            getIndividualLeagues(databaseReference);
                                        }

                                    }

                                } else if (j == leagueList.get(leagueValue).getWinnersBreakDown().size() - 1) {
                                    // A team whose rank falls in no slab gets no entry but can
                                    // still close the league. With an empty winners' breakdown the
                                    // slab loop never runs, so nothing here moves on to the next
                                    // league.
                                    if (finalWalletCount == leaderBoardTeamList.size()) {
                                        if ((leagueValue + 1) >= leagueList.size()){
                                            settleLeagueVerification();
                                            break;
                                        }else {
                                            finalWalletCount = 0;
                                            leagueValue++;
                                            getIndividualLeagues(databaseReference);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pays out the collected shares and marks the match verified, but only when leagueValue is at
     * the last league. Otherwise it does nothing, and the progress dialog stays up.
     */
    private void settleLeagueVerification(){

        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Both callers call this only once leagueValue is at or past the last league.
        if ((leagueValue+1)==leagueList.size()) {

            List<String> userIds = new ArrayList<>();
            List<HashMap<String,String>> finalList = new ArrayList<>();

            // Merges amountList by userId, summing amounts. Example: entries u1 75, u2 50, u1 25
            // become u1 100 and u2 50.
            for (int i=0; i<amountList.size(); i++){
                if (!userIds.contains(amountList.get(i).get("userId"))){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("amount", amountList.get(i).get("amount"));
                    map.put("userId", amountList.get(i).get("userId"));
                    finalList.add(map);
                    userIds.add(amountList.get(i).get("userId"));
                }else {
                    // Each merge replaces the map with a new one that holds the sum, so finalList
                    // keeps exactly one entry per user.
                    for (int j=0; j<finalList.size(); j++){
                        if (finalList.get(j).get("userId").equals(amountList.get(i).get("userId"))){
                            HashMap<String,String> map = new HashMap<>();
                            map.put("amount", String.valueOf(Double.valueOf(finalList.get(j).get("amount")) + Double.valueOf(amountList.get(i).get("amount"))));
                            map.put("userId", amountList.get(i).get("userId"));
                            finalList.set(j,map);
                        }
                    }
                }
            }

            for (int j=0; j<finalList.size(); j++) {

                final int finalJ = j;
                // One wallet read per user. The callback captures finalJ because the loop variable
                // cannot be used inside the listener.
                databaseReference.child("wallet").child(finalList.get(j).get("userId"))
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                walletBreakDownAmount = Double.valueOf(finalList.get(finalJ).get("amount"));
                                // A wallet node with children is treated as an existing wallet
                                // whose winningsAmount is added to; otherwise winningsAmount is
                                // set to the merged amount alone.
                                if (dataSnapshot.getChildrenCount() > 0) {
                                    Wallet wallet = dataSnapshot.getValue(Wallet.class);
                                    walletBreakDownAmount = Double.valueOf(finalList.get(finalJ).get("amount")) + wallet.getWinningsAmount();
                                }
                                // Only the winningsAmount child is written, so other wallet fields
                                // are left untouched.
                                databaseReference.child("wallet").child(finalList.get(finalJ).get("userId"))
                                        .child("winningsAmount").setValue(walletBreakDownAmount);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }

            // The in-memory completed-match entry for this match is flagged, and every league in
            // leagueList gets matchVerified in Firebase. Leagues dropped by the filter are not
            // flagged, and nothing is flagged if the match is missing from COMPLETED_MATCHES.
            for (int j=0; j<AppConstants.COMPLETED_MATCHES.size(); j++){
                if (AppConstants.COMPLETED_MATCHES.get(j).getUniqueId().equalsIgnoreCase(AppConstants.MATCH_UNIQUE_ID)){
                    AppConstants.COMPLETED_MATCHES.get(j).setMatchVerified(true);
                    for (int k=0; k<leagueList.size(); k++) {
                        databaseReference.child("leagues").child(AppConstants.MATCH_UNIQUE_ID).child(leagueList.get(k).getLeagueId())
                                .child("matchVerified").setValue(true);
                    }
                }
            }

            // The activity finishes right after issuing the wallet reads, and those wallets are
            // updated later in their callbacks.
            dismissProgressDialog();
            finish();
        }
    }

    /**
     * Counts the teams whose rank equals the given team's rank, including the team itself when it
     * is in the list. Null entries are skipped, and a null team gives 0. addWalletData uses the
     * result as the number of teams sharing a rank.
     */
    public int countNumberEqual(List<Team> teamList, Team teams) {

        int count = 0;

        for (Team i : teamList) {
            if (i != null && teams != null) {
                if (i.getRank() == teams.getRank()) {
                    count++;
                }
            }
        }

        return count;
    }
}
