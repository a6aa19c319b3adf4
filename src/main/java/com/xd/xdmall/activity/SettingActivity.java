/*
 * Settings screen whose rows open the login-password and withdraw-password screens; the agreement
 * row does nothing. Logout asks for confirmation and then calls the logout endpoint. On code 1 it
 * clears the login flag in UserKeeper, posts a RefreshUserEvent on the default EventBus so
 * listeners can refresh, and closes the screen.
 */
package com.xd.xdmall.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.activity.user.ForgetPwdActivity;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.application.UserKeeper;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.event.RefreshUserEvent;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.DialogUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends ToolBarActivity {

    @BindView(R.id.tv_login_pwd)
    TextView tvLoginPwd;

    @BindView(R.id.tv_withdraw_pwd)
    TextView tvWithdrawPwd;

    @BindView(R.id.tv_agreement)
    TextView tvAgreement;

    @BindView(R.id.btn_login_out)
    Button btnLoginOut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is set, following the base class setup.
        setCheckNet(false);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
    }


    /**
     * One handler serves all four bound ids, told apart by the clicked view's id.
     */
    @Override
    @OnClick({R.id.tv_login_pwd, R.id.tv_withdraw_pwd, R.id.btn_login_out, R.id.tv_agreement})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_pwd:// 登录密码
                startActivity(ForgetPwdActivity.class);
                break;
            case R.id.tv_withdraw_pwd:// 提现密码
                startActivity(ModifyWithdrawActivity.class);
                break;
            case R.id.tv_agreement:// 用户协议
                // The agreement row is bound but has no action, so a tap does nothing.
                break;
            case R.id.btn_login_out:// 退出账号
                // The negative button ("取消") only closes the dialog; the positive one ("确认") goes
                // on to logout.
                final MaterialDialog.Builder builder = DialogUtils.SimpleDialog(SettingActivity.this, "退出", "确认退出账号吗？", "取消", "确认");
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The request is only started here; the dialog closes at once, without
                        // waiting for the server's answer.
                        logoutRequest();
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    /**
     * 退出账号请求
     */
    private void logoutRequest() {
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.LOGOUT), new NoHttpListener<JSONObject>() {

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                // Any code other than 1 shows the server's message and leaves the user signed in
                // and on this screen.
                if (json.getInteger("code") != 1) {// 失败
                    String msg = json.getString("msg");
                    ToastUtil.showToast(SettingActivity.this, msg);
                } else {
                    // 修改登录状态为false
                    UserKeeper.getInstance().keepIsLogin(false);
                    // 发送更新
                    EventBus.getDefault().post(new RefreshUserEvent());
                    // 关闭当前activity
                    finish();
                }
            }

            // A network failure is ignored: the user stays signed in, the screen stays open and no
            // message is shown.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
}
