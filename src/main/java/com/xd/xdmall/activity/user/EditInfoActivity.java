/*
 * Edits the user's nickname and avatar. onCreate shows the avatar and name from the "user" extra.
 * Tapping the avatar starts a system image picker, and onActivityResult reads the picked image,
 * Base64-encodes it and posts it. The save button posts the trimmed nickname. Both requests go
 * through editRequest, which shows a loading state and, on code 1, posts a RefreshUserEvent so
 * user data is reloaded elsewhere; it always shows the server's msg.
 */
package com.xd.xdmall.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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
import com.xd.xdmall.model.UserBean;
import com.xd.xdmall.model.event.RefreshUserEvent;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.GlideUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.xd.xdmall.widget.ShapedImageView;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料：修改昵称和头像
 */
public class EditInfoActivity extends ToolBarActivity {
    /**
     * 选择图片的请求码
     */
    private final static int PICK = 1002;

    @BindView(R.id.iv_head)
    ShapedImageView ivHead;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.btn_save)
    Button btnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        ButterKnife.bind(this);

        // The extra may be absent; both branches below cope with a null user.
        UserBean user = (UserBean) getIntent().getSerializableExtra("user");
        // A missing or empty head_icon falls back to the bundled default head image, instead of
        // loading a bare DOMAIN_IMG address.
        if (user != null && !TextUtils.isEmpty(user.head_icon)) {
            GlideUtils.head2Iv(this, Api.DOMAIN_IMG + user.head_icon, ivHead);
        } else {
            GlideUtils.head2Iv(this, R.mipmap.my_head, ivHead);
        }
        if (user != null) {
            etName.setText(user.user_name);
        }
    }

    @Override
    @OnClick({R.id.iv_head, R.id.btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head://选择头像
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK);
                break;
            case R.id.btn_save://保存昵称
                // Trimmed so that a name made only of spaces counts as empty and is stopped before
                // any request is sent.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(this, "请输入昵称");
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("user_name", name);
                // The nickname request uses Api.USER_NAME, which editRequest compares against
                // Api.HEAD to decide whether to reload the avatar.
                editRequest(Api.USER_NAME, param);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker, and a result that carries no content
        // Uri.
        if (requestCode != PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // 读取所选图片，Base64后上传
        try {
            // The whole picked image is read into memory in 4096-byte chunks, so the request body
            // grows with the image size.
            InputStream in = getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            Map<String, String> param = new HashMap<>();
            // NO_WRAP keeps the encoded image free of line breaks inside the form value.
            param.put("head_icon", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            editRequest(Api.HEAD, param);
        } catch (IOException e) {
            ToastUtil.showToast(this, "读取图片失败");
        }
    }

    /**
     * 修改昵称或头像请求，成功后通知刷新用户信息
     */
    private void editRequest(final String url, Map<String, String> param) {
        // Cleared again in onFinish.
        isLoad(true);
        request(1, NoHttpUtils.fastJsonObjectRequest(url, RequestMethod.POST, param), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                int code = json.getInteger("code");
                if (code == 1) {
                    // Only the avatar reply carries head_icon to show. It is a relative path, so
                    // it is prefixed with DOMAIN_IMG just as in onCreate.
                    if (TextUtils.equals(url, Api.HEAD)) {
                        GlideUtils.head2Iv(EditInfoActivity.this, Api.DOMAIN_IMG + json.getString("head_icon"), ivHead);
                    }
                    // Posted only on code 1, so subscribers reload user data only after a change
                    // the server accepted.
                    EventBus.getDefault().post(new RefreshUserEvent());
                }
                // Shown for every reply, whatever the code, so the server's msg reports both
                // success and rejection.
                ToastUtil.showToast(EditInfoActivity.this, json.getString("msg"));
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                // Clears the loading state that editRequest set before the request.
                isLoad(false);
            }
        });
    }
}
