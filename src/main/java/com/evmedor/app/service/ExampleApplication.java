/*
 * Keeps a static reference to itself, set in onCreate, so getInstance returns null until the
 * platform has created the application. onCreate starts JPush, the Baidu map SDK and Universal
 * Image Loader with its default configuration. Activities registered with addActivity stay in a
 * list until exit finishes each one in registration order.
 */
package com.evmedor.app.service;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化极光推送、百度地图和图片加载，并记录打开过的界面，退出时一起关闭
 */
public class ExampleApplication extends Application {
    private static ExampleApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    public static ExampleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // 百度地图
        SDKInitializer.initialize(this);
        // 图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Clearing the list lets the finished activities be released and stops a later exit from
        // finishing them again.
        activityList.clear();
    }
}
