package com.renrofen.activity;

import android.os.Bundle;

import com.renrofen.R;

/**
 * Static terms text; the body comes from the layout.
 */
public class TermsAndConditionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        initializeToolbar();
        toolbarTitle.setText(getResources().getString(R.string.screen_terms_title).toUpperCase());
    }
}
