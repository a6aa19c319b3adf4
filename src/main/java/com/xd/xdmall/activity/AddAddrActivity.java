/*
 * Collects a receiver's name and phone plus a province, city, district and detailed address from
 * six text fields, then POSTs them to Api.ADD_ADDR. onClick trims and checks the fields in order
 * and hands a parameter map to addRequest. addRequest shows the loading state, displays whatever
 * message the server returns and closes the screen only when the reply code is 1.
 */
package com.xd.xdmall.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
 * 添加收货地址
 */
public class AddAddrActivity extends ToolBarActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_province)
    EditText etProvince;
    @BindView(R.id.et_city)
    EditText etCity;
    @BindView(R.id.et_district)
    EditText etDistrict;
    @BindView(R.id.et_addr)
    EditText etAddr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_addr);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_save)
    public void onClick() {
        // All six values are trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String province = etProvince.getText().toString().trim();
        String city = etCity.getText().toString().trim();
        String district = etDistrict.getText().toString().trim();
        String addr = etAddr.getText().toString().trim();
        // Checks run in field order and stop at the first empty field, so each tap shows at most
        // one prompt and no request is sent until every field has text.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入收货人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(province)) {
            ToastUtil.showToast(this, "请输入省份");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            ToastUtil.showToast(this, "请输入城市");
            return;
        }
        if (TextUtils.isEmpty(district)) {
            ToastUtil.showToast(this, "请输入区县");
            return;
        }
        if (TextUtils.isEmpty(addr)) {
            ToastUtil.showToast(this, "请输入详细地址");
            return;
        }
        // Keys are the parameter names the add-address endpoint reads, and the values are the
        // trimmed strings checked above.
        Map<String, String> param = new HashMap<>();
        param.put("name", name);
        param.put("phone", phone);
        param.put("province", province);
        param.put("city", city);
        param.put("district", district);
        param.put("addr", addr);
        addRequest(param);
    }

    private void addRequest(Map<String, String> param) {
        // Loading is switched on before the request and off only in onFinish, which runs after
        // both success and failure.
        isLoad(true);
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.ADD_ADDR, RequestMethod.POST, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // The server message is shown for every reply, whether or not the save worked.
                JSONObject json = response.get();
                ToastUtil.showToast(AddAddrActivity.this, json.getString("msg"));
                // Any code other than 1 keeps the form open with its input intact, so the user can
                // correct it and submit again.
                if (json.getInteger("code") == 1) {
                    // 返回地址列表，列表在 onResume 中重新加载
                    finish();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                isLoad(false);
            }
        });
    }
}
