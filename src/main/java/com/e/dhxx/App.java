/*
 * Keeps one reachable App instance, through which other components find MainActivity via
 * mainActivity. It also registers the current user's phone as the JPush alias.
 */
package com.e.dhxx;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口，其他 Activity 通过 App.getInstance().mainActivity 找到主界面
 */
public class App extends Application {

    private static App instance;
    public MainActivity mainActivity;

    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If getInstance built an App before the system created this one, its mainActivity is
        // copied over before this instance replaces it.
        if (instance != null && instance != this) {
            mainActivity = instance.mainActivity;
        }
        instance = this;
    }

    //极光推送别名：用户手机号
    public void setAliasAndTag(MainActivity ma) {
        JPushInterface.setAlias(ma, 1, ma.userphone);
    }
}
