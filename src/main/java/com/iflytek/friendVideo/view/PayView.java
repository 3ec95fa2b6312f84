/*
 * Payment chooser panel. Once inflated, it binds the price, hint and cancel views and forwards
 * taps to a PayListener: 1 for the weixinPayView row, 2 for the payBaoView row, and onCancel for
 * the cancel label. setPrice fills the price text from one of two format strings, chosen by where
 * the payment came from.
 */
package com.iflytek.friendVideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.friendVideo.listener.PayListener;

public class PayView extends LinearLayout{
	private static final String TAG = PayView.class.getSimpleName();
	private TextView priceTv;
	private LinearLayout weixinPayView;
	private LinearLayout payBaoView;
	private PayListener payListener;
	private TextView cancelTv;
	private TextView hintTv;
	
	public PayView(Context context) {
		super(context);
	}
	
	public PayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		priceTv = (TextView) findViewById(R.id.price_tv);
		cancelTv = (TextView) findViewById(R.id.cancel_tv);
		weixinPayView = (LinearLayout) findViewById(R.id.weixinpay_view);
		payBaoView = (LinearLayout) findViewById(R.id.paybao_view);
		hintTv = (TextView) findViewById(R.id.hint_tv);
		// Listeners are wired right after the lookups, so the fields are non-null by then. A
		// PayListener set later is still used, because each tap reads the field when it happens.
		setEventListener();
	}

	public void setEventListener() {
		cancelTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (payListener != null) {
					payListener.onCancel();
				}
			}
		});
		weixinPayView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (payListener != null) {
					payListener.onPaySelected(1);
				}
			}
		});
		
		payBaoView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (payListener != null) {
					payListener.onPaySelected(2);
				}
			}
		});
	}
	
	/**
	 * Needs inflation first, since hintTv is assigned in onFinishInflate.
	 */
	public void setHintText(String hintText) {
		hintTv.setText(hintText);
	}
	
	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}
	
	/**
	 * fromType 1 picks the share hint and 2 the save hint; the price is then substituted into that
	 * string's format specifier using the default locale.
	 */
	public void setPrice(float price,int fromType){
		String payHint= null;
		switch (fromType) {
		case 1:
			payHint = getResources().getString(R.string.sharepayhint);
			break;
		case 2:
			payHint =  getResources().getString(R.string.savepayhint);
			break;
		default:
			break;
		}
		String result = String.format(payHint, price);
		priceTv.setText(result);
	}
}
