/*
 * Builds the mall screen: a left list of first-level classes, and a right list that shows the
 * second-level classes and goods through one MallAdapter built over class2List and goodsList. On
 * creation it shows the class tree cached by DataKeeper. mallRequest then fetches the tree again,
 * caches its JSON and shows the first class's goods. Clicking a class or pulling to refresh calls
 * getGoods, which replaces the goods with page 1, while pulling up calls LoadRequest, which
 * appends the next page. These paths share page, hasMore and isLoad: isLoad blocks class clicks
 * while goods load, and hasMore with the load-more switch decides whether another page is asked
 * for.
 */
package com.xd.xdmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.xd.xdmall.R;
import com.xd.xdmall.activity.GoodDetailActivity;
import com.xd.xdmall.adapter.Class1Adapter;
import com.xd.xdmall.adapter.Class2Adapter;
import com.xd.xdmall.adapter.MallAdapter;
import com.xd.xdmall.adapter.MallGoodsAdapter;
import com.xd.xdmall.application.BaseFragment;
import com.xd.xdmall.application.DataKeeper;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.Class2Bean;
import com.xd.xdmall.model.ClassBean;
import com.xd.xdmall.model.GoodsBean;
import com.xd.xdmall.model.MallBean;
import com.xd.xdmall.model.ProductBean;
import com.xd.xdmall.network.NoHttpListener;
import com.xd.xdmall.network.NoHttpUtils;
import com.xd.xdmall.utils.LogUtils;
import com.xd.xdmall.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * request, isLoad and startActivity are not declared here, so they come from BaseFragment.
 */
public class MallFrgment extends BaseFragment {
    @BindView(R.id.rv_one_class)
    RecyclerView rvOneClass;
    private Class1Adapter class1Adapter; //左侧分类列表适配器
    private Class2Adapter class2Adapter; //分类2列表适配器
    private MallGoodsAdapter fristGoodsAdapter; //商品列表适配器
    @BindView(R.id.rv_mall)
    RecyclerView rvMall;
    @BindView(R.id.ptr_load)
    PtrClassicFrameLayout ptrLoad;
    private List<ClassBean> class1List; //左侧分类列表list
    private List<Class2Bean> class2List; //分类2 列表list
    private List<ProductBean> goodsList; //商品列表list


    /**
     * The last page requested for the selected second-level class; every click and refresh sets it
     * back to 1.
     */
    private int page = 1;
    private Boolean hasMore = true; //上拉更多
    private Boolean isLoad = false; //是否正在刷新、加载
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fg_mall, null);
        ButterKnife.bind(this, root);
        // initView must run first, because it creates the lists and adapters that initData fills
        // and initEvent attaches listeners to; class2Adapter and fristGoodsAdapter are among them,
        // taken from MallAdapter.
        initView();
        initData();
        initEvent();
        return root;
    }

    private void initData() {
        String classes = DataKeeper.getInstance().getClasses();
        // An empty cache shows nothing yet; the lists fill once mallRequest answers.
        if (classes.equals("")){

        }else {
            List<ClassBean> classBeen = JSON.parseArray(classes, ClassBean.class);
            // Only the first class is opened: its products and second-level classes are shown,
            // while all classes fill the left list. An empty cached array leaves every list empty,
            // but the adapters are still notified.
            ClassBean classBean = classBeen.size() == 0 ? null : classBeen.get(0);
            if (classBean !=null){
                goodsList.clear();
                if (classBean.products != null){
                    goodsList.addAll(classBean.products);
                }
                class1List.addAll(classBeen);
                if (classBean.classes2 != null){
                    class2List.addAll(classBean.classes2);
                }
            }
            class1Adapter.notifyDataSetChanged();
            class2Adapter.notifyDataSetChanged();
            fristGoodsAdapter.notifyDataSetChanged();
        }
        // The server is asked in every case, so cached data is shown only until the fresh answer
        // replaces it.
        mallRequest();
    }


    private void initEvent() {
        //加载更多
        ptrLoad.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // A class without second-level classes has no goods to page through.
                if (hasMore && class2List.size() != 0){
                    // The page is advanced before the request. LoadRequest's onFailed and an error
                    // answer move it back so a retry asks for the same page.
                    page ++;
                    // getChoosePos indexes class2List, so the next page is fetched for the
                    // second-level class currently selected.
                    LoadRequest(class2List.get(class2Adapter.getChoosePos()).class_id+"",page);
                }else {
                    // Reached once hasMore is false, for example after a short page; the footer is
                    // closed and load more stays off until getGoods succeeds again.
                    ToastUtil.showToastBottom(getActivity(),"没有更多了");
                    ptrLoad.loadMoreComplete(true);
                    ptrLoad.setLoadMoreEnable(false);
                }


            }
        });

        ptrLoad.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh starts again from page 1 of the selected second-level class.
                // Nothing is requested when there are no second-level classes, and the pull ends.
                page = 1;
                if (class2List == null || class2List.size() == 0){
                    ptrLoad.refreshComplete();
                }else {
                    getGoods(class2List.get(class2Adapter.getChoosePos()).class_id+"",1);
                }



            }
        });

        //一级分类条目点击事件
        class1Adapter.setOnClickListener(new Class1Adapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // Clicks are ignored while a goods request runs, so answers for two classes cannot
                // mix in goodsList.
                if (!isLoad){
                    page = 1;
                    // A new first-level class starts at page 1 with its first second-level class
                    // selected.
                    class2Adapter.setChoosePos(0);
                    ClassBean classBean = class1List.get(pos);
                    List<Class2Bean> classes2 = classBean.classes2;

                    // Removal is reported with the old size before clearing, and insertion with
                    // the new size after refilling, so the adapter's counts match each step.
                    class2Adapter.notifyItemRangeRemoved(0,class2List.size());
                    class2List.clear();
                    if (classes2 != null && classes2.size() != 0){
                        class2List.addAll(classes2);
                        // Goods of the first second-level class are loaded; a class without
                        // second-level classes just empties the goods list and requests nothing.
                        getGoods(classBean.classes2.get(0).class_id+ "",1);
                    }else {
                        fristGoodsAdapter.notifyItemRangeRemoved(0,goodsList.size());
                        goodsList.clear();
                    }


                    class2Adapter.notifyItemRangeInserted(0,class2List.size());
                    class1Adapter.setChoosePos(pos);
                    class1Adapter.notifyDataSetChanged();

                }


            }
        });

        //分类2条目点击事件
        class2Adapter.setOnClickListener(new Class2Adapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                if (!isLoad){
                    page = 1;
                    Class2Bean class2Bean = class2List.get(pos);
                        // The selection is marked right away, so until getGoods succeeds the goods
                        // shown still belong to the previous class.
                        getGoods(class2Bean.class_id + "",1);
                    class2Adapter.setChoosePos(pos);
                    class2Adapter.notifyDataSetChanged();

                }


            }
        });

        //明细商品
        fristGoodsAdapter.setOnClickListener(new MallGoodsAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // The product goes to the detail screen under the key "good".
                startActivity(GoodDetailActivity.class,"good"
                        ,goodsList.get(pos));
            }
        });
    }



    private void initView() {
        rvOneClass.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        rvOneClass.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));

        class1List = new ArrayList<>();
        class2List = new ArrayList<>();

        class1Adapter = new Class1Adapter(class1List,getActivity());
        goodsList = new ArrayList<>();


        rvOneClass.setAdapter(class1Adapter);

        // MallAdapter is given the same list objects the fragment edits, so changing class2List or
        // goodsList and notifying the sub-adapters is how the right list is updated.
        final MallAdapter adapter = new MallAdapter(class2List, goodsList, getActivity());
        RecyclerAdapterWithHF goodsAdapter = new RecyclerAdapterWithHF(adapter);

        rvMall.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvMall.setAdapter(goodsAdapter);

        ptrLoad.setAutoLoadMoreEnable(true);
        // The two sub-adapters are taken from MallAdapter so the fragment can notify them and set
        // their click listeners directly.
        class2Adapter = adapter.getClass2Adapter();
        fristGoodsAdapter = adapter.getFristGoodsAdapter();
    }


    /**
     * 商城页刷新请求
     */
    private void mallRequest() {
        // Failures do nothing here, so whatever was shown from the cache stays on screen.
        request(1, NoHttpUtils.beanRequest(Api.MALL, MallBean.class), new NoHttpListener<MallBean>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<MallBean> response) {
                // Load more is switched on for any answer, even one with an error code.
                ptrLoad.setLoadMoreEnable(true);
                MallBean main = response.get();
                LogUtils.LOGE("main", JSON.toJSONString(main,true));
                if (main.code != 1){
                    ToastUtil.showToastBottom(getActivity(),main.msg);
                }else {
                    class1List.clear();
                    if (main.classes !=null){
                        // The class list is stored as JSON, and initData parses it on the next
                        // creation so the screen is filled before the network answers.
                        DataKeeper.getInstance().keepClasses(JSON.toJSONString(main.classes));

                        // As in initData, only the first class's products and second-level classes
                        // are shown.
                        ClassBean classBean = main.classes.size() == 0 ? null : main.classes.get(0);
                        goodsList.clear();
                        class2List.clear();
                        if (classBean !=null){
                            if (classBean.products != null){
                                goodsList.addAll(classBean.products);
                            }
                            class1List.addAll(main.classes);
                            if (classBean.classes2 != null){
                                class2List.addAll(classBean.classes2);
                            }
                        }
                        class1Adapter.notifyDataSetChanged();
                        class2Adapter.notifyDataSetChanged();
                        fristGoodsAdapter.notifyDataSetChanged();
                    }


                }
            }

            @Override
            public void onFailed(int what, Response<MallBean> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


    /**
     * 获取分类商品
     * @param classid
     * @param pageN
     */
    private void getGoods(String classid, int pageN) {
        // class_id and pageNumber go as GET parameters; every caller passes 1 as pageN, so this
        // path always replaces the goods list.
        Map<String,String> param = new HashMap<>();
        param.put("class_id",classid);
        param.put("pageNumber",pageN+"");
        request(1, NoHttpUtils.beanRequest(Api.GET_GOODS, RequestMethod.GET, GoodsBean.class, param), new NoHttpListener<GoodsBean>() {
            @Override
            public void onStart(int what) {
                // isLoad blocks class clicks until onFinish; the value is also passed to the
                // inherited isLoad method.
                isLoad = true;
                isLoad(isLoad);
            }

            @Override
            public void onSucceed(int what, Response<GoodsBean> response) {
                // Reset on every answer so a new class can page again after an earlier class ran
                // out.
                hasMore =true;
                ptrLoad.setLoadMoreEnable(true);
                GoodsBean main = response.get();
                LogUtils.LOGE("main", JSON.toJSONString(main,true));
                if (main.code != 1){
                    ToastUtil.showToastBottom(getActivity(),main.msg);
                }else {
                    if (main.products != null){

                        // Old items are reported removed before clearing and the new ones inserted
                        // after, so page 1 replaces whatever an earlier class or page showed.
                        fristGoodsAdapter.notifyItemRangeRemoved(0,goodsList.size());
                        goodsList.clear();
                        goodsList.addAll(main.products);
                        fristGoodsAdapter.notifyItemRangeInserted(0,goodsList.size());
                        int pageSize = main.pager.pageSize;
                        // A short first page means there is no second one: with pageSize 10 and 7
                        // products, load more is switched off. Exactly 10 leaves it on, and if the
                        // next page comes back empty, LoadRequest ends paging then.
                        if (main.products.size() < pageSize){
                            //隐藏上拉刷新控件
                            hasMore = false;
                            ptrLoad.setLoadMoreEnable(false);
                            ToastUtil.showToastBottom(getActivity(),"没有更多了");
                        }

                    }else {
                        // A missing product list is treated as the end of the class.
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                        ToastUtil.showToastBottom(getActivity(),"没有更多了");
                    }


                }


            }

            @Override
            public void onFailed(int what, Response<GoodsBean> response) {
                // After a failure, load more stays off until a later getGoods answer turns it back
                // on.
                hasMore = false;
                ptrLoad.setLoadMoreEnable(false);

            }

            @Override
            public void onFinish(int what) {
                // Ends the pull-to-refresh animation whether or not the request worked, and clears
                // isLoad so clicks work again.
                ptrLoad.refreshComplete();
                isLoad = false;
                isLoad(isLoad);
            }
        });
    }

    /**
     * 上拉加载请求
     * @param classid
     * @param pageN
     */
    private void LoadRequest(String classid, int pageN) {
        // Sends the same request as getGoods, but the answer is appended to goodsList instead of
        // replacing it.
        Map<String,String> param = new HashMap<>();
        param.put("class_id",classid);
        param.put("pageNumber",pageN+"");
        request(1, NoHttpUtils.beanRequest(Api.GET_GOODS, RequestMethod.GET, GoodsBean.class, param), new NoHttpListener<GoodsBean>() {
            @Override
            public void onStart(int what) {
                // Category clicks wait for this page too, so it cannot land on another category.
                isLoad = true;
            }

            @Override
            public void onSucceed(int what, Response<GoodsBean> response) {
                // The footer is closed before the answer is checked, so an error answer also ends
                // the loading state.
                ptrLoad.loadMoreComplete(true);
                GoodsBean main = response.get();
                LogUtils.LOGE("main", JSON.toJSONString(main,true));
                if (main.code != 1){
                    page --;
                    ToastUtil.showToastBottom(getActivity(),main.msg);
                }else {
                    int pageSize = main.pager.pageSize;
                    // An empty page ends paging at once: load more is switched off and hasMore is
                    // cleared.
                    if (main.products == null || main.products.size() ==0){
                        ToastUtil.showToastBottom(getActivity(),"没有更多了");
                        ptrLoad.setLoadMoreEnable(false);
                        hasMore = false;
                    }else {
                        goodsList.addAll(main.products);
                        fristGoodsAdapter.notifyDataSetChanged();
                        // A short page clears hasMore but leaves load more on. With pageSize 10,
                        // page 3 returning 4 items appends them, and the next pull goes to
                        // loadMore's else branch, which shows the toast and switches load more
                        // off.
                        if (main.products.size() < pageSize){
                            hasMore = false;
                        }
                    }


                }
            }

            @Override
            public void onFailed(int what, Response<GoodsBean> response) {
                page --;
                ptrLoad.loadMoreComplete(true);
                // A network failure shows the no_net string and keeps the goods already loaded.
                ToastUtil.showToastBottom(getActivity(),getString(R.string.no_net));
            }

            @Override
            public void onFinish(int what) {
                // Unlike getGoods, this path does not call the inherited isLoad method on start or
                // finish.
                isLoad = false;
            }
        });
    }



}
