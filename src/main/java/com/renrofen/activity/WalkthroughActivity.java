package com.renrofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.renrofen.R;
import com.renrofen.fragment.WalkthrougOneFragment;

/**
 * First-run walkthrough. Its pager holds the walkthrough pages (only WalkthrougOneFragment exists),
 * and opening it marks the walkthrough as seen.
 */
public class WalkthroughActivity extends BaseActivity {

    private ViewPager viewPager;
    private WalkthroughPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        initializeToolbar();
        toolbarTitle.setText(getResources().getString(R.string.screen_walkthrough_title).toUpperCase());
        sessionManager.setWalkthrough(true);
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new WalkthroughPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Shows the page at position. A position past the last page ends the walkthrough and opens
     * the home screen, as Skip does.
     */
    public void setCurrentTab(int position) {
        if (position < adapter.getCount()) {
            viewPager.setCurrentItem(position);
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    private static class WalkthroughPagerAdapter extends FragmentPagerAdapter {

        WalkthroughPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new WalkthrougOneFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
