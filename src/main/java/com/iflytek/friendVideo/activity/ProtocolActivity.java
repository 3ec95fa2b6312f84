/*
 * Shows the user agreement. The fixed product name in both the heading text and the raw-resource
 * agreement is replaced with the app_name string before display, and readStream turns the raw
 * resource into text.
 */
package com.iflytek.friendVideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.friendVideo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ProtocolActivity extends Activity {
	private  TextView protocolText;
	/**
	 * Reads the stream as UTF-8 line by line and adds "\n" after every line, so "a\r\nb" comes
	 * back as "a\nb\n" and empty input gives "". If reading fails, the text read so far is
	 * returned. The reader, and with it the stream, is closed in the finally block.
	 */
	public static String readStream(InputStream is) {
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String line = "";	
		StringBuffer content = new StringBuffer("");
		try {
			while ((line = br.readLine()) != null) {
				content.append(line);
				content.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content.toString();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		
		TextView tv_pro = (TextView) findViewById(R.id.tv_pro);
		String pro_txt = tv_pro.getText().toString();
		// The heading gets the same substitution as the agreement body, so both show one app name.
		pro_txt = pro_txt.replace("微逼格",getString(R.string.app_name));
		tv_pro.setText(pro_txt);
		
		String protocol_txt = readStream(getResources().openRawResource(R.raw.xy));
		protocol_txt = protocol_txt.replace("微逼格",getString(R.string.app_name));
		protocolText = (TextView) findViewById(R.id.tv_protocol);
		protocolText.setText(protocol_txt);

	}
 
}
