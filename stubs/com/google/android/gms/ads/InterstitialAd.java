// Stand-in for the ad service's interstitial ad (no ad service is rebuilt here): no ad ever
// loads, so every load tells the listener that it failed, isLoaded() stays false and show()
// shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** The failure that every load reports: the service had no ad to fill the request. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
