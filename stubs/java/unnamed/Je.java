// Stand-in for the ad service's interstitial ad (the ad service is not rebuilt here): it keeps
// its unit id and the request it is asked to load, and shows nothing.
package unnamed;

import android.content.Context;

public class Je {

    public final Context context;
    public String unitId;
    public Fe request;

    public Je(Context context) {
        this.context = context;
    }

    // sets the ad unit id
    public void a(String unitId) {
        this.unitId = unitId;
    }

    // load
    public void a(Fe request) {
        this.request = request;
    }
}
