/*
 * Lets the user split the league's total prize into rank bands and then save the league. Each band
 * is a BreakDown that holds its start rank, end rank and per-winner amount as strings. The add and
 * create buttons both read the trailing empty entry row, turn its winner count into the next rank
 * range and append a band to breakDownList. setBreakDownData redraws every band, recomputes the
 * sum and appends a fresh empty row. Creating goes ahead only when that sum equals
 * AppConstants.TOTAL_WINNINGS; the shared AppConstants.LEAGUE is then written to the realtime
 * database and the screen returns a success result.
 */
package com.renrofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.model.BreakDown;
import com.renrofen.model.League;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class CreateWinnersBreakDownActivity extends BaseActivity implements View.OnClickListener {

    private TextView winningAmount, noOfWinners, noOfParticipants, entryFee, add, breakdownAmount, createLeague;
    private LinearLayout rootLayout;
    /**
     * Bands in the order they were added; the next band's start rank is read from the last
     * element, so ranks stay contiguous only while new entries go on the end.
     */
    private List<BreakDown> breakDownList;
    /**
     * The current empty entry row. It is set in initView and reassigned by setBreakDownData after
     * the existing bands are drawn, so onClick reads new input from it.
     */
    private View addView;
    private ViewGroup main;
    /**
     * Sum of winners times amount over all bands, written only by setBreakDownData; while no band
     * has been drawn it stays 0.
     */
    private int totalAmountFinal = 0;
    private CheckBox previousLeagueCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_winners_break_down);
        initView();
    }

    private void initView() {
        initializeToolbar();
        toolbarTitle.setText(getResources().getString(R.string.winner_breakdown).toUpperCase());
        toolbarSubTitle.setVisibility(View.VISIBLE);
        toolbarSubTitle.setText(AppConstants.TEAM_A + " vs " + AppConstants.TEAM_B);
        timerImg.setVisibility(View.GONE);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        add = (TextView) findViewById(R.id.add);
        entryFee = (TextView) findViewById(R.id.entry_fee);
        noOfParticipants = (TextView) findViewById(R.id.no_of_part);
        noOfWinners = (TextView) findViewById(R.id.no_of_winners);
        winningAmount = (TextView) findViewById(R.id.winning_amount);
        breakdownAmount = (TextView) findViewById(R.id.breakdown_amount);
        createLeague = (TextView) findViewById(R.id.create_league);
        previousLeagueCheck = (CheckBox) findViewById(R.id.previous_league_check);

        add.setOnClickListener(this);
        createLeague.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        winningAmount.setText("Total Winnings :" + AppConstants.TOTAL_WINNINGS);
        // Inflated without a parent and attached to root_layout at the end of initView; it is the
        // first row the user types into.
        addView = LayoutInflater.from(this).inflate(R.layout.winners_break_down_view, null);
        main = (ViewGroup) findViewById(R.id.root_layout);
        entryFee.setText(": " + AppConstants.LEAGUE.getEntryFee());
        noOfParticipants.setText(": " + AppConstants.LEAGUE.getNoOfParticipants());
        noOfWinners.setText(": " + AppConstants.LEAGUE.getNoOfWinners());
        winningAmount.setText(": " + AppConstants.LEAGUE.getTotalWinningAmount());

        breakDownList = new ArrayList<>();
        main.addView(addView);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.add:
                // Fields are looked up on addView each time because every redraw replaces the
                // entry row with a new view.
                EditText viewNoOfWinners = (EditText) addView.findViewById(R.id.no_of_winners);
                EditText viewAmount = (EditText) addView.findViewById(R.id.amount);
                TextView rankRange = (TextView) addView.findViewById(R.id.rank_range);

                calculateRankRange(viewNoOfWinners, viewAmount, rankRange);
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.create_league:
                viewNoOfWinners = (EditText) addView.findViewById(R.id.no_of_winners);
                viewAmount = (EditText) addView.findViewById(R.id.amount);
                rankRange = (TextView) addView.findViewById(R.id.rank_range);
                BreakDown breakDown = new BreakDown();
                String noOfWinnersStr = viewNoOfWinners.getText().toString();
                String amountStr = viewAmount.getText().toString();
                // With either field empty no band is added, and the total check below runs against
                // the bands already listed.
                if (amountStr.length() > 0 && noOfWinnersStr.length() > 0) {
                    if (breakDownList.size() != 0) {
                        BreakDown innerBreakDown = breakDownList.get(breakDownList.size() - 1);
                        // Example: a last band of 1-3 and 2 winners entered give fromRankInt 3 and
                        // toRankInt 5, shown as 4-5. Both fields must hold whole-number text for
                        // parseInt.
                        int fromRankInt = Integer.parseInt(innerBreakDown.getEnd_rank());
                        int toRankInt = Integer.parseInt(noOfWinnersStr) + fromRankInt;
                        rankRange.setText((fromRankInt + 1) + "-" + toRankInt);
                    } else {
                        int fromRankInt = 1;
                        rankRange.setText(fromRankInt + "-" + noOfWinnersStr);
                    }

                    // The range text is split back into its two ranks, e.g. "4-5" gives "4" and
                    // "5", so the stored band matches what was displayed.
                    String fromRank = rankRange.getText().toString().split("-")[0];
                    String toRank = rankRange.getText().toString().split("-")[1];
                    breakDown.setWinning_price(amountStr);
                    breakDown.setStart_rank(fromRank);
                    breakDown.setEnd_rank(toRank);
                    breakDownList.add(breakDown);
                    // Redraws the bands with the new total and an empty entry row, so a retry
                    // does not add this band again.
                    setBreakDownData(breakDownList);
                }
                // Exact equality is required. For example, bands 1-3 at 100 and 4-5 at 50 total
                // 400 and pass only when TOTAL_WINNINGS is 400; with no bands the total is 0.
                if (totalAmountFinal == AppConstants.TOTAL_WINNINGS) {
                    createLeague();
                } else {
                    Utils.displaySnackNotification(coordinatorLayout, "Winners amount not matched", this, false);
                }
                break;
        }
    }

    /**
     * Appends a band from the entry row with the same rank arithmetic as the create_league case,
     * but sets the ranks on the BreakDown directly. The first band starts at rank 1 and ends at
     * the entered count. Each added band triggers a redraw, and an empty field adds nothing and
     * shows a snackbar.
     */
    private void calculateRankRange(EditText viewNoOfWinners, EditText viewAmount, TextView rankRange) {
        BreakDown breakDown = new BreakDown();
        String noOfWinnersStr = viewNoOfWinners.getText().toString();
        String amountStr = viewAmount.getText().toString();
        if (amountStr.length() > 0 && noOfWinnersStr.length() > 0) {
            if (breakDownList.size() != 0) {
                BreakDown innerBreakDown = breakDownList.get(breakDownList.size() - 1);
                int fromRankInt = Integer.parseInt(innerBreakDown.getEnd_rank());
                int toRankInt = Integer.parseInt(noOfWinnersStr) + fromRankInt;
                breakDown.setStart_rank("" + (fromRankInt + 1));
                breakDown.setEnd_rank("" + toRankInt);
                breakDown.setWinning_price(amountStr);
                breakDownList.add(breakDown);
                setBreakDownData(breakDownList);
            } else {
                int fromRankInt = 1;
                breakDown.setStart_rank("" + fromRankInt);
                breakDown.setEnd_rank(noOfWinnersStr);
                breakDown.setWinning_price(amountStr);
                breakDownList.add(breakDown);
                setBreakDownData(breakDownList);
            }

        } else {
            Utils.displaySnackNotification(coordinatorLayout, "Please fill all fields", this, false);
        }
    }

    /**
     * Running sum, rebuilt from zero on every redraw and copied into totalAmountFinal.
     */
    int totalWBAmt = 0;

    /**
     * Attaches the band list to the shared league and writes it under leagues/<match id>/<league
     * id>, with a progress dialog shown until the write completes. On success it may also copy the
     * league to previous_leagues, then returns RESULT_OK with a "success" extra. On failure it
     * only hides the dialog, so the screen stays open for another attempt.
     */
    private void createLeague() {
        displayProgressDialog(this);
        AppConstants.LEAGUE.setWinnersBreakDown(breakDownList);
        FirebaseDatabase.getInstance().getReference().child("leagues")
                .child(AppConstants.MATCH_UNIQUE_ID)
                .child(AppConstants.LEAGUE.getLeagueId())
                .setValue(AppConstants.LEAGUE).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    dismissProgressDialog();
                    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("previous_leagues");

                    // The copy reuses the same AppConstants.LEAGUE object and gives it a new
                    // time-based id before writing. finish() does not wait for this second write.
                    if (previousLeagueCheck.isChecked()) {
                        League league = AppConstants.LEAGUE;
                        league.setLeagueId("PREVLEAGUE" + System.currentTimeMillis());
                        databaseReference.child(league.getLeagueId()).setValue(league);
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("success", true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Rebuilds root_layout from scratch: one filled row per band, then the total label and a new
     * empty row. The winner count shown is end minus start plus one, so band 4-5 shows 2. The band
     * adds count times the per-winner price, so 4-5 at 50 adds 100.
     */
    private void setBreakDownData(List<BreakDown> breakList) {
        main.removeAllViews();
        totalWBAmt = 0;
        for (int i = 0; i < breakList.size(); i++) {
            addView = LayoutInflater.from(this).inflate(R.layout.winners_break_down_view, null);
            EditText viewNoOfWinners = (EditText) addView.findViewById(R.id.no_of_winners);
            EditText viewAmount = (EditText) addView.findViewById(R.id.amount);
            TextView rankRange = (TextView) addView.findViewById(R.id.rank_range);
            BreakDown breakDown = breakList.get(i);
            viewNoOfWinners.setText("" + (Integer.parseInt(breakDown.getEnd_rank()) - Integer.parseInt(breakDown.getStart_rank()) + 1));
            viewAmount.setText(breakDown.getWinning_price());
            rankRange.setText(breakDown.getStart_rank() + "-" + breakDown.getEnd_rank());
            main.addView(addView);
            totalWBAmt += (Integer.parseInt(breakDown.getEnd_rank()) - Integer.parseInt(breakDown.getStart_rank()) + 1) * Integer.parseInt(breakDown.getWinning_price());

        }

        totalAmountFinal = totalWBAmt;

        breakdownAmount.setText("Breakdown\n" + totalWBAmt);
        // Empty row for entering the next breakdown
        addView = LayoutInflater.from(this).inflate(R.layout.winners_break_down_view, null);
        main.addView(addView);
    }

}
