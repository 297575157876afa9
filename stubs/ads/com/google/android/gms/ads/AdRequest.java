// Stand-in for the ads SDK, which no registry here serves: only what Share_fragment calls.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
