/*
 * Shows NewsBean rows in item_news with title, creation time and an image from Api.DOMAIN_IMG plus
 * the item's img path. Every bound row gets a click handler, and that handler reads the listener
 * field only when tapped. A listener set through setOnClickListener after rows are bound therefore
 * still receives their clicks. While no listener is set, taps do nothing.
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
 * 发现页新闻列表适配器
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsVH> {
    private List<NewsBean> data;
    private Context ctx;
    /**
     * Null until setOnClickListener is called; it may be replaced at any time and the next tap
     * uses the current value.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(View v, int pos);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public NewsAdapter(List<NewsBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public NewsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new NewsVH(v);
    }

    @Override
    public void onBindViewHolder(final NewsVH holder, int position) {
        NewsBean news = data.get(position);
        holder.tvNewsTitle.setText(news.title);
        holder.tvNewsTime.setText(news.creat_time);
        GlideUtils.pro2Iv(ctx, Api.DOMAIN_IMG + news.img, holder.ivNews);
        // A new handler object is created on each bind and replaces the one left from the row's
        // previous binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is taken at tap time so inserts or removals since binding don't
                    // shift it; it is NO_POSITION (-1) while the row is being removed.
                    listener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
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
