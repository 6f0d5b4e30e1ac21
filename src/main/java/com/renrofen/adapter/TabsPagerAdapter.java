package com.renrofen.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrofen.R;
import com.renrofen.fragment.CompletedFragment;
import com.renrofen.fragment.CurrentFragment;
import com.renrofen.fragment.UpcomingFragment;

/**
 * The three match tabs of the home screen: 0 upcoming, 1 current, 2 completed.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;

    public TabsPagerAdapter(Context mContext, FragmentManager fm) {
        super(fm);
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new UpcomingFragment();
            case 1:
                return new CurrentFragment();
            default:
                return new CompletedFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getResources().getString(R.string.upcoming);
            case 1:
                return mContext.getResources().getString(R.string.current);
            default:
                return mContext.getResources().getString(R.string.completed);
        }
    }
}
