package com.renrofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrofen.R;
import com.renrofen.fragment.AdminPreviousNormalFragment;
import com.renrofen.fragment.AdminPreviousPremierFragment;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;

/**
 * Admin menu for one upcoming match whose squad exists. TEAM_A, TEAM_B, MATCH_UNIQUE_ID and
 * MATCH_TIME are set by the match list before this opens. Create league and squad open their own
 * screens; the two previous-league lists are shown one at a time in the container below the
 * buttons, and when one of them has copied its leagues it finishes this screen.
 */
public class AdminOptionsActivity extends BaseActivity implements View.OnClickListener {

    private int REQUEST_FOR_ACTIVITY_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_options);
        initializeToolbar();
        initView();
    }

    private void initView() {
        toolbarTitle.setText(AppConstants.TEAM_A + " vs " + AppConstants.TEAM_B);
        findViewById(R.id.create_league).setOnClickListener(this);
        findViewById(R.id.edit_squad).setOnClickListener(this);
        findViewById(R.id.previous_normal).setOnClickListener(this);
        findViewById(R.id.previous_premier).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_league:
                startActivityForResult(new Intent(this, CreateLeagueActivity.class), REQUEST_FOR_ACTIVITY_CODE);
                break;
            case R.id.edit_squad:
                startActivity(new Intent(this, AdminSqadActivity.class));
                break;
            case R.id.previous_normal:
                showPreviousLeagues(new AdminPreviousNormalFragment());
                break;
            case R.id.previous_premier:
                showPreviousLeagues(new AdminPreviousPremierFragment());
                break;
        }
    }

    private void showPreviousLeagues(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.previous_leagues_container, fragment)
                .commit();
    }

    /**
     * CreateLeagueActivity returns RESULT_OK with the boolean "success" once its league is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_ACTIVITY_CODE && resultCode == RESULT_OK
                && data != null && data.getBooleanExtra("success", false)) {
            Utils.displaySnackNotification(coordinatorLayout, "League Created Successfully", this, true);
        }
    }
}
