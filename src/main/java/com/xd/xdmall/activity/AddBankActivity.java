/*
 * Adds a bank card in two steps. The identify button sends the card number to Api.BANK_NAME and
 * writes the returned bank name into a text view that the user does not type into. The save button
 * checks every field, including that bank name, and then POSTs the card to Api.BANK_ADD. The saved
 * flag links the save reply to onDestroy: it is set only when the server returns code 1, and
 * RefreshBankEvent is posted only in that case, once the screen is torn down.
 */
package com.xd.xdmall.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.event.RefreshBankEvent;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加银行卡。开户银行由卡号识别（识别按钮）。
 */
public class AddBankActivity extends ToolBarActivity {
    @BindView(R.id.et_card_no)
    EditText etCardNo;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_user_phone)
    EditText etUserPhone;
    @BindView(R.id.et_idcard)
    EditText etIdcard;
    /**
     * Set only by a successful save and read in onDestroy, so closing the screen without saving
     * posts nothing.
     */
    private boolean saved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 银行卡列表只在 onStart 后接收事件，本页关闭时它已回到前台
        if (saved) {
            EventBus.getDefault().post(new RefreshBankEvent());
        }
    }

    @OnClick({R.id.btn_bank_name, R.id.btn_save})
    @Override
    public void onClick(View view) {
        // The card number is read once for both buttons, because the identify request and the save
        // check both need it.
        String cardNo = etCardNo.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_bank_name://识别开户银行
                // An empty number skips identification, so no request is ever sent with a blank
                // card_no.
                if (TextUtils.isEmpty(cardNo)) {
                    ToastUtil.showToast(this, "请输入银行卡号");
                    return;
                }
                bankNameRequest(cardNo);
                break;
            case R.id.btn_save:
                // The bank name is not trimmed because it comes from the identify reply, not from
                // typing. It stays empty until identification succeeds.
                String bankName = tvBankName.getText().toString();
                String userName = etUserName.getText().toString().trim();
                String userPhone = etUserPhone.getText().toString().trim();
                String idcard = etIdcard.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo)) {
                    ToastUtil.showToast(this, "请输入银行卡号");
                    return;
                }
                // Requiring the bank name forces an identify round-trip before any save request
                // can be built.
                if (TextUtils.isEmpty(bankName)) {
                    ToastUtil.showToast(this, "请先识别开户银行");
                    return;
                }
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.showToast(this, "请输入持卡人姓名");
                    return;
                }
                if (TextUtils.isEmpty(userPhone)) {
                    ToastUtil.showToast(this, "请输入预留手机号");
                    return;
                }
                if (TextUtils.isEmpty(idcard)) {
                    ToastUtil.showToast(this, "请输入身份证号");
                    return;
                }
                // card_no is the same trimmed value that was sent for identification; the other
                // keys are the names the add endpoint reads.
                Map<String, String> param = new HashMap<>();
                param.put("bank_name", bankName);
                param.put("user_name", userName);
                param.put("user_phone", userPhone);
                param.put("card_no", cardNo);
                param.put("user_idcard", idcard);
                addRequest(param);
                break;
        }
    }

    private void bankNameRequest(String cardNo) {
        Map<String, String> param = new HashMap<>();
        param.put("card_no", cardNo);
        // No loading state is shown here, so the user can keep editing while the bank is looked
        // up; only onSucceed touches the view.
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.BANK_NAME, RequestMethod.GET, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                // Any code other than 1 empties the bank name, so a bank found for an earlier
                // number cannot pass the save check for a new one.
                if (json.getInteger("code") != 1) {
                    tvBankName.setText("");
                    ToastUtil.showToast(AddBankActivity.this, json.getString("msg"));
                } else {
                    tvBankName.setText(json.getString("bank_name"));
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

    private void addRequest(Map<String, String> param) {
        // Loading covers the save request and is cleared in onFinish whatever the outcome.
        isLoad(true);
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.BANK_ADD, RequestMethod.POST, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                ToastUtil.showToast(AddBankActivity.this, json.getString("msg"));
                if (json.getInteger("code") == 1) {
                    // saved must be set before finish(), because onDestroy runs afterwards and
                    // reads it to decide whether to post the refresh.
                    saved = true;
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
