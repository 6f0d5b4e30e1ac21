/*
 * Collects the figures for a new league, derives its prize pool, builds a League and hands it to
 * the winners-breakdown screen. The margin field's watcher and the breakdown button both call
 * getValues, which sets the prize to fee times participants less the margin percent. The
 * calculator button works the other way, from an edited prize back to a whole-number margin.
 * createNewLeague publishes the League in AppConstants.LEAGUE and starts the breakdown screen for
 * a result. onActivityResult then passes that screen's success flag back to this screen's caller
 * and closes.
 */
package com.renrofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.model.League;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;

public class CreateLeagueActivity extends BaseActivity implements View.OnClickListener {

    private EditText entryFee, noOfPart, noOfWinners, totalAmountWinning, ffMargin;
    private RadioButton normal, premier;
    private TextView winningCal;

    /**
     * typeStr and leagueType always change together: "normal" goes with "repeat" and "premier"
     * goes with "unique".
     */
    private String typeStr, entryFeeStr, noOfWinnerStr, noOfPartStr, leagueType, ffMarginStr, totalAmountWinningStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_league);

        initializeToolbar();
        initView();
    }

    private void initView(){
        toolbarTitle.setText(getResources().getString(R.string.create_league).toUpperCase());
        toolbarSubTitle.setVisibility(View.VISIBLE);
        toolbarSubTitle.setText(AppConstants.TEAM_A + " vs " + AppConstants.TEAM_B);
        timerImg.setVisibility(View.GONE);

        entryFee = findViewById(R.id.entry_free);
        noOfPart = findViewById(R.id.no_of_part);
        noOfWinners = findViewById(R.id.no_of_winners);
        totalAmountWinning = findViewById(R.id.total_winning_amount);
        premier = findViewById(R.id.premier);
        normal = findViewById(R.id.normal);
        ffMargin = findViewById(R.id.ff_margin);
        winningCal = findViewById(R.id.winning_cal);

        findViewById(R.id.winners_breakdown).setOnClickListener(this);
        premier.setOnClickListener(this);
        normal.setOnClickListener(this);
        winningCal.setOnClickListener(this);

        // Starts as a normal, repeat league, matching the checked radio button.
        typeStr = "repeat";
        premier.setChecked(false);
        normal.setChecked(true);
        leagueType = "normal";

        ffMargin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the prize on every non-empty edit of the margin, so the prize field
                // follows the margin as it is typed.
                if(s.toString().length() > 0) {
                    getValues();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The fields are read again on each click, so every case sees the text currently on
        // screen.
        entryFeeStr = entryFee.getText().toString();
        noOfWinnerStr = noOfWinners.getText().toString();
        noOfPartStr = noOfPart.getText().toString();
        ffMarginStr = ffMargin.getText().toString();

        switch (view.getId()) {
            case R.id.normal:
                leagueType = "normal";
                typeStr = "repeat";
                premier.setChecked(false);
                normal.setChecked(true);
                break;

            case R.id.premier:
                typeStr = "unique";
                leagueType = "premier";
                premier.setChecked(true);
                normal.setChecked(false);
                break;

            case R.id.winners_breakdown:
                getValues();
                // getValues returns early without writing when the fee, participant count or
                // margin is empty, so the winnings may still be empty here. Empty fields cannot be
                // parsed, so the form asks for them first.
                if (totalAmountWinning.getText().length() == 0 || noOfWinnerStr.length() == 0 || noOfPartStr.length() == 0) {
                    Utils.displaySnackNotification(coordinatorLayout, "Please fill all the fields", this, false);
                    return;
                }
                AppConstants.TOTAL_WINNINGS = Double.valueOf(totalAmountWinning.getText().toString());
                createNewLeague();
                break;

            case R.id.winning_cal:
                if (!(entryFeeStr.length() > 0 && noOfPartStr.length() > 0))
                    return;

                // Margin in percent of the collected entry fees
                try {
                    // Example: fee 50 and 10 participants give 500. A prize of 400 leaves 100, and
                    // 100/500*100 gives a margin of 20; the int cast truncates any fraction. If
                    // the prize field holds a decimal such as "400.0", which getValues writes,
                    // parseInt fails and the snackbar is shown instead.
                    int totalAmount = Integer.parseInt(entryFeeStr) * Integer.parseInt(noOfPartStr);
                    double total = totalAmount - Integer.parseInt(totalAmountWinning.getText().toString());
                    int marginPercent = (int) ((total / totalAmount) * 100);
                    ffMargin.setText(String.valueOf(marginPercent));
                } catch (NumberFormatException e){
                    Utils.displaySnackNotification(coordinatorLayout, "Please use integer values", this, false);
                }
                break;
        }
    }

    private void getValues() {
        entryFeeStr = entryFee.getText().toString();
        noOfWinnerStr = noOfWinners.getText().toString();
        noOfPartStr = noOfPart.getText().toString();
        ffMarginStr = ffMargin.getText().toString();

        if (!(entryFeeStr.length() > 0 && noOfPartStr.length() > 0 && ffMarginStr.length() > 0))
            return;

        // Winnings are the collected entry fees minus the margin percentage
        double totalAmount = Double.valueOf(entryFeeStr) * Integer.parseInt(noOfPartStr);
        double marginAmount = totalAmount * Double.valueOf(ffMarginStr);
        marginAmount = marginAmount / 100;
        totalAmount = totalAmount - marginAmount;
        totalAmountWinning.setText(String.valueOf(totalAmount));
    }

    private void createNewLeague() {
        SessionManager sessionManager = new SessionManager(this);
        // Stores the upper-cased team names in the session before the League is built.
        sessionManager.createTeamNames(AppConstants.TEAM_A.toUpperCase(), AppConstants.TEAM_B.toUpperCase());
        // The id is the upper-cased team names around "VS" followed by the current time in
        // milliseconds. For example, teams "ind" and "aus" give "INDVSAUS" followed by the
        // timestamp.
        final String leagueId = AppConstants.TEAM_A.toUpperCase() + "VS" + AppConstants.TEAM_B.toUpperCase() + System.currentTimeMillis();
        final League league = new League();
        league.setEntryFee(entryFeeStr);
        // onClick has checked that the winners and participants fields are filled.
        league.setNoOfWinners(Integer.parseInt(noOfWinnerStr));
        league.setNoOfParticipants(Integer.parseInt(noOfPartStr));
        league.setTotalWinningAmount(totalAmountWinning.getText().toString());
        league.setType(typeStr);
        league.setLeagueId(leagueId);
        league.setFfMargin(ffMarginStr);
        league.setMatchId(AppConstants.MATCH_UNIQUE_ID);
        // A new league starts with no teams joined and not completed, and it is always marked as
        // repeatable.
        league.setTeamsJoined(0);
        league.setLeagueCompleted(false);
        league.setLeagueType(leagueType);
        league.setRepeatLeague(true);
        league.setTime(AppConstants.MATCH_TIME);

        // The breakdown screen picks up the league through this static field rather than through
        // the intent.
        AppConstants.LEAGUE = league;

        final Intent intent = new Intent(this, CreateWinnersBreakDownActivity.class);
        // Request code 1 matches the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1){
           if(resultCode == RESULT_OK){
               // The success extra is forwarded unchanged and is false when it is missing. Results
               // with other codes leave this screen open.
               boolean success = data.getBooleanExtra("success", false);

               Intent intent = new Intent();
               intent.putExtra("success", success);
               setResult(RESULT_OK, intent);
               finish();
           }
        }
    }
}
