/*
 * Plain data holder for a banner. It keeps the banner text, button text, type and campaign fields,
 * plus the two teams, their logos, a match time and an attached League. Each field is read and
 * written only through a matching getter and setter pair. There are no checks or derived values,
 * so whatever a caller sets comes back unchanged.
 */
package com.renrofen.model;

public class Banner {

    // banner Dominance
    private String bannerText, buttonText, type, campaignId, campaignDeposit;
    /**
     * Logo and expiry values are plain strings, and nothing here checks their format.
     */
    private String team_one_logo,team_two_logo,expiryText;
    /**
     * Defaults to false for a new Banner.
     */
    private boolean joined;
    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignDeposit() {
        return campaignDeposit;
    }

    public void setCampaignDeposit(String campaignDeposit) {
        this.campaignDeposit = campaignDeposit;
    }

    // end banner dominance
    private String team1, team2;
    /**
     * dateTimeGMT is kept as raw text, separate from currentMatchTime. The two are never
     * reconciled here, so a caller updating one must update the other itself.
     */
    private String dateTimeGMT;
    /**
     * Defaults to 0 until set, and this class fixes no unit for it.
     */
    private long currentMatchTime;
    /**
     * Stored by reference, so changes made to the League after setting show through getLeague.
     */
    private League league;
    private String matchType;

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getDateTimeGMT() {
        return dateTimeGMT;
    }

    public void setDateTimeGMT(String dateTimeGMT) {
        this.dateTimeGMT = dateTimeGMT;
    }

    public String getTeam1() {
        return team1;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public String getTeam2() {
        return team2;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }

    public League getLeague() {
        return league;
    }

    public void setLeague(League league) {
        this.league = league;
    }

    public long getCurrentMatchTime() {
        return currentMatchTime;
    }

    public void setCurrentMatchTime(long currentMatchTime) {
        this.currentMatchTime = currentMatchTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTeam_one_logo() {
        return team_one_logo;
    }

    public void setTeam_one_logo(String team_one_logo) {
        this.team_one_logo = team_one_logo;
    }

    public String getTeam_two_logo() {
        return team_two_logo;
    }

    public void setTeam_two_logo(String team_two_logo) {
        this.team_two_logo = team_two_logo;
    }

    public String getExpiryText() {
        return expiryText;
    }

    public void setExpiryText(String expiryText) {
        this.expiryText = expiryText;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }
}
