/*
 * Stores login and profile details in one private SharedPreferences file, with a getter and setter
 * for each key. The constructor opens the file and keeps a single Editor, which every setter
 * reuses. Each setter commits at once, so its write is on disk before it returns. String getters
 * return null for a missing key and boolean getters return false. createLoginCredentials writes a
 * whole user in one commit, and logoutUser wipes the file but keeps the walkthrough flag.
 */
package com.renrofen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.renrofen.R;
import com.renrofen.model.User;

public class SessionManager {

    // Shared preferences file name
    private static final String PREF_NAME = "RenroFen";
    /**
     * The context is kept only to load avatar drawables in getUserImage.
     */
    Context ctx;
    SharedPreferences sharedPreferences;
    /**
     * One Editor serves the whole object. A put stays pending until the next commit, so any commit
     * also saves earlier uncommitted puts.
     */
    SharedPreferences.Editor editor;
    // All Shared Preferences Keys
    // Shared Pref mode
    int PRIVATE_MODE = 0;
    /**
     * These strings are the keys stored on disk. Renaming one makes values saved under the old key
     * unreadable by the getters. The team id key, for example, is the literal "0".
     */
    private String CURRENT_TEAM = "currentTeam";
    private String OPPONENT_TEAM = "opponentTeam";
    private String IS_LOGGED_IN = "isLoggedIn";
    private String USER_NAME = "userName";
    private String USER_ID = "userId";
    private String EMAIL_ID = "emailId";
    private String MOBILE_NUMBER = "mobileNumber";
    private String TEAM_NAME = "teamName";
    private String TEAM_ID = "0";
    private String USER_DETAILS = "UserDetails";
    private String USER_IMAGE = "userImage";
    private String REFERRAL_CODE = "referral_code";
    private String WALKTHROUGH = "walkthrough";
    private String AUTH_TOKEN = "auth_token";
    private String PAN_VERIFIED = "pan_verified";
    private String PHONE_VERIFIED = "phone_verified";
    private String BANK_VERIFIED = "bank_verified";
    private String NEW_USER = "new_user";

    public SessionManager(Context ctx) {
        this.ctx = ctx;

        // Mode 0 is Context.MODE_PRIVATE, so the file can be read only by this app.
        sharedPreferences = ctx.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
    }

    /**
     * Removes only the referral user id key and leaves all other values in place.
     */
    public void deleteReferral_user_id() {
        editor.remove(REFERRAL_USER_ID);
        editor.commit();
    }

    public void setReferral_user_id(String referral_user_id) {

        editor.putString(REFERRAL_USER_ID, referral_user_id);
        editor.commit();
    }

    public void setINVITE_REFERRAL_CODE(String invite_code) {

        editor.putString(INVITE_REFERRAL_CODE, invite_code);
        editor.commit();

    }

    public String getINVITE_REFERRAL_CODE() {

        return sharedPreferences.getString(INVITE_REFERRAL_CODE, null);
    }

    public String getLOGIN_TYPE() {

        return sharedPreferences.getString(LOGIN_TYPE, null);
    }

    public void setLOGIN_TYPE(String login_type) {

        editor.putString(LOGIN_TYPE, login_type);
        editor.commit();


    }

    /**
     * Instance field initialisers run before the constructor body, so these keys are already set
     * even though the methods above them use them.
     */
    private String REFERRAL_USER_ID = "referral_user_id";
    private String LOGIN_TYPE = "login_type";
    private String PROFILE_ID = "profile_id";
    private String INVITE_REFERRAL_CODE = "invite_code";

    public String getReferral_user_id() {

        return sharedPreferences.getString(REFERRAL_USER_ID, null);
    }

    /**
     * getNewUser returns false when this was never set.
     */
    public void setNewUser(boolean newUser) {

        editor.putBoolean(NEW_USER, newUser);
        editor.commit();

    }


    public boolean getNewUser() {

        return sharedPreferences.getBoolean(NEW_USER, false);
    }

    /**
     * Verification states are stored as strings, not booleans. Their getters return null until a
     * setter has run, so callers must check for null before comparing.
     */
    public void setBankVerified(String bankVerified) {

        editor.putString(BANK_VERIFIED, bankVerified);
        editor.commit();

    }

    public String getBankVerified() {

        return sharedPreferences.getString(BANK_VERIFIED, null);
    }

    public void setPhoneVerified(String phoneVerified) {

        editor.putString(PHONE_VERIFIED, phoneVerified);
        editor.commit();

    }

    public String getPhoneVerified() {

        return sharedPreferences.getString(PHONE_VERIFIED, null);
    }

    public void setPanVerified(String status) {

        editor.putString(PAN_VERIFIED, status);
        editor.commit();

    }

    public String getPanVerified() {

        return sharedPreferences.getString(PAN_VERIFIED, null);
    }

    public void setuserDetails(String user_details) {

        editor.putString(USER_DETAILS, user_details);
        editor.commit();

    }

    public String getuserDetails() {

        return sharedPreferences.getString(USER_DETAILS, null);
    }

    /**
     * Writes both team names in one commit, so they are saved together.
     */
    public void createTeamNames(String currentTeam, String opponentTeam) {
        editor.putString(CURRENT_TEAM, currentTeam);
        editor.putString(OPPONENT_TEAM, opponentTeam);
        editor.commit();
    }

    /**
     * Create login session
     */
    public void createLoginCredentials(User user) {
        // Every field is queued on the shared editor and saved by the single commit below. The
        // avatar is stored as an int index, which getUserImage maps to a drawable.
        editor.putString(USER_NAME, user.getFullName());
        editor.putString(EMAIL_ID, user.getEmail());
        editor.putString(USER_ID, user.getUserId());
        editor.putString(MOBILE_NUMBER, user.getPhoneNumber());
        editor.putString(TEAM_NAME, user.getTeamName());
        editor.putBoolean(IS_LOGGED_IN, true);
        editor.putInt(USER_IMAGE, user.getProfilePic());
        editor.putString(REFERRAL_CODE, user.getReferralCode());

        // commit changes
        editor.commit();
    }

    /**
     * Stores false under the logged-in flag, so isLoggedIn returns false, while every other stored
     * value stays.
     */
    public void setLogin() {

        editor.putBoolean(IS_LOGGED_IN, false);
        editor.commit();
    }

    public void setWalkthrough(boolean isWalkthrough) {

        editor.putBoolean(WALKTHROUGH, isWalkthrough);
        editor.commit();
    }

    public void setUserName(String userName) {
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public void setTeamName(String teamName) {
        editor.putString(TEAM_NAME, teamName);
        editor.commit();
    }

    public void setMobileNumber(String mobileNumber) {
        editor.putString(MOBILE_NUMBER, mobileNumber);
        editor.commit();
    }

    public void setReferralCode(String referralCode) {
        editor.putString(REFERRAL_CODE, referralCode);
        editor.commit();
    }

    public void setAuthToken(String authToken) {
        editor.putString(AUTH_TOKEN, authToken);
        editor.commit();
    }

    public void setTEAM_ID(String teamID) {
        editor.putString(TEAM_ID, teamID);
        editor.commit();
    }

    public String getMobileNumber() {

        return sharedPreferences.getString(MOBILE_NUMBER, null);
    }

    public String getCurrentTeam() {

        return sharedPreferences.getString(CURRENT_TEAM, null);
    }

    public String getUserName() {

        return sharedPreferences.getString(USER_NAME, null);
    }

    public String getEmail() {

        return sharedPreferences.getString(EMAIL_ID, null);
    }

    public String getOpponentTeam() {

        return sharedPreferences.getString(OPPONENT_TEAM, null);
    }

    public String getTeamName() {

        return sharedPreferences.getString(TEAM_NAME, null);
    }

    public String getReferralCode() {

        return sharedPreferences.getString(REFERRAL_CODE, null);
    }

    public String getUserId() {

        return sharedPreferences.getString(USER_ID, null);
    }

    /**
     * Returns false when the flag was never written, such as on a first install or after
     * logoutUser.
     */
    public boolean isLoggedIn() {

        return sharedPreferences.getBoolean(IS_LOGGED_IN, false);
    }

    public boolean isWalkthrough() {

        return sharedPreferences.getBoolean(WALKTHROUGH, false);
    }

    public String getAuthToken() {

        return sharedPreferences.getString(AUTH_TOKEN, null);
    }

    public String getTEAM_ID() {

        return sharedPreferences.getString(TEAM_ID, null);
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clearing drops every key, including the auth token and the logged-in flag, so afterwards
        // the getters return null or false.
        editor.commit();
        // Keep the walkthrough marked as seen after logout
        editor.putBoolean(WALKTHROUGH, true);
        editor.commit();

    }

    public Drawable getUserImage() {
        // A missing value reads as 0 and shows avatar1. Stored values 0 to 4 map to avatar1 to
        // avatar5, so 3 gives avatar4. Any other value, negative or above 4, also gives avatar5.
        int userInt = sharedPreferences.getInt(USER_IMAGE, 0);
        if (userInt == 0)
            return ctx.getResources().getDrawable(R.drawable.avatar1);
        else if (userInt == 1)
            return ctx.getResources().getDrawable(R.drawable.avatar2);
        else if (userInt == 2)
            return ctx.getResources().getDrawable(R.drawable.avatar3);
        else if (userInt == 3)
            return ctx.getResources().getDrawable(R.drawable.avatar4);
        else if (userInt == 4)
            return ctx.getResources().getDrawable(R.drawable.avatar5);

        else
            return ctx.getResources().getDrawable(R.drawable.avatar5);
    }

    /**
     * The profile id is read and written only through this pair; createLoginCredentials does not
     * set it.
     */
    public String getPROFILE_ID() {

        return sharedPreferences.getString(PROFILE_ID, null);
    }

    public void setPROFILE_ID(String profile_id) {

        editor.putString(PROFILE_ID, profile_id);
        editor.commit();
    }
}
