/*
 * Stand-in for the Google Mobile Ads AdRequest (com.google.android.gms.ads), which no reachable
 * registry serves: an empty request for the AdView stand-in, which loads nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            // Only build exists on this stub's Builder, unlike the real Builder, which also takes
            // keywords and a content URL before build.
            return new AdRequest();
        }
    }
}
