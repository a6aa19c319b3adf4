/*
 * Lets the user withdraw an amount to a chosen bank card, guarded by a six-digit payment password.
 * onCreate asks the server for the withdrawable amount, stored in intergral, and for whether a
 * password exists, stored in isPwd. The card comes back from BankActivity into bank through
 * onActivityResult. The withdraw button checks bank, intergral and the typed amount, then opens
 * either the password dialog, which submits as soon as six digits are typed, or a two-step dialog
 * that sets a new password first. After setting a password the user must tap withdraw again.
 */
package com.xd.xdmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.activity.user.ForgetPwdActivity;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.BankBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.DialogUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.xd.xdmall.widget.PwdEditText;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现界面
 */
public class WithdrawActivity extends ToolBarActivity {
    /**
     * Used both as the request code for BankActivity and as the result code it must return;
     * onActivityResult reads a card only when both match.
     */
    public final static int WITHDRAW = 1000;

    @BindView(R.id.tv_money)
    EditText etMoney;

    @BindView(R.id.btn_withdraw)
    Button btnWithdraw;
    @BindView(R.id.tv_choose_card)
    TextView tvChooseCard;
    @BindView(R.id.tv_all)
    TextView tvAll;

    private BankBean.BanksBean bank;

    /**
     * First entry of the new password, kept between the two Next taps in setPwd so the
     * confirmation can be compared with it.
     */
    private String fristPwd;
    /**
     * Step of the set-password dialog: 1 while the first entry is typed, 2 while it is confirmed.
     * setPwd resets it to 1 each time the dialog opens.
     */
    private int index;
    /**
     * Starts true, so a withdraw tap before the IS_PWD reply arrives, or after that request fails,
     * takes the password-entry path.
     */
    private boolean isPwd = true;
    /**
     * Stays 0.0 until ALLOW_INTEGRAL succeeds, so until then the withdraw button reports that
     * nothing can be withdrawn.
     */
    private Double intergral = 0.0;//可提现金额

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCheckNet(false);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);

        initData();
        isPwd();
    }

    private void initData() {
        intergtalRequest();
    }

    @OnClick({R.id.btn_withdraw, R.id.tv_choose_card, R.id.tv_all})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_withdraw://提现
                if (bank == null) {
                    ToastUtil.showToast(this, "请先选择银行卡");
                    return;
                }
                String money = etMoney.getText().toString();
                // Checked before the amount is parsed, so when nothing is withdrawable the typed
                // text is never read.
                if (intergral == 0) {
                    ToastUtil.showToast(this, "您还没有可提现的金额");
                    return;
                }
                // A lone "." passes the empty check but Double.valueOf cannot parse it, so it is
                // rejected before the comparison below.
                if (TextUtils.isEmpty(money) || money.equals(".")) {
                    ToastUtil.showToast(this, "请输入提现数额");
                    return;
                }

                // Compares as doubles: with intergral at 50.0, "60" is refused, while "50" or
                // "49.5" goes on.
                if (Double.valueOf(money) > intergral) {
                    ToastUtil.showToast(this, "可提现金额不足");
                    return;
                }

                if (isPwd)//判断是否设置了支付密码
                    inputPwd();//输入密码
                else {
                    setPwd();//没有设置密码显示设置密码界面
                }

                break;
            case R.id.tv_choose_card://选择银行卡
                startActivityForResult(BankActivity.class, WITHDRAW, "type", "wihtdraw");
                break;
            case R.id.tv_all://全部提现
                // Fills the field with the full amount as Double text; for example, 50.0 becomes
                // "50.0".
                etMoney.setText("" + intergral);
                break;
        }
    }

    /**
     * 可提现金额请求
     */
    private void intergtalRequest() {
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.ALLOW_INTEGRAL, RequestMethod.POST), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                LogUtils.LOGE("intergtalRequest", JSON.toJSONString(response.get(), true));
                JSONObject json = response.get();
                // The reply's code must be 1; any other value shows the server's msg and leaves
                // intergral unchanged.
                int code = json.getInteger("code");
                if (code != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(WithdrawActivity.this, msg);
                } else {
                    intergral = json.getDouble("integral_allow");
                    // The hint then reads as the label followed by the amount, for example
                    // 可提现金额50.0.
                    etMoney.setHint(TextUtils.concat("可提现金额", "" + String.valueOf(intergral)));
                }
            }

            // On network failure nothing is shown and intergral keeps its previous value.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 显示提现输入密码
     */
    private void inputPwd() {
        View pwdView = LayoutInflater.from(this).inflate(R.layout.view_withdraw_pwd, null);
        final MaterialDialog dialog = DialogUtils.ViewDialog(this, pwdView).show();
        PwdEditText petPwd = ButterKnife.findById(pwdView, R.id.pet_pwd);
        ImageView ivClose = ButterKnife.findById(pwdView, R.id.iv_close);
        TextView tvForget = ButterKnife.findById(pwdView, R.id.tv_forget);
        TextView tvMoney = ButterKnife.findById(pwdView, R.id.tv_money);

        // Shows the amount exactly as typed in the main field, prefixed with ¥; withdrawRequest
        // sends this same text.
        tvMoney.setText(TextUtils.concat("¥", etMoney.getText().toString()));

        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ForgetPwdActivity.class);
                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        petPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits on the sixth character with no confirm button. The password dialog is
                // dismissed, and a non-cancelable progress dialog stays up until withdrawRequest's
                // onFinish closes it.
                if (s.length() == 6) {//输入完成后才提交
                    MaterialDialog dialogWithdraw = DialogUtils.NotCancleDialog(WithdrawActivity.this, "", "等待提交数据").show();
                    withdrawRequest(s.toString(), etMoney.getText().toString(), dialogWithdraw);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 提款请求
     *
     * @param pwd
     * @param money
     * @param dialogWithdraw
     */
    private void withdrawRequest(String pwd, String money, final MaterialDialog dialogWithdraw) {
        Map<String, String> param = new HashMap<>();
        param.put("money", money);
        param.put("pay_pwd", pwd);
        // bank is non-null here because onClick returns early when no card is chosen; card_no
        // comes from the card BankActivity returned.
        param.put("bank_card", bank.card_no);

        request(1, NoHttpUtils.fastJsonObjectRequest(Api.WITH_DRAW, RequestMethod.POST, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                // A code other than 1 shows the server's msg. The password dialog is already
                // closed, so retrying means tapping withdraw again.
                if (json.getInteger("code") != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(WithdrawActivity.this, msg);
                } else {
                    ToastUtil.showToast(WithdrawActivity.this, "提交申请成功");

                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                // Closes the progress dialog opened in inputPwd; neither onSucceed nor onFailed
                // closes it.
                dialogWithdraw.dismiss();
            }
        });
    }

    /**
     * 设置支付密码
     */
    private void setPwd() {
        // Restarts the two-step entry, so a dialog reopened after a mismatch begins with a fresh
        // first entry.
        index = 1;
        View pwdView = LayoutInflater.from(this).inflate(R.layout.view_set_pwd, null);
        ImageView ivClose = ButterKnife.findById(pwdView, R.id.iv_close);
        final PwdEditText petPwd = ButterKnife.findById(pwdView, R.id.pet_pwd);
        final Button btnNext = ButterKnife.findById(pwdView, R.id.btn_next);

        final MaterialDialog dialog = DialogUtils.ViewDialog(this, pwdView).show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = petPwd.getText().toString();
                // Both steps require exactly six characters; a shorter entry shows the toast and
                // keeps the current step.
                if (s.length() != 6) {
                    ToastUtil.showToast(WithdrawActivity.this, "请输入6位密码");
                } else {
                    // Example: typing 123456 and tapping Next stores it, relabels the button and
                    // clears the field. Typing 123456 again sends setPwdRequest, while 654321
                    // shows the mismatch toast and stays at step 2 with the first entry kept.
                    if (index == 1) {
                        btnNext.setText("确认密码");
                        fristPwd = s;
                        index++;
                        petPwd.setText("");
                    } else if (index == 2) {
                        if (TextUtils.equals(fristPwd, s)) {
                            setPwdRequest(s, dialog);
                        } else {
                            ToastUtil.showToast(WithdrawActivity.this, "两次输入密码不同");
                        }
                    }
                }
            }
        });


    }

    private void setPwdRequest(String pwd, final MaterialDialog dialog) {
        Map<String, String> param = new HashMap<>();
        param.put("pay_pwd", pwd);

        request(1, NoHttpUtils.fastJsonObjectRequest(Api.ADD_PWD, RequestMethod.POST, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                if (json.getInteger("code") != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(WithdrawActivity.this, msg);
                } else {
                    // Setting isPwd here sends the next withdraw tap to inputPwd without asking
                    // IS_PWD again. The dialog closes only on success, so a server error leaves it
                    // open for another try.
                    ToastUtil.showToast(WithdrawActivity.this, "添加成功");
                    isPwd = true;
                    dialog.dismiss();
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

    /**
     * 判断是否设置
     */
    private void isPwd() {
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.IS_PWD, RequestMethod.GET), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                int code = json.getInteger("code");
                if (code != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(WithdrawActivity.this, msg);
                } else {
                    // Any isset value other than 1 means no password is set; a code other than 1
                    // leaves isPwd at its current value.
                    Integer isset = json.getInteger("isset");
                    if (isset == 1)
                        isPwd = true;
                    else isPwd = false;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, such as backing out of BankActivity, keep the card chosen before.
        switch (requestCode) {
            case WITHDRAW:
                if (resultCode == WITHDRAW) {
                    // The card arrives as a Serializable extra named "bank"; its card_no is shown
                    // here and is what withdrawRequest sends.
                    bank = (BankBean.BanksBean) data.getSerializableExtra("bank");
                    tvChooseCard.setText("" + bank.card_no);
                }
                break;
        }
    }
}
