/*
 * Drives the admin screens under Robolectric against the server tables and the Firebase database,
 * and checks both what each screen shows and what it writes. Each test starts from openAdminTab,
 * which builds AdminHomeActivity once per test instance. From a match row it walks on to the
 * squad, options, league-creation or verification screens by catching the intent each click starts
 * (next) and opening it. Data is changed through server tables before a screen loads and through
 * set on Firebase paths. Results are read back with read, which waits for a single-value callback.
 * AppConstants carries the chosen match between screens, so tests assert it after clicks.
 */
package com.renrofen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrofen.activity.AdminHomeActivity;
import com.renrofen.activity.AdminOptionsActivity;
import com.renrofen.activity.AdminSqadActivity;
import com.renrofen.activity.CreateLeagueActivity;
import com.renrofen.activity.CreateWinnersBreakDownActivity;
import com.renrofen.activity.VerifyCurrentLeaguesActivity;
import com.renrofen.model.LeaderBoardTeam;
import com.renrofen.model.League;
import com.renrofen.model.Player;
import com.renrofen.model.Wallet;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The admin jobs: match lists, squad, a league and its winners breakdown, previous leagues, cancel and refund. */
public class AdminMatchJobsTest extends JobTest {

    /**
     * User ids used as keys for wallets, league teams and success transactions. Only MEERA's
     * wallet is created in the refund test; the balances of RAVI and ASHA are read without being
     * set there, so they come from the shared test data.
     */
    private static final String ASHA = "Xq7LmA2sHc9RtV1nB4dE";
    private static final String RAVI = "Kp3WzN8uYf5GjQ0oLs6T";
    private static final String MEERA = "Mh5TyR1cVb7NwE2xZa9P";

    /**
     * Built on the first openAdminTab call and reused for the rest of that test; JUnit 4 makes a
     * new instance for each test method, so every test starts without one.
     */
    private AdminHomeActivity admin;
    private ViewPager pager;

    @Test
    public void matchListsShowTheTeamsAndTheVerifiedState() {
        // The first match starts in under 90 minutes; the live one is left out until a pull-to-refresh.
        server.table("matches").get(0).getAsJsonObject().addProperty("start_offset_minutes", 90);
        // Typed ListA, the third match is kept off the live tab until its type is changed to
        // Twenty20 further down.
        server.table("matches").get(2).getAsJsonObject().addProperty("type", "ListA");
        RecyclerView upcoming = openAdminTab(0);
        assertEquals(2, upcoming.getAdapter().getItemCount());
        assertRow(upcoming, 0, "In", "Au");
        assertRow(upcoming, 1, "En", "NZ");
        final RecyclerView live = openAdminTab(1);
        // The list view itself is GONE here, not merely empty.
        assertEquals(View.GONE, live.getVisibility());
        server.table("matches").get(2).getAsJsonObject().addProperty("type", "Twenty20");
        // The reload answers asynchronously, so the list's visibility is polled rather than
        // asserted at once.
        pullDown(live);
        idleUntil("live match shown", () -> live.getVisibility() == View.VISIBLE);
        assertEquals("In progress", text(assertRow(live, 0, "SA", "Pa"), R.id.match_start_time));
        RecyclerView completed = openAdminTab(2);
        assertEquals("Completed", text(assertRow(completed, 0, "In", "En"), R.id.match_start_time));
        assertEquals("Review in progress", text(assertRow(completed, 1, "Au", "NZ"), R.id.match_start_time));
        // A pull reloads the list; the verified match is shown as completed again once its leagues are read.
        pullDown(row(completed, 0));
        // The SwipeRefreshLayout is the list's direct parent; its refreshing flag clearing marks
        // the end of the reload.
        idleUntil("the reload", () -> !((SwipeRefreshLayout) completed.getParent()).isRefreshing());
        assertEquals("Completed", text(row(completed, 0), R.id.match_start_time));

        // A tap on a verified match shows a snackbar and starts no screen, which a null from
        // getNextStartedActivity confirms.
        row(completed, 0).findViewById(R.id.layout).performClick();
        assertEquals("This match is already verified.", snack(admin));
        assertNull(shadowOf(admin).getNextStartedActivity());

        // With no squad saved yet, the first upcoming row opens the squad screen and leaves the
        // match id and the short team names in AppConstants for that screen to read.
        row(openAdminTab(0), 0).performClick();
        assertEquals(AdminSqadActivity.class.getName(), next(admin).getComponent().getClassName());
        assertEquals("1200001", AppConstants.MATCH_UNIQUE_ID);
        assertEquals("In", AppConstants.TEAM_A);
        assertEquals("Au", AppConstants.TEAM_B);
        // Ninety minutes on the main looper moves the clock past the start set above, after which
        // the row's countdown view is hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(90));
        assertEquals(View.GONE, row(upcoming, 0).findViewById(R.id.remaining_time).getVisibility());
    }

    /**
     * Builds the squad for match 1200001 from the cricket data, gives each of its 24 players a
     * credit in a dialog, and saves the squad under squad/1200001. It then reopens the saved squad
     * through the options screen.
     */
    @Test
    public void squadGetsRolesAndCreditsAndIsSaved() {
        row(openAdminTab(0), 0).performClick();
        AdminSqadActivity squad = open(AdminSqadActivity.class, next(admin));
        final RecyclerView list = (RecyclerView) squad.findViewById(R.id.recyclerView);
        idleUntil("squad from the cricket data", () -> list.getAdapter().getItemCount() == 24);
        // Saving before any credits are set is refused with a snackbar.
        squad.findViewById(R.id.update_credits).performClick();
        assertEquals("Please check the squad", snack(squad));

        // Even rows get the nine button and odd rows ten_point, which the saved data shows as
        // 10.5. On the first row, OK is pressed once with nothing chosen, to check that a credit
        // is required.
        for (int i = 0; i < 24; i++) {
            row(list, i).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (i == 0) {
                dialog.findViewById(R.id.ok).performClick();
                assertEquals("*Please select the credits", ((TextView) dialog.findViewById(R.id.error)).getText().toString());
            }
            dialog.findViewById(i % 2 == 0 ? R.id.nine : R.id.ten_point).performClick();
            dialog.findViewById(R.id.ok).performClick();
            // Each valid OK closes its dialog, so the next row's click makes a new latest dialog.
            assertFalse(dialog.isShowing());
        }
        assertEquals("9.0", text(row(list, 0), R.id.player_credits));
        squad.findViewById(R.id.update_credits).performClick();
        // A successful save finishes the squad screen, which is what this wait watches.
        idleUntil("squad saved", squad::isFinishing);

        DataSnapshot saved = read("squad/1200001");
        assertEquals(24, saved.getChildrenCount());
        for (DataSnapshot p : saved.getChildren()) {
            Player player = p.getValue(Player.class);
            assertTrue(player.getCredits() == 9.0 || player.getCredits() == 10.5);
            // Player 41001's role, taken from the cricket data, is stored as the code BAT.
            if (player.getPid().equals("41001")) {
                assertEquals("BAT", player.getPlayerRole());
            }
        }
        // With a squad saved, the same row now leads to the options screen instead of the squad
        // screen.
        row(openAdminTab(0), 0).performClick();
        Intent toOptions = next(admin);
        assertEquals(AdminOptionsActivity.class.getName(), toOptions.getComponent().getClassName());

        // A stored role that is none of the four codes leaves the dialog without a role, not the last dialog's.
        set("squad/1200001/1/playerRole", "Bowler");
        AdminOptionsActivity options = open(AdminOptionsActivity.class, toOptions);
        options.findViewById(R.id.edit_squad).performClick();
        final RecyclerView stored = (RecyclerView) open(AdminSqadActivity.class, next(options)).findViewById(R.id.recyclerView);
        idleUntil("stored squad", () -> stored.getAdapter().getItemCount() == 24);
        // Row 0 is opened first so that a dialog with a role set has already been shown before row
        // 1's dialog, whose stored role was replaced with Bowler.
        row(stored, 0).performClick();
        row(stored, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("*Please select the role", ((TextView) dialog.findViewById(R.id.error)).getText().toString());

        // Match 2: a player whose statistics request fails (the server answers 500) is left out, and with no players
        // the spinner still closes.
        server.table("people").get(24).getAsJsonObject().add("playing_role", new JsonObject());
        // Upcoming row 1 is the second match, whose squad is built from the rows of the players
        // table with match_id 2.
        row(openAdminTab(0), 1).performClick();
        final RecyclerView other = (RecyclerView) open(AdminSqadActivity.class, next(admin)).findViewById(R.id.recyclerView);
        // Utils.progressDialog closing marks the end of loading, since the item count alone cannot
        // show that the failed player was dropped rather than still loading.
        idleUntil("squad shown", () -> !Utils.progressDialog.isShowing());
        assertEquals(23, other.getAdapter().getItemCount());
        JsonArray players = server.table("players");
        // Removing from the end backwards keeps the indices still to be visited valid while later
        // elements shift left.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (players.get(i).getAsJsonObject().get("match_id").getAsInt() == 2) {
                players.remove(i);
            }
        }
        // Match 2 now has no players at all; the test only requires that the spinner closes.
        row(openAdminTab(0), 1).performClick();
        open(AdminSqadActivity.class, next(admin));
        idleUntil("spinner closed", () -> !Utils.progressDialog.isShowing());
    }

    /**
     * Creates a league for match 1200001. The form derives the prize pool, and the breakdown
     * screen collects rank bands; a league is saved only once the bands add up to that pool, with
     * a copy under previous_leagues when the checkbox is ticked.
     */
    @Test
    public void leagueIsCreatedOnceItsBandsAddUpToTheWinnings() {
        set("squad/1200001/0/pid", "41001");
        // With a squad entry set, the row leads to the options screen rather than to the squad
        // screen.
        row(openAdminTab(0), 0).performClick();
        AdminOptionsActivity options = open(AdminOptionsActivity.class, next(admin));
        options.findViewById(R.id.create_league).performClick();
        Intent createIntent = next(options);
        CreateLeagueActivity create = open(CreateLeagueActivity.class, createIntent);
        // Each empty field the league needs is asked for rather than parsed.
        type(create, R.id.no_of_winners, "4");
        // With only the winner count filled, the breakdown button shows a fill-all snackbar.
        create.findViewById(R.id.winners_breakdown).performClick();
        assertEquals("Please fill all the fields", snack(create));
        type(create, R.id.entry_free, "10");
        type(create, R.id.no_of_part, "10");
        // Each of these two presses lacks one field, first the margin and then the winner count,
        // and neither starts the breakdown screen.
        create.findViewById(R.id.winners_breakdown).performClick();
        type(create, R.id.no_of_winners, "");
        type(create, R.id.ff_margin, "20");
        create.findViewById(R.id.winners_breakdown).performClick();
        assertNull(shadowOf(create).getNextStartedActivity());
        type(create, R.id.no_of_winners, "4");
        // The pool follows the typed values: 10 participants at a fee of 10 make 100, and 80.0 is
        // that less the margin of 20.
        assertEquals("80.0", text(create, R.id.total_winning_amount));
        create.findViewById(R.id.winners_breakdown).performClick();
        Intent bandsIntent = next(create);
        CreateWinnersBreakDownActivity bands = open(CreateWinnersBreakDownActivity.class, bandsIntent);

        ViewGroup rows = (ViewGroup) bands.findViewById(R.id.root_layout);
        // band fills the last row, the one still being typed; 3 winners at 20 make 60 of the 80.
        band(rows, "3", "20");
        bands.findViewById(R.id.create_league).performClick();
        // A total of 60 against 80 is refused, but the row is kept as ranks 1-3 and its 60 is
        // shown as the breakdown total.
        assertEquals("Winners amount not matched", snack(bands));
        assertEquals("1-3", text(rows.getChildAt(0), R.id.rank_range));
        assertEquals("Breakdown\n60", text(bands, R.id.breakdown_amount));
        // A second press with the fresh entry row still empty must not count the first band twice,
        // so the total stays 60.
        bands.findViewById(R.id.create_league).performClick();
        assertEquals("Breakdown\n60", text(bands, R.id.breakdown_amount));
        // One more winner at 20 gives 3 × 20 + 1 × 20 = 80, which matches the pool; the new band
        // becomes ranks 4-4.
        band(rows, "1", "20");
        ((CheckBox) bands.findViewById(R.id.previous_league_check)).setChecked(true);
        bands.findViewById(R.id.create_league).performClick();
        idleUntil("league saved", bands::isFinishing);

        DataSnapshot leagues = read("leagues/1200001");
        assertEquals(1, leagues.getChildrenCount());
        DataSnapshot league = leagues.getChildren().iterator().next();
        // Fee and pool are stored as strings: the fee as typed, the pool as computed.
        assertEquals("10", league.child("entryFee").getValue());
        assertEquals("80.0", league.child("totalWinningAmount").getValue());
        assertEquals("normal", league.child("leagueType").getValue());
        // Bands are saved as a list with the ranks as strings, in the order they were added.
        assertEquals(2, league.child("winnersBreakDown").getChildrenCount());
        assertBand(league.child("winnersBreakDown/0"), "1", "3", "20");
        assertBand(league.child("winnersBreakDown/1"), "4", "4", "20");
        DataSnapshot previous = read("previous_leagues");
        assertEquals(1, previous.getChildrenCount());
        assertEquals("80.0", previous.getChildren().iterator().next().child("totalWinningAmount").getValue());

        // Robolectric does not deliver activity results by itself, so each result intent is passed
        // to its caller by hand. The form finishes on the breakdown screen's OK, and the options
        // screen then reports success.
        shadowOf(create).receiveResult(bandsIntent, Activity.RESULT_OK, shadowOf(bands).getResultIntent());
        assertTrue(create.isFinishing());
        shadowOf(options).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertEquals("League Created Successfully", snack(options));
    }

    /**
     * Copies leagues stored under previous_leagues for match 1200001 into match 1200002 in three
     * ways: by a row's own button, all of one type, or only the selected ones. Each copy is given
     * the new match id.
     */
    @Test
    public void previousLeaguesAreCopiedOneSelectedOrAll() {
        set("squad/1200002/0/pid", "42001");
        set("previous_leagues/PREVLEAGUE1", league("PREVLEAGUE1", "1200001", "normal", "10"));
        set("previous_leagues/PREVLEAGUE2", league("PREVLEAGUE2", "1200001", "normal", "20"));
        set("previous_leagues/PREVLEAGUE3", league("PREVLEAGUE3", "1200001", "premier", "50"));
        // Upcoming row 1 is match 1200002; its squad entry set above makes it open the options
        // screen.
        row(openAdminTab(0), 1).performClick();
        Intent optionsIntent = next(admin);
        AdminOptionsActivity options = open(AdminOptionsActivity.class, optionsIntent);
        // previous_normal lists the two normal leagues, PREVLEAGUE1 and PREVLEAGUE2.
        options.findViewById(R.id.previous_normal).performClick();
        RecyclerView list = rows(options, 2);
        // Nothing is selected yet, so create_selected is refused.
        options.findViewById(R.id.create_selected).performClick();
        assertEquals("Please select atleast one league", snack(options));
        row(list, 0).findViewById(R.id.create_btn).performClick();
        // A row's own button copies just that league at once and leaves the screen open.
        idleUntil("one copied", () -> "League created successfully".equals(snack(options)));
        assertEquals(1, read("leagues/1200002").getChildrenCount());
        // create_all copies both normal leagues again, so one of them is now present twice, three
        // leagues in all.
        options.findViewById(R.id.create_all).performClick();
        idleUntil("all copied", options::isFinishing);
        DataSnapshot leagues = read("leagues/1200002");
        assertEquals(3, leagues.getChildrenCount());
        double fees = 0;
        for (DataSnapshot l : leagues.getChildren()) {
            assertEquals("1200002", l.child("matchId").getValue());
            fees += Double.parseDouble((String) l.child("entryFee").getValue());
        }
        // The fee sum shows which league was row 0: 10 from the row button plus 10 and 20 gives
        // 40, whereas a first row with fee 20 would give 50.
        assertEquals(40, fees, 0);

        // Reopening the same intent gives a fresh options screen, with nothing selected from the
        // last one.
        AdminOptionsActivity again = open(AdminOptionsActivity.class, optionsIntent);
        again.findViewById(R.id.previous_premier).performClick();
        // The uncheck view is the tap target that selects a row; here it picks the only premier
        // league, the one with fee 50.
        row(rows(again, 1), 0).findViewById(R.id.uncheck).performClick();
        again.findViewById(R.id.create_selected).performClick();
        idleUntil("selected copied", again::isFinishing);
        leagues = read("leagues/1200002");
        assertEquals(4, leagues.getChildrenCount());
        int premier = 0;
        for (DataSnapshot l : leagues.getChildren()) {
            if ("premier".equals(l.child("leagueType").getValue())) {
                premier++;
                // A copied premier league gets the current match time from AppConstants.
                assertEquals(AppConstants.MATCH_TIME, l.child("time").getValue());
            }
        }
        assertEquals(1, premier);

        // Long lists: a selected row, recycled for another league as the list scrolls, shows that league unselected.
        for (int i = 4; i < 28; i++) {
            set("previous_leagues/PREVLEAGUE" + i, league("PREVLEAGUE" + i, "1200001", i % 2 == 0 ? "normal" : "premier", "10"));
        }
        // Adds PREVLEAGUE4 to PREVLEAGUE27: the 12 with even numbers are normal and the 12 with
        // odd numbers are premier. With the earlier leagues, the lists hold 14 normal rows and 13
        // premier rows.
        for (int button : new int[]{R.id.previous_normal, R.id.previous_premier}) {
            AdminOptionsActivity third = open(AdminOptionsActivity.class, optionsIntent);
            third.findViewById(button).performClick();
            RecyclerView longList = rows(third, button == R.id.previous_normal ? 14 : 13);
            // An 800-pixel-high list binds only the first few rows, so scrolling makes
            // RecyclerView reuse row views for later leagues.
            longList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            longList.layout(0, 0, 1000, 800);
            longList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.uncheck).performClick();
            // Ten scrolls of 200 pixels move 2000 pixels down. After each scroll, every bound row
            // must show the check mark only if it sits at adapter position 0.
            for (int step = 0; step < 10; step++) {
                longList.scrollBy(0, 200);
                for (int i = 0; i < longList.getChildCount(); i++) {
                    View row = longList.getChildAt(i);
                    assertEquals(longList.getChildAdapterPosition(row) == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.check).getVisibility());
                }
            }
        }
    }

    /**
     * Cancels unfilled normal leagues of the live match 1200003 from the verify screen and refunds
     * each entry fee to the user who joined. Each refunded entry gets its own credit transaction.
     */
    @Test
    public void unfilledNormalLeaguesOfALiveMatchAreCancelledAndRefunded() {
        // The wallet holds only a user id, so MEERA's later unUtilized of 100 is her four X1
        // refunds of 25 each.
        Wallet wallet = new Wallet();
        wallet.setUserId(MEERA);
        set("wallet/" + MEERA, wallet);
        // Meera holds four entries in X1 and Ravi four in X2: each gets every fee back, in a refund row per entry.
        set("leagues/1200003/X1", league("X1", "1200003", "normal", "25", MEERA, MEERA, MEERA, MEERA));
        set("leagues/1200003/X2", league("X2", "1200003", "normal", "5", RAVI, RAVI, RAVI, RAVI));
        set("leagues/1200003/X3", league("X3", "1200003", "normal", "30", ASHA));
        // A tap on the live match's row opens the verify screen, which lists that match's unfilled
        // leagues.
        row(openAdminTab(1), 0).findViewById(R.id.layout).performClick();
        VerifyCurrentLeaguesActivity verify = open(VerifyCurrentLeaguesActivity.class, next(admin));
        final RecyclerView list = (RecyclerView) verify.findViewById(R.id.recyclerView);
        // Four rows are listed: X1, X2 and X3, each with fewer than its 5 places taken, plus one
        // more league already stored for the match.
        idleUntil("unfilled leagues", () -> list.getAdapter().getItemCount() == 4);

        // X3 is returned while X2's refunds are still in flight.
        row(list, 2).findViewById(R.id.return_btn).performClick();
        row(list, 3).findViewById(R.id.return_btn).performClick();
        // Both leagues must be gone from Firebase first; the list then catches up on its own.
        idleUntil("returned leagues removed", () -> !read("leagues/1200003").hasChild("X2") && !read("leagues/1200003").hasChild("X3"));
        idleUntil("list without them", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(35, amount("wallet/" + RAVI + "/unUtilized"), 0);
        assertEquals(285, amount("wallet/" + RAVI + "/totalBalance"), 0);
        assertEquals(4, read("transactions/success/" + RAVI).getChildrenCount());

        // At this point row 1 is X1; tapping uncheck selects it, so return_selected cancels only
        // X1.
        row(list, 1).findViewById(R.id.uncheck).performClick();
        verify.findViewById(R.id.return_selected).performClick();
        idleUntil("selected league cancelled", () -> !read("leagues/1200003").hasChild("X1"));
        idleUntil("list without it", () -> list.getAdapter().getItemCount() == 1);
        // No selection survives a return, so a second return_selected is refused.
        verify.findViewById(R.id.return_selected).performClick();
        assertEquals("Please select atleast one league", snack(verify));
        assertEquals(100, amount("wallet/" + MEERA + "/unUtilized"), 0);
        assertEquals(4, read("transactions/success/" + MEERA).getChildrenCount());

        verify.findViewById(R.id.return_all).performClick();
        // The only child left is the one keyed 5, which was never among the listed leagues and so
        // is not cancelled.
        idleUntil("all cancelled", () -> read("leagues/1200003").getChildrenCount() == 1);
        assertTrue(read("leagues/1200003").hasChild("5"));
        assertEquals(2, read("cancelled_leagues").getChildrenCount());
        assertEquals(1320, amount("wallet/" + ASHA + "/unUtilized"), 0);
        // RAVI's unUtilized and totalBalance both rise by 10 and he gains a fifth success row, all
        // from his entry in the league cancelled last.
        assertEquals(45, amount("wallet/" + RAVI + "/unUtilized"), 0);
        assertEquals(295, amount("wallet/" + RAVI + "/totalBalance"), 0);
        assertEquals(5, read("transactions/success/" + RAVI).getChildrenCount());
        // The first of MEERA's success rows is a credit for X1's fee of 25; its amount is numeric
        // while fees are strings.
        DataSnapshot refund = read("transactions/success/" + MEERA).getChildren().iterator().next();
        assertEquals(25, ((Number) refund.child("TXNAMOUNT").getValue()).doubleValue(), 0);
        assertEquals("credit", refund.child("TRANSACTIONTYPE").getValue());
        idleUntil("empty list", () -> verify.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    /** Opens the admin entry once and returns the laid-out list of one of its match tabs. */
    private RecyclerView openAdminTab(int tab) {
        // Setup and the wait for the pager adapter run only once; later calls just switch pages.
        if (admin == null) {
            admin = Robolectric.buildActivity(AdminHomeActivity.class).setup().get();
            pager = (ViewPager) admin.findViewById(R.id.viewpager);
            idleUntil("admin tabs", () -> pager.getAdapter() != null);
        }
        pager.setCurrentItem(tab);
        return (RecyclerView) pager.getChildAt(tab).findViewById(R.id.recyclerView);
    }

    /**
     * Checks the row's two team-name views and returns the row so the caller can check more of it.
     */
    private static View assertRow(RecyclerView list, int position, String team1, String team2) {
        View row = row(list, position);
        assertEquals(team1, text(row, R.id.team1_name));
        assertEquals(team2, text(row, R.id.team2_name));
        return row;
    }

    /** Lays the list out tall enough for every row and returns one row. */
    private static View row(RecyclerView list, int position) {
        // An exact height of 50000 pixels makes RecyclerView bind a view for every position, so
        // findViewHolderForAdapterPosition finds rows that a phone-sized list would leave unbound.
        // Measuring and laying out on every call also picks up adapter changes made since the last
        // call.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 50000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The previous-league list shown in the options screen, once it has the given rows. */
    private static RecyclerView rows(final Activity options, final int count) {
        // The list view may appear only after the button's load, so both its presence and its row
        // count are polled.
        idleUntil("previous leagues", () -> options.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) options.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == count);
        return (RecyclerView) options.findViewById(R.id.recyclerView);
    }

    /**
     * The one-element array lets the lambda store what it found, because a lambda can capture only
     * effectively final locals. Robolectric's getNextStartedActivity removes the intent it
     * returns, so each call yields the following intent.
     */
    private static Intent next(final Activity from) {
        final Intent[] started = new Intent[1];
        idleUntil("next screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Searches from either an activity or a view; anything else fails the cast.
     */
    private static String text(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns null when no snackbar is showing, so callers can compare the literal with equals.
     */
    private static String snack(Activity activity) {
        View bar = activity.findViewById(R.id.snackbar_text);
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Fills the entry row, the last row of the breakdown screen. */
    private static void band(ViewGroup rows, String winners, String prize) {
        // After a band is accepted the breakdown screen has a fresh entry row last, so the next
        // call fills that row instead of the accepted one.
        View entry = rows.getChildAt(rows.getChildCount() - 1);
        ((EditText) entry.findViewById(R.id.no_of_winners)).setText(winners);
        ((EditText) entry.findViewById(R.id.amount)).setText(prize);
    }

    /**
     * Rank bounds and prize are stored as strings, so they are compared as strings.
     */
    private static void assertBand(DataSnapshot band, String start, String end, String prize) {
        assertEquals(start, band.child("start_rank").getValue());
        assertEquals(end, band.child("end_rank").getValue());
        assertEquals(prize, band.child("winning_price").getValue());
    }

    /**
     * Every league has 5 places, 1 winner and a pool of 40, and teamsJoined is the member count,
     * so fewer than five members leave it unfilled. Teams are keyed t0, t1 and so on, because
     * teams.size() grows with each put, and one user may appear many times. With no members the
     * teams field is null, not an empty map.
     */
    private static League league(String id, String match, String type, String fee, String... members) {
        League league = new League();
        league.setLeagueId(id);
        league.setMatchId(match);
        league.setLeagueType(type);
        league.setEntryFee(fee);
        league.setNoOfParticipants(5);
        league.setNoOfWinners(1);
        league.setTotalWinningAmount("40");
        league.setTeamsJoined(members.length);
        HashMap<String, LeaderBoardTeam> teams = new HashMap<>();
        for (String member : members) {
            LeaderBoardTeam team = new LeaderBoardTeam();
            team.setUserId(member);
            team.setTeamName(member + " T1");
            teams.put("t" + teams.size(), team);
        }
        league.setTeams(teams.isEmpty() ? null : teams);
        return league;
    }

    private static void set(String path, Object value) {
        // Starts the write without waiting for it to finish.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private static double amount(String path) {
        // Read as a Number because Firebase returns a Long for whole values and a Double
        // otherwise.
        return ((Number) read(path).getValue()).doubleValue();
    }

    /** Reads a Firebase node as it stands now. */
    private static DataSnapshot read(String path) {
        // The one-element array carries the snapshot out of the callback. onCancelled leaves it
        // null, so a refused read keeps the wait going.
        final DataSnapshot[] got = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idleUntil("read " + path, () -> got[0] != null);
        return got[0];
    }
}
