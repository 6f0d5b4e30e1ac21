package com.renrofen.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrofen.fragment.JoinedLeaguesFragment;
import com.renrofen.fragment.NormalLeaguesFragment;
import com.renrofen.fragment.PremierLeaguesFragment;

/**
 * The three league tabs of LeaguesActivity: 0 premier, 1 normal, 2 joined. SavedTeamsActivity and
 * LeaguesActivity select tabs by these indexes.
 */
public class LeaguesTabsPagerAdapter extends FragmentPagerAdapter {

    public LeaguesTabsPagerAdapter(Context mContext, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PremierLeaguesFragment();
            case 1:
                return new NormalLeaguesFragment();
            default:
                return new JoinedLeaguesFragment();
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
                return "Premier";
            case 1:
                return "Normal";
            default:
                return "Joined";
        }
    }
}
