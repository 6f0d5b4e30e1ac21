/*
 * A plain holder of the signed-in user's identity and profile values, each behind a getter and
 * setter with no checks.
 */
package com.renrofen.model;

/**
 * The signed-in user's details, as saved into the session. profilePic is the index (0-4) of the
 * chosen avatar.
 */
public class User {

    private String userId;
    private String fullName;
    private String email;
    /**
     * Held as text, so leading zeros and a leading plus sign are kept.
     */
    private String phoneNumber;
    private String teamName;
    private String referralCode;
    /**
     * An int index rather than an image. It defaults to 0, the first avatar, when it is never set,
     * and nothing here keeps it within 0-4.
     */
    private int profilePic;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public int getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(int profilePic) {
        this.profilePic = profilePic;
    }
}
