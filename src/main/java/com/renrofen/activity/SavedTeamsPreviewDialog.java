/*
 * Shows a bottom-sheet preview of the team held in AppConstants.TEAM, with one slot per player
 * grouped by role: up to five batsmen, five bowlers, three all-rounders and one keeper. The
 * constructor inflates the layout and hands it to setToolbarData. That method binds every view and
 * sets the title, then hides every slot and captain label before sorting the players into role
 * lists. The per-role fill methods then turn on only the slots that have a player. Each shown slot
 * gets a shortened name, an optional "C" or "VC" label and a Glide-loaded image that falls back to
 * a local icon. The close icon dismisses the dialog.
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
 * Each role slot has four fields: a container layout, a name label, a captain label and an image.
 * All content is read from AppConstants.TEAM once, during construction, so later changes to that
 * team do not reach an open dialog.
 */
public class SavedTeamsPreviewDialog extends BottomSheetDialog implements View.OnClickListener{
    private TextView title;
    //Player TextViews
    private TextView bat1Name, bat1Stats, bat2Name, bat2Stats, bat3Name, bat3Stats, bat4Name, bat4Stats, bat5Name, bat5Stats;
    /**
     * The *Stats views are only given "C", "VC" or GONE, by setCaptainVCaption; nothing here
     * writes statistics into them.
     */
    private TextView keeperName, keeperStats;
    private TextView bow1Name, bow1Stats, bow2Name, bow2Stats, bow3Name, bow3Stats, bow4Name, bow4Stats, bow5Name, bow5Stats;
    private TextView ar1Name, ar1Stats, ar2Name, ar2Stats, ar3Name, ar3Stats;
    //Image view
    private ImageView close, bat1Img, bat2Img, bat3Img, bat4Img, bat5Img, keeperImg, bow1Img, bow2Img,
            bow3Img, bow4Img, bow5Img, ar1Img, ar2Img, ar3Img;
    //Relative layout
    private RelativeLayout bat1, bat2, bat3, bat4, bat5, keeper, bow1, bow2, bow3, bow4, bow5, ar1, ar2, ar3;

    /**
     * Used both to look up the role strings in divideRole and as the Glide context for every image
     * load.
     */
    private Context mContext;
    /**
     * Holds whatever AppConstants.TEAM.getPlayers() returned; divideRole iterates it in order, and
     * that order decides which slot each player lands in.
     */
    private List<Player> playerList;
    /**
     * Rebuilt by divideRole; within each list players keep their order from playerList, so the
     * first matching batsman fills bat1, the second bat2, and so on.
     */
    private List<Player> selectedKeeperList, selectedBatsmanList, selectedBowlerList, selectedARList;

    /**
     * AppConstants.TEAM must already be set before this dialog is built, because setToolbarData
     * reads it straight away.
     */
    public SavedTeamsPreviewDialog(Context context) {
        super(context);
        mContext=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then passed to setContentView, so the dialog's content
        // is this view tree and findViewById is called on it directly.
        View dialoglayout = inflater.inflate(R.layout.activity_leagues_leader_board_preview, null);
        setContentView(dialoglayout);
        // Must run after setContentView: it binds views from this same inflated tree and fills
        // them before the dialog is shown.
        setToolbarData(dialoglayout);
    }

    /**
     * Despite its name, does all of the dialog's setup: it binds the views, sets the title, wires
     * the close button, hides every slot, and finally splits and shows the players.
     */
    private void setToolbarData(View dialoglayout) {
        // The title and players come from the same shared TEAM object, so the heading and the
        // slots always describe one team.
        playerList=AppConstants.TEAM.getPlayers();

        // These lists are made again at the start of divideRole, which is the set that actually
        // gets filled.
        selectedKeeperList=new ArrayList<>();
        selectedBatsmanList=new ArrayList<>();
        selectedBowlerList=new ArrayList<>();
        selectedARList=new ArrayList<>();

        close=(ImageView) dialoglayout.findViewById(R.id.close);
        title=(TextView) dialoglayout.findViewById(R.id.title);

        title.setText(AppConstants.TEAM.getTeamName());

        // Each container groups one slot's image, name and captain label, so hiding or showing it
        // affects the whole slot.
        bat1=(RelativeLayout) dialoglayout.findViewById(R.id.bat1);
        bat2=(RelativeLayout) dialoglayout.findViewById(R.id.bat2);
        bat3=(RelativeLayout) dialoglayout.findViewById(R.id.bat3);
        bat4=(RelativeLayout) dialoglayout.findViewById(R.id.bat4);
        bat5=(RelativeLayout) dialoglayout.findViewById(R.id.bat5);

        keeper=(RelativeLayout) dialoglayout.findViewById(R.id.keeper);

        bow1=(RelativeLayout) dialoglayout.findViewById(R.id.bow1);
        bow2=(RelativeLayout) dialoglayout.findViewById(R.id.bow2);
        bow3=(RelativeLayout) dialoglayout.findViewById(R.id.bow3);
        bow4=(RelativeLayout) dialoglayout.findViewById(R.id.bow4);
        bow5=(RelativeLayout) dialoglayout.findViewById(R.id.bow5);

        ar1=(RelativeLayout) dialoglayout.findViewById(R.id.ar1);
        ar2=(RelativeLayout) dialoglayout.findViewById(R.id.ar2);
        ar3=(RelativeLayout) dialoglayout.findViewById(R.id.ar3);

        // Targets for the Glide loads in the fill methods; a slot whose container stays hidden
        // never has its image requested.
        bat1Img=(ImageView) dialoglayout.findViewById(R.id.bat1_img);
        bat2Img=(ImageView) dialoglayout.findViewById(R.id.bat2_img);
        bat3Img=(ImageView) dialoglayout.findViewById(R.id.bat3_img);
        bat4Img=(ImageView) dialoglayout.findViewById(R.id.bat4_img);
        bat5Img=(ImageView) dialoglayout.findViewById(R.id.bat5_img);
        keeperImg=(ImageView) dialoglayout.findViewById(R.id.keeper_img);
        bow1Img=(ImageView) dialoglayout.findViewById(R.id.bow1_img);
        bow2Img=(ImageView) dialoglayout.findViewById(R.id.bow2_img);
        bow3Img=(ImageView) dialoglayout.findViewById(R.id.bow3_img);
        bow4Img=(ImageView) dialoglayout.findViewById(R.id.bow4_img);
        bow5Img=(ImageView) dialoglayout.findViewById(R.id.bow5_img);
        ar1Img=(ImageView) dialoglayout.findViewById(R.id.ar1_img);
        ar2Img=(ImageView) dialoglayout.findViewById(R.id.ar2_img);
        ar3Img=(ImageView) dialoglayout.findViewById(R.id.ar3_img);

        bat1Name=(TextView) dialoglayout.findViewById(R.id.bat1_name);
        bat2Name=(TextView) dialoglayout.findViewById(R.id.bat2_name);
        bat3Name=(TextView) dialoglayout.findViewById(R.id.bat3_name);
        bat4Name=(TextView) dialoglayout.findViewById(R.id.bat4_name);
        bat5Name=(TextView) dialoglayout.findViewById(R.id.bat5_name);
        keeperName=(TextView) dialoglayout.findViewById(R.id.keeper_name);
        bow1Name=(TextView) dialoglayout.findViewById(R.id.bow1_name);
        bow2Name=(TextView) dialoglayout.findViewById(R.id.bow2_name);
        bow3Name=(TextView) dialoglayout.findViewById(R.id.bow3_name);
        bow4Name=(TextView) dialoglayout.findViewById(R.id.bow4_name);
        bow5Name=(TextView) dialoglayout.findViewById(R.id.bow5_name);
        ar1Name=(TextView) dialoglayout.findViewById(R.id.ar1_name);
        ar2Name=(TextView) dialoglayout.findViewById(R.id.ar2_name);
        ar3Name=(TextView) dialoglayout.findViewById(R.id.ar3_name);

        // These receive the captain / vice-captain marker; hiding them in disablePlayers means
        // ordinary players show no label.
        bat1Stats=(TextView) dialoglayout.findViewById(R.id.bat1_stats);
        bat2Stats=(TextView) dialoglayout.findViewById(R.id.bat2_stats);
        bat3Stats=(TextView) dialoglayout.findViewById(R.id.bat3_stats);
        bat4Stats=(TextView) dialoglayout.findViewById(R.id.bat4_stats);
        bat5Stats=(TextView) dialoglayout.findViewById(R.id.bat5_stats);
        keeperStats=(TextView) dialoglayout.findViewById(R.id.keeper_stats);
        bow1Stats=(TextView) dialoglayout.findViewById(R.id.bow1_stats);
        bow2Stats=(TextView) dialoglayout.findViewById(R.id.bow2_stats);
        bow3Stats=(TextView) dialoglayout.findViewById(R.id.bow3_stats);
        bow4Stats=(TextView) dialoglayout.findViewById(R.id.bow4_stats);
        bow5Stats=(TextView) dialoglayout.findViewById(R.id.bow5_stats);
        ar1Stats=(TextView) dialoglayout.findViewById(R.id.ar1_stats);
        ar2Stats=(TextView) dialoglayout.findViewById(R.id.ar2_stats);
        ar3Stats=(TextView) dialoglayout.findViewById(R.id.ar3_stats);

        // The dialog is its own click listener; onClick only reacts to this view's id.
        close.setOnClickListener(this);

        // The order matters: the fill methods only ever set slots VISIBLE, never GONE, so hiding
        // first is what keeps unused slots hidden. With three bowlers, bow4 and bow5 stay hidden
        // only because this call already hid them.
        disablePlayers();
        divideRole();
    }

    /**
     * Resets all fourteen slots and their captain labels to GONE, so the layout starts with
     * nothing showing.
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

        // The captain labels are hidden separately, since setCaptainVCaption shows them again only
        // for a captain or vice-captain.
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
     * Sorts each player into exactly one role list by comparing getPlayerType() with four string
     * resources. The comparison ignores letter case, so a type that differs from the resource text
     * only in case still matches. A player whose type matches none of the four goes into no list
     * and gets no slot.
     */
    private void divideRole() {

        selectedKeeperList=new ArrayList<>();
        selectedBatsmanList=new ArrayList<>();
        selectedBowlerList=new ArrayList<>();
        selectedARList=new ArrayList<>();

        for(Player p:playerList) {
            // The checks run batsman, bowler, keeper, all-rounder, and the first match wins. The
            // resource strings are fetched again for every player; they come from mContext's
            // current resources, so they follow the device locale.
            if(p.getPlayerType().equalsIgnoreCase(mContext.getResources().getString(R.string.batsman)))
                selectedBatsmanList.add(p);
            else if(p.getPlayerType().equalsIgnoreCase(mContext.getResources().getString(R.string.bowler)))
                selectedBowlerList.add(p);
            else if(p.getPlayerType().equalsIgnoreCase(mContext.getResources().getString(R.string.keeper)))
                selectedKeeperList.add(p);
            else if(p.getPlayerType().equalsIgnoreCase(mContext.getResources().getString(R.string.allrounder)))
                selectedARList.add(p);
        }
        // Filling happens only after all players have been sorted, because every fill method picks
        // its case from the final size of its list.
        setPlayersData();
    }

    /**
     * Each call touches only its own role's views, so the order of these four calls does not
     * change the result.
     */
    private void setPlayersData() {
        selectedBatsman(selectedBatsmanList);
        selectedBowlers(selectedBowlerList);
        selectedAllRounders(selectedARList);
        selectedWKeepers(selectedKeeperList);
    }

    /**
     * Checks isCaptain before isViceCaptain, so a player flagged as both shows "C". Any other
     * player has the label set to GONE. The label is shown only when the slot's container is
     * visible.
     */
    private void setCaptainVCaption(List<Player> playerList, int i, TextView tv) {

        // The list is indexed directly, so i must be within playerList's bounds; every caller
        // passes an index below the size that selected its case.
        if(playerList.get(i).isCaptain()) {
            tv.setText("C");
            tv.setVisibility(View.VISIBLE);
        } else if(playerList.get(i).isViceCaptain()) {
            tv.setText("VC");
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a case from the number of batsmen and fills slots 1 to n, with slot k showing
     * playerList.get(k-1). A size of 0 or more than 5 matches no case, so no batsman slot is shown
     * at all. For example, six batsmen leave all five batsman slots hidden rather than showing the
     * first five.
     */
    private void selectedBatsman(List<Player> playerList) {

        switch (playerList.size()) {
            case 1:
                bat1.setVisibility(View.VISIBLE);
                // Each name passes through getShortenName first and then Utils.getSimpleName, so
                // the label shows Utils.getSimpleName's version of the shortened name.
                bat1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, bat1Stats);

                // Glide loads the image in the background and requests a 300 by 200 pixel size
                // through override. If the load fails, player_icon is shown instead.
                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat1Img);

                break;
            // Each case repeats all the lower slots in full instead of falling through, so case 2
            // sets bat1 again and then adds bat2.
            case 2:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, bat1Stats);

                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(playerList.get(1).getName())));
                setCaptainVCaption(playerList, 1, bat2Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat1Img);
                Glide.with(mContext).load(playerList.get(1).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat2Img);
                break;
            case 3:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, bat1Stats);

                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(playerList.get(1).getName())));
                setCaptainVCaption(playerList, 1, bat2Stats);

                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(playerList.get(2).getName())));
                setCaptainVCaption(playerList, 2, bat3Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat1Img);
                Glide.with(mContext).load(playerList.get(1).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat2Img);
                Glide.with(mContext).load(playerList.get(2).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat3Img);
                break;
            case 4:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, bat1Stats);

                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(playerList.get(1).getName())));
                setCaptainVCaption(playerList, 1, bat2Stats);

                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(playerList.get(2).getName())));
                setCaptainVCaption(playerList, 2, bat3Stats);

                bat4.setVisibility(View.VISIBLE);
                bat4Name.setText(Utils.getSimpleName(getShortenName(playerList.get(3).getName())));
                setCaptainVCaption(playerList, 3, bat4Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat1Img);
                Glide.with(mContext).load(playerList.get(1).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat2Img);
                Glide.with(mContext).load(playerList.get(2).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat3Img);
                Glide.with(mContext).load(playerList.get(3).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat4Img);
                break;
            // The largest batsman case: five slots, each given the name, captain label and image
            // of the player at the matching index.
            case 5:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, bat1Stats);

                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(playerList.get(1).getName())));
                setCaptainVCaption(playerList, 1, bat2Stats);

                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(playerList.get(2).getName())));
                setCaptainVCaption(playerList, 2, bat3Stats);

                bat4.setVisibility(View.VISIBLE);
                bat4Name.setText(Utils.getSimpleName(getShortenName(playerList.get(3).getName())));
                setCaptainVCaption(playerList, 3, bat4Stats);

                bat5.setVisibility(View.VISIBLE);
                bat5Name.setText(Utils.getSimpleName(getShortenName(playerList.get(4).getName())));
                setCaptainVCaption(playerList, 4, bat5Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat1Img);
                Glide.with(mContext).load(playerList.get(1).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat2Img);
                Glide.with(mContext).load(playerList.get(2).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat3Img);
                Glide.with(mContext).load(playerList.get(3).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat4Img);
                Glide.with(mContext).load(playerList.get(4).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bat5Img);
                break;
        }
    }

    /**
     * Uses the same scheme as selectedBatsman for the five bowler slots: slot k gets
     * playerList.get(k-1), and a size of 0 or above 5 leaves every bowler slot hidden.
     */
    private void selectedBowlers(List<Player> playerList) {

        switch (playerList.size()) {
            case 1:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, bow1Stats);

                // Uses the same override size and fallback icon as the batsman loads, so every
                // slot image is requested the same way.
                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow1Img);
                break;
            case 2:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, bow1Stats);

                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(playerList.get(1).getName())));
                setCaptainVCaption(playerList, 1, bow2Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow1Img);
                Glide.with(mContext).load(playerList.get(1).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow2Img);
                break;
            case 3:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, bow1Stats);

                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(playerList.get(1).getName())));
                setCaptainVCaption(playerList, 1, bow2Stats);

                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(playerList.get(2).getName())));
                setCaptainVCaption(playerList, 2, bow3Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow1Img);
                Glide.with(mContext).load(playerList.get(1).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow2Img);
                Glide.with(mContext).load(playerList.get(2).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow3Img);
                break;
            case 4:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, bow1Stats);

                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(playerList.get(1).getName())));
                setCaptainVCaption(playerList, 1, bow2Stats);

                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(playerList.get(2).getName())));
                setCaptainVCaption(playerList, 2, bow3Stats);

                bow4.setVisibility(View.VISIBLE);
                bow4Name.setText(Utils.getSimpleName(getShortenName(playerList.get(3).getName())));
                setCaptainVCaption(playerList, 3, bow4Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow1Img);
                Glide.with(mContext).load(playerList.get(1).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow2Img);
                Glide.with(mContext).load(playerList.get(2).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow3Img);
                Glide.with(mContext).load(playerList.get(3).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow4Img);
                break;
            // A full bowling group: all five slots are shown, in the order the bowlers appeared in
            // the team's player list.
            case 5:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, bow1Stats);

                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(playerList.get(1).getName())));
                setCaptainVCaption(playerList, 1, bow2Stats);

                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(playerList.get(2).getName())));
                setCaptainVCaption(playerList, 2, bow3Stats);

                bow4.setVisibility(View.VISIBLE);
                bow4Name.setText(Utils.getSimpleName(getShortenName(playerList.get(3).getName())));
                setCaptainVCaption(playerList, 3, bow4Stats);

                bow5.setVisibility(View.VISIBLE);
                bow5Name.setText(Utils.getSimpleName(getShortenName(playerList.get(4).getName())));
                setCaptainVCaption(playerList, 4, bow5Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow1Img);
                Glide.with(mContext).load(playerList.get(1).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow2Img);
                Glide.with(mContext).load(playerList.get(2).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow3Img);
                Glide.with(mContext).load(playerList.get(3).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow4Img);
                Glide.with(mContext).load(playerList.get(4).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(bow5Img);
                break;
        }
    }

    /**
     * Only three all-rounder slots exist, so the cases stop at 3. Four or more all-rounders, or
     * none, match no case, and every all-rounder slot stays hidden.
     */
    private void selectedAllRounders(List<Player> playerList) {

        switch (playerList.size()) {
            case 1:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, ar1Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(ar1Img);
                break;
            case 2:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, ar1Stats);

                ar2.setVisibility(View.VISIBLE);
                ar2Name.setText(Utils.getSimpleName(getShortenName(playerList.get(1).getName())));
                setCaptainVCaption(playerList, 1, ar2Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(ar1Img);
                Glide.with(mContext).load(playerList.get(1).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(ar2Img);
                break;
            // Three all-rounders: ar1 to ar3 show players 0 to 2, each with its captain label and
            // image.
            case 3:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
                setCaptainVCaption(playerList, 0, ar1Stats);

                ar2.setVisibility(View.VISIBLE);
                ar2Name.setText(Utils.getSimpleName(getShortenName(playerList.get(1).getName())));
                setCaptainVCaption(playerList, 1, ar2Stats);

                ar3.setVisibility(View.VISIBLE);
                ar3Name.setText(Utils.getSimpleName(getShortenName(playerList.get(2).getName())));
                setCaptainVCaption(playerList, 2, ar3Stats);

                Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(ar1Img);
                Glide.with(mContext).load(playerList.get(1).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(ar2Img);
                Glide.with(mContext).load(playerList.get(2).getPlayerImage())
                        .override(300, 200)
                        .error(R.drawable.player_icon)
                        .into(ar3Img);
                break;
        }
    }

    /**
     * Only a list of exactly one keeper is shown. With none, or with two or more, the keeper slot
     * stays hidden because disablePlayers already hid it.
     */
    private void selectedWKeepers(List<Player> playerList) {
        if(playerList.size()==1) {
            keeper.setVisibility(View.VISIBLE);
            keeperName.setText(Utils.getSimpleName(getShortenName(playerList.get(0).getName())));
            setCaptainVCaption(playerList, 0, keeperStats);

            Glide.with(mContext).load(playerList.get(0).getPlayerImage())
                    .override(300, 200)
                    .error(R.drawable.player_icon)
                    .into(keeperImg);
        }
    }

    //Reduces the leading name parts to initials, keeping the last shown part whole
    private String getShortenName(String name) {

        // Starts empty and is replaced or appended to on every branch, so the method never returns
        // this empty value for a non-empty name.
        String shortenName="";

        // A name without a space is returned unchanged, for example "Anna" stays "Anna".
        if(name.contains(" ")) {
            // With three or more space-separated parts, the first two become initials and the
            // third is kept whole; any later parts are dropped. For example, "Anna Maria Lopez
            // Ruiz" becomes "A.M.Lopez". Each extra space yields an empty part, and charAt(0) on
            // an empty part throws: "Anna  Lopez" splits into "Anna", "" and "Lopez", so the
            // second initial fails.
            if(name.split(" ").length>2)
                shortenName=shortenName+""+name.split(" ")[0].charAt(0)+"."+name.split(" ")[1].charAt(0)+"."+name.split(" ")[2];
            else if(name.split(" ").length>1)
                shortenName=shortenName+""+name.split(" ")[0].charAt(0)+"."+name.split(" ")[1];
            else
                shortenName=name;
        } else
            shortenName=name;

        // Two parts give a first initial plus the second part, for example "Anna Lopez" becomes
        // "A.Lopez". A name whose only space is at the end splits into a single part, because
        // split drops trailing empty parts, so it is returned unchanged, trailing space included.
        return shortenName;
    }

    /**
     * Only the view with the close id is handled; any other view that uses this listener does
     * nothing.
     */
    @Override
    public void onClick(View clickedView) {
        if (clickedView.getId() == R.id.close) {
            // Dismissing closes the bottom sheet. Nothing is saved here, because the dialog only
            // displays data read from AppConstants.TEAM.
            dismiss();
        }
    }
}
