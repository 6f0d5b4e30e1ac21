/*
 * Shows a bottom-sheet preview of the team held in AppConstants.TEAM, laid out as fixed slots per
 * role: five batting, five bowling, three all-rounder and one keeper. The constructor inflates the
 * layout and hands it to setToolbarData, which binds every slot view, sets the title and close
 * listener, hides all slots and badges, and then calls divideRole. divideRole sorts the players
 * into four role lists by matching their type against string resources and then calls
 * setPlayersData, which fills each role's slots in list order. Each filled slot shows a shortened
 * name with points, a "C" or "VC" badge when applicable, and an image loaded by Glide. The view
 * fields and role lists are shared state set up once, and the hide-then-fill order is what keeps
 * unused slots empty.
 */
package com.renrofen.activity;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrofen.R;
import com.renrofen.model.Player;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending BottomSheetDialog makes the preview a bottom sheet. Implementing the click listener
 * lets the close icon send its click straight to this class's onClick, so no separate listener
 * object is needed.
 */
public class LeaguesLeaderBoardPreviewDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Kept from the constructor because divideRole needs it to read the role strings and every
     * Glide load is started with it.
     */
    private Context mContext;
    /**
     * Name views receive the shortened name followed by the points in parentheses. The Stats views
     * are reused as captain badges that show "C" or "VC", not numbers.
     */
    private TextView title, ar1Name, ar2Name, ar3Name, bat1Name, bat2Name, bat3Name, bat4Name, bat5Name, keeperName,
            bow1Name, bow2Name, bow3Name, bow4Name, bow5Name, ar1Stats, ar2Stats, ar3Stats, bat1Stats, bat2Stats, bat3Stats, bat4Stats, bat5Stats, keeperStats,
            bow1Stats, bow2Stats, bow3Stats, bow4Stats, bow5Stats;
    /**
     * One image view per slot, each filled by an asynchronous Glide load.
     */
    private ImageView ar1Img, ar2Img, ar3Img, bat1Img, bat2Img, bat3Img, bat4Img, bat5Img, keeperImg, bow1Img, bow2Img, bow3Img, bow4Img, bow5Img;
    /**
     * Slot containers whose visibility decides whether a slot appears at all. disablePlayers hides
     * every one of them, and the role fillers show only as many as there are players.
     */
    private RelativeLayout bat1, bat2, bat3, bat4, bat5, keeper, bow1, bow2, bow3, bow4, bow5, ar1, ar2, ar3;
    private ImageView close;
    /**
     * Read from AppConstants.TEAM once during setup and walked only once, in divideRole, so the
     * preview reflects the team as it stood when the dialog was built.
     */
    private List<Player> playerList;
    /**
     * The four role buckets are filled in playerList order, and that order decides which numbered
     * slot each player lands in, e.g. the second batsman found goes to bat2.
     */
    private List<Player> selectedKeeperList;
    private List<Player> selectedBatsmanList;
    private List<Player> selectedBowlerList;
    private List<Player> selectedARList;

    /**
     * All binding and filling happens here, so the sheet already holds its data by the time the
     * constructor returns.
     */
    public LeaguesLeaderBoardPreviewDialog(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then set as the sheet's content on the next line.
        View dialoglayout = inflater.inflate(R.layout.activity_leagues_leader_board_preview, null);
        setContentView(dialoglayout);
        // Receives the inflated root directly, so all findViewById lookups run against this
        // layout.
        setToolbarData(dialoglayout);
    }

    /**
     * Binds every slot view, sets the title and wires the close icon, then calls disablePlayers
     * and divideRole in that order. Filling only ever makes slots visible, so hiding first is what
     * keeps slots for missing players out of view.
     */
    private void setToolbarData(View v) {
        // The lists created below are replaced again in divideRole before any use.
        playerList = AppConstants.TEAM.getPlayers();
        selectedKeeperList = new ArrayList<>();
        selectedBatsmanList = new ArrayList<>();
        selectedBowlerList = new ArrayList<>();
        selectedARList = new ArrayList<>();
        close = v.findViewById(R.id.close);
        title = v.findViewById(R.id.title);
        // The sheet's title is the team's name.
        title.setText(AppConstants.TEAM.getTeamName());
        bat1 = v.findViewById(R.id.bat1);
        bat2 = v.findViewById(R.id.bat2);
        bat3 = v.findViewById(R.id.bat3);
        bat4 = v.findViewById(R.id.bat4);
        bat5 = v.findViewById(R.id.bat5);
        keeper = v.findViewById(R.id.keeper);
        bow1 = v.findViewById(R.id.bow1);
        bow2 = v.findViewById(R.id.bow2);
        bow3 = v.findViewById(R.id.bow3);
        bow4 = v.findViewById(R.id.bow4);
        bow5 = v.findViewById(R.id.bow5);
        ar1 = v.findViewById(R.id.ar1);
        ar2 = v.findViewById(R.id.ar2);
        ar3 = v.findViewById(R.id.ar3);
        bat1Img = v.findViewById(R.id.bat1_img);
        bat2Img = v.findViewById(R.id.bat2_img);
        bat3Img = v.findViewById(R.id.bat3_img);
        bat4Img = v.findViewById(R.id.bat4_img);
        bat5Img = v.findViewById(R.id.bat5_img);
        keeperImg = v.findViewById(R.id.keeper_img);
        bow1Img = v.findViewById(R.id.bow1_img);
        bow2Img = v.findViewById(R.id.bow2_img);
        bow3Img = v.findViewById(R.id.bow3_img);
        bow4Img = v.findViewById(R.id.bow4_img);
        bow5Img = v.findViewById(R.id.bow5_img);
        ar1Img = v.findViewById(R.id.ar1_img);
        ar2Img = v.findViewById(R.id.ar2_img);
        ar3Img = v.findViewById(R.id.ar3_img);
        bat1Name = v.findViewById(R.id.bat1_name);
        bat2Name = v.findViewById(R.id.bat2_name);
        bat3Name = v.findViewById(R.id.bat3_name);
        bat4Name = v.findViewById(R.id.bat4_name);
        bat5Name = v.findViewById(R.id.bat5_name);
        keeperName = v.findViewById(R.id.keeper_name);
        bow1Name = v.findViewById(R.id.bow1_name);
        bow2Name = v.findViewById(R.id.bow2_name);
        bow3Name = v.findViewById(R.id.bow3_name);
        bow4Name = v.findViewById(R.id.bow4_name);
        bow5Name = v.findViewById(R.id.bow5_name);
        ar1Name = v.findViewById(R.id.ar1_name);
        ar2Name = v.findViewById(R.id.ar2_name);
        ar3Name = v.findViewById(R.id.ar3_name);
        bat1Stats = v.findViewById(R.id.bat1_stats);
        bat2Stats = v.findViewById(R.id.bat2_stats);
        bat3Stats = v.findViewById(R.id.bat3_stats);
        bat4Stats = v.findViewById(R.id.bat4_stats);
        bat5Stats = v.findViewById(R.id.bat5_stats);
        keeperStats = v.findViewById(R.id.keeper_stats);
        bow1Stats = v.findViewById(R.id.bow1_stats);
        bow2Stats = v.findViewById(R.id.bow2_stats);
        bow3Stats = v.findViewById(R.id.bow3_stats);
        bow4Stats = v.findViewById(R.id.bow4_stats);
        bow5Stats = v.findViewById(R.id.bow5_stats);
        ar1Stats = v.findViewById(R.id.ar1_stats);
        ar2Stats = v.findViewById(R.id.ar2_stats);
        ar3Stats = v.findViewById(R.id.ar3_stats);
        // Only the close icon gets a listener, and onClick checks for its id.
        close.setOnClickListener(this);
        // Must run before divideRole, because the fillers only switch slots on and never off.
        disablePlayers();
        divideRole();
    }

    /**
     * Hides all fourteen slot containers and all fourteen badge views, giving every slot a known
     * hidden state before any filling.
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
        // Badges are hidden separately from their containers, so a shown slot for an ordinary
        // player keeps its badge hidden. setCaptainVCaption also hides it explicitly in that case.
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
     * Buckets each player by a case-insensitive match of getPlayerType against the localized
     * batsman, bowler, keeper and all-rounder strings. The else-if chain puts a player in at most
     * one bucket. A type that matches none of the four leaves the player out of every bucket, so
     * that player is never shown.
     */
    private void divideRole() {
        // Starting from fresh lists means each run begins empty, so a player can never land in a
        // bucket twice.
        selectedKeeperList = new ArrayList<>();
        selectedBatsmanList = new ArrayList<>();
        selectedBowlerList = new ArrayList<>();
        selectedARList = new ArrayList<>();
        for (Player p : playerList) {
            // Player types must equal the app's string resources ignoring case, e.g. "BATSMAN"
            // matches a resource of "Batsman". Any other wording, or a resource translated
            // differently, sends the player to no bucket.
            if (p.getPlayerType().equalsIgnoreCase(mContext.getResources().getString(R.string.batsman))) {
                selectedBatsmanList.add(p);
            } else if (p.getPlayerType().equalsIgnoreCase(mContext.getResources().getString(R.string.bowler))) {
                selectedBowlerList.add(p);
            } else if (p.getPlayerType().equalsIgnoreCase(mContext.getResources().getString(R.string.keeper))) {
                selectedKeeperList.add(p);
            } else if (p.getPlayerType().equalsIgnoreCase(mContext.getResources().getString(R.string.allrounder))) {
                selectedARList.add(p);
            }
        }
        // Called only after the loop, so every bucket is complete before any slot is filled.
        setPlayersData();
    }

    /**
     * Each role writes only to its own views, so the order of these four calls does not change the
     * result.
     */
    private void setPlayersData() {
        selectedBatsman(selectedBatsmanList);
        selectedBowlers(selectedBowlerList);
        selectedAllRounders(selectedARList);
        selectedWKeepers(selectedKeeperList);
    }

    /**
     * Sets the badge for the player at position. The captain flag is checked first, so a player
     * flagged as both captain and vice captain shows "C". Position must be a valid index into the
     * list.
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
     * Fills the batting slots in list order. Entry 0 goes to bat1, entry 1 to bat2, and so on.
     */
    private void selectedBatsman(List<Player> list) {
        // The list size picks how many slots appear. Sizes 1 to 5 show that many slots, while 0 or
        // more than 5 match no case, so every batting slot stays hidden. For example, six batsmen
        // show no batting slot at all.
        switch (list.size()) {
            case 1:
                bat1.setVisibility(View.VISIBLE);
                // The label is getShortenName's result passed through Utils.getSimpleName, then a
                // space, the points and parentheses. For example, "John Paul Smith" is first
                // shortened to "J.P.Smith" and, with 52 points, ends with " (52)".
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, bat1Stats);
                // Glide loads the image asynchronously and requests a 300 by 200 pixel size. It
                // shows player_icon if the load fails.
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat1Img);
                break;
            case 2:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, bat1Stats);
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())) + " (" + list.get(1).getPoints() + ")");
                setCaptainVCaption(list, 1, bat2Stats);
                // In the multi-player cases, all labels and badges are set first and the image
                // loads are started afterwards. Slot N still always gets list entry N-1.
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat1Img);
                Glide.with(mContext).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat2Img);
                break;
            case 3:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, bat1Stats);
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())) + " (" + list.get(1).getPoints() + ")");
                setCaptainVCaption(list, 1, bat2Stats);
                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())) + " (" + list.get(2).getPoints() + ")");
                setCaptainVCaption(list, 2, bat3Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat1Img);
                Glide.with(mContext).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat2Img);
                Glide.with(mContext).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat3Img);
                break;
            case 4:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, bat1Stats);
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())) + " (" + list.get(1).getPoints() + ")");
                setCaptainVCaption(list, 1, bat2Stats);
                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())) + " (" + list.get(2).getPoints() + ")");
                setCaptainVCaption(list, 2, bat3Stats);
                bat4.setVisibility(View.VISIBLE);
                bat4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())) + " (" + list.get(3).getPoints() + ")");
                setCaptainVCaption(list, 3, bat4Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat1Img);
                Glide.with(mContext).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat2Img);
                Glide.with(mContext).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat3Img);
                Glide.with(mContext).load(list.get(3).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat4Img);
                break;
            // Five is the largest case, matching the five batting slots.
            case 5:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, bat1Stats);
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())) + " (" + list.get(1).getPoints() + ")");
                setCaptainVCaption(list, 1, bat2Stats);
                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())) + " (" + list.get(2).getPoints() + ")");
                setCaptainVCaption(list, 2, bat3Stats);
                bat4.setVisibility(View.VISIBLE);
                bat4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())) + " (" + list.get(3).getPoints() + ")");
                setCaptainVCaption(list, 3, bat4Stats);
                // The fifth batsman fills the last batting slot.
                bat5.setVisibility(View.VISIBLE);
                bat5Name.setText(Utils.getSimpleName(getShortenName(list.get(4).getName())) + " (" + list.get(4).getPoints() + ")");
                setCaptainVCaption(list, 4, bat5Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat1Img);
                Glide.with(mContext).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat2Img);
                Glide.with(mContext).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat3Img);
                Glide.with(mContext).load(list.get(3).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat4Img);
                Glide.with(mContext).load(list.get(4).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bat5Img);
                break;


        }
    }

    /**
     * Mirrors selectedBatsman for the five bowling slots. A size of 0 or more than 5 leaves every
     * bowling slot hidden.
     */
    private void selectedBowlers(List<Player> list) {
        // For example, three bowlers show bow1 to bow3, while bow4 and bow5 stay hidden from
        // disablePlayers.
        switch (list.size()) {
            case 1:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, bow1Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow1Img);
                break;
            case 2:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, bow1Stats);
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())) + " (" + list.get(1).getPoints() + ")");
                setCaptainVCaption(list, 1, bow2Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow1Img);
                Glide.with(mContext).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow2Img);
                break;
            case 3:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, bow1Stats);
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())) + " (" + list.get(1).getPoints() + ")");
                setCaptainVCaption(list, 1, bow2Stats);
                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())) + " (" + list.get(2).getPoints() + ")");
                setCaptainVCaption(list, 2, bow3Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow1Img);
                Glide.with(mContext).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow2Img);
                Glide.with(mContext).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow3Img);
                break;
            case 4:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, bow1Stats);
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())) + " (" + list.get(1).getPoints() + ")");
                setCaptainVCaption(list, 1, bow2Stats);
                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())) + " (" + list.get(2).getPoints() + ")");
                setCaptainVCaption(list, 2, bow3Stats);
                bow4.setVisibility(View.VISIBLE);
                bow4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())) + " (" + list.get(3).getPoints() + ")");
                setCaptainVCaption(list, 3, bow4Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow1Img);
                Glide.with(mContext).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow2Img);
                Glide.with(mContext).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow3Img);
                Glide.with(mContext).load(list.get(3).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow4Img);
                break;
            // Five bowlers fill every bowling slot.
            case 5:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, bow1Stats);
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())) + " (" + list.get(1).getPoints() + ")");
                setCaptainVCaption(list, 1, bow2Stats);
                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())) + " (" + list.get(2).getPoints() + ")");
                setCaptainVCaption(list, 2, bow3Stats);
                bow4.setVisibility(View.VISIBLE);
                bow4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())) + " (" + list.get(3).getPoints() + ")");
                setCaptainVCaption(list, 3, bow4Stats);
                bow5.setVisibility(View.VISIBLE);
                bow5Name.setText(Utils.getSimpleName(getShortenName(list.get(4).getName())) + " (" + list.get(4).getPoints() + ")");
                setCaptainVCaption(list, 4, bow5Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow1Img);
                Glide.with(mContext).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow2Img);
                Glide.with(mContext).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow3Img);
                Glide.with(mContext).load(list.get(3).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow4Img);
                Glide.with(mContext).load(list.get(4).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(bow5Img);
                break;
        }
    }

    /**
     * Only three all-rounder slots exist, so sizes 1 to 3 are handled and four or more
     * all-rounders show none.
     */
    private void selectedAllRounders(List<Player> list) {
        // An empty all-rounder list matches no case and leaves ar1 to ar3 hidden.
        switch (list.size()) {
            case 1:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, ar1Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar1Img);
                break;
            case 2:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, ar1Stats);
                ar2.setVisibility(View.VISIBLE);
                ar2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())) + " (" + list.get(1).getPoints() + ")");
                setCaptainVCaption(list, 1, ar2Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar1Img);
                Glide.with(mContext).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar2Img);
                break;
            case 3:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
                setCaptainVCaption(list, 0, ar1Stats);
                ar2.setVisibility(View.VISIBLE);
                ar2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())) + " (" + list.get(1).getPoints() + ")");
                setCaptainVCaption(list, 1, ar2Stats);
                ar3.setVisibility(View.VISIBLE);
                ar3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())) + " (" + list.get(2).getPoints() + ")");
                setCaptainVCaption(list, 2, ar3Stats);
                Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar1Img);
                Glide.with(mContext).load(list.get(1).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar2Img);
                Glide.with(mContext).load(list.get(2).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(ar3Img);
                break;
        }
    }

    /**
     * There is a single keeper slot, and it is filled only when exactly one keeper was found. Zero
     * keepers, or two or more, leave it hidden.
     */
    private void selectedWKeepers(List<Player> list) {
        if (list.size() == 1) {
            keeper.setVisibility(View.VISIBLE);
            keeperName.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())) + " (" + list.get(0).getPoints() + ")");
            setCaptainVCaption(list, 0, keeperStats);
            Glide.with(mContext).load(list.get(0).getPlayerImage()).override(300, 200).error(R.drawable.player_icon).into(keeperImg);
        }
    }


    /**
     * Turns every kept word except the last into its first letter plus a dot. "John Smith" becomes
     * "J.Smith" and "John Paul Smith" becomes "J.P.Smith". Only the first three words are used, so
     * "Ann Bea Cal Dee" becomes "A.B.Cal" and the fourth word is dropped.
     */
    private String getShortenName(String name) {
        // A name with no space, such as "Smith", skips all shortening and is returned as is.
        if (name.contains(" ")) {
            String initials = "";
            // Each branch splits the name again on a single space. Three or more tokens take the
            // first branch, which uses tokens 0 to 2.
            if (name.split(" ").length > 2) {
                initials = initials + name.split(" ")[0].charAt(0) + "." + name.split(" ")[1].charAt(0) + "." + name.split(" ")[2];
            } else if (name.split(" ").length > 1) {
                // Exactly two tokens: the first letter of the first word, a dot, then the whole
                // second word.
                initials = initials + name.split(" ")[0].charAt(0) + "." + name.split(" ")[1];
            } else {
                // Reached when the name contains a space but splits into fewer than two tokens.
                // For example, "Smith " loses its trailing empty token in split, leaving one
                // token, so the name comes back unchanged.
                initials = name;
            }
            return initials;
        }
        // Reached only for names without a space.
        return name;
    }

    /**
     * Only the close icon is registered with this listener. The id check still guards against any
     * other view being wired to it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            // Dismissing closes the sheet.
            dismiss();
        }
    }
}
