/*
 * Shows the signed-in user's profile header and a QR code for a share link fetched from the
 * server, and lets the user send that link to WeChat from a bottom popup. onCreate binds the views
 * and starts two independent requests. infoRequest updates the login flag in UserKeeper and fills
 * the name, head icon and number. getQr stores the returned path in url, which the QR image, the
 * share click and sharePager all read. Sharing is only offered once url is non-empty; until then a
 * tap on the share row asks for the link again.
 */
package com.xd.xdmall.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.WriterException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xd.xdmall.R;
import com.xd.xdmall.application.ToolBarActivity;
import com.xd.xdmall.application.UserKeeper;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.UserBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.GlideUtils;
import com.xd.xdmall.utils.ImageUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.QrUtil;
import com.xd.xdmall.utils.ToastUtil;
import com.xd.xdmall.widget.ShapedImageView;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

/**
 * Builds on ToolBarActivity, whose request method runs both network calls and delivers their
 * callbacks to the listeners below.
 */
public class QrActivity extends ToolBarActivity {
    @BindView(R.id.iv_head)
    ShapedImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_qr)
    ImageView ivQr;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    /**
     * Server-relative link path, null until getQr succeeds; it is always prefixed with
     * Api.DOMAIN_IMG, both for the QR content and for the shared web page.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        ButterKnife.bind(this);
        initData();

    }

    private void initData() {
        // Both requests start back to back, and neither waits for the other, so the header and the
        // QR image can fill in either order.
        infoRequest();
        getQr();
    }

    private void infoRequest() {
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.MY, RequestMethod.GET), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                LogUtils.LOGE("user", JSON.toJSONString(response.get(), true));
                JSONObject json = response.get();
                // Any code other than 1 counts as signed out, whatever the rest of the body holds.
                int code = json.getInteger("code");
                if (code != 1) {//未登录
                    UserKeeper.getInstance().keepIsLogin(false);
                } else if (TextUtils.equals(json.getString("state"), "未登录")) {//未登录
                    UserKeeper.getInstance().keepIsLogin(false);
                } else {
                    UserKeeper.getInstance().keepIsLogin(true);
                    // Only on this path is the "user" object parsed, and each of name, icon and
                    // number is set only when non-empty, so blank fields leave the layout text as
                    // it was.
                    UserBean user = json.getObject("user", UserBean.class);
                    String user_name = user.user_name;
                    if (!TextUtils.isEmpty(user_name)) {
                        tvName.setText(user_name);
                    }

                    if (!TextUtils.isEmpty(user.head_icon))
                        GlideUtils.head2Iv(QrActivity.this, Api.DOMAIN_IMG + user.head_icon, ivHead);
                    if (!TextUtils.isEmpty(user.xd_num)) {
                        tvNum.setText(user.xd_num);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // A network failure is also recorded as signed out.
                UserKeeper.getInstance().keepIsLogin(false);
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private void getQr() {
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.QR_SHARE), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                LogUtils.LOGE("addr", JSON.toJSONString(json, true));
                int code = json.getInteger("code");
                // On a non-1 code the server's msg is shown and url stays as it was, so the share
                // row keeps retrying.
                if (code != 1) {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(QrActivity.this, msg);
                } else {
                    try {
                        // url is assigned before encoding, so even if QR generation throws, the
                        // link is already kept and sharing still works.
                        url = json.getString("url");
                       // The QR encodes the full link: the image domain followed by the returned
                       // path.
                       Bitmap bitmap = QrUtil.createQRCode(Api.DOMAIN_IMG + url, 500);
                        GlideUtils.bitmap2Iv(QrActivity.this, bitmap, ivQr);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        // An encoding failure leaves the QR view empty and only shows a toast.
                        ToastUtil.showToast(QrActivity.this, "生成图片异常");
                    }

                }

            }

            // A failed request changes nothing: url keeps its old value, so a null url still sends
            // the next share tap into a retry.
            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    @OnClick(R.id.ll_share)
    public void onClick() {
        // Guards every share. With no link yet, the tap shows a toast and calls getQr again rather
        // than opening the popup.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(this, "获取失败，等待重新获取");
            getQr();
        } else showPopWindow();
    }

    /**
     * type 0 sends to the WeChat timeline, and any other value sends to a single chat. The popup
     * passes 0 for the moments row and 1 for the chat row.
     */
    private void sharePager(int type) {
        String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        // A new IWXAPI is created and registered with the app id on every share, so no API
        // instance is kept between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);

        // 将应用的appId注册到微信
        api.registerApp(appId);

        WXWebpageObject webpage = new WXWebpageObject();
        // The shared page is the same link the QR code encodes.
        webpage.webpageUrl = Api.DOMAIN_IMG + url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = "示例商城，购物新选择";
        msg.description = "点击注册，下载示例商城";
        // The launcher icon is decoded and compressed to PNG bytes to serve as the message
        // thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        //设置缩略图
        msg.thumbData = ImageUtils.bitmap2Bytes(thumb, Bitmap.CompressFormat.PNG);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // For example, with type "webpage" at a clock reading of 1234 ms, the transaction is
        // "webpage1234", so each send carries a time-based id.
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.scene = (type == 0) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }

    private String buildTransaction(final String type) {
        // A null type yields just the millisecond count, and any other type gets the count
        // appended.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void showPopWindow() {
        // Inflated with no parent, so the popup size is given explicitly below: full width, and
        // only as tall as its content.
        View shareView = LayoutInflater.from(this).inflate(R.layout.view_share, null);
        final PopupWindow popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout moments = ButterKnife.findById(shareView, R.id.ll_moments);
        LinearLayout wx = ButterKnife.findById(shareView, R.id.ll_wx);
        moments.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Each row shares first and then dismisses the popup, and the popup closes
                // whatever the share call does.
                sharePager(0);
                popupWindow.dismiss();
            }
        });

        wx.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                sharePager(1);
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        // A background drawable lets outside touches and Back dismiss the popup on older Android
        // versions, where a popup without a background ignores them.
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置PopupWindow的背景
        popupWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸窗口外面
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        // 设置PopupWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.SlideInBottom);
        //底部显示
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }


}
