/*
 * Turns a list of AABean records into rows of an AA payment list, each row showing either a bill
 * the user started or a request the user received. The caller supplies data with setData and a
 * click callback with setAADetailListener; getView inflates item_aa, picks one of two panels by
 * whether recStatus is empty, fills it from the bean using CommonUtil formatting, and reports taps
 * as the row position plus a flag naming the panel.
 */
package com.cn.allenix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.allenix.bean.AABean;
import com.cn.allenix.receiver.AADetailListener;
import com.cn.allenix.util.CommonUtil;
import com.allenix.rrtxLib.R;

import java.util.List;

public class AAdapter extends BaseAdapter {

	private List<AABean> orderListBean;
	private Context context;
	private AADetailListener listener;
	public AAdapter(Context context) {
		this.context = context;
	}
	public void setData(List<AABean> orderListBean){
		this.orderListBean=orderListBean;
	}
	public void setAADetailListener(AADetailListener listener){
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setData is
		// called.
		return orderListBean != null ? orderListBean.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return orderListBean.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Holds one row's views; the single layout carries both the sent panel (rltwo and the two*
	 * views) and the received panel (rlone, time and the one* views).
	 */
	class TransView {
		RelativeLayout rlone;
		RelativeLayout rltwo;
		TextView time;
		TextView onetitle;
		TextView onetime;
		TextView oneinfo;
		TextView onenote;
		TextView onestate;
		TextView onebutton;
		TextView twotitle;
		TextView twotime;
		TextView twoinfo;
		TextView twostate;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		TransView transView = null;
		// a fresh row is inflated every time; recycled views are not reused
		if (true) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_aa, viewGroup, false);
			transView = new TransView();
			transView.rlone = (RelativeLayout) convertView.findViewById(R.id.rl_itemaa_one);
			transView.rltwo = (RelativeLayout) convertView.findViewById(R.id.rl_itemaa_two);
			transView.time = (TextView) convertView.findViewById(R.id.tv_itemaa_time);
			transView.onetitle = (TextView) convertView.findViewById(R.id.tv_itemaa_onetitle);
			transView.onetime = (TextView) convertView.findViewById(R.id.tv_itemaa_onetime);
			transView.oneinfo = (TextView) convertView.findViewById(R.id.tv_itemaa_oneinfo);
			transView.onenote = (TextView) convertView.findViewById(R.id.tv_itemaa_onenote);
			transView.onestate = (TextView) convertView.findViewById(R.id.tv_itemaa_onestate);
			transView.onebutton = (TextView) convertView.findViewById(R.id.tv_itemaa_onebutton);
			transView.twotitle = (TextView) convertView.findViewById(R.id.tv_itemaa_twotitle);
			transView.twotime = (TextView) convertView.findViewById(R.id.tv_itemaa_twotime);
			transView.twoinfo = (TextView) convertView.findViewById(R.id.tv_itemaa_twoinfo);
			transView.twostate = (TextView) convertView.findViewById(R.id.tv_itemaa_twostate);
			convertView.setTag(transView);
		} else {
			transView = (TransView) convertView.getTag();
		}

		final AABean orderBean = orderListBean.get(position);
		// A null or empty recStatus marks a bill the user sent; any other value is a received
		// request, handled in the else branch.
		if (TextUtils.isEmpty(orderBean.getRecStatus())) {
			transView.rltwo.setVisibility(View.VISIBLE);
			transView.twotitle.setText("活动账单");
			// The date is formatted with a four-digit year, and substring(2) drops its first two
			// characters so the year shows as two digits.
			transView.twotime.setText(CommonUtil.timeFormat(orderBean.getSendCreatetime(), "yyyy/MM/dd").substring(2));
			transView.twoinfo.setText("你发起了一笔AA收款");
			// A missing unpaid count becomes "0", which the check below reads as everyone having
			// paid.
			String sendPayCstCount = orderBean.getNotPayCstCount();
			if (sendPayCstCount == null || TextUtils.isEmpty(sendPayCstCount)) {
				sendPayCstCount = "0";
			}
			String sendCount = orderBean.getSendCount() + "";
			String state;
			if ("0".equals(sendPayCstCount)) {
				state = "已";
				transView.twostate.setSelected(true);
			}else {
				state = "未";
				transView.twostate.setSelected(false);
			}
			// A sendStatus of "0" replaces the count with a fixed label and forces twostate
			// selected, overriding the choice just made.
			if("0".equals(orderBean.getSendStatus())){
				transView.twostate.setText("已撤销");
				transView.twostate.setSelected(true);
			}else{
				// The figure shown is CommonUtil.subtract of the total and the unpaid count, over
				// the total; with sendCount 5 and unpaid "2" the not-done branch was taken and
				// subtract receives "5" and "2".
				transView.twostate.setText("(" + state + "完成" + CommonUtil.subtract(sendCount, sendPayCstCount) + "/" + sendCount + ")");
			}
			// The whole sent panel is tappable and reports true; listener is used without a null
			// check, so setAADetailListener must come before any tap.
			transView.rltwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.getSelect(position,true);
				}
			});
		} else {
			transView.time.setVisibility(View.VISIBLE);
			transView.rlone.setVisibility(View.VISIBLE);
			String recTime = orderBean.getRecTime();
			transView.time.setText(CommonUtil.timeFormat(recTime, "MM-dd HH:mm"));
			transView.onetitle.setText("来自" + orderBean.getRecName()  + "的AA收款");
			transView.onetime.setText("星期" + CommonUtil.getWeek(recTime));
			transView.oneinfo.setText(orderBean.getRecName() + "发起了AA收款, 你需要支付" + CommonUtil.fillMoney(orderBean.getRecTrxAmout()) + "元!");
			String aaName = orderBean.getAAName();
			if(aaName == null || TextUtils.isEmpty(aaName)){
				aaName = "无";
			}
			transView.onenote.setText("备注: " + aaName);
			String recStatus = orderBean.getRecStatus();
			String state;
			// Status "0" is a pending payment: onestate unselected and the pay label on the
			// button; "1", "2" and any other value get their own state text, with onestate
			// selected and the details label.
			if ("0".equals(recStatus)) {
				state = "AA收款待支付";
				transView.onestate.setSelected(false);
				transView.onebutton.setText("去付款");
			}else{
				transView.onestate.setSelected(true);
				transView.onebutton.setText("查看详情");
				if("1".equals(recStatus)){
					state = "支付成功";
				}else if("2".equals(recStatus)){
					state = "支付失败";
				}else{
					state = "其他";
				}
			}
			transView.onestate.setText(state);
			// On received rows only the button reacts to taps, reporting false.
			transView.onebutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.getSelect(position,false);
				}
			});
		}
		return convertView;
	}
}
