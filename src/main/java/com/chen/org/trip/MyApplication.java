/*
 * Keeps the running Application in a static field, initializes the map SDK once per process and
 * makes the trip folder on external storage that the map snapshot is written into. Activities can
 * be registered so that exit can reach them.
 */
package com.chen.org.trip;

import android.app.Application;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mapapi.SDKInitializer;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 只创建一个applicetion，避免重复创建applicetion
 */
public class MyApplication extends Application {
    /**
     * 声明类（只创建一个applicetion，避免重复创建）
     */
    private static MyApplication instance;
    /**
     * Activities added by addActivity, kept in the order they were added; exit walks this list.
     */
    private List<AppCompatActivity> activityList = new LinkedList<>();

    /**
     * 获取实例
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * 加入到List集合中
     */

    public void addActivity(AppCompatActivity activity) {
        activityList.add(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object once the process has started.
        instance = this;
        /**
         *  初始化地图SDK
         */
        SDKInitializer.initialize(getApplicationContext());
        File appDir = new File(Environment.getExternalStorageDirectory(), "trip");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
    }

    /**
     * 退出函数
     */
    public void exit() {
        for (AppCompatActivity activity : activityList) {
            activity.finish();
            System.exit(0);
        }
    }
}
