// Stand-in for the jsbridge library: a WebView whose page calls the app's named handlers through
// window.WebViewJavascriptBridge.callHandler, set up by WVJBWebViewClient on each page.
package com.gzsll.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

	/** The page's reply path; the app answers no page call, so nothing is handed on through it. */
	public interface WVJBResponseCallback {
	}

	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback callback);
	}

	/** The page side: a call goes to the app as JSON {handlerName, data}. */
	static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "window.WebViewJavascriptBridge={callHandler:function(name,data){"
			+ "WVJBInterface.send(JSON.stringify({handlerName:name,data:data}));}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
			+ "document.dispatchEvent(e);})()";

	private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public WVJBWebView(Context context) {
		this(context, null);
	}

	public WVJBWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WVJBWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void send(final String message) {
				mainHandler.post(() -> receive(message));
			}
		}, "WVJBInterface");
		setWebViewClient(new WVJBWebViewClient(this));
	}

	public void registerHandler(String handlerName, WVJBHandler handler) {
		handlers.put(handlerName, handler);
	}

	private void receive(String json) {
		try {
			JSONObject message = new JSONObject(json);
			WVJBHandler handler = handlers.get(message.optString("handlerName"));
			if (handler == null) {
				return;
			}
			handler.request(message.opt("data"), null);
		} catch (JSONException e) {
			// not a bridge message
		}
	}
}
