/*
 * Checks three entry paths of the app under Robolectric. A new account's sign-in goes through the
 * walkthrough to Home, where a team-name dialog must appear. A sign-in tap with no email must
 * leave no session. The admin screen's three tabs must each list matches. The tests use the
 * signIn, open and idleUntil helpers inherited from JobTest, and they read the session from the
 * App singleton.
 */
package com.renrofen;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.renrofen.activity.AdminHomeActivity;
import com.renrofen.activity.HomeActivity;
import com.renrofen.activity.LoginActivity;
import com.renrofen.activity.WalkthroughActivity;
import com.renrofen.crickapi.App;
import com.renrofen.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends JobTest {

    @Test
    public void newUserSignsInAndHomeAsksForTheTeamName() {
        Intent next = signIn("new.player@example.com");
        // A new account goes to the walkthrough first, not straight to Home.
        assertEquals(WalkthroughActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = App.getInstance().getSessionManager();
        assertNotNull(session.getAuthToken());
        // For this new account, getuserDetails holds the string "true", and the assertion pins
        // that stored value as it is.
        assertEquals("true", session.getuserDetails());

        WalkthroughActivity walkthrough = open(WalkthroughActivity.class, next);
        walkthrough.findViewById(R.id.skip).performClick();
        Intent home = shadowOf(walkthrough).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        open(HomeActivity.class, home);
        // The check tests the latest dialog for null before calling findViewById on it, and it
        // passes once that dialog contains a team_name view.
        idleUntil("team-name dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.team_name) != null;
            }
        });
    }

    @Test
    public void emptyEmailSignsNobodyIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_in).performClick();
        assertEquals("Please Enter Email", ((EditText) login.findViewById(R.id.email)).getError().toString());
        // No auth token means no session was stored, and the login screen stays open instead of
        // finishing.
        assertNull(App.getInstance().getSessionManager().getAuthToken());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void adminEntryListsTheCricketDataMatches() {
        final AdminHomeActivity admin = Robolectric.buildActivity(AdminHomeActivity.class).setup().get();
        final ViewPager pager = (ViewPager) admin.findViewById(R.id.viewpager);
        // Tabs are read only after the pager has an adapter, because before that it has no page
        // views for getChildAt.
        idleUntil("admin tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // getChildAt(tab) expects the pager to keep all three page views attached, in tab order.
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            RecyclerView list = (RecyclerView) pager.getChildAt(tab).findViewById(R.id.recyclerView);
            // measure(0, 0) passes UNSPECIFIED specs; together with the layout call, it gives the
            // list a size before its adapter count is read.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            assertTrue("tab " + tab + " lists matches", list.getAdapter().getItemCount() > 0);
        }
    }
}
