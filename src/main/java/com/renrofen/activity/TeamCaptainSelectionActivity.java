/*
 * Lets the user pick one captain and one vice-captain from an already chosen squad, draws the
 * squad as fixed slots grouped by role, and sends the team to the server. initView binds every
 * slot, hides them all, seeds the two selection flags from the players' existing flags, and calls
 * divideRole. divideRole sorts players into role lists and fills the visible slots. The adapter
 * reports taps through selectCaptain and selectViceCaptain, which rewrite flags on the shared
 * player list and call divideRole again. Continue calls createTeam, which posts either an add or
 * an edit depending on the static AppConstants flags and then moves on to the next screen.
 */
package com.renrofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.TeamCaptainSelectionAdapter;
import com.renrofen.interfaces.TeamCaptainCallBack;
import com.renrofen.model.Player;
import com.renrofen.model.Team;
import com.renrofen.model.v2.AddTeamPlayersModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter gets this activity as its TeamCaptainCallBack, so captain and vice-captain taps in
 * the list come back here to selectCaptain and selectViceCaptain.
 */
public class TeamCaptainSelectionActivity extends BaseActivity implements View.OnClickListener, TeamCaptainCallBack {

    private RecyclerView recyclerView;
    private TeamCaptainSelectionAdapter adapter;
    /**
     * Holds the same list object as AppConstants.SELECTED_TEAM_PLAYERS; assignment does not copy
     * it, so captain and vice-captain flags set on its players are seen by every other reader of
     * that static field.
     */
    private List<Player> list;
    /**
     * The layout has fixed slots: five batsmen, one keeper, five bowlers and three all-rounders,
     * each with a container, a name, an image and a badge view. A role with more players than its
     * slots shows none of them.
     */
    private TextView bat1Name, bat2Name, bat3Name, bat4Name, bat5Name, keeperName;
    private TextView bow1Name, bow2Name, bow3Name, bow4Name, bow5Name;
    private TextView ar1Name, ar2Name, ar3Name;
    private ImageView bat1Img, bat2Img, bat3Img, bat4Img, bat5Img, keeperImg;
    private ImageView bow1Img, bow2Img, bow3Img, bow4Img, bow5Img;
    private ImageView ar1Img, ar2Img, ar3Img;
    private RelativeLayout bat1, bat2, bat3, bat4, bat5, keeper;
    private RelativeLayout bow1, bow2, bow3, bow4, bow5;
    private RelativeLayout ar1, ar2, ar3;
    /**
     * Despite the Stats names, these views show the "C" or "VC" badge for the player in the
     * matching slot, as set by setCaptainVCaption.
     */
    private TextView continueTv,bat1Stats, bat2Stats, bat3Stats, bat4Stats, bat5Stats, keeperStats;
    private TextView bow1Stats, bow2Stats, bow3Stats, bow4Stats, bow5Stats;
    private TextView ar1Stats, ar2Stats, ar3Stats;
    private TextView showPreview;
    /**
     * These two flags gate the continue button in divideRole. They start from the players' own
     * flags in initView, so a team that already has both roles can be submitted at once.
     */
    private boolean isCaptainSelected = false;
    private boolean isVCaptainSelected = false;
    private LinearLayout bottomLayout;
    private List<Player> selectedKeeperList;
    private List<Player> selectedBatsmanList;
    private List<Player> selectedBowlerList;
    private List<Player> selectedARList;
    /**
     * Request code checked in onActivityResult; a result with any other code is ignored.
     */
    private int REQUEST_FOR_ACTIVITY_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_captain_selection);
        // createTeam reads the team name from sessionManager when AppConstants.TEAM is null, so it
        // must be set before any submit.
        sessionManager = new SessionManager(this);
        initializeToolbar();
        initView();
    }

    private void initView() {
        toolbarTitle.setText(AppConstants.TEAM_A + " vs " + AppConstants.TEAM_B);
        // The squad comes from static state filled by an earlier screen and must be non-null here,
        // because its size is read a few lines below.
        list = AppConstants.SELECTED_TEAM_PLAYERS;
        selectedKeeperList = new ArrayList<>();
        selectedBatsmanList = new ArrayList<>();
        selectedBowlerList = new ArrayList<>();
        selectedARList = new ArrayList<>();

        bat1 = (RelativeLayout) findViewById(R.id.bat1);
        bat2 = (RelativeLayout) findViewById(R.id.bat2);
        bat3 = (RelativeLayout) findViewById(R.id.bat3);
        bat4 = (RelativeLayout) findViewById(R.id.bat4);
        bat5 = (RelativeLayout) findViewById(R.id.bat5);
        keeper = (RelativeLayout) findViewById(R.id.keeper);

        bow1 = (RelativeLayout) findViewById(R.id.bow1);
        bow2 = (RelativeLayout) findViewById(R.id.bow2);
        bow3 = (RelativeLayout) findViewById(R.id.bow3);
        bow4 = (RelativeLayout) findViewById(R.id.bow4);
        bow5 = (RelativeLayout) findViewById(R.id.bow5);

        ar1 = (RelativeLayout) findViewById(R.id.ar1);
        ar2 = (RelativeLayout) findViewById(R.id.ar2);
        ar3 = (RelativeLayout) findViewById(R.id.ar3);

        bat1Name = (TextView) findViewById(R.id.bat1_name);
        bat2Name = (TextView) findViewById(R.id.bat2_name);
        bat3Name = (TextView) findViewById(R.id.bat3_name);
        bat4Name = (TextView) findViewById(R.id.bat4_name);
        bat5Name = (TextView) findViewById(R.id.bat5_name);
        keeperName = (TextView) findViewById(R.id.keeper_name);

        bow1Name = (TextView) findViewById(R.id.bow1_name);
        bow2Name = (TextView) findViewById(R.id.bow2_name);
        bow3Name = (TextView) findViewById(R.id.bow3_name);
        bow4Name = (TextView) findViewById(R.id.bow4_name);
        bow5Name = (TextView) findViewById(R.id.bow5_name);

        ar1Name = (TextView) findViewById(R.id.ar1_name);
        ar2Name = (TextView) findViewById(R.id.ar2_name);
        ar3Name = (TextView) findViewById(R.id.ar3_name);

        bat1Img = (ImageView) findViewById(R.id.bat1_img);
        bat2Img = (ImageView) findViewById(R.id.bat2_img);
        bat3Img = (ImageView) findViewById(R.id.bat3_img);
        bat4Img = (ImageView) findViewById(R.id.bat4_img);
        bat5Img = (ImageView) findViewById(R.id.bat5_img);
        keeperImg = (ImageView) findViewById(R.id.keeper_img);

        bow1Img = (ImageView) findViewById(R.id.bow1_img);
        bow2Img = (ImageView) findViewById(R.id.bow2_img);
        bow3Img = (ImageView) findViewById(R.id.bow3_img);
        bow4Img = (ImageView) findViewById(R.id.bow4_img);
        bow5Img = (ImageView) findViewById(R.id.bow5_img);

        ar1Img = (ImageView) findViewById(R.id.ar1_img);
        ar2Img = (ImageView) findViewById(R.id.ar2_img);
        ar3Img = (ImageView) findViewById(R.id.ar3_img);

        bat1Stats = (TextView) findViewById(R.id.bat1_stats);
        bat2Stats = (TextView) findViewById(R.id.bat2_stats);
        bat3Stats = (TextView) findViewById(R.id.bat3_stats);
        bat4Stats = (TextView) findViewById(R.id.bat4_stats);
        bat5Stats = (TextView) findViewById(R.id.bat5_stats);
        keeperStats = (TextView) findViewById(R.id.keeper_stats);


        bow1Stats = (TextView) findViewById(R.id.bow1_stats);
        bow2Stats = (TextView) findViewById(R.id.bow2_stats);
        bow3Stats = (TextView) findViewById(R.id.bow3_stats);
        bow4Stats = (TextView) findViewById(R.id.bow4_stats);
        bow5Stats = (TextView) findViewById(R.id.bow5_stats);

        ar1Stats = (TextView) findViewById(R.id.ar1_stats);
        ar2Stats = (TextView) findViewById(R.id.ar2_stats);
        ar3Stats = (TextView) findViewById(R.id.ar3_stats);

        showPreview = (TextView) findViewById(R.id.show_preview);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new TeamCaptainSelectionAdapter(this, list);
        recyclerView.setAdapter(adapter);

        continueTv = (TextView) findViewById(R.id.continue_tv);
        continueTv.setOnClickListener(this);
        // Continue starts disabled and dimmed; divideRole recomputes its state once the existing
        // captain flags have been read.
        continueTv.setEnabled(false);
        continueTv.setAlpha(0.1f);
        // The preview reads the team from the shared AppConstants.TEAM. That field is replaced
        // with a new Team holding the current list, including its captain flags, and the team id
        // that createTeam reads when editing. createTeam also reads the field for the team name.
        showPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamCaptainSelectionActivity.this, TeamPreviewDialogue.class);
                intent.putExtra("from","captain");
                Team team = new Team();
                team.setPlayers(list);
                team.setTeamId(AppConstants.TEAM == null ? null : AppConstants.TEAM.getTeamId());
                AppConstants.TEAM = team;
                startActivity(intent);
            }
        });
        // Every slot is hidden first, so only the slots that divideRole fills for each role's
        // count become visible.
        disablePlayers();
        // A single pass sets each flag if any player already carries that role, for example when
        // editing a saved team. The flags are never cleared here.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCaptain()) {
                isCaptainSelected = true;
            }
            if (list.get(i).isViceCaptain()) {
                isVCaptainSelected = true;
            }
        }
        // Must run after the flag scan above, since divideRole decides whether continue is enabled
        // from those flags.
        divideRole();
    }

    /**
     * Rebuilds the four role lists from the full squad on every call and redraws the slots. It is
     * called once at start and again after each captain or vice-captain change.
     */
    private void divideRole() {

        // Continue is enabled at full opacity only when both a captain and a vice-captain are set.
        // Any other combination leaves it disabled at 0.1 alpha.
        if (isCaptainSelected) {
            if (isVCaptainSelected) {
                continueTv.setEnabled(true);
                continueTv.setAlpha(1f);
            } else {
                continueTv.setEnabled(false);
                continueTv.setAlpha(0.1f);
            }
        } else {
            continueTv.setEnabled(false);
            continueTv.setAlpha(0.1f);
        }

        // New lists are made on every call, so repeated calls never add the same player twice.
        selectedKeeperList = new ArrayList<>();
        selectedBatsmanList = new ArrayList<>();
        selectedBowlerList = new ArrayList<>();
        selectedARList = new ArrayList<>();

        // Player type is matched case-insensitively against string resources in a fixed order:
        // batsman, bowler, keeper, all-rounder. A player whose type matches none of them lands in
        // no list and gets no slot, though it stays in the adapter.
        for (Player p : list) {
            if (p.getPlayerType().equalsIgnoreCase(getResources().getString(R.string.batsman))) {
                selectedBatsmanList.add(p);
            } else if (p.getPlayerType().equalsIgnoreCase(getResources().getString(R.string.bowler))) {
                selectedBowlerList.add(p);
            } else if (p.getPlayerType().equalsIgnoreCase(getResources().getString(R.string.keeper))) {
                selectedKeeperList.add(p);
            } else if (p.getPlayerType().equalsIgnoreCase(getResources().getString(R.string.allrounder))) {
                selectedARList.add(p);
            }
        }
        // Slots already shown stay visible, and each call rewrites their names, jerseys and
        // badges. Because setCaptainVCaption hides a badge when neither flag is set, a player who
        // loses a role has the old badge removed.
        setPlayersData();
    }

    @Override
    public void onClick(View view) {
        // Only the continue view is registered with this listener; the preview has its own
        // anonymous listener.
        if (view.getId() == R.id.continue_tv) {
            // The shared network check runs before createTeam builds and sends the request.
            Utils.networkAvailabilityCheck(this);
            createTeam();
        }
    }

    /**
     * Sets every slot container and every badge view to GONE. Names and images are left as they
     * are, since they sit inside the hidden containers.
     */
    private void disablePlayers() {
        bat1.setVisibility(View.GONE);
        bat2.setVisibility(View.GONE);
        bat3.setVisibility(View.GONE);
        bat4.setVisibility(View.GONE);
        bat5.setVisibility(View.GONE);
        keeper.setVisibility(View.GONE);

        bow1.setVisibility(View.GONE);
        bow2.setVisibility(View.GONE);
        bow3.setVisibility(View.GONE);
        bow4.setVisibility(View.GONE);
        bow5.setVisibility(View.GONE);

        ar1.setVisibility(View.GONE);
        ar2.setVisibility(View.GONE);
        ar3.setVisibility(View.GONE);

        // Badges are hidden separately so that a slot shown later has no badge until
        // setCaptainVCaption decides one.
        bat1Stats.setVisibility(View.GONE);
        bat2Stats.setVisibility(View.GONE);
        bat3Stats.setVisibility(View.GONE);
        bat4Stats.setVisibility(View.GONE);
        bat5Stats.setVisibility(View.GONE);
        keeperStats.setVisibility(View.GONE);


        bow1Stats.setVisibility(View.GONE);
        bow2Stats.setVisibility(View.GONE);
        bow3Stats.setVisibility(View.GONE);
        bow4Stats.setVisibility(View.GONE);
        bow5Stats.setVisibility(View.GONE);

        ar1Stats.setVisibility(View.GONE);
        ar2Stats.setVisibility(View.GONE);
        ar3Stats.setVisibility(View.GONE);
    }

    /**
     * Makes the tapped player the only captain. If that player was vice-captain, the vice role is
     * dropped and isVCaptainSelected resets. For example, with X as vice-captain, tapping captain
     * on X leaves X as captain with no vice-captain, and continue stays disabled until another
     * vice-captain is picked.
     */
    @Override
    public void selectCaptain(Player player, int position) {
        for (Player p : list) {
            // Players are matched by pid, compared case-insensitively.
            if (p.getPid().equalsIgnoreCase(player.getPid())) {
                // This reads the vice flag from the tapped player argument, not from the list
                // element, before the list element's flags change.
                if (player.isViceCaptain()) {
                    p.setCaptain(true);
                    p.setViceCaptain(false);
                    isVCaptainSelected = false;
                } else {
                    p.setCaptain(true);
                }
                isCaptainSelected = true;
            } else {
                // Every non-matching player loses captaincy, so at most one captain remains after
                // the loop.
                p.setCaptain(false);
            }
        }
        // The adapter gets the updated list so its rows reflect the new flags, and then divideRole
        // refreshes the slot badges and the continue button.
        adapter.setData(list);
        divideRole();
    }

    /**
     * Mirror of selectCaptain for the vice role. The tapped player becomes the only vice-captain,
     * and if it was captain, captaincy is dropped and isCaptainSelected resets.
     */
    @Override
    public void selectViceCaptain(Player player, int position) {
        for (Player p : list) {
            if (p.getPid().equalsIgnoreCase(player.getPid())) {
                // As in selectCaptain, the existing role is read from the argument before the
                // matching list element is changed.
                if (player.isCaptain()) {
                    p.setViceCaptain(true);
                    p.setCaptain(false);
                    isCaptainSelected = false;
                } else {
                    p.setViceCaptain(true);
                }
                isVCaptainSelected = true;
            } else {
                // Clears the vice flag on all other players, so at most one vice-captain remains.
                p.setViceCaptain(false);
            }
        }
        adapter.setData(list);
        divideRole();
    }

    /**
     * Fills each role's slots from the lists built in divideRole; each helper acts only on the
     * list sizes it has a case for.
     */
    private void setPlayersData() {
        selectedBatsman(selectedBatsmanList);
        selectedBowlers(selectedBowlerList);
        selectedAllRounders(selectedARList);
        selectedWKeepers(selectedKeeperList);
    }

    /**
     * Shows "C" when the player is captain, otherwise "VC" when vice-captain, otherwise hides the
     * view. A player flagged as both shows "C".
     */
    private void setCaptainVCaption(List<Player> playerList, int position, TextView text) {
        if (playerList.get(position).isCaptain()) {
            text.setText("C");
            text.setVisibility(View.VISIBLE);
        } else if (playerList.get(position).isViceCaptain()) {
            text.setText("VC");
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Fills batsman slots 1 to n for n from 1 to 5. For size 0 or above 5 no case matches and all
     * batsman slots stay as they were. Each slot gets the shortened name passed through
     * Utils.getSimpleName, its badge, and a jersey chosen by Utils.setTeamJersey from the player's
     * country and TEAM_A.
     */
    private void selectedBatsman(List<Player> list) {
        switch (list.size()) {
            case 1:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,bat1Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);
                break;
            case 2:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);
                setCaptainVCaption(list, 0,bat1Stats);

                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1,bat2Stats);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);
                break;
            case 3:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,bat1Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);

                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1,bat2Stats);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);

                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2,bat3Stats);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bat3Img);
                break;
            case 4:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,bat1Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);

                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1,bat2Stats);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);

                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2,bat3Stats);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bat3Img);

                bat4.setVisibility(View.VISIBLE);
                bat4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                setCaptainVCaption(list, 3,bat4Stats);
                Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bat4Img);
                break;
            case 5:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,bat1Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);

                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1,bat2Stats);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);

                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2,bat3Stats);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bat3Img);

                bat4.setVisibility(View.VISIBLE);
                bat4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                setCaptainVCaption(list, 3,bat4Stats);
                Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bat4Img);

                bat5.setVisibility(View.VISIBLE);
                bat5Name.setText(Utils.getSimpleName(getShortenName(list.get(4).getName())));
                setCaptainVCaption(list, 4,bat5Stats);
                Utils.setTeamJersey(list.get(4).getPlayerCountry(), AppConstants.TEAM_A, bat5Img);
                break;
        }
    }

    /**
     * Same slot filling for bowlers, sizes 1 to 5. In cases 2 to 5 the jerseys are set after all
     * names and badges, which changes nothing, since each call writes to its own ImageView.
     */
    private void selectedBowlers(List<Player> list) {
        switch (list.size()) {
            case 1:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,bow1Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);
                break;
            case 2:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,bow1Stats);

                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1,bow2Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);
                break;
            case 3:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,bow1Stats);

                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1,bow2Stats);

                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2,bow3Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bow3Img);
                break;
            case 4:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,bow1Stats);

                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1,bow2Stats);

                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2,bow3Stats);

                bow4.setVisibility(View.VISIBLE);
                bow4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                setCaptainVCaption(list, 3,bow4Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bow3Img);
                Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bow4Img);
                break;
            case 5:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,bow1Stats);

                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1,bow2Stats);

                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2,bow3Stats);

                bow4.setVisibility(View.VISIBLE);
                bow4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                setCaptainVCaption(list, 3,bow4Stats);

                bow5.setVisibility(View.VISIBLE);
                bow5Name.setText(Utils.getSimpleName(getShortenName(list.get(4).getName())));
                setCaptainVCaption(list, 4,bow5Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bow3Img);
                Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bow4Img);
                Utils.setTeamJersey(list.get(4).getPlayerCountry(), AppConstants.TEAM_A, bow5Img);
                break;
        }
    }

    /**
     * Same slot filling for all-rounders, with only three slots; sizes 0 or above 3 show none.
     */
    private void selectedAllRounders(List<Player> list) {
        switch (list.size()) {
            case 1:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,ar1Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, ar1Img);

                break;
            case 2:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,ar1Stats);

                ar2.setVisibility(View.VISIBLE);
                ar2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1,ar2Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, ar1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, ar2Img);
                break;
            case 3:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0,ar1Stats);

                ar2.setVisibility(View.VISIBLE);
                ar2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1,ar2Stats);

                ar3.setVisibility(View.VISIBLE);
                ar3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2,ar3Stats);
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, ar1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, ar2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, ar3Img);
                break;
        }
    }

    /**
     * There is a single keeper slot, shown only when exactly one keeper is in the squad. Zero or
     * two or more keepers leave it hidden.
     */
    private void selectedWKeepers(List<Player> list) {
        if (list.size() == 1) {
            keeper.setVisibility(View.VISIBLE);
            keeperName.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
            setCaptainVCaption(list, 0,keeperStats);
            Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, keeperImg);
        }
    }

    /**
     * Abbreviates a name after collapsing each whitespace run to one space. With three or more
     * words it returns first initial, dot, second initial, dot, third word ("Aa Bb Cc Dd" gives
     * "A.B.Cc"). With two words it returns first initial, dot, second word ("Aa Bb" gives "A.Bb").
     * A name with no whitespace comes back unchanged.
     */
    private String getShortenName(String name) {
        // The contains test runs on the collapsed copy, so a tab-only separator still counts as a
        // space.
        if (name.replaceAll("\\s+", " ").contains(" ")) {
            name = name.replaceAll("\\s+", " ");
            String initials = "";
            // Words after the third are dropped entirely.
            if(name.split(" ").length>2){
                initials = initials
                        + name.split(" ")[0].charAt(0)
                        + "."
                        + name.split(" ")[1].charAt(0)
                        + "."
                        + name.split(" ")[2];
            }else if(name.split(" ").length>1){

                initials = initials
                        + name.split(" ")[0].charAt(0)
                        + "."
                        + name.split(" ")[1];
            } else{
                // Reached when the only whitespace is trailing. "Aa  " collapses to "Aa ", split
                // drops the trailing empty part leaving one word, and "Aa " is returned.
                initials=name;
            }
            return initials;
        }
        return name;
    }

    /**
     * Builds a JSON body with player_ids (each an id and a role code) and match_id, plus team_id
     * when editing. It then posts the body to the edit or the add endpoint and navigates on
     * success. The progress dialog shown first is dismissed in every response path shown here.
     */
    private void createTeam() {
        displayProgressDialog(this);
        Team team = new Team();
        // An existing team keeps its name; otherwise the name is the session team name followed by
        // " T1".
        if (AppConstants.TEAM != null) {
            team.setTeamName(AppConstants.TEAM.getTeamName());
        } else {
            team.setTeamName(sessionManager.getTeamName() + " " + "T1");
        }
        JsonObject playerMain = new JsonObject();
        JsonArray playerArray = new JsonArray();
        // One object is added per squad player in list order, so the array length equals the squad
        // size.
        for (int i = 0; i < list.size(); i++) {
            JsonObject playerObject = new JsonObject();
            try {
                playerObject.addProperty("id", list.get(i).getPid());
                // Role codes: "0" for a regular player, "2" for captain, "1" for vice-captain. The
                // vice check runs last, so a player flagged as both is sent as "1".
                String role = "0";
                if (list.get(i).isCaptain()) {
                    role = "2";
                }
                if (list.get(i).isViceCaptain()) {
                    role = "1";
                }
                playerObject.addProperty("role", role);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            playerArray.add(playerObject);
        }
        try {
            playerMain.add("player_ids", playerArray);
            // match_id comes from static state set before this screen and is sent unchanged.
            playerMain.addProperty("match_id", AppConstants.MATCH_UNIQUE_ID);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // FROM_EDIT_TEAM selects the edit endpoint; it relies on AppConstants.TEAM being non-null
        // for the team id. The preview click keeps the existing team id when it replaces that
        // field.
        if (AppConstants.FROM_EDIT_TEAM) {
            try {
                playerMain.addProperty("team_id", AppConstants.TEAM.getTeamId());
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
            // The edit call uses a plain Retrofit Callback, so both HTTP errors and transport
            // failures are handled here.
            final Call<AddTeamPlayersModel> call = APIClient.getClient().editTeamPlayers(playerMain);
            call.enqueue(new Callback<AddTeamPlayersModel>() {
                @Override
                public void onResponse(Call<AddTeamPlayersModel> call, Response<AddTeamPlayersModel> response) {
                    dismissProgressDialog();
                    // Any non-2xx response is reported as a duplicate team with the same players
                    // and roles, whatever the actual error body says.
                    if (response.isSuccessful()) {
                        Utils.displaySnackNotification(coordinatorLayout, "Team Edited successfully", TeamCaptainSelectionActivity.this, true);
                        // Both branches open SavedTeamsActivity with success=true and without
                        // history, then finish TeamSelectionEditActivity.fa and this activity, so
                        // back does not return to either selection screen.
                        if (AppConstants.IS_FROM_SAVED_ACTIVITY) {
                            Intent intent = new Intent(TeamCaptainSelectionActivity.this, SavedTeamsActivity.class);
                            intent.putExtra("success", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            TeamSelectionEditActivity.fa.finish();
                            finish();
                        } else {
                            Intent intent = new Intent(TeamCaptainSelectionActivity.this, SavedTeamsActivity.class);
                            intent.putExtra("success", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            TeamSelectionEditActivity.fa.finish();
                            finish();
                        }
                    } else {
                        // The dialog was already dismissed at the top of onResponse; dismissing it
                        // again here repeats that step.
                        dismissProgressDialog();
                        Utils.displaySnackNotificationDanger(coordinatorLayout, "Team with same players and roles already exist", TeamCaptainSelectionActivity.this, true);
                    }
                }

                @Override
                public void onFailure(Call<AddTeamPlayersModel> call, Throwable t) {
                    dismissProgressDialog();
                    Utils.displaySnackNotificationDanger(coordinatorLayout,
                            "Something Went wrong, please try again",
                            TeamCaptainSelectionActivity.this,
                            true);
                }
            });
        } else {
            // New teams go through RequestCallBack, which receives this activity; only its success
            // hook is overridden here, and other outcomes are left to that class.
            final Call<AddTeamPlayersModel> call = APIClient.getClient().addTeamPlayers(playerMain);
            // Unlike the edit path, the screen to open next depends on both IS_FROM_SAVED_ACTIVITY
            // and FROM_SWITCH_TEAM.
            call.enqueue(new RequestCallBack<AddTeamPlayersModel>(this) {
                @Override
                public void success(Call<AddTeamPlayersModel> call, Response<AddTeamPlayersModel> response) {
                    dismissProgressDialog();
                    Utils.displaySnackNotification(coordinatorLayout, "Team created successfully", TeamCaptainSelectionActivity.this, true);
                    // FROM_SWITCH_TEAM takes priority. Coming from saved teams without a switch
                    // opens SavedTeamsActivity, and the final else does the same for every other
                    // start point.
                    if (AppConstants.IS_FROM_SAVED_ACTIVITY && !AppConstants.FROM_SWITCH_TEAM) {
                        Intent intent = new Intent(TeamCaptainSelectionActivity.this, SavedTeamsActivity.class);
                        intent.putExtra("success", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        TeamSelectionActivity.fa.finish();
                        finish();
                    } else if (AppConstants.FROM_SWITCH_TEAM) {
                        Intent intent = new Intent(TeamCaptainSelectionActivity.this, SwitchTeamActivity.class);
                        intent.putExtra("success", true);
                        // The switch path clears the task, so SwitchTeamActivity opens without the
                        // screens below it; the other paths only mark the new activity as
                        // no-history.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        TeamSelectionActivity.fa.finish();
                        finish();
                    } else {
                        Intent intent = new Intent(TeamCaptainSelectionActivity.this, SavedTeamsActivity.class);
                        intent.putExtra("success", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(intent);
                        TeamSelectionActivity.fa.finish();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Passes a child's result up to whichever activity started this one. On RESULT_OK with request
     * code 1, the child's "success" extra (false if missing) is copied into this activity's
     * result, and the activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FOR_ACTIVITY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read without a null check, so a child returning RESULT_OK must supply an
                // Intent.
                boolean success = data.getBooleanExtra("success", false);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("success", success);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }
    }
}
