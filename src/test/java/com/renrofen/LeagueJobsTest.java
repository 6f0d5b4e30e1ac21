package com.renrofen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrofen.activity.AllLeaguesLeaderBoardActivity;
import com.renrofen.activity.HomeActivity;
import com.renrofen.activity.LeaguesActivity;
import com.renrofen.activity.LeaguesJoinedActivity;
import com.renrofen.activity.LeaguesLeaderBoardActivity;
import com.renrofen.activity.LeaguesLeaderBoardVerifiedActivity;
import com.renrofen.activity.SavedTeamsActivity;
import com.renrofen.activity.SwitchTeamActivity;
import com.renrofen.activity.TeamPreviewDialogue;
import com.renrofen.activity.WalletActivity;
import com.renrofen.adapter.NormalLeaguesFragmentAdapter;
import com.renrofen.model.League;
import com.renrofen.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: joining a league with a saved team, a league's entrants, switching teams, joined leagues and the live and
 * final leaderboards, each run from the sign-in through the screens the app opens.
 */
public class LeagueJobsTest extends JobTest {

    private static final String ASHA = "asha.rao@example.com";

    @Test
    public void joinLeagueWithSavedTeamTakesTheFee() {
        double before = wallet(ASHA);
        HomeActivity home = home(ASHA);
        // The banner's join opens the saved teams once, however many leagues of the match are joined.
        click(item(home, ViewPager.class, "₹1000"), R.id.join);
        nextIntent(SavedTeamsActivity.class);
        assertNull(nextStarted());

        click(item(home, RecyclerView.class, "IND", "AUS"), R.id.card_view);
        LeaguesActivity leagues = next(LeaguesActivity.class).get();
        click(item(leagues, RecyclerView.class, "₹1000", "JOIN+"), R.id.join);
        SavedTeamsActivity saved = next(SavedTeamsActivity.class).get();
        View joined = item(saved, RecyclerView.class, "Asha Strikers T1");
        assertEquals(View.GONE, joined.findViewById(R.id.team_select).getVisibility());
        click(item(saved, RecyclerView.class, "Asha Strikers T2"), R.id.radio);
        // A tap on the filled radio takes the choice back.
        ShadowView.clickOn(item(saved, RecyclerView.class, "Asha Strikers T2").findViewById(R.id.radio_fill));
        assertFalse(saved.findViewById(R.id.continue_tv).isEnabled());
        click(item(saved, RecyclerView.class, "Asha Strikers T2"), R.id.radio);
        saved.findViewById(R.id.continue_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Entry Fee : ₹25", text(confirm.findViewById(R.id.entry_fee)));
        // A second tap on Join sends the same team again: the server refuses it.
        confirm.findViewById(R.id.join).performClick();
        confirm.findViewById(R.id.join).performClick();
        idleUntil("the second answer", toast("League Already joined with Team: Asha Strikers T2"));
        leagues = next(LeaguesActivity.class).get();
        item(leagues, View.class, "Joined Team Successfully!");
        assertEquals(before - 25, wallet(ASHA), 0.001);
        assertTrue(memberTeams(ASHA, 1).contains("Asha Strikers T2"));

        // A full normal league shows "Filled" and its button starts nothing. The Normal list keeps only open
        // leagues, so the league is bound to it as a load would find it once filled. Its row showed a joined league
        // just before: the late answer for that league leaves this one alone.
        ((ViewPager) leagues.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView normal = (RecyclerView) item(leagues, RecyclerView.class, "₹340").getParent();
        join(ASHA, "3", "1");
        League practice = new League();
        practice.setLeagueId("3");
        practice.setTotalWinningAmount("80");
        ((NormalLeaguesFragmentAdapter) normal.getAdapter()).setData(new ArrayList<>(Collections.singletonList(practice)));
        layout(leagues);
        League full = new League();
        full.setLeagueId("4");
        full.setTotalWinningAmount("340");
        full.setEntryFee("100");
        full.setNoOfParticipants(4);
        full.setTeamsJoined(4);
        ((NormalLeaguesFragmentAdapter) normal.getAdapter()).setData(new ArrayList<>(Collections.singletonList(full)));
        layout(leagues);
        long bound = System.currentTimeMillis();
        idleUntil("both answers", () -> System.currentTimeMillis() > bound + 500);
        View filled = item(leagues, RecyclerView.class, "₹340", "Filled");
        Dialog shown = ShadowDialog.getLatestDialog();
        click(filled, R.id.join);
        idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
    }

    @Test
    public void joinWithTooLittleBalanceOpensTheWallet() {
        String meera = "meera.nair@example.com";
        JsonObject name = new JsonObject();
        name.addProperty("name", "Meera Mavericks");
        api(meera, "POST", "api/v1/team", name);
        createTeam(meera, server.teams(ASHA).get(0).getAsJsonArray("players"), false);
        HomeActivity home = home(meera);
        click(item(home, RecyclerView.class, "IND", "AUS"), R.id.card_view);
        LeaguesActivity leagues = next(LeaguesActivity.class).get();
        ((ViewPager) leagues.findViewById(R.id.pager)).setCurrentItem(1);
        click(item(leagues, RecyclerView.class, "₹80", "JOIN"), R.id.join);
        SavedTeamsActivity saved = next(SavedTeamsActivity.class).get();
        click(item(saved, RecyclerView.class, "Meera Mavericks T1"), R.id.radio);
        saved.findViewById(R.id.continue_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.join).performClick();
        assertEquals("true", nextIntent(WalletActivity.class).getStringExtra("flag"));
        assertTrue(ShadowToast.showedToast("Insufficient Balance!"));
        assertFalse(memberTeams(ASHA, 3).contains("Meera Mavericks T1"));
        assertEquals(0, wallet(meera), 0.001);
    }

    @Test
    public void leagueEntrantsBeforeTheStartPreviewAndEnter() {
        // Three of the user's teams in the Mega Contest.
        join(ASHA, "1", "2");
        join(ASHA, "1", createTeam(ASHA, server.teams(ASHA).get(0).getAsJsonArray("players"), true));
        HomeActivity home = home(ASHA);
        click(item(home, RecyclerView.class, "IND", "AUS"), R.id.card_view);
        LeaguesActivity leagues = next(LeaguesActivity.class).get();
        // Another user joins meanwhile: a pull on the Premier list shows the new spots.
        View mega = item(leagues, RecyclerView.class, "₹1000", "47 spots leftout 50");
        join("ravi.kumar@example.com", "1", "3");
        pullDown(mega);
        item(leagues, RecyclerView.class, "₹1000", "46 spots leftout 50");

        click(item(leagues, RecyclerView.class, "₹1000"), R.id.card_view);
        ActivityController<AllLeaguesLeaderBoardActivity> entrants = next(AllLeaguesLeaderBoardActivity.class);
        AllLeaguesLeaderBoardActivity board = entrants.get();
        item(board, RecyclerView.class, "Asha Strikers T3");
        assertEquals(3, count(board, R.id.preview));
        assertEquals(View.VISIBLE, board.findViewById(R.id.switch_team).getVisibility());
        click(item(board, RecyclerView.class, "Asha Strikers T1"), R.id.preview);
        TeamPreviewDialogue preview = next(TeamPreviewDialogue.class).get();
        assertEquals("Asha Strikers T1", text(preview.findViewById(R.id.team_name)));
        assertEquals(11, count(preview, R.id.player_points));

        // Entering lists the three teams as joined, counted once each.
        board.findViewById(R.id.enter_league).performClick();
        SavedTeamsActivity saved = next(SavedTeamsActivity.class).get();
        for (String team : new String[]{"Asha Strikers T1", "Asha Strikers T2", "Asha Strikers T3"}) {
            assertEquals(View.GONE, item(saved, RecyclerView.class, team).findViewById(R.id.team_select).getVisibility());
        }
        for (TextView t : shownTexts(saved.getWindow().getDecorView())) {
            assertFalse(t.getText().toString().contains("all 6 teams"));
        }

        // A league without the user's team: the entrants are listed, none can be previewed, nothing to switch.
        entrants.pause();
        ((ViewPager) leagues.findViewById(R.id.pager)).setCurrentItem(1);
        click(item(leagues, RecyclerView.class, "₹80"), R.id.card_view);
        ActivityController<AllLeaguesLeaderBoardActivity> others = next(AllLeaguesLeaderBoardActivity.class);
        View pune = item(others.get(), RecyclerView.class, "Pune Panthers T1");
        assertEquals(View.GONE, pune.findViewById(R.id.preview).getVisibility());
        assertEquals(View.GONE, others.get().findViewById(R.id.switch_team).getVisibility());
        others.pause().stop().destroy();
        // Back on the Mega Contest, a fourth team entered from another device is among its own entrants.
        join(ASHA, "1", createTeam(ASHA, server.teams(ASHA).get(1).getAsJsonArray("players"), true));
        entrants.resume();
        item(board, RecyclerView.class, "Asha Strikers T4");
    }

    @Test
    public void switchTheTeamOfAJoinedLeague() throws Exception {
        HomeActivity home = home(ASHA);
        click(item(home, RecyclerView.class, "IND", "AUS"), R.id.card_view);
        LeaguesActivity leagues = next(LeaguesActivity.class).get();
        click(item(leagues, RecyclerView.class, "₹1000"), R.id.card_view);
        ActivityController<AllLeaguesLeaderBoardActivity> board = next(AllLeaguesLeaderBoardActivity.class);
        item(board.get(), RecyclerView.class, "Asha Strikers T1");
        board.get().findViewById(R.id.switch_team).performClick();
        board.pause();
        SwitchTeamActivity switcher = next(SwitchTeamActivity.class).get();
        idleUntil("the joined team marked", marked(switcher, "Asha Strikers T1"));
        click(item(switcher, RecyclerView.class, "Asha Strikers T2"), R.id.radio);
        switcher.findViewById(R.id.continue_tv).performClick();
        idleUntil("the switch", finishing(switcher));
        board.resume();
        item(board.get(), View.class, "Team(s) Switched successfully");
        item(board.get(), RecyclerView.class, "Asha Strikers T2");
        assertFalse(AppConstants.FROM_SWITCH_TEAM);
        assertEquals(Collections.singletonList("Asha Strikers T2"), memberTeams(ASHA, 1));

        // T1 is entered from another device while it is chosen in T2's place: the server refuses the switch.
        board.get().findViewById(R.id.switch_team).performClick();
        board.pause();
        switcher = next(SwitchTeamActivity.class).get();
        idleUntil("the joined team marked", marked(switcher, "Asha Strikers T2"));
        click(item(switcher, RecyclerView.class, "Asha Strikers T1"), R.id.radio);
        join(ASHA, "1", "1");
        switcher.findViewById(R.id.continue_tv).performClick();
        idleUntil("the refusal", toast("Couldn't switch teams"));
        assertFalse(switcher.isFinishing());
        board.resume();

        // With two teams in the league, a third cannot be chosen in their place, though another user's team in the
        // league bears its name.
        createTeam(ASHA, server.teams(ASHA).get(0).getAsJsonArray("players"), true);
        server.table("teams").get(2).getAsJsonObject().addProperty("name", "Asha Strikers T3");
        join("ravi.kumar@example.com", "1", "3");
        board.get().findViewById(R.id.switch_team).performClick();
        switcher = next(SwitchTeamActivity.class).get();
        idleUntil("the joined teams marked", marked(switcher, "Asha Strikers T2"));
        click(item(switcher, RecyclerView.class, "Asha Strikers T3"), R.id.radio);
        item(switcher, View.class, "You can choose 2 teams only.");
        assertFalse(marked(switcher, "Asha Strikers T3").call());
    }

    @Test
    public void joinedLeaguesOfLiveAndUpcomingMatches() {
        // Eleven entries in the upcoming match: four teams in the Mega Contest and in a second premier league, one in
        // each other league.
        server.table("leagues").add(new JsonParser().parse("{\"id\": 10, \"match_id\": 1, \"name\": \"Mini Mega\", \"type\": \"premier\","
                + " \"participants\": 50, \"amount_to_join\": \"10\", \"ff_margin\": \"20\", \"winning_price\": \"400\", \"winners\": \"1\","
                + " \"breakdown\": [{\"start_rank\": \"1\", \"end_rank\": \"1\", \"winning_price\": \"400\"}]}").getAsJsonObject());
        String t3 = createTeam(ASHA, server.teams(ASHA).get(0).getAsJsonArray("players"), true);
        String t4 = createTeam(ASHA, server.teams(ASHA).get(1).getAsJsonArray("players"), true);
        for (String team : new String[]{"2", t3, t4}) {
            join(ASHA, "1", team);
        }
        for (String team : new String[]{"1", "2", t3, t4}) {
            join(ASHA, "10", team);
        }
        join(ASHA, "3", "1");
        join(ASHA, "4", "1");
        // Past them, more entries than a page of 100 holds: the banner's join, the lists and entering read the page.
        entriesPastAPage(1, "1", "2", t3, t4);
        HomeActivity home = home(ASHA);
        click(item(home, ViewPager.class, "₹1000"), R.id.join);
        nextIntent(SavedTeamsActivity.class);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        click(item(home, RecyclerView.class, "SA", "PAK"), R.id.layout);
        LeaguesJoinedActivity live = next(LeaguesJoinedActivity.class).get();
        // One row per league, with the best rank of the user's teams in it.
        for (String[] league : new String[][]{{"5", "₹320"}, {"6", "₹40"}}) {
            View row = item(live, RecyclerView.class, league[1]);
            assertEquals(String.valueOf(bestRank(ASHA, "3", league[0])), text(row.findViewById(R.id.rank)));
        }
        assertEquals(2, count(live, R.id.rank));

        // Back on Home, the upcoming match's Joined tab: an open league invites, a full one is joined.
        click(item(home, RecyclerView.class, "IND", "AUS"), R.id.card_view);
        LeaguesActivity leagues = next(LeaguesActivity.class).get();
        ((ViewPager) leagues.findViewById(R.id.pager)).setCurrentItem(2);
        View open = item(leagues, RecyclerView.class, "₹1000", "INVITE");
        item(leagues, RecyclerView.class, "₹90", "JOINED");
        click(open, R.id.join);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A premier league opened here takes several teams, even after a joined normal league was opened. Having opened
        // a live match before does not send an upcoming league to the live leaderboard.
        click(item(leagues, RecyclerView.class, "₹80", "INVITE"), R.id.card_view);
        nextIntent(AllLeaguesLeaderBoardActivity.class);
        click(open, R.id.card_view);
        AllLeaguesLeaderBoardActivity board = next(AllLeaguesLeaderBoardActivity.class).get();
        assertTrue(text(board.findViewById(R.id.text_info)).endsWith("You can join with multiple teams"));
        board.findViewById(R.id.enter_league).performClick();
        item(next(SavedTeamsActivity.class).get(), RecyclerView.class, "Asha Strikers T1");
    }

    @Test
    public void liveLeaderboardMarksOwnTeamsAndCountsCaptains() {
        // More entries in the live match than a page of 100 holds.
        entriesPastAPage(3, "4", "5");
        HomeActivity home = home(ASHA);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        click(item(home, RecyclerView.class, "SA", "PAK"), R.id.layout);
        LeaguesJoinedActivity joined = next(LeaguesJoinedActivity.class).get();
        click(item(joined, RecyclerView.class, "₹320"), R.id.root_layout1);
        LeaguesLeaderBoardActivity board = next(LeaguesLeaderBoardActivity.class).get();
        // Seeded liveScores/1200003/5: own teams first, each with its rank and score.
        List<String> rows = new ArrayList<>();
        int ownColour = board.getResources().getColor(R.color.team_name);
        for (String team : new String[]{"Asha Strikers T1", "Asha Strikers T2", "Pune Panthers T1"}) {
            View row = item(board, RecyclerView.class, team);
            boolean own = ((ColorDrawable) row.findViewById(R.id.root_layout).getBackground()).getColor() == ownColour;
            rows.add(((RecyclerView) row.getParent()).getChildAdapterPosition(row) + " " + team + " " + own + " "
                    + text(row.findViewById(R.id.rank)) + " " + text(row.findViewById(R.id.points)));
        }
        assertEquals(Arrays.asList("0 Asha Strikers T1 true 1 81.5", "1 Asha Strikers T2 true 3 75.0",
                "2 Pune Panthers T1 false 2 81.0"), rows);

        // The squad now lists every all-rounder as a batsman: the preview has no all-rounder group, and the live points
        // still come in.
        for (JsonElement p : server.table("players")) {
            if (p.getAsJsonObject().get("role").getAsString().equals("AR")) {
                p.getAsJsonObject().addProperty("role", "BAT");
            }
        }
        click(item(board, RecyclerView.class, "Asha Strikers T1"), R.id.root_layout);
        final TeamPreviewDialogue preview = next(TeamPreviewDialogue.class).get();
        // livePlayerScores/1200003: the captain (41511) has 2, the vice-captain (41403) 15.
        idleUntil("the live points", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(item(preview, RecyclerView.class, "C").findViewById(R.id.player_points)).equals("4.0");
            }
        });
        assertEquals("22.5", text(item(preview, RecyclerView.class, "VC").findViewById(R.id.player_points)));
    }

    @Test
    public void finalLeaderboardShowsRanksPrizesAndPlayerPoints() {
        HomeActivity home = home(ASHA);
        ViewPager tabs = (ViewPager) home.findViewById(R.id.pager);
        tabs.setCurrentItem(1);
        tabs.setCurrentItem(2);
        click(item(home, RecyclerView.class, "IND", "ENG"), R.id.layout);
        LeaguesJoinedActivity joined = next(LeaguesJoinedActivity.class).get();
        click(item(joined, RecyclerView.class, "₹240"), R.id.root_layout1);
        LeaguesLeaderBoardVerifiedActivity board = next(LeaguesLeaderBoardVerifiedActivity.class).get();
        JsonArray results = api(ASHA, "GET", "api/v1/leaderboards/leagues?page=0&per_page=100&league_id=7", null)
                .getAsJsonArray("results");
        item(board, RecyclerView.class, "Asha Strikers T1");
        assertEquals(results.size(), ((RecyclerView) board.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        int prizes = 0;
        for (JsonElement e : results) {
            JsonObject r = e.getAsJsonObject();
            prizes += r.get("price_won").getAsInt();
            View row = item(board, RecyclerView.class, r.get("player_team_name").getAsString());
            assertEquals(r.get("users_leagues_rank").getAsString(), text(row.findViewById(R.id.rank)));
            assertEquals(String.valueOf(r.get("users_leagues_score").getAsDouble()), text(row.findViewById(R.id.points)));
            assertEquals(r.get("price_won").getAsString(), text(row.findViewById(R.id.winning_amount)));
            assertEquals(View.VISIBLE, row.findViewById(R.id.money).getVisibility());
        }
        assertTrue(prizes > 0);
        assertEquals(0, ((RecyclerView) item(board, RecyclerView.class, "Asha Strikers T1").getParent())
                .getChildAdapterPosition(item(board, RecyclerView.class, "Asha Strikers T1")));

        click(item(board, RecyclerView.class, "Asha Strikers T1"), R.id.root_layout);
        TeamPreviewDialogue preview = next(TeamPreviewDialogue.class).get();
        List<String> expected = new ArrayList<>();
        for (JsonElement e : api(ASHA, "GET", "api/v1/usersteams/players?page=0&per_page=20&league_id=7&team_id=7", null)
                .getAsJsonArray("results")) {
            expected.add(String.valueOf(e.getAsJsonObject().get("player_score_in_match").getAsDouble()));
        }
        List<String> shown = texts(preview, R.id.player_points);
        Collections.sort(expected);
        Collections.sort(shown);
        assertEquals(expected, shown);
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lays the whole window out again on a phone-sized screen, so that its lists bind their rows. */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        forceLayout(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void forceLayout(View v) {
        v.forceLayout();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                forceLayout(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The shown TextViews under root. */
    private static List<TextView> shownTexts(View root) {
        List<TextView> out = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                out.add((TextView) root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** The texts of the shown views with this id. */
    private static List<String> texts(Activity a, int id) {
        layout(a);
        List<String> out = new ArrayList<>();
        for (TextView t : shownTexts(a.getWindow().getDecorView())) {
            if (t.getId() == id) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static int count(Activity a, int id) {
        return texts(a, id).size();
    }

    /**
     * Waits until the activity shows an item of a container (a list row, a pager page; with View.class the text
     * itself) that shows all the texts, and returns it.
     */
    private static View item(final Activity a, final Class<?> container, final String... texts) {
        final View[] found = new View[1];
        idleUntil(Arrays.toString(texts) + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout(a);
                for (TextView t : shownTexts(a.getWindow().getDecorView())) {
                    if (!t.getText().toString().equals(texts[0])) {
                        continue;
                    }
                    View v = t;
                    while (container != View.class && v.getParent() instanceof View && !container.isInstance(v.getParent())) {
                        v = (View) v.getParent();
                    }
                    List<String> all = new ArrayList<>();
                    for (TextView other : shownTexts(v)) {
                        all.add(other.getText().toString());
                    }
                    if ((container == View.class || container.isInstance(v.getParent())) && all.containsAll(Arrays.asList(texts))) {
                        found[0] = v;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static void click(View item, int id) {
        item.findViewById(id).performClick();
    }

    /** The next screen of the app that was started, passing over the system's permission requests. */
    private static Intent nextStarted() {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        };
    }

    private static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    /** Whether the team's row in a team list shows it selected. */
    private static Callable<Boolean> marked(final Activity a, final String team) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(a, RecyclerView.class, team).findViewById(R.id.radio_fill).getVisibility() == View.VISIBLE;
            }
        };
    }

    /** Waits for the next screen the app starts and checks its class. */
    private static Intent nextIntent(Class<?> type) {
        final Intent[] intent = new Intent[1];
        idleUntil(type.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = nextStarted();
                return intent[0] != null;
            }
        });
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Starts the next screen the app starts, as the system would. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(type)).setup();
    }

    /** A call to stubs/server as the user, for what another device or the server's records show. */
    private static JsonObject api(String email, String method, String path, JsonObject body) {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:8089/" + path)
                .header(AppConstants.AUTH_TOKEN, server.signIn(email));
        request.method(method, body == null ? null
                : RequestBody.create(MediaType.parse("application/json"), body.toString()));
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertTrue(answer.toString(), response.isSuccessful());
            return answer;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves a team for match 1 with these players, the captain and vice-captain swapped if asked; its id. */
    private static String createTeam(String email, JsonArray players, boolean swapCaptains) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : players) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            String role = p.get("role").getAsString();
            p.addProperty("role", swapCaptains && !role.equals("0") ? (role.equals("1") ? "2" : "1") : role);
            ids.add(p);
        }
        JsonObject team = new JsonObject();
        team.addProperty("match_id", "1");
        team.add("player_ids", ids);
        return api(email, "POST", "api/v1/team/players", team).get("team_id").getAsString();
    }

    private static void join(String email, String league, String team) {
        JsonObject join = new JsonObject();
        join.addProperty("league_id", league);
        join.addProperty("team_id", team);
        api(email, "POST", "api/v1/join/league", join);
    }

    /** Adds ₹50 premier leagues to a match, each entered with these teams of Asha's, until she has over 100 entries. */
    private static void entriesPastAPage(int match, String... teams) {
        for (int n = 0; n <= 100; n += teams.length) {
            int league = 100 + server.table("leagues").size();
            server.table("leagues").add(new JsonParser().parse("{\"id\": " + league + ", \"match_id\": " + match + ", \"name\": \"Mini "
                    + league + "\", \"type\": \"premier\", \"participants\": 50, \"amount_to_join\": \"5\", \"ff_margin\": \"20\","
                    + " \"winning_price\": \"50\", \"winners\": \"1\", \"breakdown\": []}").getAsJsonObject());
            for (String team : teams) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", 1000 + server.table("joins").size());
                entry.addProperty("league_id", league);
                entry.addProperty("team_id", Integer.parseInt(team));
                entry.addProperty("login_id", 1);
                server.table("joins").add(entry);
            }
        }
    }

    private static double wallet(String email) {
        JsonObject u = server.user(email);
        return u.get("withdrawable_wallet_balance").getAsDouble() + u.get("un_withdrawable_wallet_balance").getAsDouble()
                + u.get("bonus_money").getAsDouble();
    }

    /** The team names stubs/server lists in a league. */
    private static List<String> memberTeams(String email, int league) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : api(email, "GET", "api/v1/membersofaleague?page=0&per_page=500&league_id=" + league, null)
                .getAsJsonArray("results")) {
            out.add(e.getAsJsonObject().get("player_team_name").getAsString());
        }
        return out;
    }

    /** The best rank stubs/server gives the user's teams in a league. */
    private static int bestRank(String email, String match, String league) {
        int best = Integer.MAX_VALUE;
        for (JsonElement e : api(email, "GET", "api/v1/joined/leagues?page=0&per_page=100&match_id=" + match, null)
                .getAsJsonArray("leagues")) {
            if (e.getAsJsonObject().get("league_id").getAsString().equals(league)) {
                best = Math.min(best, e.getAsJsonObject().get("rank").getAsInt());
            }
        }
        return best;
    }
}
