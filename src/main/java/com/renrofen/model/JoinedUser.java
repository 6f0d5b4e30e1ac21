/*
 * Keeps a team name and a join count in private fields without accessors.
 */
package com.renrofen.model;

public class JoinedUser {
    private String teamName;
    private int noOfTimesJoined;
}
