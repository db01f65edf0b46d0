/*
 * Keeps a static list of open activities in the order they registered, so any screen can finish
 * the newest one or all of them at once. MyBaseActivity adds each activity in onCreate and removes
 * it in onDestroy. getAllActivities returns the live list itself, not a copy.
 */
package com.selvedor.android.customer;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector
{
    private static List<AppCompatActivity> sActivityList=new ArrayList<>();

    public static List<AppCompatActivity> getAllActivities(){
        return sActivityList;
    }

    public static void addActivity(AppCompatActivity activity){
        sActivityList.add(activity);
    }

    public static void removeActivity(AppCompatActivity activity){
        sActivityList.remove(activity);
    }


    /**
     * Removes the last-added entry and finishes it unless it is already finishing. An empty list
     * does nothing.
     */
    public static void popActivity(){
        if (!sActivityList.isEmpty()){
            AppCompatActivity activity=sActivityList.remove(sActivityList.size()-1);
            if (activity!=null && !activity.isFinishing())
                activity.finish();
        }
    }

    public static void finishAll(){
        for (AppCompatActivity activity:sActivityList){
            if (!activity.isFinishing())
                activity.finish();
        }
        sActivityList.clear();
    }
}
