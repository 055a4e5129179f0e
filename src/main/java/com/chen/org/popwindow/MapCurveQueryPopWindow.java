/*
 * Builds a full-width, content-height popup whose layout holds five query buttons. The caller's
 * single click listener is attached to all five buttons, so that listener must tell them apart by
 * view id. Focus, animation and a nearly transparent background are set once in the constructor,
 * and the caller shows and dismisses the window.
 */
package com.chen.org.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.chen.org.trip.R;

public class MapCurveQueryPopWindow extends PopupWindow{
	private View view;
	private Button queryAll;
	private Button queryTrip;
	private Button queryHome;
	private Button queryTour;
	private Button queryOther;
	private Context context;
	/**
	 * Leaves the window with no content, size or listeners; only the two-argument constructor
	 * prepares a usable popup.
	 */
	public MapCurveQueryPopWindow(){

	}
	public MapCurveQueryPopWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context=context;
		view = LayoutInflater.from(context).inflate(R.layout.popwindow_history_map, null);
		setContentView(view);
		queryAll = view.findViewById(R.id.query_all_bt);
		queryTrip= view.findViewById(R.id.query_trip_bt);
		queryHome = view.findViewById(R.id.query_home_bt);
		queryTour = view.findViewById(R.id.query_tour_bt);
		queryOther= view.findViewById(R.id.query_other_bt);

		queryAll.setOnClickListener(itemsOnClick);
		queryTrip.setOnClickListener(itemsOnClick);
		queryHome.setOnClickListener(itemsOnClick);
		queryTour.setOnClickListener(itemsOnClick);
		queryOther.setOnClickListener(itemsOnClick);
		
		
		// 设置弹出窗体的宽和高
		this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗口动画
		this.setAnimationStyle(R.style.PopupAnimation);
		// 设置该窗口的背景色透明
		ColorDrawable dw = new ColorDrawable(0x0BEEEEEE);
		// ColorDrawable takes an ARGB value, so the 0x0B alpha byte keeps the light fill almost
		// fully see-through behind the buttons.
		this.setBackgroundDrawable(dw);
	}

}
