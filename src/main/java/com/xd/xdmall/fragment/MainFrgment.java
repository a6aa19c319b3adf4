/*
 * Shows the home tab: an image banner, a banner of promotions, a two-column grid of hot goods and
 * four shortcut buttons. Before the network answers, initData fills the grid from the last goods
 * list kept by DataKeeper, then mainRequest fetches the page; a successful response replaces the
 * grid, saves that list back to DataKeeper for the next start, and sets the pages of both banners.
 * Both banners start turning in onResume and are stopped in onPause. Taps on a good pass the whole
 * ProductBean to GoodDetailActivity, while taps on a promotion pass only its pro_id.
 */
package com.xd.xdmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.xd.xdmall.R;
import com.xd.xdmall.activity.CartModifyActivity;
import com.xd.xdmall.activity.GoodDetailActivity;
import com.xd.xdmall.activity.NewProActivity;
import com.xd.xdmall.activity.OrderActivity;
import com.xd.xdmall.activity.QrActivity;
import com.xd.xdmall.adapter.ActivityHolder;
import com.xd.xdmall.adapter.BannerHolder;
import com.xd.xdmall.adapter.FristGoodsAdapter;
import com.xd.xdmall.application.BaseFragment;
import com.xd.xdmall.application.DataKeeper;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.config.Config;
import com.xd.xdmall.model.ActivityBean;
import com.xd.xdmall.model.MainBean;
import com.xd.xdmall.model.ProductBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class MainFrgment extends BaseFragment implements OnItemClickListener{
    @BindView(R.id.vp_banner)
    ConvenientBanner vpBanner;
    @BindView(R.id.rv_goods)
    RecyclerView rvGoods;
    @BindView(R.id.cb_activity)
    ConvenientBanner cbActivity;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.tv_qr)
    TextView tvQr;
    @BindView(R.id.tv_cart)
    TextView tvCart;

    private FristGoodsAdapter goodsAdapter;
    private List<ProductBean> goodsList;

    /**
     * Null until a response carries activity; it is set from the same list given to cbActivity, so
     * a promotion tap at position p reads the promotion shown on page p.
     */
    private List<ActivityBean> activityList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_main, null);
        ButterKnife.bind(this, view);
        // initView has to run before initData and initEvent, since both use the goodsList and
        // goodsAdapter it creates.
        initView();
        initData();
        initEvent();

        return view;
    }

    private void initEvent() {
        goodsAdapter.setOnClickListener(new FristGoodsAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                startActivity(GoodDetailActivity.class,"good", goodsList.get(pos));
            }
        });
    }

    private void initData() {
        String hotGoods = DataKeeper.getInstance().getHotGoods();
        // A non-empty cached value is the JSON array stored by keepHotGoods in mainRequest, parsed
        // back into ProductBean objects so the grid shows the previous list at once.
        if (!hotGoods.equals("")){
            goodsList.addAll(JSON.parseArray(hotGoods, ProductBean.class));
            goodsAdapter.notifyDataSetChanged();
        }

        // Runs after the cached goods are shown; a successful response then clears and replaces
        // those items.
        mainRequest();
    }

    private void initView() {
        vpBanner.setPageIndicator(new int[]{R.mipmap.pager_indicator, R.mipmap.pager_indicator_focused})
                .setOnItemClickListener(this);
        cbActivity.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Concatenating with "" turns pro_id into a string, e.g. 42 becomes "42", sent
                // under the key pro_id rather than the good key used by grid taps.
                startActivity(GoodDetailActivity.class,"pro_id",""+activityList.get(position).pro_id);
            }
        });
        // Passes MAIN_TURNING (4000) as the activity banner's scroll duration, separate from the
        // 6000 ms turning interval set in onResume.
        cbActivity.setScrollDuration(Config.MAIN_TURNING);
        rvGoods.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        goodsList = new ArrayList<>();

        goodsAdapter = new FristGoodsAdapter(goodsList, getActivity());
        rvGoods.setAdapter(goodsAdapter);
        // Keeps the grid from taking part in nested scrolling with an enclosing scroll parent.
        rvGoods.setNestedScrollingEnabled(false);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts automatic turning every 4000 ms for the image banner and every 6000 ms for the
        // promotions; onPause stops both.
        vpBanner.startTurning(Config.MAIN_TURNING);
        cbActivity.startTurning(Config.ACTIVITY_TURNING);
    }

    @Override
    public void onPause() {
        super.onPause();
        vpBanner.stopTurning();
        cbActivity.stopTurning();
    }

    private void mainRequest() {
        request(1, NoHttpUtils.beanRequest(Api.MAIN, MainBean.class), new NoHttpListener<MainBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<MainBean> response) {
                MainBean main = response.get();
                LogUtils.LOGE("main", JSON.toJSONString(main, true));
                // A code other than 1 shows the server's msg and keeps the cached goods and any
                // banner pages already set.
                if (main.code!=1){
                    ToastUtil.showToast(getActivity(),main.msg);

                }else {
                    if (main.product!=null){
                        goodsList.clear();
                        goodsList.addAll(main.product);
                        // Saves the new list as JSON, the form initData parses the next time this
                        // fragment's view is created.
                        DataKeeper.getInstance().keepHotGoods(JSON.toJSONString(main.product));
                        goodsAdapter.notifyDataSetChanged();
                    }
                    if (main.banners!=null){
                       vpBanner.setPages(new CBViewHolderCreator<BannerHolder>() {
                            @Override
                            public BannerHolder createHolder() {
                                return new BannerHolder();
                            }
                        }, main.banners);
                    }
                    if (main.activity!=null){
                        // Stored before setPages so the click handler in initView indexes the list
                        // the pages were built from.
                        activityList=main.activity;
                      cbActivity.setPages(new CBViewHolderCreator<ActivityHolder>() {
                           @Override
                           public ActivityHolder createHolder() {
                               return new ActivityHolder();
                           }
                       }, main.activity);
                    }


                }

            }

            @Override
            public void onFailed(int what, Response<MainBean> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @OnClick({R.id.tv_order, R.id.tv_new, R.id.tv_qr, R.id.tv_cart})
    @Override
    public void onClick(View view) {
        // Each shortcut opens its own activity with no extras.
        switch (view.getId()) {
            case R.id.tv_cart:
                startActivity(CartModifyActivity.class);
                break;
            case R.id.tv_order:
                startActivity(OrderActivity.class);
                break;
            case R.id.tv_new:
                startActivity(NewProActivity.class);
                break;
            case R.id.tv_qr:
                startActivity(QrActivity.class);
                break;
        }
    }
}
