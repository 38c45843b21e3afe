/*
 * Shows a list of MessageBean messages as rows with send time, weekday, title and content. The
 * caller sets the data and a type code; only when that code is "01" does each row also load a
 * picture with Glide and open WebViewActivity on a tap, otherwise the picture view is hidden.
 */
package com.cn.allenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.allenix.bean.MessageBean;
import com.cn.allenix.util.CommonUtil;
import com.allenix.rrtxLib.R;
import com.allenix.rrtxLib.activity.WebViewActivity;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private List<MessageBean> orderListBean;
	private Context context;
	/**
	 * Compared against "01" in getView, so it must be set before the list draws for image rows to
	 * appear.
	 */
	private String type;
	public MessageAdapter(Context context) {
		this.context = context;
	}
	public void setData(List<MessageBean> orderListBean){
		this.orderListBean=orderListBean;
	}
	public void setType(String type){
		this.type = type;
	}

	@Override
	public int getCount() {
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

	class TransView {
		TextView time;
		TextView onetitle;
		TextView onetime;
		TextView oneinfo;
		ImageView go;
		ImageView url;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		TransView transView = null;
		// a fresh row is inflated every time; recycled views are not reused
		if (true) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, viewGroup, false);
			transView = new TransView();
			transView.time = (TextView) convertView.findViewById(R.id.tv_itemmessage_titletime);
			transView.onetitle = (TextView) convertView.findViewById(R.id.tv_itemmessage_info);
			transView.onetime = (TextView) convertView.findViewById(R.id.tv_itemmessage_time);
			transView.oneinfo = (TextView) convertView.findViewById(R.id.tv_itemmessage_description);
			transView.go = (ImageView) convertView.findViewById(R.id.tv_itemmessage_go);
			transView.url = (ImageView) convertView.findViewById(R.id.iv_itemmessage_url);
			convertView.setTag(transView);
		} else {
			transView = (TransView) convertView.getTag();
		}
		
		MessageBean orderBean = orderListBean.get(position);
		// The same send time feeds both the time text and the weekday, each through CommonUtil.
		transView.time.setText(CommonUtil.timeFormat(orderBean.getSendTime(), "MM-dd HH:mm"));
		transView.onetitle.setText(orderBean.getTitle());
		transView.oneinfo.setText(orderBean.getContent());
		transView.onetime.setText("星期" + CommonUtil.getWeek(orderBean.getSendTime()));
		if("01".equals(type)){
			// The picture comes from getFileName, while the tap target comes from getImageUrl; the
			// two fields are independent.
			Glide.with(context).load(orderBean.getFileName()).into(transView.url);
			final String imageUrl = orderBean.getImageUrl();
			transView.url.setOnClickListener(new View.OnClickListener() {
				// One Intent per row listener is reused on every tap, its "url" extra overwritten
				// each time.
				Intent intent = new Intent();
				@Override
				public void onClick(View v) {
					if(imageUrl != null && !TextUtils.isEmpty(imageUrl)){
						if(imageUrl.contains("http")){
							intent.putExtra("url", imageUrl);
						}else{
							intent.putExtra("url", "http://"+ imageUrl);
						}
						intent.setClass(context, WebViewActivity.class);
						context.startActivity(intent);
					}
				}
			});
		}else{
			transView.url.setVisibility(View.GONE);
		}
		return convertView;
	}
}
