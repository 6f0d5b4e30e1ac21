/*
 * Plays the team-building jobs end to end under Robolectric. It picks eleven players across the
 * keeper, batsman, all-rounder and bowler tabs, chooses a captain and vice-captain and saves. It
 * then previews and edits a saved team and opens a player's history. The helpers chain together:
 * leagues signs in and opens the first match, and createTeam goes on to team selection. pick and
 * tap find rows by player name through rowNamed, which relies on row to lay the list out and wait
 * for a view holder. next and nextStarted follow each started intent and open it. Assertions read
 * screen texts and compare the teams recorded by the inherited server field, which lineup turns
 * into an id-to-role map.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrofen.activity.HomeActivity;
import com.renrofen.activity.LeaguesActivity;
import com.renrofen.activity.PlayerHistoryActivity;
import com.renrofen.activity.SavedTeamsActivity;
import com.renrofen.activity.TeamCaptainSelectionActivity;
import com.renrofen.activity.TeamPreviewActivity;
import com.renrofen.activity.TeamPreviewDialogue;
import com.renrofen.activity.TeamSelectionActivity;
import com.renrofen.activity.TeamSelectionEditActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U5-U7 and U15: building a team, captain and vice-captain, saved teams with preview and edit, player history. */
public class TeamJobsTest extends JobTest {

    /**
     * RAVI builds new teams, and ASHA starts with at least two saved teams that the preview and
     * edit test opens.
     */
    private static final String ASHA = "asha.rao@example.com";
    private static final String RAVI = "ravi.kumar@example.com";

    @Test
    public void createsATeamOfElevenAndSavesItWithCaptainAndViceCaptain() {
        TeamSelectionActivity selection = createTeam(RAVI);
        // One keeper, four batsmen, two all-rounders and four bowlers make eleven players and
        // leave 1.0 of the 100 credits.
        pick(selection, R.id.keeper_layout, "R.Desai");
        pick(selection, R.id.batsman_layout, "A.Sharma", "L.Harper", "S.Kale", "M.Crane");
        pick(selection, R.id.allrounder_layout, "A.Pandit", "B.Aldridge");
        pick(selection, R.id.bowler_layout, "J.Gill", "N.Cole", "R.Ashokan", "R.Fitzgerald");
        assertEquals("11/11", text(selection, R.id.players_left));
        assertEquals("1.0/100", text(selection, R.id.credits_left));

        // Both the preview and the continue tap start from the selection screen, which stays
        // alive; next opens each started intent in turn.
        selection.findViewById(R.id.show_preview).performClick();
        TeamPreviewActivity preview = next(selection, TeamPreviewActivity.class);
        assertEquals("R.Desai", text(preview, R.id.keeper_name));
        // Preview names longer than seven characters keep their first seven and gain two dots,
        // while a seven-character name is shown whole.
        assertEquals("R.Fitzg..", text(preview, R.id.bow4_name));
        assertEquals("11/11", text(preview, R.id.players_left));

        selection.findViewById(R.id.continue_tv).performClick();
        TeamCaptainSelectionActivity captain = next(selection, TeamCaptainSelectionActivity.class);
        tap(captain, "A.Sharma", R.id.cap);
        tap(captain, "L.Harper", R.id.vcap);
        captain.findViewById(R.id.continue_tv).performClick();
        SavedTeamsActivity saved = next(captain, SavedTeamsActivity.class);
        // Saving must finish the selection screen as well, not only the captain screen.
        assertTrue(selection.isFinishing());
        assertEquals("Pune Panthers T2", ((TextView) row(list(saved), 1).findViewById(R.id.team_name)).getText().toString());

        // The newest team is the last one the server recorded for this account.
        List<JsonObject> teams = server.teams(RAVI);
        JsonObject team = teams.get(teams.size() - 1);
        assertEquals("Pune Panthers T2", team.get("name").getAsString());
        // Every picked id maps to role "0", except id 1, which maps to "2", and id 13, which maps
        // to "1". Map equality compares entries, so the order of the array below does not matter.
        Map<Integer, String> expected = new TreeMap<>();
        for (int id : new int[]{5, 1, 13, 4, 16, 6, 19, 9, 22, 11, 23}) {
            expected.put(id, id == 1 ? "2" : id == 13 ? "1" : "0");
        }
        assertEquals(expected, lineup(team));
    }

    @Test
    public void refusesAnEighthPlayerFromOneSideOrOverTheCreditsAndASaveWithoutViceCaptain() {
        // This count, taken before the attempt, proves later that the refused save stored nothing.
        int teams = server.teams(RAVI).size();
        TeamSelectionActivity selection = createTeam(RAVI);
        pick(selection, R.id.keeper_layout, "R.Desai");
        pick(selection, R.id.batsman_layout, "A.Sharma", "S.Kale");
        pick(selection, R.id.allrounder_layout, "A.Pandit");
        pick(selection, R.id.bowler_layout, "J.Gill", "R.Ashokan", "K.Rana");
        // These seven picks all come from one side, so this eighth is refused with a snackbar and
        // the side counter stays at 7.
        pick(selection, R.id.batsman_layout, "K.Malhotra");
        assertEquals("Maximum 7 players can select from single team", text(selection, R.id.snackbar_text));
        assertEquals("7", text(selection, R.id.team_a_player));
        // Two batsmen and an all-rounder bring the count to ten. The bowler tapped next is refused
        // with the credits message, so the count stays at 10/11 and continue stays disabled.
        pick(selection, R.id.batsman_layout, "L.Harper", "J.Donnelly");
        pick(selection, R.id.allrounder_layout, "S.Kerrigan");
        pick(selection, R.id.bowler_layout, "J.Hartley");
        assertEquals("You have only 8.0 credits left. Need to select 11th Player", text(selection, R.id.snackbar_text));
        assertEquals("10/11", text(selection, R.id.players_left));
        assertFalse(selection.findViewById(R.id.continue_tv).isEnabled());
        // A cheaper bowler fits exactly and leaves 0.0 credits.
        pick(selection, R.id.bowler_layout, "C.Lowe");
        assertEquals("0.0/100", text(selection, R.id.credits_left));

        selection.findViewById(R.id.continue_tv).performClick();
        TeamCaptainSelectionActivity captain = next(selection, TeamCaptainSelectionActivity.class);
        // Until both a captain and a vice-captain are chosen, continue stays disabled and is drawn
        // at alpha 0.1, and the server's team count does not change.
        assertFalse(captain.findViewById(R.id.continue_tv).isEnabled());
        tap(captain, "A.Sharma", R.id.cap);
        assertFalse(captain.findViewById(R.id.continue_tv).isEnabled());
        assertEquals(0.1f, captain.findViewById(R.id.continue_tv).getAlpha(), 0.001);
        assertEquals(teams, server.teams(RAVI).size());

        // Back on the selection, without the keeper and one all-rounder, and with a fifth batsman: five batsmen, four
        // bowlers and an all-rounder leave the last place to the keeper, so no second all-rounder.
        pick(selection, R.id.keeper_layout, "R.Desai");
        pick(selection, R.id.allrounder_layout, "S.Kerrigan");
        pick(selection, R.id.batsman_layout, "M.Crane");
        // With five batsmen, four bowlers and one all-rounder among the ten, this all-rounder is
        // refused and the count stays at 10/11.
        pick(selection, R.id.allrounder_layout, "L.Boyd");
        assertEquals("10/11", text(selection, R.id.players_left));
        assertEquals("Maximum 1 AllRounder", text(selection, R.id.snackbar_text));
    }

    @Test
    public void previewsASavedTeamAndEditsOnePlayer() {
        LeaguesActivity leagues = leagues(ASHA);
        // ASHA's saved teams are reached from the leagues screen's saved button.
        leagues.findViewById(R.id.saved).performClick();
        SavedTeamsActivity saved = next(leagues, SavedTeamsActivity.class);
        RecyclerView teams = list(saved);
        assertEquals("Asha Strikers T2", ((TextView) row(teams, 1).findViewById(R.id.team_name)).getText().toString());

        // The preview of row 0 opens a separate dialogue activity that lists the roles in grids.
        row(teams, 0).findViewById(R.id.preview).performClick();
        TeamPreviewDialogue dialogue = next(saved, TeamPreviewDialogue.class);
        assertEquals("Asha Strikers T1", text(dialogue, R.id.team_name));
        assertEquals("T.Whitf..", ((TextView) row(grid(dialogue, R.id.grid_wicketkeeper), 0)
                .findViewById(R.id.name_of_player)).getText().toString());
        assertEquals(4, grid(dialogue, R.id.grid_batsmen).getAdapter().getItemCount());
        assertEquals(2, grid(dialogue, R.id.grid_allrounder).getAdapter().getItemCount());
        assertEquals(4, grid(dialogue, R.id.grid_bowler).getAdapter().getItemCount());

        // The edit screen opens with the saved eleven already picked, so the fourth batsman slot
        // is visible.
        row(teams, 0).findViewById(R.id.edit).performClick();
        TeamSelectionEditActivity edit = next(saved, TeamSelectionEditActivity.class);
        assertEquals("T.Whitf..", text(edit, R.id.keeper_name));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.bat4).getVisibility());
        // From a full eleven, the first tap must free a place for the second to fit, as the 11/11
        // count afterwards shows.
        pick(edit, R.id.batsman_layout, "S.Kale", "K.Malhotra");
        assertEquals("11/11", text(edit, R.id.players_left));
        assertEquals("1.0/100", text(edit, R.id.credits_left));

        edit.findViewById(R.id.show_preview).performClick();
        TeamPreviewActivity preview = next(edit, TeamPreviewActivity.class);
        assertEquals("K.Malho..", text(preview, R.id.bat4_name));

        edit.findViewById(R.id.continue_tv).performClick();
        TeamCaptainSelectionActivity captain = next(edit, TeamCaptainSelectionActivity.class);
        // The preview started here is only checked by class name, not opened.
        captain.findViewById(R.id.show_preview).performClick();
        assertEquals(TeamPreviewDialogue.class.getName(), nextStarted(captain).getComponent().getClassName());
        // Continue is enabled without any captain or vice-captain taps on this screen.
        assertTrue(captain.findViewById(R.id.continue_tv).isEnabled());
        captain.findViewById(R.id.continue_tv).performClick();
        next(captain, SavedTeamsActivity.class);
        assertTrue(edit.isFinishing());

        // The edit changes the first saved team: it has eleven ids, includes 3 but not 4, and ids
        // 22 and 14 carry "2" and "1".
        Map<Integer, String> lineup = lineup(server.teams(ASHA).get(0));
        assertEquals(11, lineup.size());
        assertTrue(lineup.containsKey(3));
        assertFalse(lineup.containsKey(4));
        assertEquals("2", lineup.get(22));
        assertEquals("1", lineup.get(14));
    }

    @Test
    public void showsAPlayersHistoryFromTeamSelection() {
        TeamSelectionActivity selection = createTeam(RAVI);
        selection.findViewById(R.id.batsman_layout).performClick();
        // The row's jersey view, not its root, is what opens the history screen.
        rowNamed(list(selection), "A.Sharma").findViewById(R.id.player_jersey).performClick();
        PlayerHistoryActivity history = next(selection, PlayerHistoryActivity.class);
        assertEquals("Arjun Sharma", text(history, R.id.title));
        final RecyclerView matches = (RecyclerView) history.findViewById(R.id.player_info_recycler);
        // The count is read only once the history adapter has rows.
        idleUntil("player history", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return matches.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(1, matches.getAdapter().getItemCount());
        View match = row(matches, 0);
        assertEquals("Monsoon T20 Series", ((TextView) match.findViewById(R.id.match_details)).getText().toString());
        // The total shown equals the points of the single listed match.
        assertEquals(((TextView) match.findViewById(R.id.player_points)).getText().toString(),
                text(history, R.id.total_points));
    }

    /** Signs in and opens the first upcoming match on Home (IND vs AUS, the one with leagues): its leagues screen. */
    private static LeaguesActivity leagues(String email) {
        // The intent from signIn is opened directly as Home, so these accounts must skip the
        // walkthrough.
        HomeActivity home = open(HomeActivity.class, signIn(email));
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        // Page 0 of the pager holds the upcoming matches, and the card of its first row opens the
        // leagues screen.
        row((RecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerView), 0)
                .findViewById(R.id.card_view).performClick();
        return next(home, LeaguesActivity.class);
    }

    /** The team selection screen, from Premier "Create" of the match. */
    private static TeamSelectionActivity createTeam(String email) {
        LeaguesActivity leagues = leagues(email);
        leagues.findViewById(R.id.create).performClick();
        TeamSelectionActivity selection = next(leagues, TeamSelectionActivity.class);
        // Waiting for row 0 makes sure the player list is bound before callers tap tabs.
        row(list(selection), 0);
        return selection;
    }

    /** Opens a role tab and taps the rows of the named players. */
    private static void pick(Activity screen, int tab, String... names) {
        // The tab click changes what the list shows, so rows are looked up only after it.
        screen.findViewById(tab).performClick();
        for (String name : names) {
            // root_layout is the row's tap target for picking and unpicking.
            rowNamed(list(screen), name).findViewById(R.id.root_layout).performClick();
        }
    }

    /** Taps the captain or vice-captain button of a player's row. */
    private static void tap(Activity captain, String name, int button) {
        rowNamed(list(captain), name).findViewById(button).performClick();
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recyclerView);
    }

    private static RecyclerView grid(Activity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View rowNamed(RecyclerView list, String name) {
        // Waiting for row 0 first means the loop reads the loaded adapter count, not the count of
        // an empty list.
        row(list, 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.player_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Throwing AssertionError reports the name that no row showed as a test failure.
        throw new AssertionError("no row " + name);
    }

    /** The row at a position once the list shows it, laid out as on a long phone screen. */
    private static View row(final RecyclerView list, final int position) {
        idleUntil("row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measuring is repeated on each check. AT_MOST 100000 lets the list grow tall
                // enough to bind every row at once, and layout then uses the measured height.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, list.getMeasuredHeight());
                // The wait ends when findViewHolderForAdapterPosition stops returning null, once
                // the position is bound and laid out.
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the screen the activity starts next, checking it is the expected one. */
    private static <T extends Activity> T next(Activity activity, Class<T> type) {
        Intent intent = nextStarted(activity);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static Intent nextStarted(final Activity activity) {
        // The one-element array lets the anonymous Callable hand the intent it found back to the
        // method.
        final Intent[] next = new Intent[1];
        idleUntil("next screen of " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // system requests (the permission dialog Home asks for) name no screen of the app
                do {
                    // getNextStartedActivity removes each intent it returns, so skipped intents
                    // are not seen again by later calls.
                    next[0] = shadowOf(activity).getNextStartedActivity();
                } while (next[0] != null && next[0].getComponent() == null);
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * Builds an id-to-role map from the team's players array; if an id repeats, only its last role
     * is kept.
     */
    private static Map<Integer, String> lineup(JsonObject team) {
        Map<Integer, String> out = new TreeMap<>();
        for (JsonElement p : team.getAsJsonArray("players")) {
            out.put(p.getAsJsonObject().get("id").getAsInt(), p.getAsJsonObject().get("role").getAsString());
        }
        return out;
    }
}
