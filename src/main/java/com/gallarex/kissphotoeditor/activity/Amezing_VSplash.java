/*
 * Shows a splash layout, then after SplashTimeOut milliseconds, 3000 unless changed, runs
 * SplashDelayRunnable with this activity.
 */
package com.gallarex.kissphotoeditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.gallarex.kissphotoeditor.R;

import unnamed.SplashDelayRunnable;

//SplashActivity
public class Amezing_VSplash extends Activity {
    
    /**
     * Public and mutable; only splashes created after a change use the new delay.
     */
    public static int 	SplashTimeOut=3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amezing_sph1);

        new Handler().postDelayed(new SplashDelayRunnable(this),
                SplashTimeOut);

    }
}
