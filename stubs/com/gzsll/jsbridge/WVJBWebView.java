// Stand-in for the jsbridge library: a WebView whose page and app call each other's named handlers through
// window.WebViewJavascriptBridge (registerHandler, callHandler), set up by WVJBWebViewClient on each page.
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

	public interface WVJBResponseCallback {
		void callback(Object data);
	}

	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback callback);
	}

	/** The page side: messages are JSON {handlerName, data, callbackId} or {responseId, responseData}. */
	static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var handlers={},callbacks={},n=0;"
			+ "function send(m){WVJBInterface.send(JSON.stringify(m));}"
			+ "window.WebViewJavascriptBridge={"
			+ "registerHandler:function(name,h){handlers[name]=h;},"
			+ "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
			+ "if(cb){m.callbackId='js_'+(++n);callbacks[m.callbackId]=cb;}send(m);},"
			+ "_handleMessageFromJava:function(s){var m=JSON.parse(s);"
			+ "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];"
			+ "if(cb)cb(m.responseData);return;}"
			+ "var h=handlers[m.handlerName];if(h)h(m.data,function(d){"
			+ "if(m.callbackId)send({responseId:m.callbackId,responseData:d});});}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
			+ "document.dispatchEvent(e);})()";

	private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
	private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int uniqueId;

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

	public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
		JSONObject message = new JSONObject();
		try {
			message.put("handlerName", handlerName);
			message.put("data", data);
			if (responseCallback != null) {
				String callbackId = "java_" + (++uniqueId);
				responseCallbacks.put(callbackId, responseCallback);
				message.put("callbackId", callbackId);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		send(message);
	}

	private void send(JSONObject message) {
		evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ")",
				null);
	}

	private void receive(String json) {
		try {
			JSONObject message = new JSONObject(json);
			if (message.has("responseId")) {
				WVJBResponseCallback callback = responseCallbacks.remove(message.getString("responseId"));
				if (callback != null) {
					callback.callback(message.opt("responseData"));
				}
				return;
			}
			WVJBHandler handler = handlers.get(message.optString("handlerName"));
			if (handler == null) {
				return;
			}
			final String callbackId = message.optString("callbackId", null);
			handler.request(message.opt("data"), new WVJBResponseCallback() {
				@Override
				public void callback(Object data) {
					if (callbackId != null) {
						JSONObject response = new JSONObject();
						try {
							response.put("responseId", callbackId);
							response.put("responseData", data);
						} catch (JSONException e) {
							throw new IllegalArgumentException(e);
						}
						send(response);
					}
				}
			});
		} catch (JSONException e) {
			// not a bridge message
		}
	}
}
