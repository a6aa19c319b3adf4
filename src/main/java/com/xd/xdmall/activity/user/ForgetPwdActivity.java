/*
 * Resets the login password using a phone verification code. The get-code button needs only the
 * phone number. Submit needs the phone, the code and the new password, checked for emptiness in
 * that order, with a toast naming the first one missing. Both buttons post through sendRequest,
 * which shows the server's msg and closes the screen only after a successful reset.
 */
package com.xd.xdmall.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：手机验证码重设登录密码
 */
public class ForgetPwdActivity extends ToolBarActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.btn_get_code, R.id.btn_submit})
    public void onClick(View v) {
        // Read once before the switch because both buttons need the trimmed phone number.
        String phone = etPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_get_code://获取验证码
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入手机号");
                    return;
                }
                Map<String, String> codeParam = new HashMap<>();
                codeParam.put("phone", phone);
                // finish is false here, so the screen stays open after the code is sent and the
                // user can type it in.
                sendRequest(Api.GET_CODE, codeParam, false);
                break;
            case R.id.btn_submit://提交
                String code = etCode.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are sent as typed;
                // only an empty field is rejected.
                String pwd = etPwd.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, "请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showToast(this, "请输入新密码");
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("phone", phone);
                param.put("code", code);
                param.put("password", pwd);
                // finish is true here, so a reply with code 1 closes the screen.
                sendRequest(Api.FORGET, param, true);
                break;
        }
    }

    /**
     * 验证码和重设密码请求，都显示服务器的msg
     *
     * @param finish 成功后是否关闭界面
     */
    private void sendRequest(String url, Map<String, String> param, final boolean finish) {
        // Both requests use what 1; the listener tells them apart only by the captured finish
        // flag.
        request(1, NoHttpUtils.fastJsonObjectRequest(url, RequestMethod.POST, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                int code = json.getInteger("code");
                // The msg is shown for every reply, success or failure, before the screen may
                // close.
                ToastUtil.showToast(ForgetPwdActivity.this, json.getString("msg"));
                // Example: the get-code request with code 1 only shows the toast, because its
                // finish flag is false.
                if (code == 1 && finish) {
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
