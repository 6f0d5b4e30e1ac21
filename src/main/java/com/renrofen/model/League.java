/*
 * Describes one contest for a match: its entry fee, participant and winner limits, prize breakdown
 * and joined teams. It also holds the status flags that track the contest through completion,
 * cancellation, verification and payout. Every value passes through plain getter and setter pairs
 * with no validation. The class therefore never keeps counts, flags or the breakdown consistent
 * with one another, and callers must do that.
 */
package com.renrofen.model;

import java.util.HashMap;
import java.util.List;

public class League {
    /**
     * Held as a string while the counts below are ints, so the fee must be parsed before it is
     * used in any sum.
     */
    private String entryFee;
    private int noOfWinners;
    /**
     * Primitive counts start at 0, so an unset League reads as having no participants or winners
     * rather than failing.
     */
    private int noOfParticipants;
    private int teamsJoined;
    private boolean checked;
    private String type;
    private String leagueId;
    private String ffMargin;
    private String totalWinningAmount;
    private String matchId;
    /**
     * setWinnersBreakDown stores the caller's list reference, so tiers added to that list later
     * appear here too.
     */
    private List<BreakDown> winnersBreakDown;
    private boolean leagueCompleted;
    private int teamCount;
    private String leagueType;
    private String teamName;
    /**
     * Maps a String key to each LeaderBoardTeam, and the map is shared with whoever passed in or
     * fetched it. A HashMap keeps no ordering, so a ranked display needs sorting elsewhere.
     */
    private HashMap<String,LeaderBoardTeam> teams;
    private String time;
    /**
     * Cancellation, completion, verification and payout are independent booleans that all start
     * false. Nothing here stops contradictory combinations such as cancelled and completed
     * together.
     */
    private boolean leagueCancelled;
    private boolean repeatLeague;
    /**
     * checkFlag is free text with no link in this class to the boolean checked.
     */
    private String checkFlag;
    /**
     * Starts at 0 and changes only through its setter; this class doesn't tie it to repeatLeague.
     */
    private int repeatLeagueCount;
    private boolean matchVerified;
    private boolean moneyDistributed;
    /**
     * Rank is text, so comparing ranks as strings orders "10" before "9" and they must be parsed
     * first.
     */
    private String rank;
    /**
     * Defaults to false, and its accessor names keep the underscore form isAlready_joined.
     */
    private boolean already_joined;

    public String getEntryFee() {
        return entryFee;
    }

    public void setEntryFee(String entryFee) {
        this.entryFee = entryFee;
    }

    public int getNoOfWinners() {
        return noOfWinners;
    }

    public void setNoOfWinners(int noOfWinners) {
        this.noOfWinners = noOfWinners;
    }

    public int getNoOfParticipants() {
        return noOfParticipants;
    }

    public void setNoOfParticipants(int noOfParticipants) {
        this.noOfParticipants = noOfParticipants;
    }

    public int getTeamsJoined() {
        return teamsJoined;
    }

    public void setTeamsJoined(int teamsJoined) {
        this.teamsJoined = teamsJoined;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    public String getFfMargin() {
        return ffMargin;
    }

    public void setFfMargin(String ffMargin) {
        this.ffMargin = ffMargin;
    }

    public String getTotalWinningAmount() {
        return totalWinningAmount;
    }

    public void setTotalWinningAmount(String totalWinningAmount) {
        this.totalWinningAmount = totalWinningAmount;
    }

    public List<BreakDown> getWinnersBreakDown() {
        return winnersBreakDown;
    }

    public void setWinnersBreakDown(List<BreakDown> winnersBreakDown) {
        this.winnersBreakDown = winnersBreakDown;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public boolean isLeagueCompleted() {
        return leagueCompleted;
    }

    public void setLeagueCompleted(boolean leagueCompleted) {
        this.leagueCompleted = leagueCompleted;
    }

    public String getLeagueType() {
        return leagueType;
    }

    public void setLeagueType(String leagueType) {
        this.leagueType = leagueType;
    }

    public int getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(int teamCount) {
        this.teamCount = teamCount;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * Returns the stored map itself, or null if it was never set.
     */
    public HashMap<String, LeaderBoardTeam> getTeams() {
        return teams;
    }

    public void setTeams(HashMap<String, LeaderBoardTeam> teams) {
        this.teams = teams;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isLeagueCancelled() {
        return leagueCancelled;
    }

    public void setLeagueCancelled(boolean leagueCancelled) {
        this.leagueCancelled = leagueCancelled;
    }

    public boolean isRepeatLeague() {
        return repeatLeague;
    }

    public void setRepeatLeague(boolean repeatLeague) {
        this.repeatLeague = repeatLeague;
    }

    public String getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(String checkFlag) {
        this.checkFlag = checkFlag;
    }

    public int getRepeatLeagueCount() {
        return repeatLeagueCount;
    }

    public void setRepeatLeagueCount(int repeatLeagueCount) {
        this.repeatLeagueCount = repeatLeagueCount;
    }

    public boolean isMatchVerified() {
        return matchVerified;
    }

    public void setMatchVerified(boolean matchVerified) {
        this.matchVerified = matchVerified;
    }

    public boolean isMoneyDistributed() {
        return moneyDistributed;
    }

    public void setMoneyDistributed(boolean moneyDistributed) {
        this.moneyDistributed = moneyDistributed;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public boolean isAlready_joined() {
        return already_joined;
    }

    public void setAlready_joined(boolean already_joined) {
        this.already_joined = already_joined;
    }
}
