/* Stand-in for Google Mobile Ads (an ad service, not served here): serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
