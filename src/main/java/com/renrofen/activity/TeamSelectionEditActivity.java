/*
 * Lets the user edit a fantasy team of eleven, picked from two sides, that already exists. It
 * starts from the players in AppConstants.TEAM, counts their roles, credits and players per side,
 * and draws them onto fixed pitch slots. It then fetches the match squad, splits it by role into
 * four lists and shows one list at a time through TeamSelectionEditAdapter, which calls back into
 * addPlayer and deletePlayer. Those callbacks check the limits for side, credits and role, update
 * the shared counters, tempPlayers and the per-role selected lists, and redraw every slot.
 * Continue hands tempPlayers to TeamCaptainSelectionActivity and closes this screen when that
 * screen returns RESULT_OK.
 */
package com.renrofen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.TeamSelectionEditAdapter;
import com.renrofen.interfaces.TeamSelectionCallBack;
import com.renrofen.model.Player;
import com.renrofen.model.Team;
import com.renrofen.model.v2.MatchPlayersModel;
import com.renrofen.model.v2.PlayersModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Selection state lives in fields rather than being passed between methods. The four role
 * counters, creditsLeftVal and playersLeftVal must move in step with tempPlayers and the four
 * selected lists, because addPlayer checks its limits against the counters while the slot drawing
 * reads the lists.
 */
public class TeamSelectionEditActivity extends BaseActivity implements View.OnClickListener, TeamSelectionCallBack {
    private RelativeLayout wickerKeeperLayout;
    private RelativeLayout batsmanLayout;
    private RelativeLayout allRounderLayout;
    private RelativeLayout bowlerLayout;
    private LinearLayout bottomLayout;
    private TextView creditsText;
    private TextView playersText;
    private RecyclerView recyclerView;
    /**
     * Fixed pitch slots: five batsman, one keeper, five bowler and three all-rounder containers.
     * Each is paired by position with an image view and a name view declared below, and the slot
     * methods fill them by list index 0 to n-1.
     */
    private LinearLayout bat1, bat2, bat3, bat4, bat5, keeper, bow1, bow2, bow3, bow4, bow5, ar1, ar2, ar3;
    private ImageView bat1Img, bat2Img, bat3Img, bat4Img, bat5Img, keeperImg, bow1Img, bow2Img, bow3Img, bow4Img, bow5Img,
            ar1Img, ar2Img, ar3Img;
    private TextView bat1Name, bat2Name, bat3Name, bat4Name, bat5Name, keeperName, bow1Name, bow2Name, bow3Name,
            bow4Name, bow5Name, ar1Name, ar2Name, ar3Name;
    /**
     * Picks already in the team, split by role. Their sizes decide how many slots of each kind are
     * shown, so every add and delete must keep them in line with tempPlayers.
     */
    private List<Player> selectedKeeperList;
    private List<Player> selectedBatsmanList;
    private List<Player> selectedBowlerList;
    private List<Player> selectedARList;
    private TextView allRounderCountTv, bowlerCountTv, batsmanCountTv, keeperCountTv, continueTv, creditsLeft, playersLeft, empty, showPreview;
    private TeamSelectionEditAdapter adapter;

    /**
     * Whole squad split by role, filled by getSqad. The adapter shows one of these lists at a
     * time, and the pos passed to addPlayer and deletePlayer indexes into whichever list matches
     * playerType.
     */
    private List<Player> wicketKeepersList;
    private List<Player> batsmanList;
    private List<Player> allRoundersList;
    private List<Player> bowlersList;
    /**
     * Empty starting data for the adapter; setData later swaps in one of the role lists.
     */
    private List<Player> list;
    private List<Player> tempList;
    /**
     * The team being edited. It starts as what AppConstants.TEAM.getPlayers() returns and gains or
     * loses one entry on each accepted add or delete; preview and continue both hand it on.
     */
    private List<Player> tempPlayers;

    /**
     * Category currently shown. It is compared, ignoring case, with the keeper, batsman, bowler
     * and allrounder string resources to route adds and deletes to the matching lists and
     * counters.
     */
    private String playerType;

    /**
     * Role counts of the current picks. The limits in addPlayer read these counters rather than
     * the sizes of the selected lists.
     */
    private int wicketKeeperCount = 0, batsmanCount = 0, bowlersCount = 0, allRoundersCount = 0;
    /**
     * Budget of 100 minus the credits of every pick. For example, picks costing 9.0 and 8.5 leave
     * 82.5.
     */
    private double creditsLeftVal = 100;
    /**
     * Counts the players picked so far. It is shown as n/11 and compared with 11 to decide whether
     * more picks are allowed and whether continue is enabled.
     */
    private int playersLeftVal = 0;
    private TextView teamAName;
    private TextView teamBName;
    private TextView teamAPlayers;
    private TextView teamBPlayers;
    private List<Player> teamA;
    private List<Player> teamB;
    /**
     * Request code for captain selection, matched in onActivityResult.
     */
    private int REQUEST_FOR_ACTIVITY_CODE = 1;
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity fa;
    /**
     * Picks per side, shown under each team name. The seven-per-side check in addPlayer recounts
     * from tempPlayers instead of reading these.
     */
    private int teamACount = 0;
    private int teamBCount = 0;

    /**
     * Role list currently on screen. The sort headers reorder it in place, which also reorders the
     * role list it points to, so the positions the adapter reports follow the new order.
     */
    private List<Player> sortedList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView looks up its views, and initializeToolbar runs before
        // the app bar listener in setAppbar can write to toolbarTitle.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_selection);

        fa = this;
        initializeToolbar();

        initView();

    }

    /**
     * Looks up the views and wires the clicks, then rebuilds every counter from the saved team
     * before the squad request goes out. This order matters because setPlayersData and the getSqad
     * callback both read tempPlayers and the counters.
     */
    private void initView() {
        setAppbar();

        // The keeper category starts as the current one, matching what the getSqad callback
        // highlights once the squad arrives.
        playerType = getResources().getString(R.string.keeper);
        wickerKeeperLayout = findViewById(R.id.keeper_layout);
        batsmanLayout = findViewById(R.id.batsman_layout);
        allRounderLayout = findViewById(R.id.allrounder_layout);
        bowlerLayout = findViewById(R.id.bowler_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        creditsText = findViewById(R.id.credits_text);
        playersText = findViewById(R.id.players_text);
        empty = findViewById(R.id.empty);

        bat1 = findViewById(R.id.bat1);
        bat2 = findViewById(R.id.bat2);
        bat3 = findViewById(R.id.bat3);
        bat4 = findViewById(R.id.bat4);
        bat5 = findViewById(R.id.bat5);
        keeper = findViewById(R.id.keeper);
        bow1 = findViewById(R.id.bow1);
        bow2 = findViewById(R.id.bow2);
        bow3 = findViewById(R.id.bow3);
        bow4 = findViewById(R.id.bow4);
        bow5 = findViewById(R.id.bow5);
        ar1 = findViewById(R.id.ar1);
        ar2 = findViewById(R.id.ar2);
        ar3 = findViewById(R.id.ar3);

        bat1Img = findViewById(R.id.bat1_img);
        bat2Img = findViewById(R.id.bat2_img);
        bat3Img = findViewById(R.id.bat3_img);
        bat4Img = findViewById(R.id.bat4_img);
        bat5Img = findViewById(R.id.bat5_img);
        keeperImg = findViewById(R.id.keeper_img);
        bow1Img = findViewById(R.id.bow1_img);
        bow2Img = findViewById(R.id.bow2_img);
        bow3Img = findViewById(R.id.bow3_img);
        bow4Img = findViewById(R.id.bow4_img);
        bow5Img = findViewById(R.id.bow5_img);
        ar1Img = findViewById(R.id.ar1_img);
        ar2Img = findViewById(R.id.ar2_img);
        ar3Img = findViewById(R.id.ar3_img);

        bat1Name = findViewById(R.id.bat1_name);
        bat2Name = findViewById(R.id.bat2_name);
        bat3Name = findViewById(R.id.bat3_name);
        bat4Name = findViewById(R.id.bat4_name);
        bat5Name = findViewById(R.id.bat5_name);
        keeperName = findViewById(R.id.keeper_name);
        bow1Name = findViewById(R.id.bow1_name);
        bow2Name = findViewById(R.id.bow2_name);
        bow3Name = findViewById(R.id.bow3_name);
        bow4Name = findViewById(R.id.bow4_name);
        bow5Name = findViewById(R.id.bow5_name);
        ar1Name = findViewById(R.id.ar1_name);
        ar2Name = findViewById(R.id.ar2_name);
        ar3Name = findViewById(R.id.ar3_name);

        teamAName = findViewById(R.id.team_a_name);
        teamBName = findViewById(R.id.team_b_name);
        teamAPlayers = findViewById(R.id.team_a_player);
        teamBPlayers = findViewById(R.id.team_b_player);
        allRounderCountTv = findViewById(R.id.allrounder_count);
        bowlerCountTv = findViewById(R.id.bowler_count);
        batsmanCountTv = findViewById(R.id.batsman_count);
        keeperCountTv = findViewById(R.id.keeper_count);
        continueTv = findViewById(R.id.continue_tv);
        creditsLeft = findViewById(R.id.credits_left);
        playersLeft = findViewById(R.id.players_left);
        showPreview = findViewById(R.id.show_preview);

        // The four category headers switch the shown list, while the credits and players labels
        // act as sort toggles for it.
        wickerKeeperLayout.setOnClickListener(this);
        batsmanLayout.setOnClickListener(this);
        allRounderLayout.setOnClickListener(this);
        bowlerLayout.setOnClickListener(this);
        playersText.setOnClickListener(this);
        creditsText.setOnClickListener(this);

        list = new ArrayList<>();
        tempList = new ArrayList<>();
        tempPlayers = new ArrayList<>();
        wicketKeepersList = new ArrayList<>();
        batsmanList = new ArrayList<>();
        allRoundersList = new ArrayList<>();
        bowlersList = new ArrayList<>();
        selectedKeeperList = new ArrayList<>();
        selectedBatsmanList = new ArrayList<>();
        selectedBowlerList = new ArrayList<>();
        selectedARList = new ArrayList<>();

        teamA = new ArrayList<>();
        teamB = new ArrayList<>();

        teamAName.setText(AppConstants.TEAM_A);
        teamBName.setText(AppConstants.TEAM_B);

        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter starts on an empty list and reports taps back through the
        // TeamSelectionCallBack methods of this screen.
        adapter = new TeamSelectionEditAdapter(this, list);
        recyclerView.setAdapter(adapter);

        continueTv.setOnClickListener(this);

        // All pitch slots start hidden, and setPlayersData then shows the saved picks.
        disablePlayers();

        // Loads the existing team. Everything below derives the counters from it, so it must be
        // loaded before any add or delete can run.
        tempPlayers = AppConstants.TEAM.getPlayers();

        // Counts the side, role and credits of each saved player. For example, a saved keeper from
        // team A costing 8.5 raises teamACount and wicketKeeperCount by one and lowers
        // creditsLeftVal from 100 to 91.5.
        for (int i = 0; i < tempPlayers.size(); i++) {
            Player selectedPlayer = tempPlayers.get(i);
            Log.d("dev123", selectedPlayer.getPlayerCountry());
            Log.d("dev123", AppConstants.TEAM_A);

            // A player whose mapped side is not TEAM_A is counted for team B here. addPlayer and
            // deletePlayer instead check each name against both teams.
            if (Utils.getPlayerCountry(selectedPlayer.getPlayerCountry()).equals(AppConstants.TEAM_A)) {
                teamACount++;
                Log.d("dev123", "here");
            } else {
                teamBCount++;
            }

            // Role codes are matched as substrings in this order, so a role text containing WK
            // together with another code counts as a keeper. A role that matches none of the four
            // codes changes no counter.
            if (selectedPlayer.getPlayerRole().contains("WK")) {
                wicketKeeperCount++;
            } else if (selectedPlayer.getPlayerRole().contains("AR")) {
                allRoundersCount++;
            } else if (selectedPlayer.getPlayerRole().contains("BAT")) {
                batsmanCount++;
            } else if (selectedPlayer.getPlayerRole().contains("BOW")) {
                bowlersCount++;
            }
            creditsLeftVal = creditsLeftVal - selectedPlayer.getCredits();
        }

        // A full saved team gives 11 here, which is the count addPlayer compares against.
        playersLeftVal = tempPlayers.size();

        batsmanCountTv.setText(batsmanCount + "");
        bowlerCountTv.setText(bowlersCount + "");
        keeperCountTv.setText(wicketKeeperCount + "");
        allRounderCountTv.setText(allRoundersCount + "");
        // The double is joined as text, so 82.5 shows as "82.5/100".
        creditsLeft.setText(creditsLeftVal + "/100");
        playersLeft.setText(playersLeftVal + "/" + 11);
        // The empty-team hint is hidden because an edited team starts with players.
        empty.setVisibility(View.GONE);
        teamAPlayers.setText(String.valueOf(teamACount));
        teamBPlayers.setText(String.valueOf(teamBCount));
        // Slots are drawn from the stored playerType of each pick, not from the role codes counted
        // above.
        setPlayersData();

        // The squad fetch runs last, once tempPlayers and the counters exist, because its callback
        // marks the squad entries that match saved picks.
        getSqad();

        showPreview.setOnClickListener(this);
    }

    /**
     * Shows the match title in the toolbar only while the app bar is fully collapsed, and clears
     * it as soon as the bar starts to expand.
     */
    private void setAppbar() {
        findViewById(R.id.collapse_toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // isShow starts true, so the first offset that is not fully collapsed clears the title
            // once. It then stops the title being cleared again until the bar has collapsed.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback, when the bar has already been
                // laid out, and is cached after that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the range when collapsed,
                // so a sum of zero means fully collapsed. For example, a range of 300 and an
                // offset of -300 give 0.
                if (scrollRange + verticalOffset == 0) {
                    toolbarTitle.setText(AppConstants.TEAM_A + " vs " + AppConstants.TEAM_B);
                    isShow = true;
                } else if (isShow) {
                    toolbarTitle.setText("");
                    isShow = false;
                }
            }
        });

    }

    /**
     * Hides all fourteen slots. Each redraw calls this first, because the slot methods only show
     * slots; without it, a slot freed by a delete would stay visible with its old name.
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
    }

    @Override
    public void onClick(View view) {
        // A header tap resets all header backgrounds, highlights the tapped header, points
        // sortedList at that role's list and shows it sorted by credits.
        switch (view.getId()) {
            case R.id.keeper_layout:
                disableLayout();
                playerType = getResources().getString(R.string.keeper);
                wickerKeeperLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_highlight_corner_background));
                sortedList = wicketKeepersList;
                sortList();
                break;
            case R.id.bowler_layout:
                disableLayout();
                playerType = getResources().getString(R.string.bowler);
                bowlerLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_highlight_corner_background));
                sortedList = bowlersList;
                sortList();
                break;
            case R.id.batsman_layout:
                disableLayout();
                sortedList = batsmanList;
                playerType = getResources().getString(R.string.batsman);
                sortList();
                batsmanLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_highlight_corner_background));
                break;
            case R.id.allrounder_layout:
                disableLayout();
                playerType = getResources().getString(R.string.allrounder);
                sortedList = allRoundersList;
                sortList();
                allRounderLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_highlight_corner_background));
                break;
            case R.id.credits_text:
                // Re-sorts whichever list sortedList points to, highest credits first.
                sortList();
                break;
            case R.id.players_text:
                // Sorts the shown list alphabetically by name, ignoring case, and hands the
                // reordered list back to the adapter.
                Collections.sort(sortedList, new Comparator<Player>() {
                    @Override
                    public int compare(Player e1, Player e2) {
                        return e1.getName().compareToIgnoreCase(e2.getName());
                    }
                });
                adapter.setData(sortedList);
                break;
            case R.id.show_preview:
                // Writes the current picks back into AppConstants.TEAM, the same field initView
                // reads its starting players from, keeping the id the edit save sends.
                Team team = new Team();
                team.setPlayers(tempPlayers);
                team.setTeamId(AppConstants.TEAM.getTeamId());
                AppConstants.TEAM = team;
                AppConstants.FROM_EDIT_TEAM = true;
                Intent intent_new = new Intent(this, TeamPreviewActivity.class);
                // The labels are passed as their shown text, such as "10/11" and "14.5/100", not
                // as numbers.
                intent_new.putExtra("players", playersLeft.getText());
                intent_new.putExtra("credits_left", creditsLeft.getText());
                intent_new.putExtra("teamAName", teamAName.getText());
                intent_new.putExtra("teamBName", teamBName.getText());
                intent_new.putExtra("teamAPlayers", String.valueOf(teamACount));
                intent_new.putExtra("teamBPlayers", String.valueOf(teamBCount));
                // The from extra tags the preview as opened from this selection flow.
                intent_new.putExtra("from", "selection");
                startActivity(intent_new);
                break;
            // Continue is only enabled at eleven picks by the add and delete paths. The picks
            // travel through a static field rather than the intent, and the result is awaited so
            // that this screen can close after the captain step.
            case R.id.continue_tv:
                Utils.networkAvailabilityCheck(this);
                AppConstants.SELECTED_TEAM_PLAYERS = tempPlayers;
                Intent intent = new Intent(this, TeamCaptainSelectionActivity.class);
                // FROM_EDIT_TEAM is set before the next screen starts, so it already holds when
                // that screen runs.
                AppConstants.FROM_EDIT_TEAM = true;
                startActivityForResult(intent, REQUEST_FOR_ACTIVITY_CODE);
                break;
        }
    }

    /**
     * Sorts sortedList in place by credits in descending order and pushes it to the adapter. For
     * example, credits 8.0, 9.5, 8.0 become 9.5, 8.0, 8.0. Equal values compare as 0, and because
     * Collections.sort is stable, ties keep their previous order.
     */
    private void sortList() {
        Collections.sort(sortedList, new Comparator<Player>() {
            @Override
            public int compare(Player e1, Player e2) {
                return e1.getCredits() == e2.getCredits() ? 0 : e1.getCredits() < e2.getCredits() ? 1 : -1;
            }
        });

        adapter.setData(sortedList);

    }

    /**
     * Puts all four headers back on the plain background, so that only the header set afterwards
     * is highlighted.
     */
    private void disableLayout() {
        wickerKeeperLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_corner_background));
        batsmanLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_corner_background));
        allRounderLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_corner_background));
        bowlerLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_corner_background));
    }

    /**
     * Requests up to 100 players of the current match, starting at offset 0. It builds a Player
     * for each entry, marks those already picked and files each into its role list, then switches
     * the view to the sorted keeper list. MATCH_UNIQUE_ID must parse as an int, or
     * Integer.parseInt throws before the request is made.
     */
    private void getSqad() {
        displayProgressDialog(this);
        Call<MatchPlayersModel> call = APIClient.getClient().getMatchPlayers(0, 100, Integer.parseInt(AppConstants.MATCH_UNIQUE_ID));
        call.enqueue(new RequestCallBack<MatchPlayersModel>(this) {
            @Override
            public void success(Call<MatchPlayersModel> call, Response<MatchPlayersModel> response) {
                // The success callback runs after the request completes, by which point initView
                // has already filled tempPlayers.
                MatchPlayersModel matchPlayersModel = response.body();
                for (int i = 0; i < matchPlayersModel.getTotal_count(); i++) {
                    PlayersModel player = matchPlayersModel.getPlayers().get(i);
                    Player oldPlayer = new Player();
                    // Each squad entry becomes a new Player. The credit text is parsed with
                    // Double.parseDouble, so "8.5" becomes 8.5.
                    oldPlayer.setCredits(Double.parseDouble(player.getPlayer_credits()));
                    oldPlayer.setName(player.getPlayer_name());
                    oldPlayer.setPid(player.getId());
                    oldPlayer.setPlayerRole(player.getPlayer_role());
                    oldPlayer.setPlayerCountry(player.getPlayer_team_name());
                    oldPlayer.setPlayerImage(player.getPlayer_profile_pic());

                    // Matching is by pid, ignoring case. A match sets the selected flag that the
                    // adapter draws, and copies the squad's team name onto the saved pick, so
                    // later side checks on that pick use the name from the server.
                    for (int j = 0; j < tempPlayers.size(); j++) {
                        Player selectedPlayer = tempPlayers.get(j);
                        // Entries without a role are neither matched against the saved picks nor
                        // listed.
                        if (oldPlayer.getPlayerRole() != null) {
                            if (oldPlayer.getPid().equalsIgnoreCase(selectedPlayer.getPid())) {
                                oldPlayer.setPlayerSelected(true);
                                selectedPlayer.setPlayerCountry(player.getPlayer_team_name());
                            }
                        }
                    }

                    // Keeper, all-rounder and bowler codes match as substrings, but batsman only
                    // as the exact text BAT. A role text that contains BAT without equalling it,
                    // and holds none of the other codes, is left out of all four lists.
                    if (oldPlayer.getPlayerRole() != null) {
                        if (oldPlayer.getPlayerRole().contains("WK")) {
                            wicketKeepersList.add(oldPlayer);
                        } else if (oldPlayer.getPlayerRole().contains("AR")) {
                            allRoundersList.add(oldPlayer);
                        } else if (oldPlayer.getPlayerRole().equals("BAT")) {
                            batsmanList.add(oldPlayer);
                        } else if (oldPlayer.getPlayerRole().contains("BOW")) {
                            bowlersList.add(oldPlayer);
                        }
                    }
                    // These steps sit inside the per-entry loop, so they run once for each squad
                    // entry. At the end the keeper header is highlighted and sortedList points at
                    // the keeper list.
                    dismissProgressDialog();

                    disableLayout();
                    playerType = getResources().getString(R.string.keeper);
                    wickerKeeperLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_highlight_corner_background));
                    sortedList = wicketKeepersList;
                    sortList();

                }
            }
        });
    }

    /**
     * Splits the saved picks by their stored playerType, compared ignoring case with the four
     * category strings, then shows one slot per pick. A pick whose type matches none of the four
     * gets no slot.
     */
    private void setPlayersData() {
        for (Player p : tempPlayers) {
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
        selectedBatsman(selectedBatsmanList);
        selectedBowlers(selectedBowlerList);
        selectedAllRounders(selectedARList);
        selectedWKeepers(selectedKeeperList);
    }

    /**
     * The adapter calls this with the tapped player and its index in the shown role list. It
     * refuses the pick with a snackbar if the player's side already has seven, the team is full,
     * credits fall short or the role limits forbid it. Otherwise it updates the role list, the
     * counters, tempPlayers and every slot.
     */
    @Override
    public void addPlayer(Player player, int pos) {
        int teamATempCount = 0;
        int teamBTempCount = 0;
        boolean teamAPlayer = false;
        boolean teamBPlayer = false;

        // Works out the tapped player's side. If the mapped name matches neither team, both flags
        // stay false and the seven-per-side check cannot block the pick.
        if (Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_A)) {
            teamAPlayer = true;
            teamBPlayer = false;
        } else if (Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_B)) {
            teamBPlayer = true;
            teamAPlayer = false;
        }
        // Side counts are recomputed from tempPlayers rather than read from teamACount and
        // teamBCount.
        for (Player tempPlayer : tempPlayers) {
            if (Utils.getPlayerCountry(tempPlayer.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_A)) {
                teamATempCount++;
            } else if (Utils.getPlayerCountry(tempPlayer.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_B)) {
                teamBTempCount++;
            }
        }

        // More than six already means seven, so an eighth player from that side is refused. For
        // example, seven from team A blocks any team A pick but still allows team B picks.
        if (teamATempCount > 6 && teamAPlayer) {
            Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum 7 players can select from single team", this, true);
            return;
        } else if (teamBTempCount > 6 && teamBPlayer) {
            Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum 7 players can select from single team", this, true);
            return;
        }

        // playersLeftVal counts picks, so a value below 11 means a place is free.
        if (playersLeftVal < 11) {
            // Credits must cover the player's price. For example, with 7.5 left a 7.5 pick passes
            // but an 8.0 pick does not.
            if (creditsLeftVal >= player.getCredits()) {
                if (playerType.equalsIgnoreCase(getResources().getString(R.string.batsman))) {

                    // Up to two batsmen are accepted without further checks. From the third on,
                    // the nested checks keep room for the other roles.
                    if (batsmanCount > 2) {
                        // Five is the hard cap on batsmen.
                        if (batsmanCount >= 5) {
                            Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum 5 Batsmen", this, true);
                            return;
                        } else if (allRoundersCount + bowlersCount <= 5) {
                            // With five bowlers already in, a fourth batsman is still allowed but
                            // a fifth is not: a count of 3 passes and a count of 4 is refused.
                            if (bowlersCount == 5) {
                                if (batsmanCount >= 4) {
                                    Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum " + batsmanCount + " Batsmen", this, true);
                                    return;
                                } else {
                                    // Every accepting branch does the same three steps: record the
                                    // pick, flag the squad entry at pos so the adapter draws it as
                                    // selected, and bump the counter. pos must therefore index the
                                    // batsman list.
                                    selectedBatsmanList.add(player);
                                    batsmanList.get(pos).setPlayerSelected(true);
                                    adapter.setData(batsmanList);
                                    batsmanCount++;
                                }
                            } else {
                                if (bowlersCount < 3 && batsmanCount > 4) {
                                    if (bowlersCount + allRoundersCount >= 4) {
                                        Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 3 bowlers", this, true);
                                        return;
                                    } else if (allRoundersCount > 2) {
                                        Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 3 bowlers", this, true);
                                        return;
                                    } else {
                                        if (allRoundersCount == 0 && batsmanCount > 4) {
                                            Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 1 AllRounder", this, true);
                                        } else {
                                            selectedBatsmanList.add(player);
                                            batsmanList.get(pos).setPlayerSelected(true);
                                            adapter.setData(batsmanList);
                                            batsmanCount++;
                                        }
                                    }
                                } else {
                                    // Refuses a fifth batsman once three all-rounders are in.
                                    if (batsmanCount == 4 && allRoundersCount == 3) {
                                        Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 3 bowlers", this, true);
                                        return;
                                    } else {
                                        selectedBatsmanList.add(player);
                                        batsmanList.get(pos).setPlayerSelected(true);
                                        adapter.setData(batsmanList);
                                        batsmanCount++;
                                    }
                                }
                            }
                        } else {
                            // Reached when bowlers plus all-rounders exceed five. A total above
                            // six refuses the pick; otherwise the batsmen stop at four, so a count
                            // of 3 passes and 4 is refused.
                            if (allRoundersCount + bowlersCount > 6) {
                                Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum " + batsmanCount + " Batsmen", this, true);
                                return;
                            } else {
                                if (batsmanCount >= 4) {
                                    Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum " + batsmanCount + " Batsmen", this, true);
                                    return;
                                } else {
                                    selectedBatsmanList.add(player);
                                    batsmanList.get(pos).setPlayerSelected(true);
                                    adapter.setData(batsmanList);
                                    batsmanCount++;
                                }
                            }
                        }
                    } else {
                        // Fewer than three batsmen: the pick is accepted with no further role
                        // checks.
                        selectedBatsmanList.add(player);
                        batsmanList.get(pos).setPlayerSelected(true);
                        adapter.setData(batsmanList);
                        batsmanCount++;
                    }
                    // Only the accepting branches reach this label update; the refusing branches
                    // return first.
                    batsmanCountTv.setText(batsmanCount + "");
                } else if (playerType.equalsIgnoreCase(getResources().getString(R.string.bowler))) {
                    // Applies the batsman rules with the roles swapped. Up to two bowlers are
                    // accepted freely, five is the cap, and five batsmen limit the bowlers to
                    // four.
                    if (bowlersCount > 2) {
                        if (bowlersCount >= 5) {
                            Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum 5 Bowlers", this, true);
                            return;
                        } else if (batsmanCount + allRoundersCount <= 5) {
                            if (batsmanCount == 5) {
                                if (bowlersCount >= 4) {
                                    Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 1 AllRounder", this, true);
                                    return;
                                } else {
                                    selectedBowlerList.add(player);
                                    bowlersList.get(pos).setPlayerSelected(true);
                                    adapter.setData(bowlersList);
                                    bowlersCount++;
                                }
                            } else {
                                if (batsmanCount < 3 && bowlersCount > 4) {
                                    if (batsmanCount + allRoundersCount >= 4) {
                                        Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 3 batsmen", this, true);
                                        return;
                                    } else if (allRoundersCount > 2) {
                                        Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 3 batsmen", this, true);
                                        return;
                                    } else {
                                        if (allRoundersCount == 0 && bowlersCount > 4) {
                                            Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 1 AllRounder", this, true);
                                            return;
                                        } else {
                                            selectedBowlerList.add(player);
                                            bowlersList.get(pos).setPlayerSelected(true);
                                            adapter.setData(bowlersList);
                                            bowlersCount++;
                                        }
                                    }
                                } else {
                                    // Refuses a fifth bowler once three all-rounders are in.
                                    if (bowlersCount == 4 && allRoundersCount == 3) {
                                        Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 3 batsmen", this, true);
                                        return;
                                    } else {
                                        selectedBowlerList.add(player);
                                        bowlersList.get(pos).setPlayerSelected(true);
                                        adapter.setData(bowlersList);
                                        bowlersCount++;
                                    }
                                }
                            }
                        } else {
                            // With batsmen plus all-rounders above five, a total above six refuses
                            // the pick; otherwise the bowlers stop at four.
                            if (batsmanCount + allRoundersCount > 6) {
                                Utils.displaySnackNotificationDanger(coordinatorLayout, "Only " + bowlersCount + " Bowlers", this, true);
                                return;
                            } else {
                                if (bowlersCount >= 4) {
                                    Utils.displaySnackNotificationDanger(coordinatorLayout, "Only " + bowlersCount + " Bowlers", this, true);
                                    return;
                                } else {
                                    selectedBowlerList.add(player);
                                    bowlersList.get(pos).setPlayerSelected(true);
                                    adapter.setData(bowlersList);
                                    bowlersCount++;
                                }
                            }
                        }
                    } else {
                        // Fewer than three bowlers: accepted without further role checks, marking
                        // the bowler list entry at pos.
                        selectedBowlerList.add(player);
                        bowlersList.get(pos).setPlayerSelected(true);
                        adapter.setData(bowlersList);
                        bowlersCount++;
                    }
                    bowlerCountTv.setText(bowlersCount + "");
                } else if (playerType.equalsIgnoreCase(getResources().getString(R.string.keeper))) {
                    // Only one keeper may be picked, and a second is refused until the first is
                    // removed.
                    if (wicketKeeperCount > 0) {
                        Utils.displaySnackNotificationDanger(coordinatorLayout, "Only 1 WicketKeeper", this, true);
                        return;
                    } else {
                        selectedKeeperList.add(player);
                        wicketKeepersList.get(pos).setPlayerSelected(true);
                        adapter.setData(wicketKeepersList);
                        wicketKeeperCount++;
                        keeperCountTv.setText(wicketKeeperCount + "");
                    }
                } else if (playerType.equalsIgnoreCase(getResources().getString(R.string.allrounder))) {
                    // The first all-rounder is always accepted, and three is the cap.
                    if (allRoundersCount > 0) {
                        if (allRoundersCount >= 3) {
                            Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum 3 AllRounder", this, true);
                            return;
                        } else if (bowlersCount != 5 && batsmanCount != 5) {
                            if (batsmanCount + bowlersCount <= 7) {
                                selectedARList.add(player);
                                allRoundersList.get(pos).setPlayerSelected(true);
                                adapter.setData(allRoundersList);
                                allRoundersCount++;
                            } else if (batsmanCount + bowlersCount > 8) {
                                Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum " + allRoundersCount + " AllRounder", this, true);
                                return;
                            } else if (allRoundersCount >= 2) {
                                Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum " + allRoundersCount + " AllRounder", this, true);
                                return;
                            } else {
                                selectedARList.add(player);
                                allRoundersList.get(pos).setPlayerSelected(true);
                                adapter.setData(allRoundersList);
                                allRoundersCount++;
                            }
                        } else if (allRoundersCount >= 2) {
                            Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 3 bowlers and 3 batsmen", this, true);
                            return;
                        } else if (batsmanCount + bowlersCount > 8) {
                            Utils.displaySnackNotificationDanger(coordinatorLayout, "Maximum " + allRoundersCount + " AllRounder", this, true);
                            return;
                        } else {
                            selectedARList.add(player);
                            allRoundersList.get(pos).setPlayerSelected(true);
                            adapter.setData(allRoundersList);
                            allRoundersCount++;
                        }


                    } else {
                        selectedARList.add(player);
                        allRoundersList.get(pos).setPlayerSelected(true);
                        adapter.setData(allRoundersList);
                        allRoundersCount++;
                    }
                    allRounderCountTv.setText(allRoundersCount + "");
                }
                // The category is stored on the player itself, and setPlayersData groups saved
                // picks by this value.
                player.setPlayerType(playerType);

                // Only names that match one of the two sides change a side count and its label.
                if (Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_A)) {
                    teamACount++;
                    teamAPlayers.setText(String.valueOf(teamACount));
                } else if (Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_B)) {
                    teamBCount++;
                    teamBPlayers.setText(String.valueOf(teamBCount));
                }

                // The player joins the team after the counters are updated, so preview and
                // continue both see it.
                tempPlayers.add(player);


                // Redraw: hide every slot, then show one slot per entry of each selected list.
                disablePlayers();

                selectedBatsman(selectedBatsmanList);
                selectedBowlers(selectedBowlerList);
                selectedAllRounders(selectedARList);
                selectedWKeepers(selectedKeeperList);

                // For example, 91.5 left and a 9.0 pick leave 82.5, and 10 picks become 11.
                creditsLeftVal = creditsLeftVal - player.getCredits();
                playersLeftVal++;
                playersLeft.setText(playersLeftVal + "/11");
                creditsLeft.setText(creditsLeftVal + "/100");
                // Continue is usable only at exactly eleven picks and is dimmed to 0.1 alpha
                // otherwise.
                if (playersLeftVal == 11) {
                    continueTv.setEnabled(true);
                    continueTv.setAlpha((float) 1.0);
                } else {
                    continueTv.setEnabled(false);
                    continueTv.setAlpha((float) 0.1);
                }

                // The empty hint appears only at zero picks. Since the count has just been raised,
                // it is always at least one here and the hint hides.
                if (playersLeftVal == 0) {
                    empty.setVisibility(View.VISIBLE);
                } else {
                    empty.setVisibility(View.GONE);
                }
            } else {
                // Reached when the credits left fall short of this player's price.
                Utils.displaySnackNotificationDanger(coordinatorLayout, "You have only " + creditsLeftVal + " credits left. Need to select 11th Player", this, true);
            }
        } else {
            // Reached when eleven players are already picked.
            Utils.displaySnackNotification(coordinatorLayout, "Team selection completed. Please continue.", this, true);
        }
    }


    /**
     * For a list of n, shows the first n batsman slots, each with a shortened name and a jersey
     * chosen by comparing the player's side with TEAM_A. A size of 0, or above 5, shows nothing.
     * Slots shown earlier are never hidden here, so callers run disablePlayers first.
     */
    private void selectedBatsman(List<Player> list) {

        switch (list.size()) {
            case 1:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);
                break;
            case 2:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);
                break;
            case 3:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bat3Img);
                break;
            case 4:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                bat4.setVisibility(View.VISIBLE);
                bat4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bat3Img);
                Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bat4Img);
                break;
            case 5:
                bat1.setVisibility(View.VISIBLE);
                bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                bat2.setVisibility(View.VISIBLE);
                bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                bat3.setVisibility(View.VISIBLE);
                bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                bat4.setVisibility(View.VISIBLE);
                bat4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                bat5.setVisibility(View.VISIBLE);
                bat5Name.setText(Utils.getSimpleName(getShortenName(list.get(4).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bat3Img);
                Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bat4Img);
                Utils.setTeamJersey(list.get(4).getPlayerCountry(), AppConstants.TEAM_A, bat5Img);
                break;
        }
    }

    /**
     * Same scheme as selectedBatsman, for up to five bowler slots and their images.
     */
    private void selectedBowlers(List<Player> list) {
        switch (list.size()) {
            case 1:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);
                break;
            case 2:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);
                break;
            case 3:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bow3Img);
                break;
            case 4:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                bow4.setVisibility(View.VISIBLE);
                bow4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bow3Img);
                Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bow4Img);
                break;
            case 5:
                bow1.setVisibility(View.VISIBLE);
                bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                bow2.setVisibility(View.VISIBLE);
                bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                bow3.setVisibility(View.VISIBLE);
                bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                bow4.setVisibility(View.VISIBLE);
                bow4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
                bow5.setVisibility(View.VISIBLE);
                bow5Name.setText(Utils.getSimpleName(getShortenName(list.get(4).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bow3Img);
                Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bow4Img);
                Utils.setTeamJersey(list.get(4).getPlayerCountry(), AppConstants.TEAM_A, bow5Img);
                break;
        }
    }

    /**
     * Same scheme, for up to three all-rounder slots.
     */
    private void selectedAllRounders(List<Player> list) {
        switch (list.size()) {
            case 1:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, ar1Img);
                break;
            case 2:
                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                ar2.setVisibility(View.VISIBLE);
                ar2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, ar1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, ar2Img);
                break;
            case 3:

                ar1.setVisibility(View.VISIBLE);
                ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                ar2.setVisibility(View.VISIBLE);
                ar2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
                ar3.setVisibility(View.VISIBLE);
                ar3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, ar1Img);
                Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, ar2Img);
                Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, ar3Img);
                break;
        }
    }

    /**
     * Shows the single keeper slot only when exactly one keeper is picked; any other size leaves
     * it as it was.
     */
    private void selectedWKeepers(List<Player> list) {
        switch (list.size()) {
            case 1:
                keeper.setVisibility(View.VISIBLE);
                keeperName.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
                Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, keeperImg);
                break;
        }
    }

    @Override
    public void deletePlayer(Player player, int pos) {
        if (player != null) {
            for (int i = 0; i < tempPlayers.size(); i++) {
                // Pids are compared ignoring case, the same way getSqad matches them.
                if (player.getPid().equalsIgnoreCase(tempPlayers.get(i).getPid())) {
                    tempPlayers.remove(i);
                }
            }

            // Which role counter drops follows playerType, the category on screen, so pos must
            // index that category's role list.
            if (playerType.equalsIgnoreCase(getResources().getString(R.string.batsman))) {
                batsmanCount--;
                for (int i = 0; i < selectedBatsmanList.size(); i++) {
                    if (player.getPid().equalsIgnoreCase(selectedBatsmanList.get(i).getPid())) {
                        selectedBatsmanList.remove(i);
                    }
                }

                batsmanList.get(pos).setPlayerSelected(false);
                adapter.setData(batsmanList);

                batsmanCountTv.setText(batsmanCount + "");
            } else if (playerType.equalsIgnoreCase(getResources().getString(R.string.bowler))) {
                bowlersCount--;
                for (int i = 0; i < selectedBowlerList.size(); i++) {
                    if (player.getPid().equalsIgnoreCase(selectedBowlerList.get(i).getPid())) {
                        selectedBowlerList.remove(i);
                    }
                }
                bowlersList.get(pos).setPlayerSelected(false);
                adapter.setData(bowlersList);
                bowlerCountTv.setText(bowlersCount + "");
            } else if (playerType.equalsIgnoreCase(getResources().getString(R.string.keeper))) {
                wicketKeeperCount--;
                for (int i = 0; i < selectedKeeperList.size(); i++) {
                    if (player.getPid().equalsIgnoreCase(selectedKeeperList.get(i).getPid())) {
                        selectedKeeperList.remove(i);
                    }
                }

                wicketKeepersList.get(pos).setPlayerSelected(false);
                adapter.setData(wicketKeepersList);

                keeperCountTv.setText(wicketKeeperCount + "");
            } else if (playerType.equalsIgnoreCase(getResources().getString(R.string.allrounder))) {
                allRoundersCount--;
                for (int i = 0; i < selectedARList.size(); i++) {
                    if (player.getPid().equalsIgnoreCase(selectedARList.get(i).getPid())) {
                        selectedARList.remove(i);
                    }
                }
                allRoundersList.get(pos).setPlayerSelected(false);
                adapter.setData(allRoundersList);
                allRounderCountTv.setText(allRoundersCount + "");
            }

            // Side counts drop only for names that match one of the two teams.
            if (Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_A)) {
                teamACount--;
            } else if (Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_B)) {
                teamBCount--;
            }
            disablePlayers();

            selectedBatsman(selectedBatsmanList);
            selectedBowlers(selectedBowlerList);
            selectedAllRounders(selectedARList);
            selectedWKeepers(selectedKeeperList);

            // For example, 82.5 left plus a refunded 9.0 gives 91.5, and the pick count moves from
            // 11 to 10, which disables continue.
            creditsLeftVal = creditsLeftVal + player.getCredits();
            playersLeftVal--;
            teamAPlayers.setText(String.valueOf(teamACount));
            teamBPlayers.setText(String.valueOf(teamBCount));
            playersLeft.setText(playersLeftVal + "/11");
            creditsLeft.setText(creditsLeftVal + "/100");
            if (playersLeftVal == 11) {
                continueTv.setEnabled(true);
                continueTv.setAlpha((float) 1.0);
            } else {
                continueTv.setEnabled(false);
                continueTv.setAlpha((float) 0.1);
            }

            // Removing the last pick brings back the empty hint.
            if (playersLeftVal == 0) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns each word before the last kept word into an initial. "Alan Bo Cat" becomes "A.B.Cat"
     * and "Alan Cat" becomes "A.Cat"; with four or more words, only the first three are used. A
     * name with no space is returned unchanged.
     */
    private String getShortenName(String name) {
        String initials = "";
        if (name.contains(" ")) {
            if (name.split(" ").length > 2) {
                initials += name.split(" ")[0].charAt(0) + "." +
                        name.split(" ")[1].charAt(0) + "." +
                        name.split(" ")[2];
            } else if (name.split(" ").length > 1) {
                initials += name.split(" ")[0].charAt(0) + "." +
                        name.split(" ")[1];
            } else {
                // Reached when split leaves a single word, for example a trailing space as in
                // "Alan ", because split drops trailing empty strings; the name is then returned
                // as given.
                initials = name;
            }
            return initials;
        } else {
            return name;
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it asks for confirmation first.
        showAlertDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button opens the dialog, yet every menu item is reported as handled by
        // returning true.
        if (item.getItemId() == android.R.id.home) {
            showAlertDialog();
        }
        return true;
    }

    /**
     * Shows a confirmation built from the cancel_popup layout. NO just closes the dialog, and YES
     * closes it and finishes the screen.
     */
    public void showAlertDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.cancel_popup, null);
        TextView subHeading = dialogView.findViewById(R.id.sub_heading);
        TextView heading = dialogView.findViewById(R.id.heading);
        subHeading.setText(getResources().getString(R.string.changes_lost));
        heading.setText(getResources().getString(R.string.your_changes_wont_saved));
        TextView cancel = dialogView.findViewById(R.id.cancel);
        cancel.setText("NO");
        TextView delete = dialogView.findViewById(R.id.delete);
        delete.setText("YES");
        dialogBuilder.setView(dialogView);
        final AlertDialog b = dialogBuilder.create();
        b.show();
        // Outside touches and back presses cannot dismiss the dialog, so one of the two buttons
        // must be used.
        b.setCanceledOnTouchOutside(false);
        b.setCancelable(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from captain selection closes this screen and passes RESULT_OK on to the
        // screen that started it. Any other result leaves the user here to keep editing.
        if (requestCode == REQUEST_FOR_ACTIVITY_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
