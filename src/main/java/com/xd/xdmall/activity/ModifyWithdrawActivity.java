/*
 * Changes the payment password. onClick checks that both the old and the new password are exactly
 * six digits, and then modifyRequest POSTs them to Api.MODIFY_PWD as old_pwd and new_pwd. The
 * server message is always shown, and the screen closes only when the reply code is 1.
 */
package com.xd.xdmall.activity;

import android.os.Bundle;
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
 * 修改提现（支付）密码
 */
public class ModifyWithdrawActivity extends ToolBarActivity {

    @BindView(R.id.et_old_pwd)
    EditText etOldPwd;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_withdraw);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick(R.id.btn_submit)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Passwords are not trimmed, so a leading or trailing space fails the six-digit
                // check instead of being dropped.
                String oldPwd = etOldPwd.getText().toString();
                String newPwd = etNewPwd.getText().toString();
                // 支付密码为6位数字
                if (!oldPwd.matches("\\d{6}")) {
                    ToastUtil.showToast(this, "请输入6位原密码");
                    return;
                }
                // matches needs the whole string to fit the pattern: "123456" passes, while
                // "12345", "1234567" and "12a456" fail. The new password is checked only after the
                // old one passes.
                if (!newPwd.matches("\\d{6}")) {
                    ToastUtil.showToast(this, "请输入6位新密码");
                    return;
                }
                modifyRequest(oldPwd, newPwd);
                break;
        }
    }

    /**
     * 修改支付密码请求
     */
    private void modifyRequest(String oldPwd, String newPwd) {
        Map<String, String> param = new HashMap<>();
        param.put("old_pwd", oldPwd);
        param.put("new_pwd", newPwd);

        // The passwords travel only as POST parameters.
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.MODIFY_PWD, RequestMethod.POST, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                int code = json.getInteger("code");
                ToastUtil.showToast(ModifyWithdrawActivity.this, json.getString("msg"));
                // On any other code the screen stays open with both fields still filled, so the
                // user can try again.
                if (code == 1) {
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
