/*
 * Binds each MsgBean.MessageBean from the held list to an item_msg row, showing only its title and
 * creation time. onCreateViewHolder inflates the row and binds its two TextViews once per holder.
 * onBindViewHolder fills them for each visible position. getItemCount reports the list size, so
 * the list must be non-null, and the caller must notify the adapter after changing it.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xd.xdmall.R;
import com.xd.xdmall.model.MsgBean;

import java.util.List;

/**
 * 消息列表适配器（条目点击由 RecyclerAdapterWithHF 处理）
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MsgVH> {
    private List<MsgBean.MessageBean> data;
    private Context ctx;

    public MsgAdapter(List<MsgBean.MessageBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public MsgVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg, parent, false);
        return new MsgVH(v);
    }

    @Override
    public void onBindViewHolder(MsgVH holder, int position) {
        MsgBean.MessageBean msg = data.get(position);
        // The title and time are passed straight to setText; a null value leaves the view empty.
        holder.tvMsgTitle.setText(msg.title);
        holder.tvMsgTime.setText(msg.create_time);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MsgVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_msg_title)
        TextView tvMsgTitle;
        @BindView(R.id.tv_msg_time)
        TextView tvMsgTime;

        public MsgVH(View itemView) {
            super(itemView);
            // Binding happens once per holder, so recycled rows only get new text in
            // onBindViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }
}
