package com.renrofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

/**
 * Common base of the app's screens: the session, the shared app bar (layout/toolbar_layout inside a
 * CoordinatorLayout with id coordinator_layout) and the blocking progress dialog.
 */
public class BaseActivity extends AppCompatActivity {

    protected SessionManager sessionManager;
    protected CoordinatorLayout coordinatorLayout;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;
    protected TextView toolbarSubTitle;
    protected ImageView timerImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
    }

    /**
     * Binds the app bar views of the content view and makes the toolbar the action bar, with the
     * title hidden (toolbarTitle shows it) and the Up arrow shown. Call after setContentView.
     */
    protected void initializeToolbar() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarSubTitle = (TextView) findViewById(R.id.toolbar_sub_title);
        timerImg = (ImageView) findViewById(R.id.timer_img);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Up works as Back for every screen that does not handle android.R.id.home itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void displayProgressDialog(Context context) {
        Utils.displayProgressDialog(context);
    }

    public void dismissProgressDialog() {
        Utils.dismissProgressDialog();
    }

    /**
     * Called on sign-out: opens the sign-in screen as the only screen of a new task.
     */
    public void exitApplication(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
