package com.renrofen.model.v2;

import java.util.List;

/**
 * All teams of the user, across matches.
 */
public class TeamsModel {

    private List<TeamModel> teams;

    public List<TeamModel> getTeams() {
        return teams;
    }
}
