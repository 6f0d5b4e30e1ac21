package com.facebook;

/**
 * Stand-in for the answer to a Facebook Graph request. The app only waits for it; it carries nothing.
 */
public final class GraphResponse {

    GraphResponse() {
    }
}
