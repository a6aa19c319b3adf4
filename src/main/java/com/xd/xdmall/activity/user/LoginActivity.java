/*
 * Logs the user in with an account and a password. onClick checks that the trimmed account and the
 * password are non-empty before loginRequest posts them. On code 1, the login flag is saved in
 * UserKeeper, a RefreshUserEvent is posted so user data is reloaded, the server's msg is shown and
 * the screen closes. The forget-password link opens ForgetPwdActivity.
 */
package com.xd.xdmall.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.application.UserKeeper;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.event.RefreshUserEvent;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面，登录状态由服务器的session cookie保持
 */
public class LoginActivity extends ToolBarActivity {

    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_forget)
    TextView tvForget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.btn_login, R.id.tv_forget})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login://登录
                String account = etAccount.getText().toString().trim();
                // Not trimmed, so spaces count as part of the password; only empty input is
                // stopped.
                String pwd = etPwd.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showToast(this, "请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showToast(this, "请输入密码");
                    return;
                }
                loginRequest(account, pwd);
                break;
            case R.id.tv_forget://忘记密码
                startActivity(ForgetPwdActivity.class);
                break;
        }
    }

    /**
     * 登录请求
     */
    private void loginRequest(String account, String pwd) {
        Map<String, String> param = new HashMap<>();
        param.put("account", account);
        param.put("password", pwd);

        // Posts the account and password as form parameters; the reply is read as a JSON object
        // with code and msg.
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.LOGIN, RequestMethod.POST, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                int code = json.getInteger("code");
                String msg = json.getString("msg");
                // Any code other than 1 only shows msg and leaves the form filled in for another
                // try.
                if (code != 1) {
                    ToastUtil.showToast(LoginActivity.this, msg);
                } else {
                    // Saved before the event is posted, so the flag is already set when
                    // subscribers react to the event.
                    UserKeeper.getInstance().keepIsLogin(true);
                    EventBus.getDefault().post(new RefreshUserEvent());
                    ToastUtil.showToast(LoginActivity.this, msg);
                    // The login screen closes only after a successful login.
                    finish();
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
