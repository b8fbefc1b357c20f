/*
 * Stand-in for the ad network's AdRequest, which is not in this tree: a request with nothing
 * in it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
