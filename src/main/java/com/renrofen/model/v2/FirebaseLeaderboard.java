/*
 * Holds one leaderboard row behind plain getters and setters. The class declares no constructor,
 * so it has the public no-argument constructor that the Firebase client needs to build it from a
 * snapshot.
 */
package com.renrofen.model.v2;

/**
 * One live leaderboard entry, read from Firebase (liveScores/<cricId>/<leagueId>/*). The key names
 * are the field names.
 */
public class FirebaseLeaderboard {

    private String users_leagues_id;
    private String users_leagues_login_id;
    private String team_name;
    /**
     * rank and score are primitives, so a missing key leaves them at 0 and 0.0. score is a double,
     * so fractional points are kept.
     */
    private int rank;
    private double score;

    public String getUsers_leagues_id() {
        return users_leagues_id;
    }

    public void setUsers_leagues_id(String users_leagues_id) {
        this.users_leagues_id = users_leagues_id;
    }

    public String getUsers_leagues_login_id() {
        return users_leagues_login_id;
    }

    public void setUsers_leagues_login_id(String users_leagues_login_id) {
        this.users_leagues_login_id = users_leagues_login_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
