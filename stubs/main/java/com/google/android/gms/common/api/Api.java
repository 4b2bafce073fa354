/*
 * Stand-in for Google Play services (not served by any reachable registry), a sign-in and fitness
 * service: a client that connects at once, on the main thread, and a Fit config API that succeeds.
 */
package com.google.android.gms.common.api;

public class Api {
}
