/*
 * Shows a list of app markets by name. Tapping one hands this app's package name and that market's
 * package name to VBGApplication.openMarket, then closes the dialog. The constructor stores the
 * list before initView so that the adapter and the click handler can read it. Both of them index
 * that same list by position.
 */
package com.iflytek.mea.vbgvideo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.config.AppMarket;
import com.iflytek.mea.vbgvideo.VBGApplication;

import java.util.ArrayList;
import java.util.List;

public class MarketSelectDialog extends Dialog {
	
	private ListView listView;
	private ArrayList<AppMarket> markets;
	

	public MarketSelectDialog(Context context,ArrayList<AppMarket> markets) {
		super(context);
		this.markets = markets;
		initView();
	}
	
	
	private void initView(){
		View parentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selmarket, null);
		listView = (ListView) parentView.findViewById(R.id.market_lv);
		
		// getView below inflates its own row layout, so the resource id given here does not shape
		// the rows.
		MarketAdapter adapter = new MarketAdapter(getContext(), 1, markets);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes markets directly because the adapter wraps the same list
				// without filtering.
				VBGApplication.openMarket(getContext().getResources().getString(
						R.string.package_name), markets.get(position).getPackageName());
				MarketSelectDialog.this.dismiss();
			}
		});
		
		
		this.setContentView(parentView);
		
	}
	
	
	
	private class MarketAdapter extends ArrayAdapter<AppMarket>{

		public MarketAdapter(Context context, int resource,
				List<AppMarket> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one and only inflates a new row
			// otherwise.
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.selmarket_list_item, null);
			}
			TextView marketNameText = (TextView) convertView.findViewById(R.id.marketname_tv);
			marketNameText.setText(getItem(position).getAppName());
			return convertView;
		}
		
		
	}


	
}
