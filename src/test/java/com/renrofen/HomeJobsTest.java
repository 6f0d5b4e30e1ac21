/*
 * Walks a signed-in user through Home and the screens it opens, under Robolectric: the team-name
 * dialog for a new user, the three match tabs, the banner pager, a match's premier and normal
 * leagues with the prize sheet, the walkthrough and the terms page. Tests reach Home through
 * homeListingMatches, find fragment lists with view and rows, and read a row's content through
 * texts, a depth-first walk of visible TextViews. After clicks they use started, which drains
 * started intents until one matches, or they poll snackbars and dialogs, because screens load
 * their data asynchronously. AppConstants carries the chosen match and league, so tests assert it
 * after clicks.
 */
package com.renrofen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrofen.activity.HomeActivity;
import com.renrofen.activity.LeaguesActivity;
import com.renrofen.activity.LeaguesJoinedActivity;
import com.renrofen.activity.SavedTeamsActivity;
import com.renrofen.activity.TermsAndConditionsActivity;
import com.renrofen.activity.WalkthroughActivity;
import com.renrofen.crickapi.App;
import com.renrofen.fragment.CompletedFragment;
import com.renrofen.fragment.CurrentFragment;
import com.renrofen.fragment.NormalLeaguesFragment;
import com.renrofen.fragment.PremierLeaguesFragment;
import com.renrofen.fragment.UpcomingFragment;
import com.renrofen.utils.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, its match tabs and banners, a match's leagues and prize breakdown, the walkthrough and the terms. */
public class HomeJobsTest extends JobTest {

    /**
     * The asha.rao account's user id: the new-user dialog accepts it as a referral code, and
     * Home's share text ends with it for that account.
     */
    private static final String ASHA_UID = "Xq7LmA2sHc9RtV1nB4dE";

    /**
     * A new account's Home asks for a team name and an optional referral code. The test tries an
     * empty name, an unknown code and a taken name, then a valid pair.
     */
    @Test
    public void newUserNamesTheTeamWithAReferralCode() {
        // The same intent is used for both Home launches below.
        Intent next = skipWalkthrough(signIn("new.player@example.com"));
        // With no dialog flag in the session, Home still takes in the profile.
        App.getInstance().getSessionManager().setuserDetails(null);
        open(HomeActivity.class, next);
        // The profile load shows up as the referral user id it stores in the session.
        idleUntil("profile", () -> App.getInstance().getSessionManager().getReferral_user_id() != null);
        // With the flag now "true", the second Home launch shows the team-name dialog.
        App.getInstance().getSessionManager().setuserDetails("true");
        HomeActivity home = open(HomeActivity.class, next);
        // There is no wait here, so the dialog must already be showing when open returns.
        final Dialog dialog = shownDialogWith(R.id.team_name);
        EditText name = (EditText) dialog.findViewById(R.id.team_name);
        EditText referral = (EditText) dialog.findViewById(R.id.referral_code_edt);
        assertEquals(View.VISIBLE, referral.getVisibility());

        dialog.findViewById(R.id.save).performClick();
        // An empty name is reported as an error on the EditText, not as a snackbar.
        assertEquals("Please Enter Team Name", name.getError().toString());

        name.setText("Night Owls");
        // The name is acceptable, so the refusal comes from the unknown code alone.
        referral.setText("NOSUCHCODE");
        dialog.findViewById(R.id.save).performClick();
        waitForSnack(home, "Referral Code is Not Valid");

        // An empty referral is accepted, so this refusal comes from the taken name alone.
        referral.setText("");
        name.setText("Pune Panthers");
        dialog.findViewById(R.id.save).performClick();
        waitForSnack(home, "Team Name Already Exists");

        // A valid save closes the dialog, stores the name in the session and on the server, and
        // records the referrer's id under referral/<uid>/referralCode.
        name.setText("Night Owls");
        referral.setText(ASHA_UID);
        dialog.findViewById(R.id.save).performClick();
        waitForSnack(home, "Team Added Successfully");
        assertFalse(dialog.isShowing());
        assertEquals("Night Owls", App.getInstance().getSessionManager().getTeamName());
        assertEquals("Night Owls", server.user("new.player@example.com").get("team_name").getAsString());
        String uid = App.getInstance().getSessionManager().getUserId();
        assertEquals(ASHA_UID, firebase("referral/" + uid + "/referralCode"));
    }

    @Test
    public void homeTabsListTheMatchesAndOpenThem() {
        final HomeActivity home = homeListingMatches("asha.rao@example.com");
        // Rows are matched by the short team codes and series names among their texts, in any
        // order.
        List<View> upcoming = rows(home, UpcomingFragment.class);
        assertEquals(2, upcoming.size());
        assertTrue(texts(upcoming.get(0)).containsAll(list("IND", "AUS", "Southern Cross T20 Series")));
        assertTrue(texts(upcoming.get(1)).containsAll(list("ENG", "NZ", "Northern Summer ODI Cup")));

        // ENG v NZ has no leagues, so its tap shows a snackbar and opens no screen.
        upcoming.get(1).findViewById(R.id.card_view).performClick();
        waitForSnack(home, "Leagues for this match will open soon. Stay-tuned!");
        upcoming.get(0).findViewById(R.id.card_view).performClick();
        Intent leagues = started(home, LeaguesActivity.class.getName());
        // The intent carries the tapped row's index as a string, and the tap leaves the match id
        // in AppConstants.
        assertEquals("0", leagues.getStringExtra("selected_index"));
        assertEquals("1", AppConstants.MATCH_UNIQUE_ID);

        List<View> live = rows(home, CurrentFragment.class);
        assertEquals(1, live.size());
        assertTrue(texts(live.get(0)).containsAll(list("SA", "PAK", "Highveld T20 Trophy", "In progress")));
        // A live match opens the joined-leagues screen and flags the match as started.
        live.get(0).findViewById(R.id.layout).performClick();
        started(home, LeaguesJoinedActivity.class.getName());
        assertEquals("3", AppConstants.MATCH_UNIQUE_ID);
        assertTrue(AppConstants.MATCH_STARTED);

        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        // The review row comes first and the verified row second; each status has its own text
        // colour.
        List<View> completed = rows(home, CompletedFragment.class);
        assertEquals(2, completed.size());
        TextView review = (TextView) completed.get(0).findViewById(R.id.match_start_time);
        TextView verified = (TextView) completed.get(1).findViewById(R.id.match_start_time);
        assertTrue(texts(completed.get(0)).containsAll(list("AUS", "NZ")));
        assertEquals("Review in progress", review.getText().toString());
        assertEquals(home.getResources().getColor(R.color.sign_text), review.getCurrentTextColor());
        assertTrue(texts(completed.get(1)).containsAll(list("IND", "ENG", "Monsoon T20 Series")));
        assertEquals("Completed", verified.getText().toString());
        assertEquals(home.getResources().getColor(R.color.snack_background), verified.getCurrentTextColor());
        // A completed match also opens the joined-leagues screen, this time flagged as completed.
        completed.get(1).findViewById(R.id.layout).performClick();
        started(home, LeaguesJoinedActivity.class.getName());
        assertEquals("4", AppConstants.MATCH_UNIQUE_ID);
        assertTrue(AppConstants.MATCH_COMPLETED);

        // The live match ends: a pull on the Current tab shows its placeholder rather than an empty list.
        server.table("matches").get(2).getAsJsonObject().addProperty("duration_minutes", 30);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        // The pull starts from the live row kept from earlier, whose list is the Current tab's.
        pullDown(live.get(0));
        final View current = view(home, CurrentFragment.class);
        // Waits for the placeholder; once it shows, the list itself must be GONE.
        idleUntil("the Current placeholder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current.findViewById(R.id.empty).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, current.findViewById(R.id.recyclerView).getVisibility());

        // ENG v NZ starts: a pull lists one upcoming match, and the rows put aside stop their countdowns.
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(0);
        View first = rows(home, UpcomingFragment.class).get(0);
        // A start offset of -1 puts ENG v NZ one minute in the past, so after the pull only IND v
        // AUS remains upcoming.
        server.table("matches").get(1).getAsJsonObject().addProperty("start_offset_minutes", -1);
        pullDown(first);
        final RecyclerView list = (RecyclerView) first.getParent();
        idleUntil("one upcoming match", () -> list.getAdapter().getItemCount() == 1);
        // Two seconds on the main looper give any countdown time to tick. No assertion follows, so
        // an exception thrown from a timer is what would fail the test.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Home's banner pager holds league banners, a wallet campaign and a refer-a-friend page.
     */
    @Test
    public void bannersShowTrendingLeaguesCampaignsAndReferral() {
        final HomeActivity home = homeListingMatches("asha.rao@example.com");
        final ViewPager banners = (ViewPager) home.findViewById(R.id.banner_pager);
        idleUntil("banners", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banners.getAdapter() != null;
            }
        });
        // Mega Contest (1 of 50 taken, prize 1000), Head to Head (2 of 2, prize 90), campaign 1, refer.
        assertEquals(4, banners.getAdapter().getCount());
        // Raising the offscreen limit to the page count keeps all four pages as pager children, so
        // page can find each one by its text.
        banners.setOffscreenPageLimit(4);
        shadowOf(getMainLooper()).idle();
        View mega = page(banners, "₹1000");
        // 49 left of 50 is the 50 places less the one taken, and the join button stays enabled.
        assertTrue(texts(mega).containsAll(list("IND", "AUS", "49 left of 50", "Opened", "25", "JOIN+")));
        assertTrue(mega.findViewById(R.id.join).isEnabled());
        View full = page(banners, "₹90");
        // With 2 of 2 taken, none are left, the card reads Full and its join button is disabled.
        assertTrue(texts(full).containsAll(list("0 left of 2", "Full")));
        assertFalse(full.findViewById(R.id.join).isEnabled());
        View campaign = page(banners, "Add ₹500");
        assertTrue(texts(campaign).contains("Add ₹500 to your wallet and get ₹100 as bonus"));

        page(banners, "Refer a friend").findViewById(R.id.refer).performClick();
        // The refer button starts a chooser; the share intent inside it carries the text, which
        // ends with the user's id as the referral code.
        Intent share = started(home, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Use my referral code " + ASHA_UID));

        // Joining stores the banner's league and its match in AppConstants and opens the
        // saved-teams screen.
        mega.findViewById(R.id.join).performClick();
        started(home, SavedTeamsActivity.class.getName());
        assertEquals("1", AppConstants.LEAGUE.getLeagueId());
        assertEquals("1", AppConstants.MATCH_UNIQUE_ID);
    }

    @Test
    public void matchLeaguesShowPremierAndNormalLeaguesWithTheCountdown() {
        LeaguesActivity leagues = leaguesOfIndiaAustralia();
        assertTrue(((TextView) leagues.findViewById(R.id.toolbar_sub_title)).getText().toString().startsWith("IND vs AUS - 4"));
        // Head to Head is full, so only Mega Contest is listed among the premier leagues.
        List<View> premier = rows(leagues, PremierLeaguesFragment.class);
        assertEquals(1, premier.size());
        // The premier row shows a prize of ₹1000, a fee of ₹25 and 49 of 50 spots left.
        assertTrue(texts(premier.get(0)).containsAll(list("₹1000", "₹25", "10", "49 spots leftout 50", "Opened", "JOIN+")));
        List<View> normal = rows(leagues, NormalLeaguesFragment.class);
        assertEquals(2, normal.size());
        // Normal rows: a ₹340 prize at a ₹100 fee with all 4 spots free, then ₹80 at ₹10 with 9 of
        // 10 free.
        assertTrue(texts(normal.get(0)).containsAll(list("₹340", "₹100", "4 spots leftout 4")));
        assertTrue(texts(normal.get(1)).containsAll(list("₹80", "₹10", "9 spots leftout 10")));
        // Every dialog shown during the load is checked, so a progress dialog that either fragment
        // opened and never dismissed fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a progress dialog is left over the leagues", dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void leagueCardShowsTheWinnersBreakdown() {
        LeaguesActivity leagues = leaguesOfIndiaAustralia();
        rows(leagues, PremierLeaguesFragment.class).get(0).findViewById(R.id.breakdown_arrow).performClick();
        final Dialog sheet = waitForDialogWith(R.id.heading);
        // Each band row reads the rank text, then the amount; the fourth band covers ranks 4 to
        // 10, seven ranks at ₹43 each.
        List<View> bands = rows((RecyclerView) sheet.findViewById(R.id.recyclerView));
        assertEquals(4, bands.size());
        assertEquals(list("#1", "₹400"), texts(bands.get(0)));
        assertEquals(list("#2", "₹200"), texts(bands.get(1)));
        assertEquals(list("#3", "₹100"), texts(bands.get(2)));
        assertEquals(list("#4 - 10", "₹43"), texts(bands.get(3)));
        sheet.findViewById(R.id.close).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void walkthroughNextGoesHome() {
        Intent next = signIn("new.player@example.com");
        // A new account's sign-in leads to the walkthrough, which marks the walkthrough as seen in
        // the session as soon as it opens.
        WalkthroughActivity walkthrough = open(WalkthroughActivity.class, next);
        assertEquals("WELCOME", ((TextView) walkthrough.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(App.getInstance().getSessionManager().isWalkthrough());
        walkthrough.findViewById(R.id.next).performClick();
        started(walkthrough, HomeActivity.class.getName());
    }

    @Test
    public void drawerOpensTheTerms() {
        HomeActivity home = homeListingMatches("asha.rao@example.com");
        home.findViewById(R.id.terms_conditions).performClick();
        // A 100 ms idle runs any work the drawer item posts before the started intent is looked
        // for.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        TermsAndConditionsActivity terms = open(TermsAndConditionsActivity.class, started(home, TermsAndConditionsActivity.class.getName()));
        assertEquals("TERMS & CONDITIONS", ((TextView) terms.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(((TextView) terms.findViewById(R.id.terms_text)).getText().toString()
                .startsWith("1. You must be 18 years or older"));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in and waits until Home lists the upcoming matches. */
    private static HomeActivity homeListingMatches(String email) {
        final HomeActivity home = home(email);
        idleUntil("upcoming matches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any team1_name view in Home's tree is taken as the sign that the upcoming list
                // has bound a row.
                return home.findViewById(R.id.team1_name) != null;
            }
        });
        return home;
    }

    /** Home, then a tap on India v Australia, the upcoming match with leagues. */
    private static LeaguesActivity leaguesOfIndiaAustralia() {
        HomeActivity home = homeListingMatches("asha.rao@example.com");
        // Row 0 of the upcoming tab is IND v AUS.
        rows(home, UpcomingFragment.class).get(0).findViewById(R.id.card_view).performClick();
        return open(LeaguesActivity.class, started(home, LeaguesActivity.class.getName()));
    }

    /** The next intent started with this class name or action, passing over others (e.g. permission requests). */
    private static Intent started(final Activity activity, final String what) {
        final Intent[] found = {null};
        idleUntil(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Intents that match neither the action nor the component's class name are
                // consumed and dropped. Each poll drains the whole queue until one matches, so a
                // caller cannot find a dropped intent later.
                while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                    if (what.equals(next.getAction())
                            || next.getComponent() != null && what.equals(next.getComponent().getClassName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The rows a fragment's list shows once it has its data, laid out on a tall screen. */
    private static List<View> rows(FragmentActivity activity, Class<? extends Fragment> type) {
        // Waits until the adapter has items, then idles so RecyclerView lays them out; items with
        // no child views fail the assertion.
        final RecyclerView list = (RecyclerView) view(activity, type).findViewById(R.id.recyclerView);
        idleUntil(type.getSimpleName() + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        shadowOf(getMainLooper()).idle();
        assertTrue(type.getSimpleName() + " shows its rows", list.getChildCount() > 0);
        return rows(list);
    }

    /** The view of the activity's fragment of that type. */
    private static View view(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment fragment = null;
        // When several fragments match, the last one in the manager's list is used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                fragment = f;
            }
        }
        return fragment.getView();
    }

    private static View page(ViewPager pager, String text) {
        // Searches only the pager's current children, so a page outside the offscreen limit is not
        // found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains(text)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner shows " + text);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Views that are GONE or INVISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews add nothing, so rows compare only the texts they show. A Button is a
        // TextView, so button labels such as JOIN+ count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> list(String... items) {
        // Returns a fixed-size list over the arguments, enough for containsAll and equals.
        return java.util.Arrays.asList(items);
    }

    private static void waitForSnack(final Activity activity, final String message) {
        idleUntil("snackbar " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView snack = (TextView) activity.findViewById(R.id.snackbar_text);
                // Only that exact text ends the wait; a snackbar with other text keeps it going.
                return snack != null && snack.getText().toString().equals(message);
            }
        });
    }

    private static Dialog shownDialogWith(int id) {
        // Returns the first showing dialog that contains the view id, or null. Robolectric keeps
        // dismissed dialogs in its shown list, so isShowing filters them out.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog waitForDialogWith(final int id) {
        // Polls until such a dialog shows, then looks it up once more to return it.
        idleUntil("dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialogWith(id) != null;
            }
        });
        return shownDialogWith(id);
    }
}
