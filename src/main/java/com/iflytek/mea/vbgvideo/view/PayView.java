/*
 * Payment panel built from an inflated layout with a price text, a hint text, two payment options
 * and a cancel text. onFinishInflate finds the children and wires their clicks to a StateListener:
 * cancel calls onCancel, and the two options call onPaySelected with 1 and 2. setPrice and
 * setHintText fill the texts and work only after inflation, since the text views are found then.
 */
package com.iflytek.mea.vbgvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.listener.StateListener;

public class PayView extends LinearLayout {
	
	private static final String TAG = PayView.class.getSimpleName();

	// 价格文字
	private TextView priceTv;
	// 取消文字
	private TextView cancelTv;
	
	//微信支付
	private LinearLayout weixinPayView;
	//支付宝支付
	private LinearLayout payBaoView;
	
	//提示文字
	private TextView hintTv;


	// 监听支付
	private StateListener payListener;

	/**
	 * The listener may stay null; each click checks it, so clicks then do nothing.
	 */
	public void setPayListener(StateListener listener) {
		payListener = listener;
	}

	public PayView(Context context) {
		super(context);
	}

	public PayView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public PayView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 获取价格文字
		priceTv = (TextView) this.findViewById(R.id.price_tv);
		// 获取取消文字
		cancelTv = (TextView) this.findViewById(R.id.cancel_tv);
		
		//获取微信支付按钮
		weixinPayView = (LinearLayout) this.findViewById(R.id.weixinpay_view);
		//获取支付宝支付按钮
		payBaoView = (LinearLayout) this.findViewById(R.id.paybao_view); 
		//提示文字
		hintTv = (TextView) this.findViewById(R.id.hint_tv);

		// 设置监听事件
		setEventListener();

	}
	
	//设置提示字符文字
	public void setHintText(String format){
		hintTv.setText(format);
	}

	// 设置监听事件
	public void setEventListener() {
		// 取消文字
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (payListener != null) {
					payListener.onCancel();
				}
			}
		});
		
		//微信支付
		weixinPayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(payListener != null){
					payListener.onPaySelected(1);
				}
			}
		});
		
		payBaoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(payListener != null){
					payListener.onPaySelected(2);
				}
				
			}
		});

	}

	/**
	 * type picks the format string: 1 uses sharepayhint and 2 uses savepayhint. Any other value
	 * leaves formatStr null, and String.format then throws a NullPointerException.
	 */
	public void setPrice(float price,int type) {

		String formatStr = null;

		switch (type) {
		case 1:
			formatStr = getResources().getString(R.string.sharepayhint);
			break;
		case 2:
			formatStr = getResources().getString(R.string.savepayhint);
			break;
		}

		// The chosen resource must hold a placeholder that takes a float, which price fills.
		String fileString = String.format(formatStr, price);

		priceTv.setText(fileString);
	}

}
