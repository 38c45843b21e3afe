/*
 * Binds a fixed list of PacketContactBean entries into a RecyclerView, one row per contact with
 * name and phone. The list is given at construction, and taps on a row's packet area are passed to
 * a PacketListener as the row position.
 */
package com.cn.allenix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.allenix.bean.PacketContactBean;
import com.cn.allenix.receiver.PacketListener;
import com.allenix.rrtxLib.R;

import java.util.List;

public class PacketContactAdapter extends RecyclerView.Adapter<PacketContactAdapter.MyViewHolder> {


    private List<PacketContactBean> beanList;

    private Context mContext;
    private PacketListener listener;

    public PacketContactAdapter(Context mContext, List<PacketContactBean> beans) {
        this.mContext = mContext;
        this.beanList = beans;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_packet_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        PacketContactBean packetContactBean = beanList.get(position);
        // String concatenation turns a null name or phone into the text "null"; a null bean leaves
        // the row's texts as they were.
        if(packetContactBean != null){
            holder.name.setText(packetContactBean.getName() + "");
            holder.phone.setText(packetContactBean.getPhone() + "");
        }
        // The listener is checked at bind time, so rows bound before setListener get no click
        // handler until they are bound again.
        if(listener != null){
            holder.packet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, so the callback reports that
                    // index rather than a recomputed one.
                    listener.onSelect(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return beanList != null ? beanList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, phone;
        LinearLayout packet;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_itpacket_name);
            phone = (TextView) itemView.findViewById(R.id.tv_itpacket_phone);
            packet = (LinearLayout) itemView.findViewById(R.id.ll_itpacket);
        }
    }

    public void setListener(PacketListener listener) {
        this.listener = listener;
    }
}
