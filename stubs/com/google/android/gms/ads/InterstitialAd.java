// Stand-in for the ad service's full-screen ad: it never loads.
package com.google.android.gms.ads;

public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    /**
     * Empty here; the library's show displays a loaded ad full screen.
     */
    public void show() {
    }
}
