package com.renrofen.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;

import com.renrofen.R;
import com.renrofen.fragment.AdminCompletedFragment;
import com.renrofen.fragment.AdminCurrentFragment;
import com.renrofen.fragment.AdminUpcomingFragment;
import com.renrofen.fragment.AdminVerificationNewFragment;
import com.renrofen.fragment.AdminVerificationVerifiedFragment;
import com.renrofen.utils.Utils;

/**
 * The admin entry: the upcoming, live and completed matches of the cricket-data API and the two KYC queues, in tabs.
 * The match lists are filled before the tabs are built, since each list shows them as they stand when it opens.
 */
public class AdminHomeActivity extends AppCompatActivity {

    private static final String[] TITLES = {"Upcoming", "Live", "Completed", "New KYC", "Verified KYC"};

    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        Utils.refreshMatches(refreshLayout, null, null, null, null, null, null);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.postDelayed(this, 100);
                } else {
                    // Posted, so that the verified-state reads the answer started run first.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            setupTabs();
                        }
                    });
                }
            }
        });
    }

    private void setupTabs() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AdminUpcomingFragment();
                    case 1:
                        return new AdminCurrentFragment();
                    case 2:
                        return new AdminCompletedFragment();
                    case 3:
                        return new AdminVerificationNewFragment();
                    default:
                        return new AdminVerificationVerifiedFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
