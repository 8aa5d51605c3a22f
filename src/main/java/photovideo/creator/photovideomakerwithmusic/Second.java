/*
 * Static slots shared across the app: an ads flag and one interstitial ad.
 */
package photovideo.creator.photovideomakerwithmusic;

import com.google.android.gms.ads.InterstitialAd;

public class Second {
    public static boolean ads;
    public static InterstitialAd interstitialAd;
}
