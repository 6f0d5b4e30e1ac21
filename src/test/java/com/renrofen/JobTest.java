package com.renrofen;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrofen.activity.HomeActivity;
import com.renrofen.activity.LoginActivity;
import com.renrofen.activity.WalkthroughActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Base of the job tests: stubs/server runs in-process at the app's setting, the Firebase replacement starts from
 * its seed, and the user signs in through the launcher as a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetData() {
        server.reset();
        FirebaseDatabase.reset();
    }

    /** Idles the main looper until the condition holds, since Retrofit, Glide and Firebase answer on it. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the launcher and returns the intent of the screen it opens next. */
    public static Intent signIn(String email) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        login.findViewById(R.id.sign_in).performClick();
        idleUntil("sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    /** Goes on past the walkthrough with its Skip, when the sign-in opened it. */
    public static Intent skipWalkthrough(Intent next) {
        if (next.getComponent().getClassName().equals(WalkthroughActivity.class.getName())) {
            WalkthroughActivity walkthrough = open(WalkthroughActivity.class, next);
            walkthrough.findViewById(R.id.skip).performClick();
            next = shadowOf(walkthrough).getNextStartedActivity();
        }
        return next;
    }

    /** Signs in and goes on to Home. */
    public static HomeActivity home(String email) {
        return open(HomeActivity.class, skipWalkthrough(signIn(email)));
    }

    /** Starts the activity an intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The value at a Firebase path, as the app's listeners see it, or null. */
    public static Object firebase(String path) {
        final Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idleUntil("Firebase " + path, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (Boolean) value[1];
            }
        });
        return value[0];
    }

    /** Idles, lays the list out tall enough for its rows and returns the rows laid out. */
    public static List<View> rows(RecyclerView list) {
        shadowOf(getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Pulls down from a list row as a finger does, until the list's swipe-refresh lets go. */
    public static void pullDown(View row) {
        View swipe = row;
        while (!(swipe instanceof SwipeRefreshLayout)) {
            swipe = (View) swipe.getParent();
        }
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
            swipe.dispatchTouchEvent(e);
            e.recycle();
        }
        // The spinner settles. Robolectric runs a view's animation without the end call that a drawn frame makes,
        // so the spinner is given it here.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < ((ViewGroup) swipe).getChildCount(); i++) {
            View spinner = ((ViewGroup) swipe).getChildAt(i);
            if (spinner.getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(spinner);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** The phone's gallery: every picked image is the one file (null: a picture with no file path). */
    public static class Gallery extends ContentProvider {
        private final File picture;

        public Gallery(File picture) {
            this.picture = picture;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture == null ? null : picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
