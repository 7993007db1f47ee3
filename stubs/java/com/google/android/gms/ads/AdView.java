// Stand-in for the ad service's banner view (the ad service is not rebuilt here): it keeps the
// request it is asked to load and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.Fe;

public class AdView extends FrameLayout {

    public Fe request;
    public boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // load
    public void a(Fe request) {
        this.request = request;
    }

    // destroy
    public void a() {
        request = null;
    }

    // pause
    public void b() {
        paused = true;
    }

    // resume
    public void c() {
        paused = false;
    }
}
