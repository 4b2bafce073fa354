package com.obneno.ring.funsport2.model;

/**
 * One entry of the login reply: the user's fields with the session token.
 */
public class LoginHelper extends UserModel {
    private String token;

    public String getToken() {
        return token;
    }
}
