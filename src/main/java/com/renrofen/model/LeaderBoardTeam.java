package com.renrofen.model;

/**
 * One team entered in a league, stored in Firebase inside League.teams (keys userId, teamName,
 * joinedTime).
 */
public class LeaderBoardTeam {

    private String userId;
    private String teamName;
    private long joinedTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public long getJoinedTime() {
        return joinedTime;
    }

    public void setJoinedTime(long joinedTime) {
        this.joinedTime = joinedTime;
    }
}
