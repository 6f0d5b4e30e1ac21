/*
 * Drives the admin screens end to end under Robolectric against the test database seeded by
 * JobTest. It covers scoring and settling a completed match, moving a user between the KYC queues,
 * and a bank proof going from a user's upload to an admin's download. Each test seeds nodes with
 * node() and league(), opens AdminHomeActivity through adminHome(), reaches a page's list with
 * tab() and polls with idleUntil until asynchronous work shows in views or the database. Uploaded
 * files land in a per-test temporary folder that freshStorage() publishes through a system
 * property before each test.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrofen.activity.AdminFinalVerificationActivity;
import com.renrofen.activity.AdminHomeActivity;
import com.renrofen.activity.AdminPlaying11Activity;
import com.renrofen.activity.VerificationActivity;
import com.renrofen.crickapi.AppUrl;
import com.renrofen.fragment.BankAccountFragment;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Admin jobs: playing-11 points and settlement, the KYC queues, final PAN and bank verification. */
public class AdminJobsTest extends JobTest {

    /**
     * Fixed user ids used as database keys; the same values must appear in the seeded data and in
     * the paths the assertions read.
     */
    private static final String ASHA = "Xq7LmA2sHc9RtV1nB4dE", RAVI = "Kp3WzN8uYf5GjQ0oLs6T";
    private static final String MEERA = "Mh5TyR1cVb7NwE2xZa9P";

    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so an earlier test's
     * upload can never be counted by files().
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void freshStorage() {
        // Runs before each test body, so every upload goes under this test's own folder.
        System.setProperty("firebase.storage.dir", storage.getRoot().getAbsolutePath());
    }

    @After
    public void defaultStorage() {
        // Cleared after each test so the property never points at a folder that has already been
        // deleted.
        System.clearProperty("firebase.storage.dir");
    }

    @Test
    public void completedMatchPointsAndSettlementWithATie() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // Both teams of league 9 finish first; beside it, a repeat league nobody joined and a cancelled unfilled one.
        db.child("userTeams/1200005/" + ASHA + "/Asha Strikers T1/rank").setValue(1);
        db.child("wallet/" + RAVI).removeValue();
        // Null teams is allowed because node() builds a HashMap, which takes null values.
        db.child("leagues/1200005/10").setValue(league("10", 0, false, "30", null));
        Map<String, Object> team = node("userId", ASHA, "teamName", "Asha Strikers T1");
        db.child("leagues/1200005/11").setValue(league("11", 1, true, "50", node("16", team)));
        // A league of two bands where the second-placed team, Ravi's T2, is settled last; Meera's team is no longer stored.
        db.child("userTeams/1200005/" + RAVI + "/Pune Panthers T2").setValue(node("teamName", "Pune Panthers T2", "rank", 2));
        Map<String, Object> bands = league("12", 3, false, "80", node("15", node("userId", MEERA, "teamName", "Meera T1"),
                "17", team, "18", node("userId", RAVI, "teamName", "Pune Panthers T2")));
        bands.put("winnersBreakDown", Arrays.asList(node("start_rank", "1", "end_rank", "1", "winning_price", "80"),
                node("start_rank", "2", "end_rank", "2", "winning_price", "40")));
        db.child("leagues/1200005/12").setValue(bands);

        AdminHomeActivity admin = adminHome();
        RecyclerView completed = tab(admin, 2);
        // Assumes the list's child order matches COMPLETED_MATCHES, so child i is the row for
        // match i.
        for (int i = 0; i < AppConstants.COMPLETED_MATCHES.size(); i++) {
            if (AppConstants.COMPLETED_MATCHES.get(i).getUniqueId().equals("1200005")) {
                completed.getChildAt(i).findViewById(R.id.layout).performClick();
            }
        }
        Intent next = shadowOf(admin).getNextStartedActivity();
        assertEquals(AdminPlaying11Activity.class.getName(), next.getComponent().getClassName());
        // Offline, the summary fails: the spinner goes and the failure is told.
        String url = AppUrl.baseUrl;
        // Port 1 on the loopback address refuses connections, so the summary request started
        // inside open() fails at once.
        AppUrl.baseUrl = "http://127.0.0.1:1/";
        final AdminPlaying11Activity offline = open(AdminPlaying11Activity.class, next);
        // Restored straight after the offline open, so the second open below talks to the usual
        // server.
        AppUrl.baseUrl = url;
        idleUntil("failure told", () -> offline.findViewById(R.id.snackbar_text) != null);
        // The progress dialog is a static on Utils, so this checks the dialog the failed request
        // left behind.
        assertFalse(Utils.progressDialog.isShowing());
        final AdminPlaying11Activity playing = open(AdminPlaying11Activity.class, next);
        final RecyclerView players = (RecyclerView) playing.findViewById(R.id.recyclerView);
        idleUntil("points", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for 22 rows, eleven players from each side.
                return players.getAdapter().getItemCount() == 22;
            }
        });
        Map<String, String> points = new HashMap<>();
        for (View row : rows(players)) {
            points.put(text(row, R.id.player_name), text(row, R.id.player_credits));
        }
        // ODI: 2 + 56 runs x0.5 + 6 fours x0.5 + fifty 2 + strike rate 112 (+2).
        assertEquals("37.0", points.get(Utils.getShortenName("Jack Donnelly")));
        // 2 + 1 wicket x10 + economy 5.13 (0) + 2 catches x4.
        assertEquals("20.0", points.get(Utils.getShortenName("Josh Hartley")));

        playing.findViewById(R.id.update_credits).performClick();
        idleUntil("settlement", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Settlement ends when the activity finishes itself, so finishing is the signal
                // that the wallet writes are done.
                return playing.isFinishing();
            }
        });
        // The tie for first shares the first two prizes (80 + 40); league 12 pays 80 and 40; the cancelled league pays nothing.
        assertEquals(870.0, ((Number) firebase("wallet/" + ASHA + "/winningsAmount")).doubleValue(), 0);
        assertEquals(100.0, ((Number) firebase("wallet/" + RAVI + "/winningsAmount")).doubleValue(), 0);
        assertEquals(true, firebase("leagues/1200005/9/matchVerified"));
        assertEquals(true, firebase("leagues/1200005/10/matchVerified"));
        assertEquals(false, firebase("leagues/1200005/11/matchVerified"));
    }

    @Test
    public void verifiedUserMovesFromTheNewQueueToTheVerifiedOne() {
        final AdminHomeActivity admin = adminHome();
        // Page 3 holds the new queue and page 4 the verified one; each starts with one user from
        // the seed data.
        assertEquals(Arrays.asList("Ravi Kumar"), names(tab(admin, 3)));
        assertEquals(Arrays.asList("Asha Rao"), names(tab(admin, 4)));

        tab(admin, 3).getChildAt(0).findViewById(R.id.root_layout).performClick();
        AdminFinalVerificationActivity review =
                open(AdminFinalVerificationActivity.class, shadowOf(admin).getNextStartedActivity());
        assertEquals("BQKPK5678L", text(review.getWindow().getDecorView(), R.id.pan_number));
        review.findViewById(R.id.verify_pan).performClick();
        // PAN verified and bank pending: still new, not yet verified.
        assertEquals(Arrays.asList("Asha Rao"), names(tab(admin, 4)));
        review.findViewById(R.id.verify_bank).performClick();
        idleUntil("queues", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both queues are checked together, so the test cannot pass halfway, after the
                // removal and before the addition.
                return names(tab(admin, 3)).isEmpty() && names(tab(admin, 4)).size() == 2;
            }
        });
        assertEquals("verified", firebase("verification_table/" + RAVI + "/bankStatus"));
    }

    @Test
    public void adminFetchesTheBankImageTheUserUploadedAndAsksForAnother() throws Exception {
        // The upload needs a signed-in user, so the file name and the record below use this user's
        // id.
        signIn("meera.nair@example.com");
        VerificationActivity verification = open(VerificationActivity.class, new Intent()); // Home's drawer entry
        ((ViewPager) verification.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        BankAccountFragment bank = null;
        for (Fragment f : verification.getSupportFragmentManager().getFragments()) {
            if (f instanceof BankAccountFragment) {
                bank = (BankAccountFragment) f;
            }
        }
        final View form = bank.getView();
        form.findViewById(R.id.upload_pan).performClick();
        // The dialog's right button starts the image picker, whose intent is read back by
        // getNextStartedActivity below.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        final File picture = storage.newFile("cheque.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Any valid PNG will do; its bytes are compared after the download, so the exact
            // content does not matter.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the Gallery provider for the "media" authority, so the content URI handed back
        // as the picker result resolves to this file.
        ShadowContentResolver.registerProviderInternal("media", new Gallery(picture));
        shadowOf(verification).receiveResult(shadowOf(verification).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The account number is typed twice because the form has a confirmation field that must
        // match.
        String[] fields = {"912010045678999", "912010045678999", "SBIN0001234", "State Bank", "Andheri"};
        int[] ids = {R.id.account_number, R.id.re_account_number, R.id.ifsc, R.id.bank_name, R.id.bank_branch};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        }
        form.findViewById(R.id.submit).performClick();
        idleUntil("upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The verify layout only appears once the submission has completed, so its
                // visibility marks the end of the upload.
                return form.findViewById(R.id.verify_layout).getVisibility() == View.VISIBLE;
            }
        });
        List<File> uploaded = files(storage.getRoot(), MEERA);
        // Exactly one stored file must start with the user id, which is why storage is fresh for
        // each test.
        assertEquals(1, uploaded.size());

        // The KYC record of her submission, as the outside server writes it.
        FirebaseDatabase.getInstance().getReference("verification_table/" + MEERA).setValue(
                node("userId", MEERA, "userName", "Meera Nair", "panStatus", "pending", "bankStatus", "pending"));
        AdminHomeActivity admin = adminHome();
        RecyclerView queue = tab(admin, 3);
        // The new record comes after the seeded one, so it is the second row, clicked below.
        assertEquals(Arrays.asList("Ravi Kumar", "Meera Nair"), names(queue));
        queue.getChildAt(1).findViewById(R.id.root_layout).performClick();
        AdminFinalVerificationActivity review =
                open(AdminFinalVerificationActivity.class, shadowOf(admin).getNextStartedActivity());
        review.findViewById(R.id.download_ac).performClick();
        final File folder = new File(Environment.getExternalStorageDirectory(), "ff");
        idleUntil("download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<File> got = files(folder, MEERA + "_bank");
                // A non-empty file is required so that a file which exists but has no content yet
                // does not end the wait.
                return got.size() == 1 && got.get(0).length() > 0;
            }
        });
        // The downloaded bytes must equal the uploaded ones, showing the admin gets the same
        // image.
        assertArrayEquals(Files.readAllBytes(uploaded.get(0).toPath()),
                Files.readAllBytes(files(folder, MEERA + "_bank").get(0).toPath()));

        review.findViewById(R.id.resubmit_bank).performClick();
        // Idles so the status write has been applied before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("resubmit", firebase("verification_table/" + MEERA + "/bankStatus"));
    }

    private static AdminHomeActivity adminHome() {
        // setup() runs the activity through create, start and resume; the tabs exist only once the
        // pager has an adapter.
        final AdminHomeActivity admin = Robolectric.buildActivity(AdminHomeActivity.class).setup().get();
        idleUntil("admin tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) admin.findViewById(R.id.viewpager)).getAdapter() != null;
            }
        });
        return admin;
    }

    private static RecyclerView tab(AdminHomeActivity admin, int tab) {
        ViewPager pager = (ViewPager) admin.findViewById(R.id.viewpager);
        // Selecting the page and idling makes the pager build that page's fragment before it is
        // searched.
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the child at the page index, so it relies on the pager keeping its pages as
        // children in page order.
        RecyclerView list = (RecyclerView) pager.getChildAt(tab).findViewById(R.id.recyclerView);
        // The rows returned here are not used; tab() makes the call only before returning the
        // list.
        rows(list);
        return list;
    }

    private static List<String> names(RecyclerView queue) {
        List<String> names = new ArrayList<>();
        for (View row : rows(queue)) {
            // Names come back in row order, so callers compare them as ordered lists.
            names.add(text(row, R.id.user_name));
        }
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Files under a folder (at any depth) whose names start with the prefix. */
    private static List<File> files(File folder, String prefix) {
        List<File> found = new ArrayList<>();
        // listFiles() returns null for a folder that does not exist yet, as in the download poll
        // before anything is saved; that case is treated as empty.
        File[] list = folder.listFiles();
        // Recurses into subfolders and matches only plain files, so a folder whose name has the
        // prefix is never returned.
        for (File f : list == null ? new File[0] : list) {
            if (f.isDirectory()) {
                found.addAll(files(f, prefix));
            } else if (f.getName().startsWith(prefix)) {
                found.add(f);
            }
        }
        return found;
    }

    /**
     * Takes alternating key and value; keys must be Strings, an odd count throws on the missing
     * value, and a repeated key keeps its last value.
     */
    private static Map<String, Object> node(Object... keysAndValues) {
        Map<String, Object> node = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            node.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return node;
    }

    /** A normal ("repeat") league of 5 with one prize for the first rank. */
    private static Map<String, Object> league(String id, int joined, boolean cancelled, String prize, Object teams) {
        // The settlement test gives league 12 a second prize band by overwriting winnersBreakDown
        // on the map this returns.
        return node("leagueId", id, "matchId", "1200005", "type", "repeat", "leagueType", "normal", "entryFee", "10",
                "noOfParticipants", 5, "teamsJoined", joined, "leagueCancelled", cancelled, "matchVerified", false,
                "winnersBreakDown", Arrays.asList(node("start_rank", "1", "end_rank", "1", "winning_price", prize)),
                "teams", teams);
    }
}
