/*
 * Shows the discover tab: a banner carousel, a list of news items and two shortcuts, filled from
 * two server calls started when the view is created. onCreateView binds the views, then initView
 * creates the news list and its adapter, initData sends the discovery and story requests, and
 * initEvent wires news taps; that order matters because the later steps use the list and adapter
 * that initView creates. The discovery response replaces the news list and banner pages, while the
 * story response stores a string that the story shortcut opens in WebViewActivity, the same way a
 * news tap opens that item's content.
 */
package com.xd.xdmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.xd.xdmall.R;
import com.xd.xdmall.activity.NewsActivity;
import com.xd.xdmall.activity.WebViewActivity;
import com.xd.xdmall.adapter.BannerHolder;
import com.xd.xdmall.adapter.NewsAdapter;
import com.xd.xdmall.application.BaseFragment;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.BannersBean;
import com.xd.xdmall.model.DiscoverBean;
import com.xd.xdmall.model.NewsBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.xd.xdmall.widget.DividerLine;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFrgment extends BaseFragment implements OnItemClickListener{
    @BindView(R.id.tv_story)
    TextView tvStory;
    @BindView(R.id.tv_news)
    TextView tvNews;
    @BindView(R.id.vp_banner)
    ConvenientBanner vpBanner;
    @BindView(R.id.rv_news)
    RecyclerView rvNews;
    private List<BannersBean> bannerList;
    /**
     * Changed only in place with clear and addAll followed by notifyDataSetChanged, and not
     * reassigned outside initView, since it is the list handed to the adapter and news taps index
     * it by position.
     */
    private List<NewsBean> newsList;
    private NewsAdapter newsAdapter;

    /**
     * Null until a story response with code 1 arrives; the story shortcut opens it when non-empty
     * and otherwise requests it again.
     */
    private String story;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_discover, null);
        // Must run before initView, which uses the @BindView fields this fills.
        ButterKnife.bind(this, view);
        initView();
        initData();
        initEvent();
        return view;
    }

    private void initEvent() {
        newsAdapter.setOnClickListener(new NewsAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // Passes the tapped item's content string to WebViewActivity under the key detail,
                // the same key the story shortcut uses.
                startActivity(WebViewActivity.class,"detail",newsList.get(pos).content);
            }
        });
    }

    private void initData() {
        discoverRequest();
        storyRequest();
    }

    private void storyRequest() {
        request(1, NoHttpUtils.fastJsonObjectRequest(Api.STORY), new NoHttpListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                LogUtils.LOGE("addr", JSON.toJSONString(json, true));
                int code = json.getInteger("code");
                // Any other code leaves story as it was, so a later tap on the story shortcut asks
                // the server again.
                if (code == 1) {
                   story =json.getString("story");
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

    private void initView() {
        // setPageIndicator returns the banner, which lets the click listener be chained; this
        // fragment is that listener through onItemClick.
        vpBanner.setPageIndicator(new int[]{R.mipmap.pager_indicator, R.mipmap.pager_indicator_focused})
                .setOnItemClickListener(this);
        bannerList = new ArrayList<>();
        rvNews.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        DividerLine line = new DividerLine(DividerLine.VERTICAL);
        line.setColor(getResources().getColor(R.color.divider));
        line.setSize(1);
        rvNews.addItemDecoration(line);
        newsList = new ArrayList<>();

        // The adapter is built over the still-empty newsList; the discovery response fills that
        // same list later.
        newsAdapter = new NewsAdapter(newsList, getActivity());
        rvNews.setAdapter(newsAdapter);
    }

    @Override
    public void onItemClick(int position) {
        // TODO: 轮播项点击
    }

    private void discoverRequest() {
        request(1, NoHttpUtils.beanRequest(Api.DISCOVERY, DiscoverBean.class), new NoHttpListener<DiscoverBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<DiscoverBean> response) {
                DiscoverBean main = response.get();
                LogUtils.LOGE("dicover", JSON.toJSONString(main, true));
                // A code other than 1 shows the server's msg and leaves the current news and
                // banners as they are.
                if (main.code!=1){
                    ToastUtil.showToast(getActivity(),main.msg);

                }else {
                    // Each part is applied only when present, so a response without news keeps the
                    // old list, while an empty news array clears it.
                    if (main.news!=null){
                        newsList.clear();
                        newsList.addAll(main.news);
                        newsAdapter.notifyDataSetChanged();
                    }
                    if (main.banners!=null){
                        // Replaces the carousel's pages with main.banners, each page drawn by a
                        // new BannerHolder.
                        vpBanner.setPages(new CBViewHolderCreator<BannerHolder>() {
                            @Override
                            public BannerHolder createHolder() {
                                return new BannerHolder();
                            }
                        }, main.banners);
                    }


                }

            }

            @Override
            public void onFailed(int what, Response<DiscoverBean> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * ButterKnife routes taps on both shortcuts here, and the view id picks the action.
     */
    @OnClick({R.id.tv_story, R.id.tv_news})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_story:
                // TextUtils.isEmpty covers both null and empty; the retry only loads the story, so
                // the user has to tap again to open it.
                if (TextUtils.isEmpty(story)){
                    ToastUtil.showToast(getActivity(),"获取失败");
                    storyRequest();
                }else {
                    startActivity(WebViewActivity.class,"detail",story);
                }

                break;
            case R.id.tv_news:
                startActivity(NewsActivity.class);
                break;
        }
    }
}
