package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small working replacement for a top snackbar: a full-width bar holding the message in a TextView with id
 * {@code R.id.snackbar_text} (the support design library's id, which the app's R shares). show() adds the bar at the
 * top of the nearest CoordinatorLayout or content FrameLayout around the given view and removes it after the
 * duration; showing a new one removes the one still on screen.
 */
public class TSnackbar {

    public static final int LENGTH_LONG = 0;

    private static final long LONG_DURATION_MS = 3500;

    private static TSnackbar shown;

    private final ViewGroup parent;
    private final FrameLayout view;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFF323232);
        TextView textView = new TextView(context);
        textView.setId(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        view.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No CoordinatorLayout or FrameLayout around the given view");
        }
        return new TSnackbar(parent, text, duration);
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (shown != null) {
            shown.dismiss();
        }
        ViewGroup.LayoutParams params;
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;
            params = lp;
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        }
        parent.addView(view, params);
        shown = this;
        handler.postDelayed(hide, duration == LENGTH_LONG ? LONG_DURATION_MS : duration);
    }

    private void dismiss() {
        handler.removeCallbacks(hide);
        parent.removeView(view);
        if (shown == this) {
            shown = null;
        }
    }

    /** The view itself if it is a CoordinatorLayout, else the nearest one above it, else the content frame. */
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return (ViewGroup) current;
            }
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        return fallback;
    }
}
