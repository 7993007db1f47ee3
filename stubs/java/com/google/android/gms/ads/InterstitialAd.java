// Stand-in for the ad service's interstitial ad (the ad service is not rebuilt here): it keeps
// its unit id and the request it is asked to load, and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public final Context context;
    public String unitId;
    public AdRequest request;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
