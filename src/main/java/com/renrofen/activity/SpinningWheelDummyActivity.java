/*
 * Shows a six-slot wheel labelled 10, 20, 30, 50, 100 and 500, lets the server choose the reward,
 * then spins to the matching slot and shows the amount won. Tapping play calls getRewardsData,
 * which asks for a reward, turns the amount into a slot number kept in the field index, and starts
 * the spin. When the wheel stops, the selection listener turns the slot back into an amount and
 * hands it to showAlertDialog, whose OK button moves the user on to the rewards screen.
 */
package com.renrofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrofen.R;
import com.renrofen.model.v2.SpinningWheelModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.spinningwheel.LuckyWheelView;
import com.renrofen.spinningwheel.model.LuckyItem;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

public class SpinningWheelDummyActivity extends BaseActivity {

    private LuckyWheelView luckyWheelView;

    /**
     * Slot labels in wheel order; both amount-to-slot mappings below list the six amounts in this
     * same order, so adding, removing or reordering items means changing both.
     */
    List<LuckyItem> data = new ArrayList<>();
    /**
     * Target slot for the next spin, written by getRewardsData just before each spin starts.
     */
    int index = 0;
    private String spinId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinning_wheel_dummy);
        sessionManager = new SessionManager(this);
        initView();
    }

    private void initView() {

        initializeToolbar();
        toolbarTitle.setText(getResources().getString(R.string.spinning_wheel).toUpperCase());
        // Needs the starting Intent to carry extras, since getExtras() returns null otherwise and
        // this call throws.
        spinId = getIntent().getExtras().getString(getResources().getString(R.string.spinid));
        luckyWheelView = findViewById(R.id.luckyWheel);
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = "10";
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "20";
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "30";
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "50";
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "100";
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "500";
        data.add(luckyItem6);


        // Items are passed to the wheel once here; later spins only choose a target slot among
        // them.
        luckyWheelView.setData(data);
        luckyWheelView.setRound(getRandomRound());

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRewardsData();
            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {

                // Reverses the mapping in getRewardsData, e.g. a reward of 50 is sent as slot 4,
                // comes back here as 4 and shows 50; slots 0 and 1 both give 10, and any other
                // index leaves 0.
                int amount = 0;

                if (index == 1 || index == 0) {
                    amount = 10;
                } else if (index == 2) {
                    amount = 20;
                } else if (index == 3) {
                    amount = 30;
                } else if (index == 4) {
                    amount = 50;
                } else if (index == 5) {
                    amount = 100;
                }else if (index == 6) {
                    amount = 500;
                }
                // The amount is boxed as a Double, so the text ends in a decimal, e.g. 50 appears
                // as the rs string followed by 50.0.
                showAlertDialog((double) amount);
            }
        });
    }

    private void getRewardsData() {

        displayProgressDialog(this);

        Call<SpinningWheelModel> call = APIClient.getClient().setSpinningWheelReward();

        call.enqueue(new RequestCallBack<SpinningWheelModel>(this) {
            @Override
            public void success(Call<SpinningWheelModel> call, Response<SpinningWheelModel> response) {

                SpinningWheelModel spinningWheelModel = response.body();
                int amount = spinningWheelModel.getReward();
                dismissProgressDialog();
                // Map the server-chosen reward to the matching wheel slot
                if (amount == 10) {
                    index = 1;
                } else if (amount == 20) {
                    index = 2;
                } else if (amount == 30) {
                    index = 3;
                } else if (amount == 50) {
                    index = 4;
                } else if (amount == 100) {
                    index = 5;
                }else if (amount == 500) {
                    index = 6;
                }

                // When the reward matches none of the six amounts, index keeps its value from the
                // previous spin (0 on the first spin). The wheel then stops on that slot. Play
                // is turned off first, so no second reward is asked for while the wheel spins.
                findViewById(R.id.play).setEnabled(false);
                luckyWheelView.startLuckyWheelWithTargetIndex(index);
            }
        });

    }

    /**
     * Gives the number of turns for every spin, a fixed 5 whatever the Random instance would
     * produce.
     */
    private int getRandomRound() {
        Random rand = new Random();
        return 5;
    }


    /**
     * Shows the amount in a bottom sheet that back presses and outside taps cannot close, so OK is
     * the only way out; OK opens RewardsActivity and finishes this screen, so going back does not
     * return to the wheel.
     */
    public void showAlertDialog(Double amount) {
        final BottomSheetDialog dialogBuilder = new BottomSheetDialog(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.spinnering_wheel_popup, null);
        TextView amountTv = dialogView.findViewById(R.id.amount);
        amountTv.setText(getResources().getString(R.string.rs) + amount);
        TextView ok = dialogView.findViewById(R.id.ok);

        dialogBuilder.setContentView(dialogView);
        dialogBuilder.show();
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setCancelable(false);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(SpinningWheelDummyActivity.this, RewardsActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
}
