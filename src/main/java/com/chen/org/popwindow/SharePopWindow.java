/*
 * Builds a full-width, content-height popup from a share layout with two image targets, and wires
 * both to the one listener the caller passes in, which tells them apart by view id. Focus and the
 * shared popup animation are applied before the caller shows it.
 */
package com.chen.org.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.chen.org.trip.R;

public class SharePopWindow extends PopupWindow{
	private View view;
	private Context context;
	private ImageView weixinChat;
	private ImageView weixinFriends;
	public SharePopWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context=context;
		view = LayoutInflater.from(context).inflate(R.layout.popwindow_share, null);
		setContentView(view);
		weixinChat = view.findViewById(R.id.weixinChat);
		weixinFriends= view.findViewById(R.id.weixinFriends);
		weixinChat.setOnClickListener(itemsOnClick);
		weixinFriends.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的宽和高
		this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗口动画
		this.setAnimationStyle(R.style.PopupAnimation);
		// 设置该窗口的背景色
		ColorDrawable dw = new ColorDrawable(0x0B000000);
		// The alpha byte 0x0B in this ARGB colour leaves the dark background nearly transparent
		// behind the two targets.
		this.setBackgroundDrawable(dw);
	}

}
