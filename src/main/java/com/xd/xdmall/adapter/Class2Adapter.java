/*
 * Lists second-level categories. The row at choosePos gets the primary text color and the others
 * get the normal text color; only the text color changes. getChoosePos reports the highlighted
 * index, and setChoosePos stores a new one that shows after the rows are bound again.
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
import com.xd.xdmall.model.Class2Bean;

import java.util.List;

/**
 * 商城页二级分类适配器，选中项高亮
 */
public class Class2Adapter extends RecyclerView.Adapter<Class2Adapter.ClassVH> {
    private List<Class2Bean> data;
    private Context ctx;
    /**
     * Starts at 0, so the first row is highlighted until the index changes; a value outside the
     * list highlights nothing.
     */
    private int choosePos = 0;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(View v, int pos);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getChoosePos() {
        return choosePos;
    }

    public void setChoosePos(int choosePos) {
        this.choosePos = choosePos;
    }

    public Class2Adapter(List<Class2Bean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public ClassVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class2, parent, false);
        return new ClassVH(v);
    }

    @Override
    public void onBindViewHolder(final ClassVH holder, int position) {
        holder.tvClassName.setText(data.get(position).class_name);
        // Both cases set a color, so a recycled row loses any earlier highlight.
        holder.tvClassName.setTextColor(ctx.getResources().getColor(
                position == choosePos ? R.color.colorPrimary : R.color.text));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position is read at click time and may be RecyclerView.NO_POSITION.
                    listener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ClassVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_class_name)
        TextView tvClassName;

        public ClassVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
