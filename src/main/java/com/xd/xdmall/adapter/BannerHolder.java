/*
 * Supplies pages for a ConvenientBanner. createView builds one center-cropped ImageView per
 * holder, and UpdateUI loads the banner image into that view.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.BannersBean;
import com.xd.xdmall.utils.GlideUtils;

/**
 * 轮播图页面，图片地址为 DOMAIN_IMG + banner_img
 */
public class BannerHolder implements Holder<BannersBean> {
    /**
     * Assigned in createView; UpdateUI relies on createView having already run on this holder.
     */
    private ImageView iv;

    @Override
    public View createView(Context context) {
        iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

    @Override
    public void UpdateUI(Context context, int position, BannersBean data) {
        // banner_img is a relative path, so it is prefixed with DOMAIN_IMG before loading.
        GlideUtils.pro2Iv(context, Api.DOMAIN_IMG + data.banner_img, iv);
    }
}
