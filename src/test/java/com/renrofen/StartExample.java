/*
 * Drives the app under Robolectric from sign-in to the home screen, or straight to the admin
 * screen when the start.args system property is "admin". For each screen it reaches, it prints the
 * visible texts and saves a PNG. The start test chooses the route and waits for each screen's data
 * before showing it. show lays the window out at a fixed size, then prints and draws it, and
 * printTexts walks the view tree.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.activity.AdminHomeActivity;
import com.renrofen.activity.HomeActivity;
import com.renrofen.activity.WalkthroughActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: plays the user's part from the launcher to Home (or, with "admin", opens the admin entry),
 * printing what each screen shows and writing a picture of it under target/screens/. Pictures need Robolectric's
 * native graphics: its default (legacy) canvas records calls and leaves the bitmap nearly blank.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends JobTest {

    @Test
    public void start() throws Exception {
        // The property picks the route: "admin" opens the admin screen, an empty value signs in
        // with the default account, and any other value is used as the email to sign in with.
        String arg = System.getProperty("start.args", "");
        if (arg.equals("admin")) {
            // setup() takes the activity through create, start and resume, so its views exist
            // before the wait below checks them.
            final AdminHomeActivity admin = Robolectric.buildActivity(AdminHomeActivity.class).setup().get();
            // The check passes once a view with the recyclerView id has been inflated into the
            // admin screen.
            idleUntil("admin match lists", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return admin.findViewById(R.id.recyclerView) != null;
                }
            });
            show(admin, "admin");
            return;
        }
        Intent next = signIn(arg.isEmpty() ? "asha.rao@example.com" : arg);
        // Sign-in can lead to the walkthrough first; only then is it shown and skipped, and the
        // activity it starts next replaces the intent that Home is opened with.
        if (next.getComponent().getClassName().equals(WalkthroughActivity.class.getName())) {
            WalkthroughActivity walkthrough = open(WalkthroughActivity.class, next);
            show(walkthrough, "walkthrough");
            walkthrough.findViewById(R.id.skip).performClick();
            next = shadowOf(walkthrough).getNextStartedActivity();
        }
        final HomeActivity home = open(HomeActivity.class, next);
        // Waiting for a team1_name view delays the picture until a match row with that view exists
        // on Home.
        idleUntil("upcoming matches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.team1_name) != null;
            }
        });
        show(home, "home");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must be measured and laid out at exactly 1080 by 1920 before draw;
        // otherwise the views have no size and the picture comes out empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first run; its result is ignored, so a folder that
        // already exists is fine.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even if compress throws; quality 100 has no effect
        // on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    /**
     * Prints non-empty texts depth-first; a view that is not VISIBLE is skipped together with its
     * whole subtree, so invisible or gone panels print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
