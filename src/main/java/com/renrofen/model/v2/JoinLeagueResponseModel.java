package com.renrofen.model.v2;

/**
 * Reply of joinLeague. success stays false when the key is missing.
 */
public class JoinLeagueResponseModel {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
