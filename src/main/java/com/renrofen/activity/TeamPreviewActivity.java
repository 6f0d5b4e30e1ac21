/*
 * Shows a read-only preview of the fantasy cricket team held in AppConstants.TEAM, laying each
 * player into a fixed slot grid by role, with name, photo and a captain or vice-captain badge.
 * onCreate reads the launch extras, then initViews binds the views, hides every slot, and splits
 * the players by role so that each role's filler method can reveal only as many slots as that role
 * has players. The "from" extra picks one of two footers. In the selection flow the footer goes on
 * to captain selection. In the captain flow it sends the finished team to the server through
 * APIClient and, on success, moves to SavedTeamsActivity.
 */
package com.renrofen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrofen.R;
import com.renrofen.model.Player;
import com.renrofen.model.Team;
import com.renrofen.model.v2.AddTeamPlayersModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The layout has a fixed number of slots per role: five batsmen, five bowlers, three all-rounders
 * and one keeper. A role with more players than its slots, or with none, leaves all of that role's
 * slots hidden.
 */
public class TeamPreviewActivity extends AppCompatActivity {

    /**
     * Each slot container holds a photo, a name and a badge view. Its visibility decides whether
     * the slot appears at all.
     */
    private RelativeLayout bat1, bat2, bat3, bat4, bat5, keeper, bow1, bow2, bow3, bow4, bow5, ar1, ar2, ar3, relativeSelection;
    private ImageView bat1Img, bat2Img, bat3Img, bat4Img, bat5Img, keeperImg, bow1Img, bow2Img, bow3Img, bow4Img, bow5Img, ar1Img, ar2Img, ar3Img, close;
    private TextView bat1Name, bat2Name, bat3Name, bat4Name, bat5Name, keeperName, bow1Name, bow5Name, bow2Name, bow3Name, bow4Name, ar1Name, ar2Name, ar3Name, title;
    /**
     * Despite the name, the "Stats" views only carry the C or VC badge set by setCaptainVCaption.
     * disablePlayers hides them first.
     */
    private TextView bat1Stats, bat2Stats, bat3Stats, bat4Stats, bat5Stats, keeperStats, bow1Stats, bow5Stats, bow2Stats, bow3Stats, bow4Stats, ar1Stats, ar2Stats, ar3Stats;
    /**
     * The two footer actions are continueTv, inside relativeSelection, and continueCaptain, inside
     * linearCaptain. Only one footer is shown, chosen by the "from" extra.
     */
    private TextView creditsLeft, playersLeft, teamAName, teamBName, teamAPlayerCount, teamBPlayerCount, hidePreview, continueCaptain, continueTv;
    private LinearLayout linearCaptain;
    private List<Player> playerList;
    /**
     * Role buckets filled by divideRole from playerList. They are rebuilt from scratch on every
     * call, so repeated calls do not pile up duplicates.
     */
    private List<Player> selectedBatsmanList, selectedWkeeperList, selectedBowlerList, selectedAllRounderList;
    /**
     * Launch mode read from the intent extra "from". "captain" or "selection" switches the footer;
     * any other value leaves both footers as the layout declares them.
     */
    private String from;
    /**
     * Players that createTeam serialises into the request. They are loaded from AppConstants.TEAM
     * together with playerList in initViews.
     */
    private List<Player> list;
    private Intent intent;

    private Context mContext;

    /**
     * The intent is saved in a field because initViews reads several display strings from its
     * extras after the views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_preview);

        intent = getIntent();

        from = intent.getStringExtra("from");

        // initViews must run after setContentView, since every findViewById lookup depends on the
        // inflated activity_team_preview layout.
        initViews();
    }

    /**
     * Binds views, fills the header texts from extras, picks the footer, wires the click handlers,
     * and then renders the players. Rendering comes last because disablePlayers and the role
     * fillers need every slot view already bound.
     */
    public void initViews() {
        // Both player fields are read from the same shared AppConstants.TEAM, so this screen shows
        // whatever team another screen put there before launching it.
        list = AppConstants.TEAM.getPlayers();

        playerList = AppConstants.TEAM.getPlayers();

        // These lists are created empty here and created again inside divideRole before any use.
        selectedWkeeperList = new ArrayList<>();
        selectedBatsmanList = new ArrayList<>();
        selectedBowlerList = new ArrayList<>();
        selectedAllRounderList = new ArrayList<>();


        close = (ImageView) findViewById(R.id.close);
        title = (TextView) findViewById(R.id.title);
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
        relativeSelection = (RelativeLayout) findViewById(R.id.relative_selection);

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

        creditsLeft = (TextView) findViewById(R.id.credits_left);
        playersLeft = (TextView) findViewById(R.id.players_left);
        continueCaptain = (TextView) findViewById(R.id.continue_captain);
        teamAName = (TextView) findViewById(R.id.team_a_name);
        teamBName = (TextView) findViewById(R.id.team_b_name);
        teamAPlayerCount = (TextView) findViewById(R.id.team_a_player);
        teamBPlayerCount = (TextView) findViewById(R.id.team_b_player);
        hidePreview = (TextView) findViewById(R.id.show_preview);
        continueTv = (TextView) findViewById(R.id.continue_tv);
        linearCaptain = (LinearLayout) findViewById(R.id.linear_captain);
        // The header values come in as ready-made strings from the caller's extras. This screen
        // does no counting or credit maths of its own.
        teamAName.setText(intent.getStringExtra("teamAName"));
        teamBName.setText(intent.getStringExtra("teamBName"));
        teamAPlayerCount.setText(intent.getStringExtra("teamAPlayers"));
        teamBPlayerCount.setText(intent.getStringExtra("teamBPlayers"));
        creditsLeft.setText(intent.getStringExtra("credits_left"));
        playersLeft.setText(intent.getStringExtra("players"));

        // The footer buttons lead to different next steps. Captain mode shows the button that
        // calls createTeam, and selection mode shows the one that opens captain selection.
        if (from.equalsIgnoreCase("captain")) {
            relativeSelection.setVisibility(View.GONE);
            linearCaptain.setVisibility(View.VISIBLE);
        } else if (from.equalsIgnoreCase("selection")) {
            linearCaptain.setVisibility(View.GONE);
            relativeSelection.setVisibility(View.VISIBLE);
        }
        // The hide-preview text and the close icon both just go back to the screen that opened the
        // preview.
        hidePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Selection mode path: copy the team's players into SELECTED_TEAM_PLAYERS, then open
        // TeamCaptainSelectionActivity. This preview stays on the back stack because it is not
        // finished.
        continueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network helper is called before the next screen is opened. The captain
                // screen is started right after it, whatever the helper does.
                Utils.networkAvailabilityCheck(TeamPreviewActivity.this);
                AppConstants.SELECTED_TEAM_PLAYERS = AppConstants.TEAM.getPlayers();
                Intent intent = new Intent(TeamPreviewActivity.this, TeamCaptainSelectionActivity.class);
                startActivity(intent);
            }
        });
        // Captain mode path. createTeam builds the request from the players, whose captain and
        // vice-captain flags were set earlier, and posts it.
        continueCaptain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTeam();
            }
        });

        // Order matters here. Every slot is hidden first, and the fillers called from divideRole
        // then reveal only the slots that have a player. Without this pass, unused slots would
        // keep their layout visibility.
        disablePlayers();
        divideRole();
    }

    /**
     * Hides all fourteen slot containers and their badge views. setCaptainVCaption later shows a
     * badge only for the captain or vice-captain.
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


        // Badges are hidden separately from their slots so that a shown slot for an ordinary
        // player keeps its badge hidden.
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
     * Sorts playerList into four role buckets and then renders them. The role match ignores case,
     * so "Batsman" and "BATSMAN" both count as batsmen.
     */
    private void divideRole() {
        // Each bucket gets a fresh list on every call, so earlier contents never carry over.
        selectedWkeeperList = new ArrayList<>();
        selectedBatsmanList = new ArrayList<>();
        selectedBowlerList = new ArrayList<>();
        selectedAllRounderList = new ArrayList<>();

        // A player whose type is not batsman, bowler, keeper or allrounder goes into no bucket and
        // appears in no slot. Each player lands in at most one bucket because the checks are
        // chained with else-if.
        for (Player p : playerList) {
            if (p.getPlayerType().equalsIgnoreCase("batsman")) {
                selectedBatsmanList.add(p);
            } else if (p.getPlayerType().equalsIgnoreCase("bowler")) {
                selectedBowlerList.add(p);
            } else if (p.getPlayerType().equalsIgnoreCase("keeper")) {
                selectedWkeeperList.add(p);
            } else if (p.getPlayerType().equalsIgnoreCase("allrounder")) {
                selectedAllRounderList.add(p);
            }
        }
        // Rendering happens only after all four buckets are filled, because each filler switches
        // on its bucket's final size.
        setPlayersData();
    }

    /**
     * Each role is rendered on its own. An empty or oversized bucket only leaves its own role's
     * slots hidden and does not affect the other roles.
     */
    private void setPlayersData() {
        selectedBatsman(selectedBatsmanList);
        selectedBowlers(selectedBowlerList);
        selectedAllRounders(selectedAllRounderList);
        selectedWKeepers(selectedWkeeperList);
    }

    /**
     * Sets the badge for the player at the given position. The captain flag is checked first, so a
     * player marked as both shows "C". A player with neither flag has the badge hidden.
     */
    private void setCaptainVCaption(List<Player> playerList, int position, TextView text) {
        if (playerList.get(position).isCaptain()) {
            text.setText("C");
            text.setVisibility(View.VISIBLE);
        } else if (playerList.get(position).isViceCaptain()) {
            text.setText("VC");
            text.setVisibility(View.VISIBLE);
        } else
            text.setVisibility(View.GONE);
    }

    /**
     * Switches on the batsman count and reveals slots bat1 up to batN in list order. For example,
     * 4 batsmen hit case 4, so bat1 to bat4 get list items 0 to 3 while bat5 stays hidden. A count
     * of 0 or above 5 matches no case and shows nothing.
     */
    private void selectedBatsman(List<Player> list) {
        switch (list.size()) {
            case 1:
                bat1.setVisibility(View.VISIBLE);
                // The displayed name is the initials form from getShortenName, further passed
                // through Utils.getSimpleName.
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, bat1Stats);
                // Glide loads the photo, decoded at a 300 by 200 request size, into the slot's
                // image view. It falls back to player_icon if the load fails.
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat1Img);
                break;
            case 2:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, bat1Stats);
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1, bat2Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat1Img);
                Glide.with(this).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat2Img);
                break;
            case 3:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, bat1Stats);
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1, bat2Stats);
                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2, bat3Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat1Img);
                Glide.with(this).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat2Img);
                Glide.with(this).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat3Img);
                break;
            case 4:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, bat1Stats);
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1, bat2Stats);
                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2, bat3Stats);
                bat4.setVisibility(View.VISIBLE);
                bat4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                setCaptainVCaption(list, 3, bat4Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat1Img);
                Glide.with(this).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat2Img);
                Glide.with(this).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat3Img);
                Glide.with(this).load(list.get(3).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat4Img);
                break;
            case 5:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, bat1Stats);
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1, bat2Stats);
                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2, bat3Stats);
                bat4.setVisibility(View.VISIBLE);
                bat4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                setCaptainVCaption(list, 3, bat4Stats);
                bat5.setVisibility(View.VISIBLE);
                bat5Name.setText(Utils.getSimpleName(getShortenName(list.get(4).getName())));
                setCaptainVCaption(list, 4, bat5Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat1Img);
                Glide.with(this).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat2Img);
                Glide.with(this).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat3Img);
                Glide.with(this).load(list.get(3).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat4Img);
                Glide.with(this).load(list.get(4).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat5Img);
                break;
        }
    }

    /**
     * Same pattern as selectedBatsman for bowlers. Counts 1 to 5 reveal bow1 to bowN in list
     * order, and any other count leaves every bowler slot hidden.
     */
    private void selectedBowlers(List<Player> list) {
        switch (list.size()) {
            case 1:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, bow1Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow1Img);
                break;
            case 2:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, bow1Stats);
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1, bow2Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow1Img);
                Glide.with(this).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow2Img);
                break;
            case 3:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, bow1Stats);
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1, bow2Stats);
                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2, bow3Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow1Img);
                Glide.with(this).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow2Img);
                Glide.with(this).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow3Img);
                break;
            case 4:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, bow1Stats);
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1, bow2Stats);
                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2, bow3Stats);
                bow4.setVisibility(View.VISIBLE);
                bow4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                setCaptainVCaption(list, 3, bow4Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow1Img);
                Glide.with(this).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow2Img);
                Glide.with(this).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow3Img);
                Glide.with(this).load(list.get(3).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow4Img);
                break;
            case 5:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, bow1Stats);
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1, bow2Stats);
                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2, bow3Stats);
                bow4.setVisibility(View.VISIBLE);
                bow4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                setCaptainVCaption(list, 3, bow4Stats);
                bow5.setVisibility(View.VISIBLE);
                bow5Name.setText(Utils.getSimpleName(getShortenName(list.get(4).getName())));
                setCaptainVCaption(list, 4, bow5Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow1Img);
                Glide.with(this).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow2Img);
                Glide.with(this).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow3Img);
                Glide.with(this).load(list.get(3).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow4Img);
                Glide.with(this).load(list.get(4).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow5Img);
                break;
        }
    }

    /**
     * All-rounders only have three slots. Counts 1 to 3 reveal ar1 to arN, and 0 or more than 3
     * leaves all of them hidden.
     */
    private void selectedAllRounders(List<Player> list) {
        switch (list.size()) {
            case 1:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, ar1Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar1Img);
                break;
            case 2:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, ar1Stats);
                ar2.setVisibility(View.VISIBLE);
                ar2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1, ar2Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar1Img);
                Glide.with(this).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar2Img);
                break;
            case 3:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                setCaptainVCaption(list, 0, ar1Stats);
                ar2.setVisibility(View.VISIBLE);
                ar2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                setCaptainVCaption(list, 1, ar2Stats);
                ar3.setVisibility(View.VISIBLE);
                ar3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                setCaptainVCaption(list, 2, ar3Stats);
                Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar1Img);
                Glide.with(this).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar2Img);
                Glide.with(this).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar3Img);
                break;
        }
    }

    /**
     * There is a single keeper slot, shown only when exactly one keeper is present. With zero or
     * two or more keepers, the keeper slot stays hidden.
     */
    private void selectedWKeepers(List<Player> list) {
        if (list.size() == 1) {
            keeper.setVisibility(View.VISIBLE);
            keeperName.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
            setCaptainVCaption(list, 0, keeperStats);
            Glide.with(this).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(keeperImg);
        }
    }

    /**
     * Shortens a full name to initials plus the last kept word, splitting on single spaces. For
     * example, "Mahendra Singh Dhoni" has 3 parts and becomes "M.S.Dhoni", and "Virat Kohli" has 2
     * parts and becomes "V.Kohli". A name with no space is returned unchanged.
     */
    private String getShortenName(String name) {
        if (name.contains(" ")) {
            String initials = "";

            // With more than two parts, only the first three are used, so a fourth and later word
            // is dropped. "A B C D" becomes "A.B.C".
            if (name.split(" ").length > 2)
                initials += name.split(" ")[0].charAt(0) + "." + name.split(" ")[1].charAt(0) + "." + name.split(" ")[2];
            else if (name.split(" ").length > 1)
                initials += name.split(" ")[0].charAt(0) + "." + name.split(" ")[1];
            else
                initials = name;

            // The last else branch inside this block is only reached if splitting yields a single
            // part despite containing a space, for example a name ending in one space. In that
            // case the original name is returned.
            return initials;
        } else
            return name;
    }

    /**
     * Builds the JSON body {"player_ids":[{"id","role"}...],"match_id"} from list and posts it
     * with addTeamPlayers. The progress dialog opened here is dismissed in the success callback.
     */
    private void createTeam() {
        // The dialog is shown before the request is built, so it covers both serialisation and the
        // network call.
        Utils.displayProgressDialog(this);
        // This Team object is created but nothing in the method reads it. The request is built
        // entirely from the JsonObject below.
        Team team = new Team();
        JsonObject playerMain = new JsonObject();
        JsonArray playerArray = new JsonArray();
        // Each player in list becomes one object holding its pid and a role code. Array order
        // follows list order.
        for (int i = 0; i < list.size(); i++) {
            JsonObject playerObject = new JsonObject();
            try {
                playerObject.addProperty("id", list.get(i).getPid());
                // Role codes are "0" for a regular player, "2" for captain and "1" for
                // vice-captain. The vice-captain check runs after the captain check and is not an
                // else, so a player flagged as both is sent as "1".
                String role = "0";
                if (list.get(i).isCaptain()) {
                    role = "2";
                } if (list.get(i).isViceCaptain()) {
                    role = "1";
                }
                // The role is sent as a string, not a number, because addProperty receives a
                // String here.
                playerObject.addProperty("role", role);

            } catch (JsonIOException e) {
                e.printStackTrace();
            }

            // The object is added even if an exception was caught above, in which case it may lack
            // the id or role.
            playerArray.add(playerObject);

        }

        // match_id comes from the shared AppConstants.MATCH_UNIQUE_ID, so it must have been set by
        // an earlier screen before this request runs.
        try {
            playerMain.add("player_ids", playerArray);
            playerMain.addProperty("match_id", AppConstants.MATCH_UNIQUE_ID);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // enqueue runs the call asynchronously. Only success is overridden here, so any other
        // outcome is left to RequestCallBack, which receives this activity.
        Call<AddTeamPlayersModel> call = APIClient.getClient().addTeamPlayers(playerMain);
        call.enqueue(new RequestCallBack<AddTeamPlayersModel>(this){
            @Override
            public void success(Call<AddTeamPlayersModel> call, Response<AddTeamPlayersModel> response) {
                // The dialog opened at the start of createTeam is closed first, before navigation.
                Utils.dismissProgressDialog();

                // Whether or not the team flow began from the saved-teams screen, the result is
                // the same. SavedTeamsActivity opens with success=true and
                // FLAG_ACTIVITY_NO_HISTORY, so it is not kept on the back stack once the user
                // leaves it. finish() then removes this preview.
                if (AppConstants.IS_FROM_SAVED_ACTIVITY) {
                    Intent intent = new Intent(TeamPreviewActivity.this, SavedTeamsActivity.class);
                    intent.putExtra("success", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();

                } else {
                    Intent intent = new Intent(TeamPreviewActivity.this, SavedTeamsActivity.class);
                    intent.putExtra("success", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
