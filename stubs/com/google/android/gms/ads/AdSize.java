/* Stand-in for Google Mobile Ads' ad size: see MobileAds. */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no width or height.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
