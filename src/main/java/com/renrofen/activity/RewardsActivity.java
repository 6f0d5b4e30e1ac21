/*
 * Shows the user's reward cards in a two-column grid and offers ways to copy or share a referral
 * code. Loading is chained: the profile request reads the remaining spin count, and only its
 * success starts the rewards request. That request refills the list shared with the adapter,
 * putting one unspun placeholder per spin ahead of one revealed card per reward. When both are
 * empty, the grid is swapped for an invite panel. The share button builds a Firebase dynamic link
 * carrying the user id and sends it with the referral code through a system chooser.
 */
package com.renrofen.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.R;
import com.renrofen.adapter.RewardsAdapter;
import com.renrofen.model.SpinItem;
import com.renrofen.model.v2.ProfileModel;
import com.renrofen.model.v2.RewardModel;
import com.renrofen.model.v2.RewardsModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.GridSpacingItemDecoration;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RewardsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same instance, so getRewardsData refills it in place instead of
     * replacing it.
     */
    private List<SpinItem> list;
    /**
     * Kept as the profile returns it and parsed as an integer only when the cards are built; it
     * stays "0" until the profile request succeeds.
     */
    private String spins = "0";
    private RewardsAdapter adapter;
    private TextView share, referralCode, copy;
    private LinearLayout inviteFriend;
    /**
     * Replaced with a freshly built link on every share tap.
     */
    private Uri inviteLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        sessionManager = new SessionManager(this);
        initView();
    }

    private void initView() {
        initializeToolbar();
        toolbarTitle.setText(getResources().getString(R.string.rewards).toUpperCase());
        inviteFriend = findViewById(R.id.refer_friend);
        list = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // The span count given to the decoration matches the grid's two columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
        adapter = new RewardsAdapter(this, list);
        recyclerView.setAdapter(adapter);
        share = findViewById(R.id.share);
        referralCode = findViewById(R.id.referral_code);
        copy = findViewById(R.id.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the same session referral id that is shown in referralCode below.
                ClipData clip = ClipData.newPlainText("referral", sessionManager.getReferral_user_id());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(RewardsActivity.this, "Referral Code copied to clipboard", Toast.LENGTH_LONG).show();
            }
        });
        referralCode.setText("Referal Code: " + sessionManager.getReferral_user_id());
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteLink = createDyanmicLink();
                referFriend(inviteLink);
            }
        });
        // Starts the chained load of the spin count followed by the rewards.
        getSpinData();
    }

    private void getSpinData() {
        displayProgressDialog(getApplicationContext());
        Call<ProfileModel> call = APIClient.getClient().getProfile();
        call.enqueue(new RequestCallBack<ProfileModel>(this) {
            @Override
            public void success(Call<ProfileModel> call, Response<ProfileModel> response) {
                ProfileModel profileModel = response.body();
                ProfileModel.User user = profileModel.getUser();
                // The count must be stored before getRewardsData runs, because the rewards
                // callback reads this field to decide how many placeholders to add.
                spins = user.getLogin().getSpin_count();
                getRewardsData();
            }
        });
    }

    private void getRewardsData() {
        displayProgressDialog(this);
        Call<RewardsModel> call = APIClient.getClient().getAllRewards();
        call.enqueue(new RequestCallBack<RewardsModel>(this) {
            @Override
            public void success(Call<RewardsModel> call, Response<RewardsModel> response) {
                // The progress dialog shown by both requests is closed here, once the rewards have
                // arrived.
                dismissProgressDialog();
                // Clearing first stops a repeated load from stacking duplicate cards.
                list.clear();
                // For example, spins "3" with two rewards yields five cards: three unspun
                // placeholders followed by two cards showing their amounts.
                for (int i = 0; i < Integer.parseInt(spins); i++) {
                    SpinItem item = new SpinItem();
                    item.setSpinStatus(false);
                    list.add(item);
                    adapter.setData(list);
                }
                RewardsModel rewardsModel = response.body();
                for (int i = 0; i < rewardsModel.getRewards().size(); i++) {
                    RewardModel rewardModel = rewardsModel.getRewards().get(i);
                    SpinItem spinItem = new SpinItem();
                    // Each reward's amount string is parsed to a double, and the card is marked
                    // spun so it shows the value.
                    spinItem.setSpinAmount(Double.parseDouble(rewardModel.getAmount()));
                    spinItem.setSpinId(rewardModel.getId());
                    spinItem.setSpinStatus(true);
                    list.add(spinItem);
                    adapter.notifyDataSetChanged();
                }
                // This is reached only when the spin count is zero and the rewards list is also
                // empty.
                if (list.size() == 0) {
                    inviteFriend.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private Uri createDyanmicLink() {
        // The deep link embeds the session user id as the invitedby query parameter, so an install
        // made through the link can be tied to this user.
        DynamicLink inviteLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.example.com/?invitedby=" + sessionManager.getUserId()))
                .setDynamicLinkDomain("invite.example")
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder().build())
                .buildDynamicLink();
        // Returns the long-form link built locally, without any network call.
        return inviteLink.getUri();
    }

    private void referFriend(Uri inviteLink) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // NEW_TASK is added so the chooser starts in its own task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message bundles the download text, the referral code and the dynamic link, so a
        // recipient gets everything in one share.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Here's the spinner worth up to \u20b9500 to play Fantasy Cricket with me on Fantasy Field.\n" +
                "Click the following link to Download: https://downloads.example/apps/app-release.apk" +
                "\nUse my referral code " + sessionManager.getReferral_user_id() + "\n" + inviteLink);
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }
}
