/*
 * Profile screen. onCreate builds the views, loads the state names from the bundled cities.json
 * asset into an autocomplete dropdown, and requests the profile from the server to fill the
 * fields. It then locks the editable fields until Edit is tapped. Update checks the pincode length
 * and the state name, sends only the non-empty fields, stores the new name in the session and
 * locks the fields again. Sign out clears the Firebase, Google, session and Facebook logins. The
 * name, email and dob views are static so that the nested date picker fragment can write the
 * chosen date into dob.
 */
package com.renrofen.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.renrofen.R;
import com.renrofen.model.User;
import com.renrofen.model.v2.ProfileModel;
import com.renrofen.model.v2.UpdateProfileModel;
import com.renrofen.retrofit.APIClient;
import com.renrofen.utils.AppConstants;
import com.renrofen.utils.RequestCallBack;
import com.renrofen.utils.SessionManager;
import com.renrofen.utils.Utils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * These are static because the static nested DatePickerFragment has no outer instance and
     * writes to dob directly. Each new ProfileActivity overwrites them in initView.
     */
    private static TextView name,email, dob;
    private EditText fullName, phoneNumber, pincode;
    private TextView update, changePassword;
    private String nameStr;
    private User user;
    private AppCompatAutoCompleteTextView state;
    /**
     * listState is filled in step with listCity, one entry per kept city row, so state names
     * repeat here. addState removes duplicates only for the dropdown, while the update check calls
     * contains on this full list.
     */
    private ArrayList<String> listState = new ArrayList<>();
    private ArrayList<String> listCity = new ArrayList<>();
    private ImageView profileImage;
    private GoogleApiClient mGoogleApiClient;

    /**
     * enableAutoManage ties the client's connect and disconnect to this activity and makes it the
     * failure listener. The client must be built before sign out, which passes mGoogleApiClient to
     * GoogleSignInApi.signOut. onCreate calls this after initView.
     */
    public void configureGoogleSignIn() {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.web_client_id))
                .requestEmail()
                .build();

// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        initializeToolbar();
        initView();
        configureGoogleSignIn();

    }

    private void initView() {

        // The session is created before the profile image and the login type are read from it
        // below.
        sessionManager = new SessionManager(this);
        fullName = (EditText) findViewById(R.id.full_name);
        email = (TextView) findViewById(R.id.email);
        phoneNumber = (EditText) findViewById(R.id.phone_number);
        dob = (TextView) findViewById(R.id.dob);
        pincode = (EditText) findViewById(R.id.pincode);
        name = (TextView) findViewById(R.id.name);
        update = (TextView) findViewById(R.id.update);
        state = (AppCompatAutoCompleteTextView) findViewById(R.id.state);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        profileImage.setImageDrawable(sessionManager.getUserImage());
        changePassword = (TextView) findViewById(R.id.change_password);
        // The change-password option is visible only for the "email" login type. A null or any
        // other login type hides it.
        String logintype = sessionManager.getLOGIN_TYPE();
        if (logintype!=null){
            if (logintype.equals("email")){
                changePassword.setVisibility(View.VISIBLE);
            }else{
                changePassword.setVisibility(View.GONE);
            }
        }else {
            changePassword.setVisibility(View.GONE);
        }

        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.sign_out).setOnClickListener(this);
        changePassword.setOnClickListener(this);
        dob.setOnClickListener(this);
        update.setOnClickListener(this);

        // The state list is loaded synchronously, but getUserData only enqueues its request. So
        // disableAllFields runs, and the fields are locked, before the profile response arrives.
        parseData();
        getUserData();
        toolbarTitle.setText("MY PROFILE");
        disableAllFields();
    }

    /**
     * getCityStates must fill listState before addState builds the de-duplicated dropdown from it.
     */
    private void parseData() {
        getCityStates();
        addState();
    }

    /**
     * Opens on today's date. The max date is set to the current time, so no future birth date can
     * be picked.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

            // prevent user from selecting a date after current date
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

            return datePickerDialog;
        }

        /**
         * DatePicker months are zero-based, hence the +1. Parts are not zero-padded, so 5 March
         * 2001 becomes "5-3-2001".
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            dob.setText(day + "-" + (month + 1) + "-" + year);
        }
    }


    /**
     * With no current access token it returns at once. Otherwise it sends a Graph DELETE on the
     * user's permissions and calls LoginManager.logOut only when that request completes.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                if (LoginManager.getInstance() != null) {
                    LoginManager.getInstance().logOut();
                }

            }
        }).executeAsync();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit:
                enableFields();
                break;
            case R.id.dob:
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.update:
                Utils.networkAvailabilityCheck(this);
                // The pincode is accepted when it is empty or exactly 6 characters long: ""
                // passes, "5600" is rejected. The state is accepted when it is empty or matches an
                // entry of listState exactly, case included. So "karnataka" fails if the list
                // holds "Karnataka".
                if (pincode.getText().length() != 0 && pincode.getText().length() != 6) {
                    Utils.displaySnackNotification(coordinatorLayout, "Invalid Pincode", this, false);
                } else {
                    if (state.getText().toString().length() > 0) {
                        if (listState.contains(state.getText().toString())) {
                            updateProfile();
                        } else {
                            Utils.displaySnackNotification(coordinatorLayout, "Invalid State", this, false);
                        }
                    } else {
                        updateProfile();
                    }
                }
                break;
            case R.id.sign_out:
                // Sign out runs in this order: Firebase, then Google (its result is ignored), then
                // the local session, then the Facebook revocation, which is asynchronous.
                // exitApplication and finish run without waiting for either pending callback.
                FirebaseAuth.getInstance().signOut();
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {

                            }
                        });
                sessionManager.logoutUser();
                disconnectFromFacebook();
                exitApplication(this);
                finish();
                break;
            case R.id.change_password:
                Utils.networkAvailabilityCheck(this);
                // The current user field is placed in AppConstants.USER before
                // ChangePasswordActivity is started.
                AppConstants.USER = user;
                startActivity(new Intent(ProfileActivity.this, ChangePasswordActivity.class));
                break;
        }
    }

    /**
     * Google connection failures are received here and ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    /**
     * The progress dialog shown here is dismissed only inside the success callback. On success,
     * every field is filled from profileModel.getUser(), and the full name is also copied into the
     * name header.
     */
    private void getUserData() {
        displayProgressDialog(this);
        Call<ProfileModel> call = APIClient.getClient().getProfile();
        call.enqueue(new RequestCallBack<ProfileModel>(this) {
            @Override
            public void success(Call<ProfileModel> call, Response<ProfileModel> response) {
                dismissProgressDialog();
                ProfileModel profileModel = response.body();
                fullName.setText(profileModel.getUser().getFull_name());
                email.setText(profileModel.getUser().getLogin().getEmail());
                phoneNumber.setText(profileModel.getUser().getPhone());
                dob.setText(profileModel.getUser().getDob());
                pincode.setText(profileModel.getUser().getPincode());
                state.setText(profileModel.getUser().getState());
                nameStr = profileModel.getUser().getFull_name();
                name.setText(nameStr);
            }
        });

    }


    /**
     * Only non-empty fields go into the request map. A field cleared by the user is left out, not
     * sent as an empty value. strFullName is final so that the success callback can read it.
     */
    private void updateProfile() {
        displayProgressDialog(this);
        Map<String, String> map = new HashMap<>();

        final String strFullName = fullName.getText().toString();
        if (!strFullName.isEmpty()) {
            map.put("full_name", strFullName);
        }

        String strDOB = dob.getText().toString();
        if (!strDOB.isEmpty()) {
            map.put("dob", strDOB);
        }

        String strState = state.getText().toString();
        if (!strState.isEmpty()) {
            map.put("state", strState);
        }

        String strPinCode = pincode.getText().toString();
        if (!strPinCode.isEmpty()) {
            map.put("pincode", strPinCode);
        }

        String phoneNo = phoneNumber.getText().toString();
        if (!phoneNo.isEmpty()) {
            map.put("phone", phoneNo);
        }

        Call<UpdateProfileModel> call = APIClient.getClient().updateProfile(map);
        call.enqueue(new RequestCallBack<UpdateProfileModel>(this) {
            @Override
            public void success(Call<UpdateProfileModel> call, Response<UpdateProfileModel> response) {
                // After a successful update the fields are locked again, so Edit must be tapped
                // before the next change.
                dismissProgressDialog();
                // The stored user name takes the submitted text only when it was sent.
                if (!strFullName.isEmpty()) {
                    sessionManager.setUserName(strFullName);
                }
                Utils.displaySnackNotification(coordinatorLayout, "Profile updated successfully.", ProfileActivity.this, true);
                disableAllFields();
            }
        });
    }

    /**
     * The update button is dimmed to 0.1 alpha and disabled. enableFields restores it to full
     * alpha.
     */
    private void disableAllFields(){
        update.setAlpha((float) 0.1);
        update.setEnabled(false);
        fullName.setEnabled(false);
        dob.setEnabled(false);
        state.setEnabled(false);
        phoneNumber.setEnabled(false);
        pincode.setEnabled(false);
    }

    private void enableFields(){
        update.setAlpha((float) 1.0);
        update.setEnabled(true);
        fullName.setEnabled(true);
        dob.setEnabled(true);
        state.setEnabled(true);
        phoneNumber.setEnabled(true);
        pincode.setEnabled(true);
    }

    /**
     * The whole asset is read into a buffer sized by available() and decoded as UTF-8. If an
     * IOException occurs, the stack trace is printed and null is returned.
     */
    public String getJson() {
        String json = null;
        try {
            InputStream is = getAssets().open("cities.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }


    /**
     * Each element of the "array" key needs "name" and "state". Entries whose state matches one of
     * the five listed names, ignoring case, are skipped. A JSONException ends the loop, keeping
     * the entries added so far.
     */
    void getCityStates() {
        try {
            JSONObject obj = new JSONObject(getJson());
            JSONArray array = obj.getJSONArray("array");
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                String city = temp.getString("name");
                String state = temp.getString("state");
                if (!state.equalsIgnoreCase("Telangana") && !state.equalsIgnoreCase("Assam")
                        && !state.equalsIgnoreCase("Sikkim") && !state.equalsIgnoreCase("Nagaland") && !state.equalsIgnoreCase("Odisha")) {
                    listCity.add(city);
                    listState.add(state);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The HashSet removes duplicate state names. Its iteration order is not defined, so the
     * dropdown order is not alphabetical or file order.
     */
    void addState() {
        Set<String> hs = new HashSet<>();
        hs.addAll(listState);
        adapterStateSetting(new ArrayList<>(hs));

    }

    void adapterStateSetting(ArrayList states) {
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, states);
        state.setAdapter(stateAdapter);
        hideStateKeyBoard();
    }


    /**
     * Despite its name, this only installs an item-click listener. When a suggestion is picked, it
     * toggles the soft keyboard with HIDE_IMPLICIT_ONLY.
     */
    public void hideStateKeyBoard() {
        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }

        });
    }


}
