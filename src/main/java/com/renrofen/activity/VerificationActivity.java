package com.renrofen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.renrofen.R;
import com.renrofen.fragment.BankAccountFragment;
import com.renrofen.fragment.MobileAndEmailVerificationFragment;

/**
 * Account verification: tab 0 verifies the mobile number, tab 1 takes the bank account details.
 */
public class VerificationActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        initializeToolbar();
        initView();
    }

    private void initView() {
        toolbarTitle.setText(getResources().getString(R.string.screen_verification_title).toUpperCase());
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(new VerificationPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The mobile fragment's SMS catcher asks for its permissions through this activity, so the
     * result arrives here and is passed on to the fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private class VerificationPagerAdapter extends FragmentPagerAdapter {

        VerificationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new MobileAndEmailVerificationFragment();
            }
            return new BankAccountFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getResources().getString(R.string.screen_verification_tab_mobile);
            }
            return getResources().getString(R.string.screen_verification_tab_bank);
        }
    }
}
