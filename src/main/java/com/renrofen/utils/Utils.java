/*
 * Static helpers shared across the app's screens. They build random codes, shorten player names
 * and countries, show a single progress dialog, top snackbars and bottom-sheet or alert dialogs,
 * check the network, and refresh the match lists. refreshMatches fetches matches through Retrofit
 * and sorts them into three shared lists held in AppConstants: live, upcoming and completed. It
 * passes those lists to whichever adapters are not null. For each match with a winner, it reads
 * the Firebase "leagues" node to set a verified flag. displayProgressDialog and
 * dismissProgressDialog work on the one static dialog field.
 */
package com.renrofen.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.renrofen.R;
import com.renrofen.adapter.AdminCompletedFragmentAdapter;
import com.renrofen.adapter.AdminCurrentFragmentAdapter;
import com.renrofen.adapter.AdminUpcomingFragmentAdapter;
import com.renrofen.adapter.CompletedFragmentAdapter;
import com.renrofen.adapter.CurrentFragmentAdapter;
import com.renrofen.adapter.UpcomingFragmentAdapter;
import com.renrofen.adapter.WinnersBreakDownAdapter;
import com.renrofen.crickapi.ApiServices;
import com.renrofen.crickapi.URLInterface;
import com.renrofen.model.BreakDown;
import com.renrofen.model.CrickApiMatch;
import com.renrofen.model.CrickApiMatchResponse;
import com.renrofen.model.League;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {

    /**
     * Holds only the most recently created dialog. It is shared by displayProgressDialog and
     * dismissProgressDialog and still refers to the dialog after it is dismissed.
     */
    public static ProgressDialog progressDialog;
    /**
     * Picks each character uniformly from ALLOWED_CHARACTERS with java.util.Random, so size 6
     * gives six digits or uppercase letters. Size 0 gives an empty string, and a negative size
     * fails in the StringBuilder constructor.
     */
    public static String getRandomString(int sizeOfRandomString) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random
                    .nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    /**
     * Random strings draw only from these 35 characters: ten digits and 25 uppercase letters. The
     * letter V does not appear, so generated strings never contain it.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789QWERTYUIOPASDFGHJKLZXCBNM";

    public static void displayProgressDialog(Context context) {
        // Each call replaces the static dialog, and dismissProgressDialog only reaches the most
        // recent one, so a dialog still showing is closed first rather than left up for good.
        dismissProgressDialog();
        // The new dialog is tied to the given context's window, so a context that is no longer
        // showing makes show fail below.
        progressDialog = new ProgressDialog(context);
        // BadTokenException is raised when the context's window can no longer host a dialog. It is
        // swallowed here and setup carries on.
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException exception) {

        }

        // Back presses and outside touches cannot close the dialog, so only dismissProgressDialog
        // removes it. The transparent window and the custom layout set after show replace the
        // default progress look.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.progress_dialog);
    }


    /**
     * Runs of spaces collapse through the tokenizer, then the name is abbreviated. With three or
     * more words, "Ab Cd Ef Gh" becomes "A.C.Ef", so words after the third are dropped. With two
     * words, "Ab Cd" becomes "A.Cd". A name with no space comes back unchanged, and a name of only
     * spaces gives "".
     */
    public static String getShortenName(String name) {
        if (name.contains(" ")) {
            StringTokenizer st = new StringTokenizer(name, " ");
            StringBuffer sb = new StringBuffer();
            while (st.hasMoreElements()) {
                sb.append(st.nextElement());
                sb.append(" ");
            }
            String s = sb.toString().trim();
            String initials = "";
            if (s.split(" ").length > 2) {
                initials = initials + s.split(" ")[0].charAt(0) + "." + s.split(" ")[1].charAt(0) + "."+ s.split(" ")[2];
            } else if (s.split(" ").length > 1) {
                initials = initials + s.split(" ")[0].charAt(0) + "." + s.split(" ")[1];
            }else{
                initials = s;
            }

            return initials;
        } else {
            return name;
        }
    }

    /**
     * A multi-word country becomes the first letter of each space-separated part, so "South
     * Africa" gives "SA". A single word keeps its first three characters, so "India" gives "Ind".
     * A two-character value is returned whole. Letter case is kept as given.
     */
    public static String getPlayerCountry(String country) {
        if (country.contains(" ")) {

            String initials = "";

            for (String s : country.split(" ")) {
                initials = initials + s.charAt(0);
            }

            return initials;
        } else {

            if(country.length() == 2){
                return country.substring(0, 2);
            }
            return country.substring(0, 3);
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Compares the abbreviation of country1 with country2, ignoring case. For example, "India"
     * gives "Ind", which matches "IND" and selects jersey; any mismatch selects jersey1.
     */
    public static void setTeamJersey(String country1, String country2, ImageView jer) {
        if (getPlayerCountry(country1).equalsIgnoreCase(country2)) {
            jer.setImageResource(R.drawable.jersey);
        } else {
            jer.setImageResource(R.drawable.jersey1);
        }
    }

    /**
     * Keeps the first seven characters and appends "..", so "Australia" becomes "Austral.."; names
     * of seven characters or fewer come back as they are.
     */
    public static String getSimpleName(String name) {
        String shortenName;
        if (name.length() > 7) {
            shortenName = name.substring(0, 7) + "..";
        } else {
            shortenName = name;
        }
        return shortenName;
    }

    /**
     * Reads the stored referral code from SessionManager and embeds it in a plain-text share
     * message. The chooser lets the user pick the target app.
     */
    public static void referFriend(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // The chosen app's activity is cleared from this task when the task is reset.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_TEXT, "Here's is the spinner worth upp to Rs.500 to play Fantasy Cricket with me on Fantasy Field. Click http:// to download the Fantasy Field app & use my code " + sessionManager.getReferralCode() + " to register.");
        context.startActivity(Intent.createChooser(share, "Share"));
    }

    /**
     * Shows a long top snackbar in a fixed green hex color on success, or in the error_text color
     * otherwise. The message is white 14sp Roboto text, and the font is loaded from assets on
     * every call.
     */
    public static void displaySnackNotification(CoordinatorLayout coordinatorLayout, String message, Context context, boolean success) {

        TSnackbar snackbar = TSnackbar.make(coordinatorLayout, message, TSnackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        if (success) {
            sbView.setBackgroundColor(Color.parseColor("#8DBA09"));
        } else {
            sbView.setBackgroundColor(context.getResources().getColor(R.color.error_text));
        }
        // Restyles the message view inside the snackbar's own layout; only the text is changed,
        // and the action is left as it is.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        textView.setTypeface(fontFace);
        snackbar.show();
    }

    /**
     * Same styling as displaySnackNotification, but with an orange hex color on success and the
     * sign_text color otherwise.
     */
    public static void displaySnackNotificationDanger(CoordinatorLayout coordinatorLayout, String message, Context context, boolean success) {

        TSnackbar snackbar = TSnackbar.make(coordinatorLayout, message, TSnackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        if (success) {
            sbView.setBackgroundColor(Color.parseColor("#F1833D"));
        } else {
            sbView.setBackgroundColor(context.getResources().getColor(R.color.sign_text));
        }
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        textView.setTypeface(fontFace);
        snackbar.show();
    }

    /**
     * Same as displaySnackNotification, but anchored to a RelativeLayout, and a failure uses the
     * sign_text color.
     */
    public static void displayNotification(RelativeLayout rootLayout, String message, Context context, boolean success) {
        TSnackbar snackbar = TSnackbar.make(rootLayout, message, TSnackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        if (success) {
            sbView.setBackgroundColor(Color.parseColor("#8DBA09"));
        } else {
            sbView.setBackgroundColor(context.getResources().getColor(R.color.sign_text));
        }
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        textView.setTypeface(fontFace);
        snackbar.show();
    }

    /**
     * Returns the default_team drawable for every country; the country argument is not read.
     */
    public static Drawable getTeamFlag(Context context, String country) {
        return context.getResources().getDrawable(R.drawable.default_team);
    }

    /**
     * Opens a bottom sheet that lists the prize breakdown rows through WinnersBreakDownAdapter,
     * with the heading in Montserrat SemiBold.
     */
    public static void showAlertDialog(Context context ,List<BreakDown> list) {
        BottomSheetDialog dialogBuilder = new BottomSheetDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.winner_breakown_popup, null);

        TextView heading = (TextView) dialogView.findViewById(R.id.heading);
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
        heading.setTypeface(fontFace);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R
                .id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        WinnersBreakDownAdapter adapter = new WinnersBreakDownAdapter(context, list);
        recyclerView.setAdapter(adapter);
        dialogBuilder.setContentView(dialogView);
        dialogBuilder.show();

        // The listener is attached after show, which still works because a tap can only arrive
        // once the sheet is on screen.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
            }
        });
    }

    /**
     * Only shows the offline dialog; the method returns nothing, so the caller goes on regardless
     * and must check for itself if it needs to stop.
     */
    public static void networkAvailabilityCheck(Context context) {
        if (!isNetworkAvailable(context)) {
            showInternetDialog(context);
            return;
        }
    }
    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is none.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds an alert from the internet_error layout, whose ok view dismisses it. The alert stays
     * cancelable by back press, since that is never turned off.
     */
    private static void showInternetDialog(Context context) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.internet_error, null);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Any of the six adapters may be null and is then skipped. mSwipeRefreshLayout is used in both
     * callbacks, so it must not be null.
     */
    public static void refreshMatches(final SwipeRefreshLayout mSwipeRefreshLayout, final UpcomingFragmentAdapter upAdapter, final CurrentFragmentAdapter currentFragmentAdapter, final CompletedFragmentAdapter completedFragmentAdapter, final AdminCurrentFragmentAdapter adminCurrentFragmentAdapter, final AdminCompletedFragmentAdapter adminCompletedFragmentAdapter, final AdminUpcomingFragmentAdapter adminUpcomingFragmentAdapter) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        Call<CrickApiMatchResponse> call = ApiServices.createService(URLInterface.class)
                .getCrickApiMatches(AppConstants.API_KEY);
        // The call runs asynchronously, and Retrofit on Android delivers onResponse and onFailure
        // on the main thread, where the adapters can be updated.
        call.enqueue(new Callback<CrickApiMatchResponse>() {
            @Override
            public void onResponse(Call<CrickApiMatchResponse> call, Response<CrickApiMatchResponse> response) {

                // The shared lists are cleared only when a body with matches arrives. Otherwise
                // the previous lists are kept, sorted again and sent to the adapters unchanged.
                if(response.body()!=null && response.body().getCrickApiMatches()!=null){
                    AppConstants.LIVE_MATCHES.clear();
                    AppConstants.UPCOMING_MATCHES.clear();
                    AppConstants.COMPLETED_MATCHES.clear();
                    for(int i = 0; i < response.body().getCrickApiMatches().size(); i++){
                        // Keeps only matches flagged with a squad whose type is neither
                        // "first-class" nor "ListA", ignoring case.
                        if(response.body().getCrickApiMatches().get(i).isSquad() && !response.body().getCrickApiMatches().get(i).getType().equalsIgnoreCase("first-class") && !response.body().getCrickApiMatches().get(i).getType().equalsIgnoreCase("ListA") ) {
                            // The day of the month and the month name are stored on the match for
                            // display.
                            response.body().getCrickApiMatches().get(i).setDateInt(Integer.parseInt(DateUtils.getDayOfMonth(response.body().getCrickApiMatches().get(i).getDateTimeGMT())));
                            response.body().getCrickApiMatches().get(i).setMonth(DateUtils.getMonthString(response.body().getCrickApiMatches().get(i).getDateTimeGMT()));
                            // A match counts as upcoming only until one hour before its start time
                            if (!response.body().getCrickApiMatches().get(i).isMatchStarted()) {
                                // Example: a match starting at 18:00 has a cutoff of 17:00. At
                                // 16:30 it goes to upcoming with currentMatchTime 17:00; at 17:15
                                // it goes to live.
                                if (DateUtils.getTimeToLong(response.body().getCrickApiMatches().get(i).getDateTimeGMT()) - 3600000 > System.currentTimeMillis()) {
                                    response.body().getCrickApiMatches().get(i).setCurrentMatchTime(DateUtils.getTimeToLong(response.body().getCrickApiMatches().get(i).getDateTimeGMT())-3600000);
                                    AppConstants.UPCOMING_MATCHES.add(response.body().getCrickApiMatches().get(i));
                                } else {
                                    AppConstants.LIVE_MATCHES.add(response.body().getCrickApiMatches().get(i));
                                }
                            } else {
                                // A started match without a winner gets the same one-hour rule
                                // only when its date's day of month equals today's in the device's
                                // calendar. Any other day goes straight to live, because only the
                                // day number is compared.
                                if(response.body().getCrickApiMatches().get(i).getWinnerTeam() == null) {
                                    long day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

                                    if(Integer.parseInt(DateUtils.getDayOfMonth(response.body().getCrickApiMatches().get(i).getDate()))==day){
                                        if (DateUtils.getTimeToLong(response.body().getCrickApiMatches().get(i).getDateTimeGMT()) - 3600000 > System.currentTimeMillis()) {
                                            AppConstants.UPCOMING_MATCHES.add(response.body().getCrickApiMatches().get(i));

                                        } else {
                                            AppConstants.LIVE_MATCHES.add(response.body().getCrickApiMatches().get(i));
                                        }
                                    }else{
                                        AppConstants.LIVE_MATCHES.add(response.body().getCrickApiMatches().get(i));
                                    }

                                }else {
                                    // Copies the loop index into a final variable so the listener
                                    // can find the same match later.
                                    final int finalI = i;
                                    // A match that has a winner triggers its own single read of
                                    // the whole "leagues" node. A child key that equals the match
                                    // uniqueId, ignoring case, marks the match verified if any
                                    // league under it is verified. The read finishes
                                    // asynchronously, so the flag is set after the lists have
                                    // already reached the adapters, which are then told again.
                                    // onCancelled leaves the flag untouched.
                                    databaseReference.child("leagues").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            for (DataSnapshot postDataSnap : dataSnapshot.getChildren()) {
                                                if (postDataSnap.getKey().equalsIgnoreCase(response.body().getCrickApiMatches().get(finalI).getUniqueId())) {
                                                    for (DataSnapshot innerPostSnap : postDataSnap.getChildren()) {
                                                        League league = innerPostSnap.getValue(League.class);
                                                        if(league.isMatchVerified()){
                                                            response.body().getCrickApiMatches().get(finalI).setMatchVerified(true);
                                                        }
                                                    }
                                                }
                                            }
                                            if (completedFragmentAdapter != null)
                                                completedFragmentAdapter.notifyDataSetChanged();
                                            if (adminCompletedFragmentAdapter != null)
                                                adminCompletedFragmentAdapter.notifyDataSetChanged();
                                        }
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

                                    // The match joins the completed list at once, before its
                                    // league read returns.
                                    AppConstants.COMPLETED_MATCHES.add(response.body().getCrickApiMatches().get(i));
                                }
                            }
                        }
                    }
                }
                // Only the upcoming list is sorted; live and completed keep the API's order. The
                // comparison is on the raw dateTimeGMT strings, so the order is their lexical
                // order.
                Collections.sort(AppConstants.UPCOMING_MATCHES, new Comparator<CrickApiMatch>() {
                    @Override
                    public int compare(final CrickApiMatch object1, final CrickApiMatch object2) {
                        return object1.getDateTimeGMT().compareTo(object2.getDateTimeGMT());
                    }
                } );
                // User and admin adapters receive the same list instances, so a later clear or
                // re-fill affects both.
                if (upAdapter != null)
                    upAdapter.setData(AppConstants.UPCOMING_MATCHES);
                if (currentFragmentAdapter != null)
                    currentFragmentAdapter.setData(AppConstants.LIVE_MATCHES);
                if (completedFragmentAdapter != null)
                    completedFragmentAdapter.setData(AppConstants.COMPLETED_MATCHES);
                if (adminCurrentFragmentAdapter != null)
                    adminCurrentFragmentAdapter.setData(AppConstants.LIVE_MATCHES);
                if (adminCompletedFragmentAdapter != null)
                    adminCompletedFragmentAdapter.setData(AppConstants.COMPLETED_MATCHES);
                if(adminUpcomingFragmentAdapter != null)
                    adminUpcomingFragmentAdapter.setData(AppConstants.UPCOMING_MATCHES);
                // The refresh spinner stops only after every non-null adapter has its data.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<CrickApiMatchResponse> call, Throwable t) {
                // On a network failure, the shared lists and adapters stay as they were and only
                // the spinner stops.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
