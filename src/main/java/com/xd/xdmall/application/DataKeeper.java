/*
 * Stores two JSON strings, hot goods and classes, in the private "data" SharedPreferences file
 * through one shared instance. Every call fetches the preferences from MallApplication's instance,
 * so these methods work only after the application's onCreate has run.
 */
package com.xd.xdmall.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首页热门商品和商城分类的缓存（JSON），下次启动先显示；没有缓存时为""
 */
public class DataKeeper {
    private static final DataKeeper instance = new DataKeeper();

    public static DataKeeper getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        // Fetched on every call instead of kept in a field, so the instance can be created before
        // the application is ready.
        return MallApplication.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public String getHotGoods() {
        return sp().getString("hot_goods", "");
    }

    public void keepHotGoods(String json) {
        // apply() writes to disk in the background, and a read right after it already sees the new
        // value in memory.
        sp().edit().putString("hot_goods", json).apply();
    }

    public String getClasses() {
        return sp().getString("classes", "");
    }

    public void keepClasses(String json) {
        sp().edit().putString("classes", json).apply();
    }
}
