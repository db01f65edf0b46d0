/*
 * Runs once at process start: it initialises LitePal, stores the application context for static
 * lookup through getContext, and installs a Logger adapter. That adapter's isLoggable returns
 * false for every priority and tag, so Logger output is never printed.
 */
package com.selvedor.android.customer;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import org.litepal.LitePal;

public class MyApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        // getContext returns null until this line has run.
        sContext=getApplicationContext();
        PrettyFormatStrategy formatStrategy=PrettyFormatStrategy.newBuilder().showThreadInfo(false).methodCount(2).methodOffset(5).tag("MY_LOG").build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy){
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });
    }

    public static Context getContext(){
        return sContext;
    }

}
