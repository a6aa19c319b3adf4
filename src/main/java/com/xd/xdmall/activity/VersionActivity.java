/*
 * Compares the installed version with the latest one the server reports. onCreate reads
 * versionCode and versionName from PackageManager, and then versionRequest fetches Api.VERSION. If
 * the installed code is at least the server's version_code, the screen says it is up to date;
 * otherwise it shows the new version name and its content text.
 */
package com.xd.xdmall.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.rest.Response;

/**
 * 版本信息：当前安装的版本和服务器上的最新版本
 */
public class VersionActivity extends ToolBarActivity {

    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.tv_content)
    TextView tvContent;

    /**
     * 当前安装的版本号
     */
    private int versionCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        ButterKnife.bind(this);

        try {
            // Looks up this app's own package with flag 0, which returns the basic package info.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            tvCurrent.setText("当前版本：" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, versionCode stays 0 and the current-version text is not set,
            // but the server request is still sent.
            e.printStackTrace();
        }
        // Called after versionCode is set, because the reply handler compares against it.
        versionRequest();
    }

    /**
     * 最新版本请求
     */
    private void versionRequest() {
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.VERSION), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                int code = json.getInteger("code");
                if (code != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(VersionActivity.this, msg);
                } else {
                    JSONObject version = json.getJSONObject("version");
                    // Example: installed 5 against server 6 shows the update, while 6 against 6 or
                    // 7 against 6 shows up to date. A missing version_code reads as 0, so any
                    // installed code counts as current.
                    if (versionCode >= version.getIntValue("version_code")) {
                        tvNew.setText("已是最新版本");
                    } else {
                        tvNew.setText("最新版本：" + version.getString("version_name"));
                        // tvContent is filled only when a newer version exists; otherwise it keeps
                        // its layout text.
                        tvContent.setText(version.getString("content"));
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
