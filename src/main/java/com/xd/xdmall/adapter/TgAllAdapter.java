/*
 * Renders each UserBean in item_tg_all with a display name, xd_num and user_type.
 * onCreateViewHolder binds the three TextViews once per holder. onBindViewHolder fills them for
 * each position from the held list, which must be non-null.
 */
package com.xd.xdmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xd.xdmall.R;
import com.xd.xdmall.model.UserBean;

import java.util.List;

/**
 * 推广用户列表适配器（条目点击由 RecyclerAdapterWithHF 处理）
 */
public class TgAllAdapter extends RecyclerView.Adapter<TgAllAdapter.UserVH> {
    private List<UserBean> data;
    private Context ctx;

    public TgAllAdapter(List<UserBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public UserVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tg_all, parent, false);
        return new UserVH(v);
    }

    @Override
    public void onBindViewHolder(UserVH holder, int position) {
        UserBean user = data.get(position);
        // TextUtils.isEmpty treats null and "" alike, so a user without a user_name shows account
        // instead; for example, user_name "" with account "abc" shows abc.
        holder.tvUserName.setText(TextUtils.isEmpty(user.user_name) ? user.account : user.user_name);
        // Passed straight to setText; a null value leaves the view empty.
        holder.tvUserNum.setText(user.xd_num);
        holder.tvUserType.setText(user.user_type);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class UserVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_user_num)
        TextView tvUserNum;
        @BindView(R.id.tv_user_type)
        TextView tvUserType;

        public UserVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
