package com.renrofen.model.v2;

/**
 * Reply of firebaseLogin: the auth token that later requests send as X-AUTH-TOKEN.
 */
public class ServerLoginModel {

    private String token;

    public String getToken() {
        return token;
    }
}
