package com.google.android.gms.common.api;

/**
 * Stand-in for a Play services API key: marks one API that a {@link GoogleApiClient} can be built with, and the
 * type of its options.
 */
public final class Api<O> {
}
