/*
 * Shows the points-system screen: the layout comes from a resource, and the code only adds the
 * toolbar and sets its upper-case title.
 */
package com.renrofen.activity;

import android.os.Bundle;

import com.renrofen.R;

public class FantasyPointSystemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantasy_point_system);
        initializeToolbar();
        initView();
    }

    private void initView() {
        toolbarTitle.setText(getResources().getString(R.string.points_system).toUpperCase());

    }
}
