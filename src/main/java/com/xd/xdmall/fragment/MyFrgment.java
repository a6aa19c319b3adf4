/*
 * Shows the mall's account page. When the view is created, and again on every resume, it requests
 * the integral totals and the user profile, then fills the header, order badges and integral
 * labels from the JSON replies. The profile reply decides the login state and writes it both to
 * UserKeeper and to the isLogin field. Click handling reads isLogin and user, the two fields set
 * by that reply, to either open the target screen or send the user to LoginActivity. The buttons
 * therefore act on whatever the latest profile reply said.
 */
package com.xd.xdmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xd.xdmall.R;
import com.xd.xdmall.activity.AddrActivity;
import com.xd.xdmall.activity.BankActivity;
import com.xd.xdmall.activity.CollectActivity;
import com.xd.xdmall.activity.IntegralAActivity;
import com.xd.xdmall.activity.IntegralActivity;
import com.xd.xdmall.activity.OrderActivity;
import com.xd.xdmall.activity.QrActivity;
import com.xd.xdmall.activity.SettingActivity;
import com.xd.xdmall.activity.ShopActivity;
import com.xd.xdmall.activity.VersionActivity;
import com.xd.xdmall.activity.WebViewActivity;
import com.xd.xdmall.activity.user.EditInfoActivity;
import com.xd.xdmall.activity.user.LoginActivity;
import com.xd.xdmall.application.BaseFragment;
import com.xd.xdmall.application.UserKeeper;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.UserBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.GlideUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.xd.xdmall.widget.CornerMarkView;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

public class MyFrgment extends BaseFragment {

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.rv_top)
    RelativeLayout rvTop;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.iv_go)
    ImageView ivGo;
    @BindView(R.id.iv_walfare)
    ImageView ivWalfare;
    @BindView(R.id.ll_withdraw)
    LinearLayout llWithdraw;
    @BindView(R.id.ll_integral_a)
    LinearLayout llIntegralA;
    @BindView(R.id.ll_integral_b)
    LinearLayout llIntegralB;
    @BindView(R.id.cmv_no_pay)
    CornerMarkView cmvNoPay;
    @BindView(R.id.cmv_fh)
    CornerMarkView cmvFh;
    @BindView(R.id.cmv_sh)
    CornerMarkView cmvSh;
    @BindView(R.id.cmv_finish)
    CornerMarkView cmvFinish;
    @BindView(R.id.rl_order)
    RelativeLayout rlOrder;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_intergral)
    TextView tvIntergral;
    @BindView(R.id.tv_intergral_a)
    TextView tvIntergralA;
    @BindView(R.id.tv_intergral_b)
    TextView tvIntergralB;
    @BindView(R.id.tv_bank)
    TextView tvBank;
    @BindView(R.id.tv_link)
    TextView tvLink;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.tv_share)
    TextView tvShare;

    /**
     * Profile parsed from the last logged-in info reply; it stays null until then and keeps its
     * old value after a logged-out reply, so it is read only where isLogin is true.
     */
    private UserBean user;
    /**
     * Login state as this page sees it; only the info reply's state check sets it, and it starts
     * false, so every guarded button goes to LoginActivity until a logged-in reply arrives.
     */
    private Boolean isLogin = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_my, null);
        // Binds the annotated fields to views in the inflated layout; this must run before
        // initData, because its callbacks write to those fields.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        // Both requests use what value 1 and are independent; their replies may arrive in either
        // order, since each callback touches a separate set of views.
        intergtalRequest();
        infoRequest();
    }

    private void infoRequest() {
        // Loads the profile and the order counts; the code field decides whether the body is read,
        // and the state field then picks the logged-out or the logged-in layout.
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.MY, RequestMethod.GET), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                LogUtils.LOGE("user", JSON.toJSONString(response.get(), true));
                JSONObject json = response.get();
                int code = json.getInteger("code");
                // A non-success code only clears the stored login flag; isLogin, user and the
                // views keep whatever the last reply set.
                if (code != 1) {
                    UserKeeper.getInstance().keepIsLogin(false);
                } else {
                    // A logged-out session arrives with a success code and this state text, so
                    // this branch resets the header to the login prompt and default head image and
                    // hides the VIP label.
                    if (TextUtils.equals(json.getString("state"), "未登录")) {
                        isLogin = false;
                        tvName.setText("点击登录");
                        GlideUtils.head2Iv(getActivity(), R.mipmap.my_head, ivHead);
                        UserKeeper.getInstance().keepIsLogin(false);
                        tvVip.setVisibility(View.GONE);
                    } else {
                        tvVip.setVisibility(View.VISIBLE);
                        UserKeeper.getInstance().keepIsLogin(true);
                        isLogin = true;
                        // Any other state counts as logged in and the user object is parsed into
                        // UserBean, which onClick later hands to EditInfoActivity.
                        user = json.getObject("user", UserBean.class);
                        String user_name = user.user_name;
                        // An empty or missing nickname shows a prompt instead of a blank name.
                        if (TextUtils.isEmpty(user_name)) {
                            tvName.setText("您还未设置昵称");
                        } else {
                            tvName.setText(user_name);
                        }
                        // The icon path is relative and is appended to Api.DOMAIN_IMG, e.g.
                        // /upload/head/1.jpg follows the domain; with no icon the previous image
                        // stays.
                        if (!TextUtils.isEmpty(user.head_icon)) {
                            GlideUtils.head2Iv(getActivity(), Api.DOMAIN_IMG + user.head_icon, ivHead);
                        }
                        tvVip.setText(user.user_type);
                        // Each badge takes one count from the top level of the reply; weifukuan,
                        // daifahuo, daishouhuo and yiwancheng feed the four badges whose clicks
                        // pass num 1 to 4 to OrderActivity.
                        cmvNoPay.setNum(json.getInteger("weifukuan"));
                        cmvFinish.setNum(json.getInteger("yiwancheng"));
                        cmvFh.setNum(json.getInteger("daifahuo"));
                        cmvSh.setNum(json.getInteger("daishouhuo"));
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // A network failure is recorded as logged out in UserKeeper only; isLogin on this
                // page does not change.
                UserKeeper.getInstance().keepIsLogin(false);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private void intergtalRequest() {
        // Loads the three integral totals shown under the header; unlike the info request, a
        // non-success code shows the server's msg as a toast.
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.INTEGRAL, RequestMethod.GET), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                LogUtils.LOGE("intergtalRequest", JSON.toJSONString(response.get(), true));
                JSONObject json = response.get();
                int code = json.getInteger("code");
                if (code != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(getActivity(), msg);
                } else {
                    // The totals sit in a nested integral object; when it is absent the labels
                    // keep their old text.
                    JSONObject in = json.getJSONObject("integral");
                    if (in != null) {
                        Double intergral = in.getDouble("integral");
                        Double intergrala = in.getDouble("integral_a");
                        Double intergralb = in.getDouble("integral_b");
                        // Concatenating a Double with an empty string prints its decimal form, so
                        // a total of 12 shows as 12.0.
                        tvIntergral.setText(intergral + "");
                        tvIntergralA.setText(intergrala + "");
                        tvIntergralB.setText(intergralb + "");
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

    @Override
    @OnClick({R.id.iv_head, R.id.rv_top, R.id.iv_setting, R.id.iv_go, R.id.iv_walfare, R.id.ll_withdraw, R.id.ll_integral_a, R.id.ll_integral_b,
            R.id.cmv_no_pay, R.id.cmv_fh, R.id.cmv_sh, R.id.cmv_finish, R.id.rl_order, R.id.tv_name, R.id.tv_version, R.id.tv_bank, R.id.tv_link,
            R.id.tv_shop, R.id.tv_addr, R.id.tv_collection, R.id.tv_share})
    public void onClick(View view) {
        // Settings, version and the welfare page open without a check; every other handled view is
        // guarded by isLogin and falls back to LoginActivity.
        switch (view.getId()) {
            case R.id.iv_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.tv_bank:
                if (isLogin) {
                    startActivity(BankActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_name:
                if (isLogin) {
                    startActivity(EditInfoActivity.class, "user", user);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.iv_head:
                if (isLogin) {
                    startActivity(EditInfoActivity.class, "user", user);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_version:
                startActivity(VersionActivity.class);
                break;
            case R.id.iv_go:
                if (isLogin) {
                    startActivity(EditInfoActivity.class, "user", user);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.iv_walfare:
                // Passes two key/value extras: type set to url, and url set to Api.WALFARE.
                startActivity(WebViewActivity.class, "type", "url", "url", Api.WALFARE);
                break;
            case R.id.ll_withdraw:
                if (isLogin) {
                    startActivity(IntegralActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_integral_a:
                if (isLogin) {
                    // The same IntegralAActivity serves both integral panels; the type extra is 1
                    // here and 2 for ll_integral_b.
                    startActivity(IntegralAActivity.class, "type", "1");
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_integral_b:
                if (isLogin) {
                    startActivity(IntegralAActivity.class, "type", "2");
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.rl_order:
                if (isLogin) {
                    // The order row opens OrderActivity with no num extra, while the four badges
                    // below pass num 1 to 4.
                    startActivity(OrderActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.cmv_no_pay:
                if (isLogin) {
                    startActivity(OrderActivity.class, "num", "1");
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.cmv_fh:
                if (isLogin) {
                    startActivity(OrderActivity.class, "num", "2");
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.cmv_sh:
                if (isLogin) {
                    startActivity(OrderActivity.class, "num", "3");
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.cmv_finish:
                if (isLogin) {
                    startActivity(OrderActivity.class, "num", "4");

                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_shop:
                if (!isLogin) {
                    startActivity(LoginActivity.class);
                } else {
                    // Only users whose user_type ends with the agent suffix get a shop; everyone
                    // else sees a toast and stays on this page.
                    if (user.user_type.endsWith("代理商")) {
                        startActivity(ShopActivity.class);
                    } else {
                        ToastUtil.showToast(getActivity(), "您还不是代理商，没有个人店铺！");
                    }
                }
                break;
            case R.id.tv_addr:
                if (isLogin) {
                    startActivity(AddrActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_collection:
                if (isLogin) {
                    startActivity(CollectActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_share:
                if (isLogin) {
                    startActivity(QrActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requests both on every resume, so the header, badges and totals reflect changes made
        // in screens opened from here, such as after logging in; here info runs before integral,
        // the reverse of initData.
        infoRequest();
        intergtalRequest();
    }
}
