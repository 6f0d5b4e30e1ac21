/*
 * Runs the app's home screen: a navigation drawer whose header links to other screens, a tab pager
 * with labels for its first three tabs, and an auto-advancing banner carousel. initView wires the
 * drawer and builds the tabs, then starts the trending-leagues request; its success starts the
 * campaigns request, whose reply builds the banner list that init shows and rotates with a Timer.
 * Alongside this, getProfile and the session's userDetails flag decide whether the team-name
 * dialog opens, and its Save button may first validate a referral code before creating the team.
 * Session values in SessionManager are read and written throughout, and Razorpay payment results
 * arrive through the two listener callbacks.
 */
package com.renrofen.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.R;
import com.renrofen.adapter.BannerSlidingAdapter;
import com.renrofen.adapter.TabsPagerAdapter;
import com.renrofen.model.Banner;
import com.renrofen.model.League;
import com.renrofen.model.v2.CampaignsModel;
import com.renrofen.model.v2.CreateTeamResponse;
import com.renrofen.model.v2.ProfileModel;
import com.renrofen.model.v2.TrendingLeague;
import com.renrofen.model.v2.TrendingLeaguesModel;
import com.renrofen.model.v2.checkreferrer;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.DateUtils;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.razorpay.PaymentResultListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three listener interfaces so it handles drawer menu selections, clicks on the drawer
 * header's views, and Razorpay payment results itself.
 */
public class HomeActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, PaymentResultListener {

    private TextView userName;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set from the dialog views each time showAlertDialog runs; createTeam and checkReferrer read
     * whichever dialog was built last.
     */
    private EditText teamName,referralEdtTxt;
    /**
     * Kept so createTeam can dismiss the non-cancelable dialog once the server accepts the team.
     */
    private AlertDialog teamAlertDialogue;
    /**
     * verify and verifyTick are always shown opposite to each other by isUserIsVerified.
     */
    private TextView verify;
    private ImageView verifyTick;
    private boolean flag = false;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Counts back presses; onBackPressed warns on the first press and goes home on later ones.
     */
    private int backButtonCount = 0;

    /**
     * Static, so these carousel values are shared by every HomeActivity instance; init replaces
     * mPager and NUM_PAGES each time banners arrive.
     */
    private static ViewPager mPager;
    /**
     * Index of the next banner the timer will show. It wraps to 0 when it reaches NUM_PAGES and is
     * overwritten by manual swipes.
     */
    private static int currentPage = 0;
    /**
     * Starts at 4, but init sets it to the real banner count before the timer first fires.
     */
    private static int NUM_PAGES = 4;

    TabsPagerAdapter myAdapter;
    DrawerLayout drawer;
    /**
     * Created in init and cancelled in onDestroy so its task stops posting page changes.
     */
    private Timer swipeTimer;

    /**
     * Points at the "referral" node of the Firebase Realtime Database; checkReferrer writes the
     * accepted code there under the user's id.
     */
    private DatabaseReference mdatabase;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeToolbar and initView, which look up views in it.
        // initView also builds the drawer toggle from the toolbar field, so it runs after
        // initializeToolbar.
        setContentView(R.layout.activity_home);
        initializeToolbar();
        initView();
    }

    private void initView() {
        // The session accessor is created first because every later step of this method reads user
        // data from it.
        sessionManager = new SessionManager(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header rows are looked up inside header view 0, not the activity layout. Each gets this
        // activity as its click listener and is routed in onClick.
        View header = navigationView.getHeaderView(0);
        userName = (TextView) header.findViewById(R.id.name);

        mdatabase = FirebaseDatabase.getInstance().getReference().child("referral");
        // Falls back to the app name when no user name is stored. onResume repeats this so a
        // changed name shows on return.
        if(sessionManager.getUserName() != null) {
            userName.setText(sessionManager.getUserName());
        } else {
            userName.setText(getResources().getString(R.string.app_name));
        }
        RelativeLayout closeDrawer = (RelativeLayout) header.findViewById(R.id.close_drawer);
        closeDrawer.setOnClickListener(this);

        LinearLayout profileLayout = (LinearLayout) header.findViewById(R.id.my_profile);
        profileLayout.setOnClickListener(this);

        LinearLayout wallet = (LinearLayout) header.findViewById(R.id.wallet);
        wallet.setOnClickListener(this);

        LinearLayout rewards = (LinearLayout) header.findViewById(R.id.rewards);
        rewards.setOnClickListener(this);

        LinearLayout faq = (LinearLayout) header.findViewById(R.id.faq);
        faq.setOnClickListener(this);

        LinearLayout fantasyPoints = (LinearLayout) header.findViewById(R.id.fantasy_points);
        fantasyPoints.setOnClickListener(this);

        LinearLayout inviteFriend = (LinearLayout) header.findViewById(R.id.invite_friend);
        inviteFriend.setOnClickListener(this);

        LinearLayout termsConditions = (LinearLayout) header.findViewById(R.id.terms_conditions);
        termsConditions.setOnClickListener(this);

        verify = (TextView) header.findViewById(R.id.verify);
        verify.setOnClickListener(this);

        verifyTick = (ImageView) header.findViewById(R.id.verify_tick);
        verifyTick.setOnClickListener(this);

        ImageView profileImage = (ImageView) header.findViewById(R.id.profileImage);
        profileImage.setOnClickListener(this);
        profileImage.setImageDrawable(sessionManager.getUserImage());



        // setupViewPager needs tabLayout, so both views are found before the call.
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        setupViewPager(viewPager);

        // getProfile runs asynchronously, so isUserIsVerified below works from flags already
        // stored in the session.
        getProfile();
        isUserIsVerified();


        // A userDetails value of "true" opens the team dialog with the referral field. If the
        // stored value is null, equals throws, and the catch only logs it, so no dialog opens.
        try{
            if(sessionManager.getuserDetails().equals("true"))
                showAlertDialog(true);
        }catch (Exception e){
            Log.e("HomeActivityError",e.toString());
        }


    }

    private void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(this, getSupportFragmentManager());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(adapter);
        // Each tab gets a custom TextView. Positions 0, 1 and 2 get the upcoming, current and
        // completed labels; any further tab keeps an empty label.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

            Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/Heebo-Light.ttf");
            tv.setTypeface(fontFace);
            // Tab 0 starts selected, so it gets the bold font and highlight color here. The
            // listener below swaps font and color on later selection changes.
            if (i == 0) {
                tv.setText(getResources().getString(R.string.upcoming));
                tv.setTextColor(getResources().getColor(R.color.sign_text));
                Typeface fontFace1 = Typeface.createFromAsset(getAssets(), "fonts/Heebo-Bold.ttf");
                tv.setTypeface(fontFace1);
            } else if (i == 1) {
                tv.setText(getResources().getString(R.string.current));
            } else if (i == 2) {
                tv.setText(getResources().getString(R.string.completed));
            }
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Finds the TextView by id inside the custom view set above. Selected tabs get the
                // bold font and sign_text color; unselected ones get the light font and
                // tab_default color.
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.text1);
                Typeface fontFace1 = Typeface.createFromAsset(getAssets(), "fonts/Heebo-Bold.ttf");
                tv.setTypeface(fontFace1);
                tv.setTextColor(getResources().getColor(R.color.sign_text));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.text1);
                Typeface fontFace1 = Typeface.createFromAsset(getAssets(), "fonts/Heebo-Light.ttf");
                tv.setTypeface(fontFace1);
                tv.setTextColor(getResources().getColor(R.color.tab_default));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // After the tabs are built, the network check runs. If READ_SMS is not yet granted,
        // READ_SMS and RECEIVE_SMS are requested together with request code 101. Then the banner
        // data is fetched.
        Utils.networkAvailabilityCheck(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS,
                            Manifest.permission.RECEIVE_SMS},
                    101);
        }
        getLatestPremierLeagues();
    }

    /**
     * Builds the team-name dialog each time it is called; refer chooses whether the referral field
     * and its divider line are shown.
     */
    public void showAlertDialog(boolean refer) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.select_team_name_popup, null);
        teamName = (EditText) dialogView.findViewById(R.id.team_name);
        TextView save = (TextView) dialogView.findViewById(R.id.save);
        TextView errorText = (TextView) dialogView.findViewById(R.id.error);
        View referLine = dialogView.findViewById(R.id.refer_line);
        referralEdtTxt = (EditText) dialogView.findViewById(R.id.referral_code_edt);

        dialogBuilder.setView(dialogView);
        teamAlertDialogue = dialogBuilder.create();
        teamAlertDialogue.show();
        // Neither the back key nor an outside touch closes the dialog, so it stays up until
        // createTeam succeeds and dismisses it.
        teamAlertDialogue.setCanceledOnTouchOutside(false);
        teamAlertDialogue.setCancelable(false);


        // A code saved earlier in the session is prefilled. It stays in the field even when refer
        // hides it, and Save still reads it.
        if(sessionManager.getINVITE_REFERRAL_CODE() != null){
            referralEdtTxt.setText(sessionManager.getINVITE_REFERRAL_CODE());
        }
        if(refer) {
            referralEdtTxt.setVisibility(View.VISIBLE);
            referLine.setVisibility(View.VISIBLE);
        }
        else {
            referralEdtTxt.setVisibility(View.GONE);
            referLine.setVisibility(View.GONE);
        }
        save.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-empty referral field routes Save through checkReferrer, which calls
                // createTeam only when the code is accepted. An empty field creates the team
                // directly.
                if(!referralEdtTxt.getText().toString().isEmpty()){
                    String uid = referralEdtTxt.getText().toString();
                    checkReferrer(uid);
                }
                else {
                    createTeam();
                }

            }
        });
    }

    /**
     * Asks the server whether the code belongs to an existing referrer. On yes, it saves the code
     * in the session, writes it to Firebase under the user's id, then creates the team. A null
     * body, a false answer or a network failure shows a snackbar and leaves the dialog open for
     * another try.
     */
    private void checkReferrer(String uid) {
        displayProgressDialog(this);
        Call<checkreferrer> call = APIClient.getClient().checkReferrer(uid);
        call.enqueue(new Callback<checkreferrer>() {
            @Override
            public void onResponse(Call<checkreferrer> call, Response<checkreferrer> response) {
                dismissProgressDialog();
                if(response.body() != null && response.body().getReferrerExists()){
                    sessionManager.setINVITE_REFERRAL_CODE(referralEdtTxt.getText().toString());
                    mdatabase.child(sessionManager.getUserId()).child("referralCode").setValue(sessionManager.getINVITE_REFERRAL_CODE());
                    createTeam();
                }
                else {
                    String message = "Referral Code is Not Valid";
                    Utils.displaySnackNotification(coordinatorLayout, message, HomeActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<checkreferrer> call, Throwable t) {
                dismissProgressDialog();
                String message = "Some Error Occured, Please try again later";
                Utils.displaySnackNotification(coordinatorLayout, message, HomeActivity.this, false);
            }
        });


    }

    /**
     * Sends the team name from the dialog as the "name" field. An empty name only marks the field
     * with an error and sends nothing.
     */
    private void createTeam() {
        final Map<String, String> map = new HashMap<>();
        final String teamname = teamName.getText().toString();
        if (!teamname.isEmpty()) {
            map.put("name", teamname);
        } else {
            teamName.setError("Please Enter Team Name");
            return;
        }

        displayProgressDialog(this);
        Call<CreateTeamResponse> call = APIClient.getClient().createTeam(map);
        call.enqueue(new Callback<CreateTeamResponse>() {
            @Override
            public void onResponse(Call<CreateTeamResponse> call, Response<CreateTeamResponse> response) {

                dismissProgressDialog();
                String message;
                // Only a body reporting success dismisses the dialog; every other response,
                // including one with no body, is reported as a taken name.
                if (response.body() != null && response.body().isSuccess()) {
                    sessionManager.setTeamName(teamname);
                    teamAlertDialogue.dismiss();
                    message = "Team Added Successfully";
                    Utils.displaySnackNotification(coordinatorLayout, message, HomeActivity.this, true);
                    // Setting userDetails to "false" stops initView from opening the referral
                    // version of the dialog on later launches. getProfile still reopens the
                    // dialog, without the referral field, while the server reports no team name.
                    sessionManager.setuserDetails("false");

                } else {
                    message = "Team Name Already Exists";
                    Utils.displaySnackNotification(coordinatorLayout, message, HomeActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<CreateTeamResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(HomeActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every drawer menu item only closes the drawer and reports the selection as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first press only warns and counts. Any later press sends the user to the home screen
        // with a MAIN/HOME intent instead of finishing this activity. backButtonCount is never
        // reset here, so after one warning each later back press goes home at once.
        if (backButtonCount >= 1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Press the back button once again to close the application.", Toast.LENGTH_SHORT).show();
            backButtonCount++;
        }
    }

    @Override
    public void onClick(View v) {

        // Each launch is posted with a 100 ms delay, while closeDrawer at the end runs at once, so
        // the drawer starts closing before the new screen opens. Views with no case, such as
        // close_drawer and verify_tick, only close the drawer.
        Handler handler = new Handler();

        switch (v.getId()) {
            case R.id.my_profile:
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
                    }
                }, 100);
                break;

            case R.id.wallet:
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        Intent walletIntent = new Intent(HomeActivity.this, WalletActivity.class);
                        walletIntent.putExtra("noBal", false);
                        startActivity(walletIntent);
                    }
                }, 100);
                break;

            case R.id.rewards:
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, RewardsActivity.class));
                    }
                }, 100);
                break;

            case R.id.faq:
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, FAQActivity.class));
                    }
                }, 100);
                break;

            case R.id.fantasy_points:
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, FantasyPointSystemActivity.class));
                    }
                }, 100);
                break;

            case R.id.invite_friend:
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, ReferFriendActivity.class));
                    }
                }, 100);
                break;

            case R.id.terms_conditions:
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, TermsAndConditionsActivity.class));
                    }
                }, 100);
                break;

            case R.id.verify:
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, VerificationActivity.class));
                    }
                }, 100);
                break;

            // Tapping the header image opens the same profile screen as the my_profile row.
            case R.id.profileImage:
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
                    }
                }, 100);
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Fetches trending leagues and turns each into a league banner, then fetches campaigns and
     * merges both into the carousel list given to init. The three lists are final so the nested
     * callbacks can fill them.
     */
    private void getLatestPremierLeagues() {
        displayProgressDialog(this);

        final List<League> tempLeagueList = new ArrayList<>();
        final List<Banner> bannerList = new ArrayList<>();
        final List<Banner> campaignBanner = new ArrayList<>();

        Call<TrendingLeaguesModel> call = APIClient.getClient().getTrendingLeagues();
        call.enqueue(new RequestCallBack<TrendingLeaguesModel>(this) {

            @Override
            public void success(Call<TrendingLeaguesModel> call, Response<TrendingLeaguesModel> response) {
                TrendingLeaguesModel trendingLeaguesModel = response.body();
                dismissProgressDialog();
                tempLeagueList.clear();
                bannerList.clear();

                // Each result becomes a League of type "premier" wrapped in a "league" banner.
                // Spot counts and the winner count go through Integer.parseInt, which throws
                // NumberFormatException on text that is not a whole number.
                for (int i = 0; i < trendingLeaguesModel.getResults().size(); i++) {

                    TrendingLeague trendingLeague = trendingLeaguesModel.getResults().get(i);
                    League league = new League();
                    league.setLeagueId(trendingLeague.getLeague_id());
                    league.setEntryFee(trendingLeague.getLeague_amount_to_join());
                    league.setLeagueType("premier");
                    league.setTeamsJoined(Integer.parseInt(trendingLeague.getSpots_taken()));
                    league.setNoOfParticipants(Integer.parseInt(trendingLeague.getTotal_spots()));
                    league.setMatchId(trendingLeague.getMatch_id());
                    league.setTotalWinningAmount(trendingLeague.getLeague_winning_price());
                    // A false league_status marks the league as completed.
                    league.setLeagueCompleted(!trendingLeague.getLeague_status());
                    league.setNoOfWinners(Integer.parseInt(trendingLeague.getLeague_winners()));

                    Banner banner = new Banner();
                    banner.setLeague(league);
                    banner.setType("league");
                    banner.setTeam1(trendingLeague.getTeam_one_name());
                    banner.setJoined(trendingLeague.getAlready_joined());
                    banner.setTeam2(trendingLeague.getTeam_two_name());
                    banner.setTeam_one_logo(trendingLeague.getTeam_one_logo());
                    banner.setTeam_two_logo(trendingLeague.getTeam_two_logo());
                    banner.setDateTimeGMT(trendingLeague.getMatch_date());
                    banner.setMatchType(trendingLeague.getMatches_series_name());
                    // The banner's match time is 3,600,000 less than the value
                    // DateUtils.getTimeToLong returns for the match date, which is one hour if
                    // that value is in milliseconds.
                    banner.setCurrentMatchTime(DateUtils.getTimeToLong(trendingLeague.getMatch_date()) - 3600000);

                    // Only leagues with at least one spot taken are shown; a league with
                    // spots_taken "0" is built and then dropped.
                    if (Integer.parseInt(trendingLeague.getSpots_taken()) > 0)
                        bannerList.add(banner);
                }

                // The comparator's parameters are named in reverse, so it returns
                // second.compareTo(first) and sorts by total winning amount, largest first. For
                // amounts 500 and 1000, the 1000 league comes first.
                Collections.sort(bannerList, new Comparator<Banner>() {
                    @Override
                    public int compare(Banner obj2, Banner obj1) {
                        return Integer.valueOf(obj1.getLeague().getTotalWinningAmount())
                                .compareTo(Integer.valueOf(obj2.getLeague().getTotalWinningAmount()));
                    }
                });


                // The campaigns request starts only after the leagues are sorted, so its callback
                // reads the finished bannerList.
                Call<CampaignsModel> campaignCall = APIClient.getClient().getCampaigns();
                campaignCall.enqueue(new Callback<CampaignsModel>() {
                    @Override
                    public void onResponse(Call<CampaignsModel> call, Response<CampaignsModel> response) {
                        ResponseBody errorBody = response.errorBody();
                        // With no error body, the reply is treated as a campaign list, and each
                        // campaign becomes a banner whose text and button quote its deposit and
                        // bonus amounts.
                        if(errorBody == null ) {
                            CampaignsModel campaignsModel = response.body();
                            for(int i = 0; i<campaignsModel.getResults().size(); i++) {
                                CampaignsModel.Campaign campaign = campaignsModel.getResults().get(i);
                                Banner banner = new Banner();
                                banner.setType("campaign");
                                String winningMoney = campaign.getGet_bonus();
                                String addedMoney = campaign.getDeposit();
                                // For deposit 100 and bonus 50, the text reads "Add ₹100 to your
                                // wallet and get ₹50 as bonus" and the button reads "Add ₹100".
                                banner.setBannerText("Add ₹" + addedMoney +" to your wallet and get ₹" + winningMoney + " as bonus");
                                banner.setButtonText("Add ₹"+ addedMoney);
                                banner.setCampaignId(campaign.getId());
                                banner.setCampaignDeposit(addedMoney);
                                banner.setExpiryText("Expires on " + DateUtils.getBannerDate(campaign.getValidity()));
                                campaignBanner.add(banner);
                            }
                            // The number of league banners shrinks as campaigns grow: no campaign
                            // keeps up to 4 leagues, one keeps up to 3, and two or more keep up to
                            // 2, each time taking the highest prizes from the sorted list. With 5
                            // leagues and 1 campaign, the carousel gets 3 leagues, the campaign
                            // and the refer banner, 5 pages in all.
                            List<Banner> finalbanners = new ArrayList<>();
                            int bannersize = bannerList.size();
                            if (campaignBanner.size() == 0) {
                                if (bannersize > 3){
                                    for (int i = 0; i < 4; i++) {
                                        finalbanners.add(bannerList.get(i));
                                    }
                                }else {
                                    for (int i = 0; i < bannersize; i++) {
                                        finalbanners.add(bannerList.get(i));
                                    }
                                }
                            } else if (campaignBanner.size() == 1) {
                                if (bannersize > 2){
                                    for (int i = 0; i < 3; i++) {
                                        finalbanners.add(bannerList.get(i));
                                    }
                                }else {
                                    for (int i = 0; i < bannersize; i++) {
                                        finalbanners.add(bannerList.get(i));
                                    }
                                }

                            } else {
                                if (bannersize > 1){
                                    for (int i = 0; i < 2; i++) {
                                        finalbanners.add(bannerList.get(i));
                                    }
                                }else {
                                    for (int i = 0; i < bannersize; i++) {
                                        finalbanners.add(bannerList.get(i));
                                    }
                                }
                            }
                            // Campaigns follow the leagues, and a single "refer" banner with no
                            // other data closes the list.
                            finalbanners.addAll(campaignBanner);
                            Banner banner = new Banner();
                            banner.setType("refer");
                            finalbanners.add(banner);

                            init(finalbanners);

                        }
                        else {
                            // When the campaigns call returns an error status, up to four leagues
                            // are shown, again followed by the refer banner. The bound check keeps
                            // a shorter list from being indexed past its end.
                            List<Banner> finalbanners = new ArrayList<>();
                            for (int i = 0; i < 4 && i < bannerList.size(); i++) {
                                finalbanners.add(bannerList.get(i));
                            }

                            Banner banner = new Banner();
                            banner.setType("refer");
                            finalbanners.add(banner);

                            init(finalbanners);
                        }
                    }

                    // A failed campaigns call does nothing, so init is not called and the carousel
                    // keeps what it showed before.
                    @Override
                    public void onFailure(Call<CampaignsModel> call, Throwable t) {

                    }
                });
            }
        });
    }

    /**
     * Binds the banners to the carousel pager and its dot indicator, records the page count,
     * starts the auto-advance timer and refreshes the verification badge.
     */
    private void init(List<Banner> bannerList) {
        mPager = (ViewPager) findViewById(R.id.banner_pager);
        mPager.setAdapter(new BannerSlidingAdapter(this, bannerList));
        CirclePageIndicator indicator = (CirclePageIndicator)
                findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        // Converts a 3 dp dot radius to pixels; at a density of 2.0 that is 6 px.
        indicator.setRadius(3 * density);
        // NUM_PAGES bounds the wrap below. For 5 banners, the timer moves through pages 0 to 4 and
        // then returns to 0.
        NUM_PAGES = bannerList.size();
        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // currentPage holds the page to show next and is advanced after each move, so
                // reaching NUM_PAGES wraps back to the first page.
                if (currentPage >= NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // The first auto-advance happens after 10 s, then every 10 s. The TimerTask runs off the
        // main thread, so it posts to the Handler created here to change the pager on the UI
        // thread. onDestroy cancels it.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 10000, 10000);
        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });

        // Re-reads the session verification flags each time banners are shown.
        isUserIsVerified();

    }

    /**
     * Shows the tick only when the phone flag is "true" and both the bank and PAN flags are "2".
     * Any other combination shows the verify link instead.
     */
    private void isUserIsVerified() {

        if (sessionManager.getPhoneVerified().equals("true")
                && sessionManager.getBankVerified().equals("2")
                && sessionManager.getPanVerified().equals("2")) {
            verify.setVisibility(View.GONE);
            verifyTick.setVisibility(View.VISIBLE);
        } else {
            verify.setVisibility(View.VISIBLE);
            verifyTick.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the profile. If the server has no team name and userDetails is "false", it opens the
     * dialog without the referral field, and it stores the login uid as the referral user id. Only
     * the success path is handled here.
     */
    private void getProfile() {
        Call<ProfileModel> call = APIClient.getClient().getProfile();
        call.enqueue(new RequestCallBack<ProfileModel>(this) {
            @Override
            public void success(Call<ProfileModel> call, Response<ProfileModel> response) {

                if(response.body() != null) {
                    ProfileModel profileModel = response.body();
                    ProfileModel.User user = profileModel.getUser();
                    // The "false".equals form tolerates a null userDetails, which then simply
                    // skips the dialog.
                    if (user.getTeam_name() == null && "false".equals(sessionManager.getuserDetails()))
                        showAlertDialog(false);
                    sessionManager.setReferral_user_id(user.getLogin().getUid());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        if(sessionManager.getUserName() != null) {
            userName.setText(sessionManager.getUserName());
        } else {
            userName.setText(getResources().getString(R.string.app_name));
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // swipeTimer is null if the banners never loaded, so the check keeps onDestroy from
        // failing. Cancelling stops further posts to the Handler that changes this activity's
        // pager.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Toast.makeText(getApplicationContext(), "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            Intent transaction = new Intent(HomeActivity.this, TransactionsActivity.class);
            startActivity(transaction);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            Log.e("RazorPayment", "Exception in onPaymentSuccess", e);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(getApplicationContext(), "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("RazorPayment", "Exception in onPaymentError", e);
        }
    }
}
