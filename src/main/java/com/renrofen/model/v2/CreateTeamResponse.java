package com.renrofen.model.v2;

/**
 * Reply of createTeam. success stays false when the key is missing.
 */
public class CreateTeamResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
