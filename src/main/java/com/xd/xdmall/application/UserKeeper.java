/*
 * Persists the login flag and the chosen delivery address in the private "user" preferences file
 * through one shared instance. Every call reopens the file through the application, so all callers
 * read and write the same store.
 */
package com.xd.xdmall.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息保存：登录状态和选中的收货地址（JSON），没有保存时地址为""
 */
public class UserKeeper {
    private static final UserKeeper instance = new UserKeeper();

    public static UserKeeper getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return MallApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * 登录状态改变（退出，或另一账号登录）时丢掉上一个账号的地址
     */
    public void keepIsLogin(boolean isLogin) {
        SharedPreferences.Editor editor = sp().edit().putBoolean("is_login", isLogin);
        // The stored flag is read before apply(), so this compares against the old value. Setting
        // the same state again keeps the address.
        if (sp().getBoolean("is_login", false) != isLogin) {
            editor.remove("addr");
        }
        editor.apply();
    }

    public void keepAddr(String addr) {
        sp().edit().putString("addr", addr).apply();
    }

    public String getAddr() {
        return sp().getString("addr", "");
    }
}
