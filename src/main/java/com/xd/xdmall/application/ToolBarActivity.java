/*
 * Wraps each subclass layout in activity_tool_bar. setContentView installs the toolbar as the
 * action bar with an up arrow, inflates the given layout into fl_content, and looks up the no-data
 * overlay views. The overlay is driven by the two noData methods, and its button forwards taps to
 * the listener from setNodataOnClickListener. When checkNet is true and no network is available at
 * setContentView time, the overlay shows the no_net text with no image or button.
 */
package com.xd.xdmall.application;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.xdmall.R;
import com.xd.xdmall.model.listener.NoDataOnClickListener;
import com.xd.xdmall.utils.NetworkUtils;

/**
 * 带标题栏的Activity：标题为页面的label，返回键关闭页面；内容上方可盖一层无数据/无网络提示
 */
public class ToolBarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Defaults to true and is read only inside setContentView, so changing it afterwards has no
     * effect.
     */
    private boolean checkNet = true;
    private View llNoData;
    private ImageView ivNoData;
    private TextView tvNoData;
    private Button btnNoData;
    private NoDataOnClickListener noDataOnClickListener;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_tool_bar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just been called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FrameLayout flContent = findViewById(R.id.fl_content);
        // attachToRoot true adds the inflated layout straight into fl_content under the toolbar
        // frame.
        getLayoutInflater().inflate(layoutResID, flContent, true);
        llNoData = findViewById(R.id.ll_no_data);
        ivNoData = findViewById(R.id.iv_no_data);
        tvNoData = findViewById(R.id.tv_no_data);
        btnNoData = findViewById(R.id.btn_no_data);
        btnNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set before or after
                // setContentView.
                if (noDataOnClickListener != null) {
                    noDataOnClickListener.onClick();
                }
            }
        });
        if (checkNet && !NetworkUtils.isAvailable(this)) {
            noData(true, false, 0, getString(R.string.no_net), "");
        }
    }

    /**
     * 在setContentView之前调用，false时不检查网络
     */
    public void setCheckNet(boolean checkNet) {
        this.checkNet = checkNet;
    }

    /**
     * The overlay views are found in setContentView, so both noData methods need it to have run
     * first.
     */
    public void noData(boolean show) {
        llNoData.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void noData(boolean show, boolean showButton, int imgRes, String text, String buttonText) {
        // imgRes 0 means no image: the previous image is left in place but hidden.
        if (imgRes != 0) {
            ivNoData.setImageResource(imgRes);
        }
        ivNoData.setVisibility(imgRes != 0 ? View.VISIBLE : View.GONE);
        tvNoData.setText(text);
        btnNoData.setText(buttonText);
        btnNoData.setVisibility(showButton ? View.VISIBLE : View.GONE);
        noData(show);
    }

    public void setNodataOnClickListener(NoDataOnClickListener listener) {
        noDataOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow has id android.R.id.home; here it closes this screen instead of
        // navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
