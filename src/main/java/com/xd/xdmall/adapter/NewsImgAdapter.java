/*
 * Shows the same content as NewsAdapter (image, title and creation time from each NewsBean) but
 * inflates item_news_img and adds no click handling of its own. RecyclerView creates a holder per
 * row through onCreateViewHolder, which binds the three views once. onBindViewHolder then fills
 * them for each position from the held list.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xd.xdmall.R;
import com.xd.xdmall.config.Api;
import com.xd.xdmall.model.NewsBean;
import com.xd.xdmall.utils.GlideUtils;

import java.util.List;

/**
 * 新闻页各栏目的列表适配器（条目点击由 RecyclerAdapterWithHF 处理）
 */
public class NewsImgAdapter extends RecyclerView.Adapter<NewsImgAdapter.NewsVH> {
    private List<NewsBean> data;
    private Context ctx;

    public NewsImgAdapter(List<NewsBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public NewsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_img, parent, false);
        return new NewsVH(v);
    }

    @Override
    public void onBindViewHolder(NewsVH holder, int position) {
        NewsBean news = data.get(position);
        // The image is requested on every bind, so a recycled row is switched to the new item's
        // URL built from Api.DOMAIN_IMG and the bean's img path.
        GlideUtils.pro2Iv(ctx, Api.DOMAIN_IMG + news.img, holder.ivNews);
        holder.tvNewsTitle.setText(news.title);
        holder.tvNewsTime.setText(news.creat_time);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class NewsVH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_news)
        ImageView ivNews;
        @BindView(R.id.tv_news_title)
        TextView tvNewsTitle;
        @BindView(R.id.tv_news_time)
        TextView tvNewsTime;

        public NewsVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
