/*
 * Shows the leagues for the current match as three tabs, Premier, Normal and Joined, over a
 * ViewPager, and keeps a toolbar countdown to the match start. setToolbarData owns the single
 * CountDownTimer in timer: it cancels any running one before starting another. onPause cancels the
 * timer and onResume starts it again. When a tick finds the match has started, the screen opens
 * HomeActivity and finishes. An intent may preselect a tab and ask for a joined-team message, and
 * the back key opens HomeActivity instead of closing this screen.
 */
package com.renrofen.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.adapter.LeaguesTabsPagerAdapter;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.DateUtils;
import com.renrofen.utils.Utils;

/**
 * Activity which contains tabs for Premier, Normal and Joined leagues.
 */
public class LeaguesActivity extends BaseActivity implements View.OnClickListener{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout relativeLayoutMain;
    private int REQUEST_FOR_ACTIVITY_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_leagues);
        initializeToolbar();
        initView();
        // selected_index arrives as a string, such as "2" for the Joined tab. Any exception here,
        // e.g. non-numeric text or an index with no matching tab, is caught and ignored, which
        // also skips the success message below.
        try {
            if (getIntent().getStringExtra("selected_index") != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(Integer.parseInt(getIntent().getStringExtra("selected_index")));
                tab.select();
            }
            if (getIntent().getBooleanExtra("success", false)) {
                Utils.displaySnackNotification(coordinatorLayout, "Joined Team Successfully!", this, true);
            }
        }catch (Exception e){}
    }


    private void setToolbarData() {
        toolbarTitle.setText("LEAGUES");
        toolbarSubTitle.setVisibility(View.VISIBLE);
        // onCreate and then onResume both call this method, so without the cancel two timers would
        // tick after the first start.
        if (timer != null) {
            timer.cancel();
        }
        if (null != AppConstants.END_TIME) {
            // Ticks every second for a span from DateUtils.getTimeToLong(END_TIME). With END_TIME
            // null no timer runs and the subtitle keeps its current text.
            timer = new CountDownTimer(DateUtils.getTimeToLong(AppConstants.END_TIME), 1000) {


                public void onTick(long millisUntilFinished) {
                    toolbarSubTitle.setText(AppConstants.TEAM_A.toUpperCase() + " vs " + AppConstants.TEAM_B.toUpperCase() + " - " + DateUtils.getTimeDifference(AppConstants.END_TIME));

                    // Checked on each tick; cancelling the timer stops later ticks from launching
                    // HomeActivity again.
                    if (DateUtils.getMatchStarted(AppConstants.END_TIME)) {
                        Intent i = new Intent(LeaguesActivity.this, HomeActivity.class);
                        startActivity(i);
                        finish();
                        timer.cancel();
                    }
                }

                // Pins the clock to zeros once the span runs out.
                public void onFinish() {
                    timer.cancel();
                    toolbarSubTitle.setText(AppConstants.TEAM_A.toUpperCase() + " vs " + AppConstants.TEAM_B.toUpperCase() + " - " + "00:00:00");
                }
            }.start();
        }

    }

    private void initView() {
        setToolbarData();
        relativeLayoutMain = (RelativeLayout) findViewById(R.id.relative_layout_main);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        setupViewPager(viewPager);

    }

    /**
     * Gives each tab a custom TextView from custom_tab: the first starts bold in sign_text colour
     * as the selected tab, and the others start light. Only indices 0 to 2 get a label. The
     * listener below swaps font and colour on selection and finds the text by id text1, so
     * custom_tab's root TextView must carry that id.
     */
    private void setupViewPager(ViewPager viewPager) {

        LeaguesTabsPagerAdapter adapter = new LeaguesTabsPagerAdapter(this, getSupportFragmentManager());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Create the tab View
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/Heebo-Light.ttf");
            tv.setTypeface(fontFace);

            if (i == 0) {
                tv.setText("Premier");
                tv.setTextColor(getResources().getColor(R.color.sign_text));
                Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/Heebo-Bold.ttf");
                tv.setTypeface(bold);
            } else if (i == 1) {
                tv.setText("Normal");


            } else if (i == 2) {
                tv.setText("Joined");

            }
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) (tab.getCustomView().findViewById(R.id.text1));
                Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/Heebo-Bold.ttf");
                tv.setTypeface(bold);
                tv.setTextColor(getResources().getColor(R.color.sign_text));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) (tab.getCustomView().findViewById(R.id.text1));
                Typeface light = Typeface.createFromAsset(getAssets(), "fonts/Heebo-Light.ttf");
                tv.setTypeface(light);
                tv.setTextColor(getResources().getColor(R.color.tab_default));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Shared by setToolbarData, the tick and finish callbacks and onPause; it stays null until a
     * countdown is first created.
     */
    CountDownTimer timer;

    /**
     * The countdown stops while the screen is not in front, so a screen left behind never opens
     * HomeActivity; it starts again on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setToolbarData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * super is not called, so back does not finish this activity; HomeActivity is started with
     * FLAG_ACTIVITY_NEW_TASK instead.
     */
    @Override
    public void onBackPressed() {
        Intent setIntent = new Intent(this, HomeActivity.class);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
    }
}
