/*
 * Lists bank cards, with the bank name and a masked card number on each row. Row taps go to the
 * onItemClickListener together with the row's current adapter position.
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
import com.xd.xdmall.model.BankBean;

import java.util.List;

/**
 * 银行卡列表适配器，卡号只显示后四位
 */
public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankVH> {
    private List<BankBean.BanksBean> data;
    private Context ctx;
    /**
     * Optional; taps are ignored while it is null.
     */
    private onItemClickListener listener;

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public BankAdapter(List<BankBean.BanksBean> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
    }

    @Override
    public BankVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);
        return new BankVH(v);
    }

    @Override
    public void onBindViewHolder(final BankVH holder, int position) {
        BankBean.BanksBean bank = data.get(position);
        holder.tvBankName.setText(bank.bank_name);
        // A null card number is treated as empty, so the row shows only the mask.
        String no = bank.card_no == null ? "" : bank.card_no;
        // Keeps only the last four characters after a fixed mask. For example, "6222000011112222"
        // shows as "**** **** **** 2222". A number of four characters or fewer, such as "123", is
        // shown whole after the mask.
        holder.tvCardNo.setText("**** **** **** " + (no.length() > 4 ? no.substring(no.length() - 4) : no));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at click time so the reported index matches the current list; it may be
                    // RecyclerView.NO_POSITION.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class BankVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_bank_name)
        TextView tvBankName;
        @BindView(R.id.tv_card_no)
        TextView tvCardNo;

        public BankVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
