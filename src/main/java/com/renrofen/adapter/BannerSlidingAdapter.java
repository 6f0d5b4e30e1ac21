/*
 * Builds the pages of a swipeable banner carousel from a list of Banner records, showing each page
 * as a league, refer or campaign card depending on its type. A league page fills in its teams,
 * start time and fill status, and starts a per-second countdown that is stored as the page's tag
 * so destroyItem can cancel it. Tapping JOIN writes the match and league into the static
 * AppConstants fields, then chains two server calls (saved teams, then joined leagues) to decide
 * whether to open team selection or the saved-teams screen. A refer page shares an invite message
 * through the system chooser. A campaign page requests a checksum for its deposit and opens
 * Razorpay checkout with the returned order; the adapter's payment callbacks only show toasts.
 */
package com.renrofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrofen.R;
import com.renrofen.activity.SavedTeamsActivity;
import com.renrofen.activity.TeamSelectionActivity;
import com.renrofen.model.Banner;
import com.renrofen.model.Team;
import com.renrofen.model.v2.Checksum;
import com.renrofen.model.v2.JoinedLeaguesModel;
import com.renrofen.model.v2.TeamModel;
import com.renrofen.model.v2.TeamsModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.DateUtils;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * mContext must be an Activity, because the join flow, startActivityForResult and the checkout
 * call all cast it to Activity.
 */
public class BannerSlidingAdapter extends PagerAdapter implements PaymentResultListener {

    private Context mContext;
    /**
     * Indexed by pager position in instantiateItem and in the click listeners, so the list must
     * not change while pages are shown.
     */
    private List<Banner> mList;
    private LayoutInflater inflater;
    /**
     * Holds the link built on the most recent refer tap; it is rebuilt on every tap.
     */
    private Uri inviteLink;
    private TextView join;
    /**
     * Supplies the user id for the invite link, the referral id for the share text, and the email
     * and mobile number for checkout prefill.
     */
    private SessionManager sessionManager;

    public BannerSlidingAdapter(Context context, List<Banner> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
        sessionManager = new SessionManager(mContext);
    }

    /**
     * instantiateItem returns the page View itself, so the object handed back here can be removed
     * from the container directly. A league page's countdown, kept as its tag, stops with it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Refer and campaign pages carry no tag, and instanceof is false for null, so only league
        // pages reach the cancel call.
        if (((View) object).getTag() instanceof CountDownTimer) {
            ((CountDownTimer) ((View) object).getTag()).cancel();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with attachToRoot false because the page is added to the container by hand just
        // before it is returned.
        View imageLayout = inflater.inflate(R.layout.banner_view_item, view, false);

        // Every page inflates all three cards; each branch below shows one and hides the other
        // two.
        CardView cardView = (CardView) imageLayout.findViewById(R.id.card_view);
        CardView referView = (CardView) imageLayout.findViewById(R.id.refer_view);
        CardView campaignView = (CardView) imageLayout.findViewById(R.id.camplaign_view);

        TextView team1 = (TextView) imageLayout.findViewById(R.id.team1_name);
        TextView team2 = (TextView) imageLayout.findViewById(R.id.team2_name);

        TextView matchType = (TextView) imageLayout.findViewById(R.id.match_type);
        TextView matchTime = (TextView) imageLayout.findViewById(R.id.match_start_time);
        TextView campaignText = (TextView) imageLayout.findViewById(R.id.campaign_text);
        TextView expiry  = (TextView) imageLayout.findViewById(R.id.expiry);
        final TextView timeRemaining = (TextView) imageLayout.findViewById(R.id.remaining_time);
        TextView progressStatus = (TextView) imageLayout.findViewById(R.id.progress_status);

        ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.progressbar);
        TextView progress = (TextView) imageLayout.findViewById(R.id.progress);
        TextView join = (TextView) imageLayout.findViewById(R.id.join);
        TextView referFriend = (TextView) imageLayout.findViewById(R.id.refer);
        TextView totalWinningPrice = (TextView) imageLayout.findViewById(R.id.winning_amount);
        TextView winners = (TextView) imageLayout.findViewById(R.id.winners_no);

        ImageView team1Img = (ImageView) imageLayout.findViewById(R.id.team1_img);
        ImageView team2Img = (ImageView) imageLayout.findViewById(R.id.team2_img);

        TextView addMoney = (TextView) imageLayout.findViewById(R.id.add_money);
        TextView entryFee = (TextView) imageLayout.findViewById(R.id.entry_fee);

        // The type is matched ignoring case; a type other than league, refer or campaign leaves
        // all three cards as the layout defines them and sets no listeners.
        Banner banner = mList.get(position);
        if (banner.getType().equalsIgnoreCase("league")) {

            cardView.setVisibility(View.VISIBLE);
            campaignView.setVisibility(View.GONE);
            referView.setVisibility(View.GONE);

            team1.setText(banner.getTeam1());
            team2.setText(banner.getTeam2());
            matchType.setText(banner.getMatchType());

            // A logo is loaded only when that team's name is non-null; the default drawable is
            // shown when the logo fails to load.
            if (banner.getTeam1() != null) {
                Glide.with(mContext).load(mList.get(position).getTeam_one_logo()).override(126, 126).error(R.drawable.default_1).into(team1Img);
            }
            if (banner.getTeam2() != null) {
                Glide.with(mContext).load(mList.get(position).getTeam_two_logo()).override(126, 126).error(R.drawable.default_2).into(team2Img);
            }
            matchTime.setText("Start Time " + DateUtils.dateStringToTime(banner.getDateTimeGMT()));
            timeRemaining.setText(DateUtils.getMillisTimeDifference(banner.getCurrentMatchTime()));

            // JOIN+ marks a league the user has already joined, which can still be joined again.
            if (banner.isJoined()) {
                join.setText("JOIN+");
            } else {
                join.setText("JOIN");
            }

            // A league counts as full only when joined exactly equals participants; the button is
            // then disabled and faded to 10% opacity.
            if (banner.getLeague().getNoOfParticipants() == banner.getLeague().getTeamsJoined()) {
                join.setEnabled(false);
                join.setAlpha(0.1f);
            } else {
                join.setEnabled(true);
                join.setAlpha(1f);
            }

            progressBar.setProgress(banner.getLeague().getTeamsJoined());
            progressBar.setMax(banner.getLeague().getNoOfParticipants());
            // For example, 100 participants with 37 joined reads "63 left of 100".
            progress.setText(banner.getLeague().getNoOfParticipants() - banner.getLeague().getTeamsJoined() + " left of " + banner.getLeague().getNoOfParticipants());

            // 37 of 100 gives 37.0, which falls in the 20 to 80 band and shows "Fast Filling".
            // Zero participants gives NaN or infinity, which fails every band test and lands on
            // "Full".
            final double percentage = ((double) banner.getLeague().getTeamsJoined() / (double) banner.getLeague().getNoOfParticipants()) * 100;
            if (percentage < 20) {
                progressStatus.setText("Opened");
                progressStatus.setTextColor(mContext.getResources().getColor(R.color.text_secondary));
            } else if (percentage >= 20 && percentage < 80) {
                progressStatus.setText("Fast Filling");
                progressStatus.setTextColor(mContext.getResources().getColor(R.color.progress_status_color));
            } else if (percentage >= 80 && percentage < 100) {
                progressStatus.setText("Almost Full");
                progressStatus.setTextColor(mContext.getResources().getColor(R.color.progress_status_color));
            } else {
                progressStatus.setText("Full");
                progressStatus.setTextColor(mContext.getResources().getColor(R.color.progress_status_color));
            }

            // The amount comes as text; the cast to int drops the fraction, so "1500.75" shows as
            // 1500.
            double totalWinningAmount = Double.valueOf(banner.getLeague().getTotalWinningAmount());
            totalWinningPrice.setText(mContext.getResources().getString(R.string.rs) + (int) totalWinningAmount);
            winners.setText("" + banner.getLeague().getNoOfWinners());
            entryFee.setText(banner.getLeague().getEntryFee());

            // The match start is compared against the clock in onTick; the timer runs until then.
            final long matchTimeLong = DateUtils.getTimeToLong(mList.get(position).getDateTimeGMT());

            // If the match has already started, the duration is zero or negative, and
            // CountDownTimer.start calls onFinish at once, which hides the countdown.
            imageLayout.setTag(new CountDownTimer(matchTimeLong - System.currentTimeMillis(), 1000) {

                @Override
                public void onTick(long millis) {

                    // Hide the countdown within the last hour before the match
                    if ((matchTimeLong - 3600000) < System.currentTimeMillis()) {
                        timeRemaining.setVisibility(View.GONE);
                    } else {
                        // Each tick recomputes the remaining time from the match's GMT string, not
                        // from the millis argument.
                        timeRemaining.setText(DateUtils.getTimeDifference(mList.get(position).getDateTimeGMT()));
                    }
                }

                @Override
                public void onFinish() {
                    timeRemaining.setVisibility(View.GONE);
                }
            }.start());

            // The listener reads mList.get(position) when it is tapped, not when the page is
            // built.
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // These static fields are read by the screens opened below, so they are all
                    // set before any request is made.
                    AppConstants.CREATE_TEAM = false;
                    AppConstants.SAVED_TEAM = false;
                    AppConstants.FROM_PREMIUM = true;
                    AppConstants.LEAGUE = mList.get(position).getLeague();
                    AppConstants.MATCH_UNIQUE_ID = mList.get(position).getLeague().getMatchId();
                    AppConstants.TEAM_A = team1.getText().toString().toUpperCase();
                    AppConstants.TEAM_B = team2.getText().toString().toUpperCase();
                    AppConstants.END_TIME = mList.get(position).getDateTimeGMT();
                    AppConstants.CURRENT_TIME = DateUtils.getCurrentTime();
                    AppConstants.MATCH_TIME = mList.get(position).getDateTimeGMT();

                    if (banner.isJoined()) {
                        AppConstants.ALREADY_JOINED = true;
                    } else {
                        AppConstants.ALREADY_JOINED = false;
                    }

                    // First request: the user's saved teams, searched for one belonging to this
                    // match.
                    Call<TeamsModel> call = APIClient.getClient().getAllTeams();
                    call.enqueue(new RequestCallBack<TeamsModel>((Activity) mContext) {

                        @Override
                        public void success(Call<TeamsModel> call, Response<TeamsModel> response) {

                            TeamsModel teamsModel = response.body();
                            // With no teams at all, team selection opens for a result with request
                            // code 1, and no joined-league request is made.
                            if (teamsModel.getTeams().size() > 0) {
                                boolean flag = true;
                                // flag stays true only if no team's match id equals this match's
                                // id; the loop stops at the first hit.
                                for (int i = 0; i < teamsModel.getTeams().size(); i++) {
                                    TeamModel teamModel = teamsModel.getTeams().get(i);
                                    if (teamModel.getMatch_id().equals(AppConstants.MATCH_UNIQUE_ID)) {
                                        AppConstants.SAVED_TEAM = false;
                                        flag = false;
                                        break;
                                    }
                                }
                                // Final copy of the search result, so the nested callback can read
                                // it after this method returns.
                                final boolean savedTeamExists = !flag;
                                // Integer.parseInt needs MATCH_UNIQUE_ID to be numeric text, or it
                                // throws before the request is sent.
                                Call<JoinedLeaguesModel> call1 = APIClient.getClient().getUserJoinedLeagues(0, 100, Integer.parseInt(AppConstants.MATCH_UNIQUE_ID));
                                call1.enqueue(new RequestCallBack<JoinedLeaguesModel>((Activity) mContext) {
                                    @Override
                                    public void success(Call<JoinedLeaguesModel> call1, Response<JoinedLeaguesModel> response) {

                                        JoinedLeaguesModel joinedLeaguesModel = response.body();

                                        // The bound is the size of the returned list, not the
                                        // server's total_count, which can be more than the page
                                        // holds. SavedTeamsActivity is started once, after the
                                        // loop, when a saved team for this match exists.
                                        for (int i = 0; i < joinedLeaguesModel.getLeagues().size(); i++) {

                                            JoinedLeaguesModel.JoinedLeagues joinedLeagues = joinedLeaguesModel.getLeagues().get(i);
                                            // Each joined entry for this banner's league adds a
                                            // Team carrying only its team id to the shared
                                            // TEAMS_JOINED list.
                                            if (joinedLeagues.getLeague_id().equals(mList.get(position).getLeague().getLeagueId())) {

                                                Team team = new Team();
                                                team.setTeamId(joinedLeagues.getTeam_id());
                                                AppConstants.FROM_PREMIUM = true;
                                                AppConstants.TEAMS_JOINED_PRESENT = true;
                                                AppConstants.TEAMS_JOINED.add(team);
                                            }
                                        }
                                        if (savedTeamExists) {
                                            Intent intent = new Intent(mContext, SavedTeamsActivity.class);
                                            mContext.startActivity(intent);
                                        }
                                    }
                                });

                                // Team selection opens at once, without waiting for the
                                // joined-leagues response; that response still fills TEAMS_JOINED
                                // when it arrives.
                                if (flag) {
                                    AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                                    Intent intent = new Intent(mContext, TeamSelectionActivity.class);
                                    mContext.startActivity(intent);
                                }
                            } else {
                                AppConstants.IS_FROM_SAVED_ACTIVITY = false;
                                Intent intent = new Intent(mContext, TeamSelectionActivity.class);
                                ((Activity) mContext).startActivityForResult(intent, 1);
                            }
                        }
                    });
                }
            });
        }
        else if(banner.getType().equalsIgnoreCase("refer")){

            // Refer pages show only the refer card, with a share action and no data binding.
            campaignView.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            referView.setVisibility(View.VISIBLE);

            referFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The link is built fresh on each tap and then handed to the share intent
                    // builder.
                    inviteLink =createDyanmicLink();
                    referFriend(inviteLink);
                }
            });
        }
        else if(banner.getType().equalsIgnoreCase("campaign")){

            campaignView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
            referView.setVisibility(View.GONE);

            // Campaign text, expiry and button label all come straight from the banner.
            campaignText.setText(banner.getBannerText());
            expiry.setText(banner.getExpiryText());
            addMoney.setText(banner.getButtonText());

            addMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The deposit and campaign id go to the checksum request, which leads on to
                    // checkout.
                    getcheckSum(banner.getCampaignDeposit(),banner.getCampaignId());
                    Log.e("amount",banner.getCampaignDeposit());
                    Log.e("id",banner.getCampaignId());
                }
            });
        }
        // The inflated page is both the child added at index 0 and the key object, which
        // isViewFromObject matches by equality.
        view.addView(imageLayout, 0);

        return imageLayout;
    }
    /**
     * Builds the long-form dynamic link on the device, with the user id as the invitedby query
     * parameter; no shortening request is made.
     */
    private Uri createDyanmicLink() {
        DynamicLink sortinvitelink = FirebaseDynamicLinks.getInstance().createDynamicLink()
        .setLink(Uri.parse("https://www.example.com/?invitedby="+sessionManager.getUserId()))
        .setDynamicLinkDomain("invite-links.example")
        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
        .buildDynamicLink();
        Uri shortuirinvitelink=sortinvitelink.getUri();
                return shortuirinvitelink;
    }
    private void referFriend(Uri invitelink) {
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when mContext is not an Activity.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The share text carries the referral id from the session; the link built by the caller is
        // not put into this message.
        String message = "Here's the spinner worth up to ₹500 to play Fantasy Cricket with me on Fantasy Field.\nClick the following link to Download: https://downloads.example/apps/app.apk\nUse my referral code " + sessionManager.getReferral_user_id();
        intent.putExtra(Intent.EXTRA_TEXT, message);
        mContext.startActivity(Intent.createChooser(intent, "Share"));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match, because instantiateItem returns the page view itself.
        return view.equals(object);
    }

    /**
     * No pager state is kept: restoreState ignores its input and saveState returns null.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
    /**
     * Shows a progress dialog, which both onResponse and onFailure dismiss before acting.
     */
    private void getcheckSum(String amount, final String id){

        Utils.displayProgressDialog(mContext);

        Map<String, String> data = new HashMap<>();
        // With an empty amount, neither field is added and an empty map is sent.
        if (!amount.isEmpty()) {
            data.put("amount", amount);
            data.put("campaign_id",id);
            Log.e("campaign_id",id);
            Log.e("amount",amount);

        }
        Call<Checksum> call = APIClient.getClient().getChecksum(data);
        call.enqueue(new Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {

                Utils.dismissProgressDialog();

                // Retrofit leaves the body null for non-2xx responses, and any such response is
                // reported as an already-used offer.
                if (response.body() != null) {
                    String OrderId = response.body().getTransaction().getId();
                    // The transaction amount is turned into text and then parsed back into a
                    // double for the paise conversion.
                    String amount = response.body().getTransaction().getAmount().toString();
                    Log.i("Order Id", response.body().getTransaction().getId());
                    makePaymentRazorPay(Double.parseDouble(amount), OrderId);
                }
                else {

                    Toast.makeText(mContext,"You have already availed this offer",Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {

                Utils.dismissProgressDialog();
                Toast.makeText(mContext,"Failed to connect to the server",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Opens Razorpay checkout on mContext as an Activity, with the order id passed in the
     * description, notes and orderid fields.
     */
    private void makePaymentRazorPay(double amount, String orderid) {
        Utils.displayProgressDialog(mContext);
        Checkout co = new Checkout();
        final Context activity = mContext;
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Fantasy Field");
            options.put("description", "order_Id:"+orderid);
            options.put("currency", "INR");
            options.put("notes[order_id]", orderid);
            options.put("orderid", orderid);

            // Prefill is sent only when an email exists; the contact number is added only inside
            // that case.
            if (sessionManager.getEmail() != null) {
                JSONObject preFill = new JSONObject();
                preFill.put("email", sessionManager.getEmail());
                if (sessionManager.getMobileNumber() != null)
                    preFill.put("contact", sessionManager.getMobileNumber());
                options.put("prefill", preFill);
            }

            // amount is passed as a whole number of paise
            long total = Math.round(100.0 * amount);
            // For example, an amount of 250 is sent as 25000, and 20.1 as 2010.
            options.put("amount", total);
            // The progress dialog is dismissed once open returns, while the checkout screen is
            // shown.
            co.open((Activity) activity, options);
            Utils.dismissProgressDialog();
        } catch (Exception e) {
            Log.e("razorPayemnt", "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * s is the payment id string that Razorpay passes on success; it is shown in the toast.
     */
    @Override
    public void onPaymentSuccess(String s) {

        try {

            Toast.makeText(mContext, "Payment Successful: " + s, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("RazorPayment", "Exception in onPaymentSuccess", e);
        }

    }

    @Override
    public void onPaymentError(int i, String s) {

        try {
            Toast.makeText(mContext, "Payment failed: " + i + " " + s, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("RazorPayment", "Exception in onPaymentError", e);

        }
    }
}
