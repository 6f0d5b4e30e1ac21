package com.facebook;

/**
 * Stand-in for the HTTP method of a Facebook Graph request (the app only deletes).
 */
public enum HttpMethod {
    DELETE
}
