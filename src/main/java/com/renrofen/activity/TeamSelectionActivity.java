/*
 * Lets the user build an eleven-player cricket team from a match squad and then hands it on to
 * captain selection or a preview. getSqad fetches the squad when the screen opens and sorts each
 * player into a keeper, allrounder, batsman or bowler list. The four role tabs point sortedList at
 * one of those lists and set playerType. addPlayer and deletePlayer implement the callback
 * interface that the adapter is given, and they are driven by that tab's role. addPlayer checks a
 * cap of seven per side, the 11-player total, the 100-credit budget and per-role limits, then
 * updates counters, the shared tempPlayers list and the slot views. Continue is enabled only at 11
 * players and passes tempPlayers through static AppConstants fields; the next screen's OK result
 * is relayed back before this screen finishes.
 */
package com.renrofen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.TeamSelectionAdapter;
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
 * Implements TeamSelectionCallBack and is passed to the adapter as that callback, so taps in the
 * list reach addPlayer and deletePlayer. As the click listener it also handles the four role tabs,
 * the two sort labels, continue and preview.
 */
public class TeamSelectionActivity extends BaseActivity implements View.OnClickListener, TeamSelectionCallBack{
	
	private Team team = new Team();
	private int count = 0;
	/**
	 * Every player accepted by addPlayer, in the order chosen. Continue and preview pass this list
	 * on, and the per-side tally taken from it enforces the seven-per-side cap.
	 */
	private List<Player> tempPlayers = new ArrayList<>();
	private RelativeLayout wickerKeeperLayout, batsmanLayout, bowlerLayout, allRounderLayout;
	private ImageView bat1Img, bat2Img, bat3Img, bat4Img, bat5Img, bow1Img, bow2Img, bow3Img, bow4Img, bow5Img,
			keeperImg, ar1Img, ar2Img, ar3Img;
	private TextView allRounderCountTv, bowlerCountTv, batsmanCountTv, creditsLeft, playersLeft, continueTv,
					 teamAName, teamBName, teamAPlayerCount, teamBPlayerCount, showPreview;
	private TextView keeperCountTv, bat1Name, bat2Name, bat3Name, bat4Name, bat5Name, bow1Name, bow2Name, bow3Name,
			bow4Name, bow5Name, keeperName, ar1Name, ar2Name, ar3Name, playersText, creditsText, teamSelectText;
	/**
	 * Empty list the adapter is built with; each role list is handed to the adapter's setData once
	 * the squad arrives or a tab is chosen.
	 */
	private List<Player> list;
	private List<Player> tempList;
	private LinearLayout bat1, bat2, bat3, bat4, bat5, bow1, bow2, bow3, bow4, bow5, ar1, ar2, ar3, keeper, bottomLayout;
	private RecyclerView recyclerView;
	private TeamSelectionAdapter adapter;
	/**
	 * Per-role counts of chosen players. Every role limit in addPlayer is checked against these
	 * four, and deletePlayer decrements the one that matches the tab in view.
	 */
	private int wicketKeeperCount = 0;
	private int batsmanCount = 0;
	private int bowlersCount = 0;
	private int allRoundersCount = 0;
	/**
	 * Remaining budget. It starts at 100, goes down by each added player's credits, goes back up
	 * on removal, and addPlayer refuses a player whose credits exceed it.
	 */
	private double creditsLeftVal = 100;
	/**
	 * Counts players chosen so far, from 0 up to 11; continue is enabled only when it equals 11.
	 */
	private int playersLeftVal = 0;
	/**
	 * Role of the tab in view, taken from string resources. addPlayer and deletePlayer compare
	 * against it, ignoring case, to choose which count, role list and selected list they change.
	 */
	private String playerType;
	private TextView empty;
	/**
	 * The four role lists hold the fetched squad. The selected lists hold chosen players per role
	 * in the order they were picked and decide which slot views show. sortedList is the same
	 * object as the role list of the current tab, not a copy, so sorting it reorders that role
	 * list in place.
	 */
	private List<Player> wicketKeepersList, batsmanList, allRoundersList, bowlersList, selectedKeeperList, selectedBatsmanList,
			selectedBowlerList, selectedARList, sortedList, teamA, teamB;
	/**
	 * Request code for the captain-selection screen; onActivityResult acts only on this code.
	 */
	private int REQUEST_FOR_ACTIVITY_CODE = 1;
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static Activity fa;
	/**
	 * Chosen players per side. They are shown under the team names and sent to the preview screen
	 * as text extras.
	 */
	private int teamACount = 0;
	private int teamBCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_selection);
		fa = TeamSelectionActivity.this;
		initializeToolbar();
		initView();
	}

	/**
	 * Binds every view, creates the empty lists, wires the adapter, and sets the counters to their
	 * starting values. It hides all slot views before calling getSqad, so the request's callback
	 * finds the lists and the adapter ready.
	 */
	private void initView() {
		setAppbar();
		// Wicket keeper is the default role, matching the tab that getSqad highlights once the
		// squad has loaded.
		playerType = getResources().getString(R.string.keeper);
		wickerKeeperLayout = (RelativeLayout) findViewById(R.id.keeper_layout);
		batsmanLayout = (RelativeLayout) findViewById(R.id.batsman_layout);
		allRounderLayout = (RelativeLayout) findViewById(R.id.allrounder_layout);
		bowlerLayout = (RelativeLayout) findViewById(R.id.bowler_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		teamSelectText = (TextView) findViewById(R.id.team_select_text);
		creditsText = (TextView) findViewById(R.id.credits_text);
		playersText = (TextView) findViewById(R.id.players_text);
		empty = (TextView) findViewById(R.id.empty);
		bat1 = (LinearLayout) findViewById(R.id.bat1);
		bat2 = (LinearLayout) findViewById(R.id.bat2);
		bat3 = (LinearLayout) findViewById(R.id.bat3);
		bat4 = (LinearLayout) findViewById(R.id.bat4);
		bat5 = (LinearLayout) findViewById(R.id.bat5);
		keeper = (LinearLayout) findViewById(R.id.keeper);
		bow1 = (LinearLayout) findViewById(R.id.bow1);
		bow2 = (LinearLayout) findViewById(R.id.bow2);
		bow3 = (LinearLayout) findViewById(R.id.bow3);
		bow4 = (LinearLayout) findViewById(R.id.bow4);
		bow5 = (LinearLayout) findViewById(R.id.bow5);
		ar1 = (LinearLayout) findViewById(R.id.ar1);
		ar2 = (LinearLayout) findViewById(R.id.ar2);
		ar3 = (LinearLayout) findViewById(R.id.ar3);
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
		allRounderCountTv = (TextView) findViewById(R.id.allrounder_count);
		bowlerCountTv = (TextView) findViewById(R.id.bowler_count);
		batsmanCountTv = (TextView) findViewById(R.id.batsman_count);
		keeperCountTv = (TextView) findViewById(R.id.keeper_count);
		continueTv = (TextView) findViewById(R.id.continue_tv);
		creditsLeft = (TextView) findViewById(R.id.credits_left);
		playersLeft = (TextView) findViewById(R.id.players_left);
		teamAName = (TextView) findViewById(R.id.team_a_name);
		teamBName = (TextView) findViewById(R.id.team_b_name);
		teamAPlayerCount = (TextView) findViewById(R.id.team_a_player);
		teamBPlayerCount = (TextView) findViewById(R.id.team_b_player);
		showPreview = (TextView) findViewById(R.id.show_preview);


		// The four role tabs share onClick and are told apart by view id.
		wickerKeeperLayout.setOnClickListener(this);
		batsmanLayout.setOnClickListener(this);
		allRounderLayout.setOnClickListener(this);
		bowlerLayout.setOnClickListener(this);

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
		sortedList = new ArrayList<>();
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setNestedScrollingEnabled(false);
		// The adapter gets this activity as its TeamSelectionCallBack, which links list taps to
		// addPlayer and deletePlayer.
		adapter = new TeamSelectionAdapter(this, list);
		recyclerView.setAdapter(adapter);

		continueTv.setOnClickListener(this);
		playersText.setOnClickListener(this);
		creditsText.setOnClickListener(this);
		// Continue starts disabled and dimmed to 0.1 alpha. Only addPlayer re-enables it, and only
		// at exactly 11 players.
		continueTv.setEnabled(false);
		continueTv.setAlpha(0.1f);

		batsmanCountTv.setText(batsmanCount + "");
		bowlerCountTv.setText(bowlersCount + "");
		keeperCountTv.setText(wicketKeeperCount + "");
		allRounderCountTv.setText(allRoundersCount + "");
		// Shows 100.0/100 at first, because creditsLeftVal is a double converted to text by
		// concatenation.
		creditsLeft.setText(creditsLeftVal + "/" + 100);
		playersLeft.setText(playersLeftVal + "/" + 11);
		teamBName.setText(AppConstants.TEAM_B);
		teamAName.setText(AppConstants.TEAM_A);
		teamBPlayerCount.setText("0");
		teamAPlayerCount.setText("0");

		// Every slot view starts hidden. Later, addPlayer and deletePlayer show only as many as
		// each selected list holds.
		disablePlayers();
		getSqad();
		showPreview.setOnClickListener(this);

	}

	/**
	 * Shows the match title in the toolbar only while the collapsing app bar is fully collapsed,
	 * and clears it otherwise.
	 */
	private void setAppbar() {
		final View collapseToolbar = findViewById(R.id.collapse_toolbar);
		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			boolean isShow = true;
			// -1 marks the scroll range as not yet read. It is read once on the first callback and
			// reused for every later offset.
			int scrollRange = -1;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				if (scrollRange == -1) {
					scrollRange = appBarLayout.getTotalScrollRange();
				}
				// verticalOffset runs from 0 down to minus the total scroll range, so the sum is 0
				// only when the bar is fully collapsed; for example, a range of 300 and an offset
				// of -300. isShow makes sure the title is cleared once on expanding, not on every
				// later offset.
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
	 * Hides all fourteen slot views: five batsmen, five bowlers, three allrounders and one keeper.
	 * Callers then show again only as many as each selected list holds, so a removed player's slot
	 * disappears.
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
		switch (view.getId()) {
			case R.id.keeper_layout:
				disableLayout();
				playerType = getResources().getString(R.string.keeper);
				wickerKeeperLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_highlight_corner_background));
				// Because sortedList is the role list itself, sortList reorders wicketKeepersList.
				// The list that addPlayer and deletePlayer index with pos is therefore the same
				// object the adapter was given.
				sortedList = wicketKeepersList;
				teamSelectText.setText("Select 1 wicket keeper only");
				sortList();
				break;
			case R.id.allrounder_layout:
				disableLayout();
				sortedList = allRoundersList;
				playerType = getResources().getString(R.string.allrounder);
				allRounderLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_highlight_corner_background));
				teamSelectText.setText("Select 1-3 allrounders");
				sortList();
				break;
			case R.id.batsman_layout:
				disableLayout();
				sortedList = batsmanList;
				playerType = getResources().getString(R.string.batsman);
				batsmanLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_highlight_corner_background));
				teamSelectText.setText("Select 3-5 batsmen");
				sortList();
				break;
			case R.id.bowler_layout:
				disableLayout();
				sortedList = bowlersList;
				playerType = getResources().getString(R.string.bowler);
				bowlerLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_highlight_corner_background));
				teamSelectText.setText("Select 3-5 bowlers");
				sortList();
				break;
			case R.id.continue_tv:
				// Hands the selection over through static AppConstants fields rather than intent
				// extras, and the list handed over is tempPlayers itself. The next screen's result
				// comes back to onActivityResult under REQUEST_FOR_ACTIVITY_CODE.
				Utils.networkAvailabilityCheck(this);
				AppConstants.SELECTED_TEAM_PLAYERS = tempPlayers;
				AppConstants.FROM_EDIT_TEAM = false;
				Intent intent = new Intent(TeamSelectionActivity.this, TeamCaptainSelectionActivity.class);
				startActivityForResult(intent, REQUEST_FOR_ACTIVITY_CODE);
				break;
			case R.id.credits_text:
				// Restores the default ordering for the current role, highest credits first.
				sortList();
				break;
			case R.id.players_text:
				// Sorts the current role list in place by name, ignoring case; for example,
				// "aaron" comes before "Ben". It hands the same list back to the adapter.
				Collections.sort(sortedList, new Comparator<Player>() {
					@Override
					public int compare(Player e1, Player e2) {
						return e1.getName().compareToIgnoreCase(e2.getName());
					}
				});
				adapter.setData(sortedList);
				break;

			case R.id.show_preview:
				// Builds a new Team holding tempPlayers for the preview screen. The player and
				// credit counters go as intent extras copied from the text shown on screen.
				Team team = new Team();
				team.setPlayers(tempPlayers);
				AppConstants.TEAM = team;
				AppConstants.FROM_EDIT_TEAM = false;
				Intent intent_new = new Intent(TeamSelectionActivity.this, TeamPreviewActivity.class);
				intent_new.putExtra("players", playersLeft.getText());
				intent_new.putExtra("credits_left", creditsLeft.getText());
				intent_new.putExtra("teamAName", teamAName.getText());
				intent_new.putExtra("teamBName", teamBName.getText());
				intent_new.putExtra("teamAPlayers", String.valueOf(teamACount));
				intent_new.putExtra("teamBPlayers", String.valueOf(teamBCount));
				intent_new.putExtra("from", "selection");
				startActivity(intent_new);
				break;
		}
	}

	/**
	 * Sorts sortedList by credits, highest first. The comparator returns -1 when e1 has more
	 * credits, so 7.5, 9.5, 8.0 becomes 9.5, 8.0, 7.5. Equal credits compare as 0, and
	 * Collections.sort is stable, so players with equal credits keep their previous order.
	 */
	private void sortList(){
		Collections.sort(sortedList, new Comparator<Player>() {
			@Override
			public int compare(Player e1, Player e2) {
				if (e1.getCredits() == e2.getCredits())
					return 0;
				return e1.getCredits() < e2.getCredits() ? 1 : -1;
			}
		});
		adapter.setData(sortedList);
	}

	/**
	 * Puts all four tabs back on the plain background, so that only the tab highlighted afterwards
	 * stands out.
	 */
	private void disableLayout() {
		wickerKeeperLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_corner_background));
		batsmanLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_corner_background));
		allRounderLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_corner_background));
		bowlerLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_corner_background));
	}

	/**
	 * Shows the progress dialog and asks for the match's players by its id. The id is parsed from
	 * AppConstants.MATCH_UNIQUE_ID with parseInt, so a non-numeric id throws NumberFormatException
	 * before any request is made.
	 */
	private void getSqad() {
		displayProgressDialog(this);
		Call<MatchPlayersModel> call = APIClient.getClient()
				.getMatchPlayers(0, 100, Integer.parseInt(AppConstants.MATCH_UNIQUE_ID));
		call.enqueue(new RequestCallBack<MatchPlayersModel>(this){
			@Override
			public void success(Call<MatchPlayersModel> call, Response<MatchPlayersModel> response) {
				MatchPlayersModel matchPlayersModel = response.body();
				// Loops getTotal_count() times while indexing getPlayers(), so the players list
				// must hold at least that many entries.
				for(int i=0;i<matchPlayersModel.getTotal_count();i++){
					PlayersModel player = matchPlayersModel.getPlayers().get(i);
					Player oldPlayer = new Player();
					// Credits arrive as a string and are parsed to a double; a value that is not a
					// number throws NumberFormatException.
					oldPlayer.setCredits(Double.parseDouble(player.getPlayer_credits()));
					oldPlayer.setName(player.getPlayer_name());
					oldPlayer.setPid(player.getId());
					oldPlayer.setPlayerRole(player.getPlayer_role());
					oldPlayer.setPlayerCountry(Utils.getPlayerCountry(player.getPlayer_team_name()));
					oldPlayer.setPlayerImage(player.getPlayer_profile_pic());
					oldPlayer.setCric_id(player.getPlayer_pid());
					// Roles are tested in order: anything containing WK is a keeper, then anything
					// containing AR, then exactly BAT, then anything containing BOW. A role such
					// as "WK-BAT" therefore counts as a keeper, and a null or unmatched role
					// leaves the player out of every list.
					if(oldPlayer.getPlayerRole()!=null) {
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
				}
				// Once the squad is loaded, the keeper tab is highlighted and shown sorted by
				// credits, which is the same result as tapping that tab.
				dismissProgressDialog();
				disableLayout();
				playerType = getResources().getString(R.string.keeper);
				teamSelectText.setText("Select 1 wicket keeper only");
				wickerKeeperLayout.setBackground(getResources().getDrawable(R.drawable.team_selection_highlight_corner_background));
				sortedList = wicketKeepersList;
				sortList();
			}
		});
	}

	@Override
	public void addPlayer(Player player, int pos) {
		boolean teamAPlayer = false;
		boolean teamBPlayer = false;

		// Tallies players already chosen from each side. The new player is not in tempPlayers yet,
		// so a tally of 7 on a side blocks an eighth.
		int teamATempCount = 0;
		int teamBTempCount = 0;

		// Side A is matched first. A player whose country matches neither team name raises neither
		// flag, so neither cap applies to them.
		if(Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_A)){
			teamAPlayer = true;
			teamBPlayer = false;
		} else  if(Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_B)){
			teamBPlayer = true;
			teamAPlayer = false;
		}

		for(Player tempPlayer : tempPlayers){
			if(Utils.getPlayerCountry(tempPlayer.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_A)){
				teamATempCount++;
			} else if(Utils.getPlayerCountry(tempPlayer.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_B)){
				teamBTempCount++;
			}
		}

		// A tally above 6 means seven are already chosen from that side. With 7 from side A, a new
		// side-A player is refused; with 6, a seventh is allowed.
		if(teamATempCount > 6 && teamAPlayer){
			Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum 7 players can select from single team",
					this, true);
			return;
		}

		if(teamBTempCount > 6 && teamBPlayer){
			Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum 7 players can select from single team",
					this, true);
			return;
		}

		if(playersLeftVal < 11){
			// A player may spend exactly the remaining budget; with 8.5 left, a player worth 8.5
			// is accepted.
			if(creditsLeftVal >= player.getCredits()){
				if(playerType.equalsIgnoreCase(getResources().getString(R.string.batsman))){
					// With at most two batsmen chosen, the next one is always accepted. At three
					// or four, the nested checks weigh bowlers and allrounders to keep room for
					// the other roles, and five is the hard cap.
					if(batsmanCount > 2){
						if(batsmanCount >= 5){
							Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum 5 Batsmen",
									this, true);
							return;
						} else {
							// With allrounders plus bowlers at five or fewer, there is usually
							// room for a fourth or fifth batsman; for example, 3 batsmen, 2
							// bowlers and 1 allrounder accept a fourth batsman.
							if(allRoundersCount + bowlersCount <= 5){
								// In this branch five bowlers means zero allrounders. A fifth
								// batsman would fill all 11 places (1 keeper + 5 + 5) with no
								// allrounder, so it is refused.
								if(bowlersCount == 5){
									if(batsmanCount >= 4){
										Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum "+batsmanCount+" Batsmen",
												this, true);
										return;
									} else {
										selectedBatsmanList.add(player);
										batsmanList.get(pos).setPlayerSelected(true);
										adapter.setData(batsmanList);
										batsmanCount++;
									}

								} else if(bowlersCount < 3 && batsmanCount > 4){
									if(bowlersCount+allRoundersCount>=4){
										Utils.displaySnackNotificationDanger(coordinatorLayout,"Every Team needs atleast 3 bowlers",
												this, true);
										return;
									} else if(allRoundersCount>2) {
										Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 3 bowlers",
												this, true);
										return;
									} else if(allRoundersCount==0 && batsmanCount > 4) {
										Utils.displaySnackNotificationDanger(coordinatorLayout,"Every Team needs atleast 1 AllRounder",
												this, true);
									} else {
										selectedBatsmanList.add(player);
										batsmanList.get(pos).setPlayerSelected(true);
										adapter.setData(batsmanList);
										batsmanCount++;
									}
								} else {
									// Four batsmen and three allrounders with the keeper already
									// use 8 places. A fifth batsman would leave 2 places for
									// bowlers, fewer than 3, so it is refused.
									if(batsmanCount==4 && allRoundersCount==3){
										Utils.displaySnackNotificationDanger(coordinatorLayout,"Every Team needs atleast 3 bowlers",
												this, true);
										return;
									} else {
										selectedBatsmanList.add(player);
										batsmanList.get(pos).setPlayerSelected(true);
										adapter.setData(batsmanList);
										batsmanCount++;
									}
								}

							} else {
								// With more than six allrounders plus bowlers, the batsman count
								// cannot grow. At exactly six, only a fourth batsman fits: 3
								// batsmen + 6 + 1 keeper = 10 leaves one place.
								if(allRoundersCount+bowlersCount>6){
									Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum "+batsmanCount+" Batsmen",
											this, true);
									return;
								} else if(batsmanCount>=4){
									Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum "+batsmanCount+" Batsmen",
											this, true);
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
						// Fewer than three batsmen so far means the minimum of three is not yet
						// reached, so no other limit applies.
						selectedBatsmanList.add(player);
						batsmanList.get(pos).setPlayerSelected(true);
						adapter.setData(batsmanList);
						batsmanCount++;
					}
					batsmanCountTv.setText(batsmanCount + "");

				} else if(playerType.equalsIgnoreCase(getResources().getString(R.string.bowler))){
					// Mirrors the batsman rules with batsmen and bowlers swapped: two or fewer are
					// always accepted, five is the cap, and the counts of the other roles gate the
					// fourth and fifth.
					if(bowlersCount > 2){
						if(bowlersCount >= 5){
							Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum 5 Bowlers",
									this, true);
							return;
						} else {
							if(batsmanCount + allRoundersCount <= 5){
								// Five batsmen here means zero allrounders. A fifth bowler would
								// fill all 11 places with no allrounder, so it is refused with the
								// allrounder message.
								if(batsmanCount==5){
									if(bowlersCount >= 4){
										Utils.displaySnackNotificationDanger(coordinatorLayout,"Every Team needs atleast 1 AllRounder",
												this, true);
										return;
									} else {
										selectedBowlerList.add(player);
										bowlersList.get(pos).setPlayerSelected(true);
										adapter.setData(bowlersList);
										bowlersCount++;
									}
								} else if(batsmanCount < 3 && bowlersCount > 4){
									if(batsmanCount+allRoundersCount>=4){
										Utils.displaySnackNotificationDanger(coordinatorLayout,"Every Team needs atleast 3 batsmen",
												this, true);
										return;
									} else if(allRoundersCount>2) {
										Utils.displaySnackNotificationDanger(coordinatorLayout, "Every Team needs atleast 3 batsmen",
												this, true);
										return;
									} else if(allRoundersCount==0 && bowlersCount > 4) {
										Utils.displaySnackNotificationDanger(coordinatorLayout,"Every Team needs atleast 1 AllRounder",
												this, true);
										return;
									} else {
										selectedBowlerList.add(player);
										bowlersList.get(pos).setPlayerSelected(true);
										adapter.setData(bowlersList);
										bowlersCount++;
									}
								} else {
									// Four bowlers and three allrounders with the keeper take 8
									// places. A fifth bowler would leave only 2 for batsmen.
									if(bowlersCount==4 && allRoundersCount==3){
										Utils.displaySnackNotificationDanger(coordinatorLayout,"Every Team needs atleast 3 batsmen",
												this, true);
										return;
									} else {
										selectedBowlerList.add(player);
										bowlersList.get(pos).setPlayerSelected(true);
										adapter.setData(bowlersList);
										bowlersCount++;
									}
								}
							} else {
								// More than six batsmen plus allrounders freezes the bowler count.
								// At exactly six, only a fourth bowler fits: 3 + 6 + 1 keeper =
								// 10.
								if(batsmanCount+allRoundersCount>6){
									Utils.displaySnackNotificationDanger(coordinatorLayout,"Only "+bowlersCount+" Bowlers",
											this, true);
									return;
								} else if(bowlersCount>=4){
									Utils.displaySnackNotificationDanger(coordinatorLayout,"Only "+bowlersCount+" Bowlers",
											this, true);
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
						selectedBowlerList.add(player);
						bowlersList.get(pos).setPlayerSelected(true);
						adapter.setData(bowlersList);
						bowlersCount++;
					}
					bowlerCountTv.setText(bowlersCount + "");

				} else if(playerType.equalsIgnoreCase(getResources().getString(R.string.keeper))){
					// Only one keeper is allowed. A second tap is refused until deletePlayer
					// brings the count back to 0.
					if(wicketKeeperCount > 0){
						Utils.displaySnackNotificationDanger(coordinatorLayout,"Only 1 WicketKeeper",
								this, true);
						return;
					} else {
						selectedKeeperList.add(player);
						wicketKeepersList.get(pos).setPlayerSelected(true);
						adapter.setData(wicketKeepersList);
						wicketKeeperCount++;
					}
					keeperCountTv.setText(wicketKeeperCount + "");

				} else if(playerType.equalsIgnoreCase(getResources().getString(R.string.allrounder))){
					// The first allrounder is always accepted and three is the cap. In between,
					// the sum of batsmen and bowlers decides.
					if(allRoundersCount > 0){
						if(allRoundersCount >= 3){
							Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum 3 AllRounder",
									this, true);
							return;
						} else {
							// When either batsmen or bowlers has reached 5, allrounders stop at 2.
							// Example: 1 keeper + 5 + 3 minimum of the other role = 9, leaving 2
							// slots. At 5 + 4 only 1 slot is left beside the keeper's, so a second
							// allrounder is refused.
							if(bowlersCount==5 || batsmanCount==5){
								if(allRoundersCount>=2){
									Utils.displaySnackNotificationDanger(coordinatorLayout,"Every Team needs atleast 3 bowlers and 3 batsmen",
											this, true);
									return;
								} else if(batsmanCount+bowlersCount>8){
									Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum "+allRoundersCount+" AllRounder",
											this, true);
									return;
								} else {
									selectedARList.add(player);
									allRoundersList.get(pos).setPlayerSelected(true);
									adapter.setData(allRoundersList);
									allRoundersCount++;
								}
							} else {
								// With neither batsmen nor bowlers at five, a total of up to 7
								// still leaves room. For example, 4 + 3 = 7 with the keeper and 2
								// allrounders is 10, so a third allrounder is accepted.
								if(batsmanCount+bowlersCount<=7){
									selectedARList.add(player);
									allRoundersList.get(pos).setPlayerSelected(true);
									adapter.setData(allRoundersList);
									allRoundersCount++;
								} else {
									// At exactly 8, such as 4 + 4, only a second allrounder is
									// allowed, since 1 keeper + 8 + 2 = 11 fills the team.
									if(batsmanCount+bowlersCount>8){
										Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum "+allRoundersCount+" AllRounder",
												this, true);
										return;
									} else  if(allRoundersCount>=2){
										Utils.displaySnackNotificationDanger(coordinatorLayout,"Maximum "+allRoundersCount+" AllRounder",
												this, true);
										return;
									} else {
										selectedARList.add(player);
										allRoundersList.get(pos).setPlayerSelected(true);
										adapter.setData(allRoundersList);
										allRoundersCount++;
									}
								}
							}

						}
					} else {
						selectedARList.add(player);
						allRoundersList.get(pos).setPlayerSelected(true);
						adapter.setData(allRoundersList);
						allRoundersCount++;
					}
					allRounderCountTv.setText(allRoundersCount + "");
				}

				// The player object is tagged with the tab's role before it is stored. The captain
				// and preview screens get these same objects through tempPlayers.
				player.setPlayerType(playerType);

				// Side counters go up only for a player matching one of the two team names,
				// mirroring the tally used by the seven-per-side cap.
				if(Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_A)){
					teamACount++;
					teamAPlayerCount.setText(String.valueOf(teamACount));
				} else if(Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_B)){
					teamBCount++;
					teamBPlayerCount.setText(String.valueOf(teamBCount));
				}

				tempPlayers.add(player);

				// Slots are rebuilt from scratch: all are hidden, then one is shown for each entry
				// in each selected list. Slots on screen therefore follow selection order.
				disablePlayers();
				selectedBatsman(selectedBatsmanList);
				selectedBowlers(selectedBowlerList);
				selectedAllRounders(selectedARList);
				selectedWKeepers(selectedKeeperList);

				// Credits are subtracted as doubles; for example, 100 - 8.5 - 9.0 shows as
				// 82.5/100.
				creditsLeftVal -= player.getCredits();
				playersLeftVal++;

				playersLeft.setText(playersLeftVal + "/"+11);
				creditsLeft.setText(creditsLeftVal + "/"+100);

				// Continue is enabled only at exactly 11 players and dimmed to 0.1 alpha at any
				// other count.
				if(playersLeftVal==11){
					continueTv.setEnabled(true);
					continueTv.setAlpha(1.0f);
				} else {
					continueTv.setEnabled(false);
					continueTv.setAlpha(0.1f);
				}

				// playersLeftVal has just been incremented, so it is at least 1 here and the empty
				// label ends up hidden.
				if(playersLeftVal == 0){
					empty.setVisibility(View.VISIBLE);
				} else {
					empty.setVisibility(View.GONE);
				}

			} else {
				// Reached when the player's credits exceed the remaining budget. The message shows
				// how many credits are left.
				Utils.displaySnackNotificationDanger(coordinatorLayout,
						"You have only "+ creditsLeftVal + " credits left. Need to select 11th Player",
						this, true);
			}
		} else {
			// Reached once 11 players are chosen; further taps only prompt the user to continue.
			Utils.displaySnackNotification(coordinatorLayout,
					"Team selection completed. Please continue.",
					this, true);
		}
	}

	/**
	 * Shows slots bat1 to batN for a list of size N from 1 to 5, each with a shortened name and a
	 * jersey set from the player's country and TEAM_A. A size of 0 or above 5 shows nothing,
	 * leaving the slots hidden by disablePlayers.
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
				Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);

				bat2.setVisibility(View.VISIBLE);
				bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
				Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);
				break;
			case 3:
				bat1.setVisibility(View.VISIBLE);
				bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
				Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);

				bat2.setVisibility(View.VISIBLE);
				bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
				Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);

				bat3.setVisibility(View.VISIBLE);
				bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
				Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bat3Img);
				break;
			case 4:
				bat1.setVisibility(View.VISIBLE);
				bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
				Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);

				bat2.setVisibility(View.VISIBLE);
				bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
				Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);

				bat3.setVisibility(View.VISIBLE);
				bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
				Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bat3Img);

				bat4.setVisibility(View.VISIBLE);
				bat4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
				Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bat4Img);
				break;
			case 5:
				bat1.setVisibility(View.VISIBLE);
				bat1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
				Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bat1Img);

				bat2.setVisibility(View.VISIBLE);
				bat2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
				Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bat2Img);

				bat3.setVisibility(View.VISIBLE);
				bat3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
				Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bat3Img);

				bat4.setVisibility(View.VISIBLE);
				bat4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
				Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bat4Img);

				bat5.setVisibility(View.VISIBLE);
				bat5Name.setText(Utils.getSimpleName(getShortenName(list.get(4).getName())));
				Utils.setTeamJersey(list.get(4).getPlayerCountry(), AppConstants.TEAM_A, bat5Img);
				break;
			default:
				break;
		}
	}

	/**
	 * Same scheme as selectedBatsman for bowlers: sizes 1 to 5 show bow1 to bowN, and any other
	 * size shows nothing.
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
				Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);

				bow2.setVisibility(View.VISIBLE);
				bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
				Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);
				break;
			case 3:
				bow1.setVisibility(View.VISIBLE);
				bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
				Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);

				bow2.setVisibility(View.VISIBLE);
				bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
				Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);

				bow3.setVisibility(View.VISIBLE);
				bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
				Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bow3Img);
				break;
			case 4:
				bow1.setVisibility(View.VISIBLE);
				bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
				Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);

				bow2.setVisibility(View.VISIBLE);
				bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
				Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);

				bow3.setVisibility(View.VISIBLE);
				bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
				Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bow3Img);

				bow4.setVisibility(View.VISIBLE);
				bow4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
				Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bow4Img);
				break;
			case 5:
				bow1.setVisibility(View.VISIBLE);
				bow1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
				Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, bow1Img);

				bow2.setVisibility(View.VISIBLE);
				bow2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
				Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, bow2Img);

				bow3.setVisibility(View.VISIBLE);
				bow3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
				Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, bow3Img);

				bow4.setVisibility(View.VISIBLE);
				bow4Name.setText(Utils.getSimpleName(getShortenName(list.get(3).getName())));
				Utils.setTeamJersey(list.get(3).getPlayerCountry(), AppConstants.TEAM_A, bow4Img);

				bow5.setVisibility(View.VISIBLE);
				bow5Name.setText(Utils.getSimpleName(getShortenName(list.get(4).getName())));
				Utils.setTeamJersey(list.get(4).getPlayerCountry(), AppConstants.TEAM_A, bow5Img);
				break;
			default:
				break;
		}
	}

	/**
	 * Same scheme for allrounders: sizes 1 to 3 show ar1 to arN, and any other size leaves all
	 * three hidden.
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
				Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, ar1Img);

				ar2.setVisibility(View.VISIBLE);
				ar2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
				Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, ar2Img);
				break;
			case 3:
				ar1.setVisibility(View.VISIBLE);
				ar1Name.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
				Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, ar1Img);

				ar2.setVisibility(View.VISIBLE);
				ar2Name.setText(Utils.getSimpleName(getShortenName(list.get(1).getName())));
				Utils.setTeamJersey(list.get(1).getPlayerCountry(), AppConstants.TEAM_A, ar2Img);

				ar3.setVisibility(View.VISIBLE);
				ar3Name.setText(Utils.getSimpleName(getShortenName(list.get(2).getName())));
				Utils.setTeamJersey(list.get(2).getPlayerCountry(), AppConstants.TEAM_A, ar3Img);
				break;
			default:
				break;
		}
	}

	/**
	 * The single keeper slot shows only when exactly one keeper is selected.
	 */
	private void selectedWKeepers(List<Player> list) {
		if (list.size() == 1) {
			keeper.setVisibility(View.VISIBLE);
			keeperName.setText(Utils.getSimpleName(getShortenName(list.get(0).getName())));
			Utils.setTeamJersey(list.get(0).getPlayerCountry(), AppConstants.TEAM_A, keeperImg);
		}
	}

	@Override
	public void deletePlayer(Player player, int pos) {

		if(player != null){
			// List.remove(Object) removes the first element equal to the player, so the same
			// object that addPlayer stored comes out of tempPlayers.
			tempPlayers.remove(player);
			if(playerType.equalsIgnoreCase(getResources().getString(R.string.batsman))){
				batsmanCount--;
				selectedBatsmanList.remove(player);
				batsmanList.get(pos).setPlayerSelected(false);
				adapter.setData(batsmanList);
				batsmanCountTv.setText(batsmanCount+"");
			} else if(playerType.equalsIgnoreCase(getResources().getString(R.string.bowler))){
				bowlersCount--;
				selectedBowlerList.remove(player);
				bowlersList.get(pos).setPlayerSelected(false);
				adapter.setData(bowlersList);
				bowlerCountTv.setText(bowlersCount+"");
			} else if(playerType.equalsIgnoreCase(getResources().getString(R.string.keeper))){
				wicketKeeperCount--;
				selectedKeeperList.remove(player);
				wicketKeepersList.get(pos).setPlayerSelected(false);
				adapter.setData(wicketKeepersList);
				keeperCountTv.setText(wicketKeeperCount+"");
			} else if(playerType.equalsIgnoreCase(getResources().getString(R.string.allrounder))){
				allRoundersCount--;
				selectedARList.remove(player);
				allRoundersList.get(pos).setPlayerSelected(false);
				adapter.setData(allRoundersList);
				allRounderCountTv.setText(allRoundersCount+"");
			}

			// Side counts go down here, and their labels are refreshed further below, after the
			// slots are redrawn.
			if(Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_A)){
				teamACount--;
			} else if(Utils.getPlayerCountry(player.getPlayerCountry()).equalsIgnoreCase(AppConstants.TEAM_B)){
				teamBCount--;
			}

			disablePlayers();
			selectedBatsman(selectedBatsmanList);
			selectedBowlers(selectedBowlerList);
			selectedAllRounders(selectedARList);
			selectedWKeepers(selectedKeeperList);

			creditsLeftVal += player.getCredits();
			playersLeftVal--;

			playersLeft.setText(playersLeftVal + "/"+11);
			creditsLeft.setText(creditsLeftVal + "/"+100);

			teamAPlayerCount.setText(String.valueOf(teamACount));
			teamBPlayerCount.setText(String.valueOf(teamBCount));

			// After a removal the count is at most 10, so continue always ends up disabled and
			// dimmed here.
			if(playersLeftVal==11){
				continueTv.setEnabled(true);
				continueTv.setAlpha(1.0f);
			} else {
				continueTv.setEnabled(false);
				continueTv.setAlpha(0.1f);
			}

			// The empty label shows again once the last player has been removed.
			if(playersLeftVal == 0){
				empty.setVisibility(View.VISIBLE);
			} else {
				empty.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Collapses runs of whitespace to single spaces, then shortens the name. Three or more words
	 * become the first two initials plus the third word, so "Aa Bb Cc Dd" becomes "A.B.Cc". Two
	 * words become one initial plus the second word, so "Aa Bb" becomes "A.Bb". A single word is
	 * returned unchanged.
	 */
	private String getShortenName(String name) {
		name = name.replaceAll("\\s+", " ");
		if (name.contains(" ")) {
			String initials = "";
			if (name.split(" ").length > 2) {
				initials += (name.split(" ")[0].charAt(0) + "." + name.split(" ")[1].charAt(0) + "." + name.split(" ")[2]);
			} else if (name.split(" ").length > 1) {
				initials += (name.split(" ")[0].charAt(0) + "." + name.split(" ")[1]);
			} else {
				initials = name;
			}
			return initials;
		} else {
			return name;
		}
	}

	@Override
	public void onBackPressed() {
		showAlertDialog();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The toolbar home button opens the same dialog as back, and true is returned for every
		// item.
		if (item.getItemId() == android.R.id.home) {
			showAlertDialog();
		}

		return true;
	}

	/**
	 * Builds a dialog that cannot be cancelled from outside, so only its two buttons close it.
	 * Cancel just closes it and keeps the selection; delete closes it and finishes the activity,
	 * which drops the team being built.
	 */
	public void showAlertDialog(){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.cancel_popup, null);
		final TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
		final TextView delete = (TextView) dialogView.findViewById(R.id.delete);
		dialogBuilder.setView(dialogView);
		final AlertDialog b = dialogBuilder.create();
		b.show();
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
				TeamSelectionActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_FOR_ACTIVITY_CODE) {
			if(resultCode == RESULT_OK) {
				boolean success = data.getBooleanExtra("success",false);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("success",success);
				setResult(RESULT_OK,resultIntent);
				finish();
			}
		}
	}
}
