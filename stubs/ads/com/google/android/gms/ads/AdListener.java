// Stand-in for the ads SDK, which no registry here serves: only what Share_fragment calls.
package com.google.android.gms.ads;

/** Told when an ad has loaded. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
