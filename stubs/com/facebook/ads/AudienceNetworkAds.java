/*
 * Stand-in for the second ad network's start call: there is no ad service, so it does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Starts nothing, unlike Audience Network's initializer.
     */
    public static void initialize(Context context) {
    }
}
