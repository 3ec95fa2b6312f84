// Stand-in for okhttp-utils: builds GET and form/multipart POST requests, runs them on okhttp3 and calls
// back on the main thread (onBefore, then onResponse with the body or onError, then onAfter).
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

	private static OkHttpUtils instance;

	private final OkHttpClient client;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private OkHttpUtils(OkHttpClient client) {
		this.client = client != null ? client : new OkHttpClient();
	}

	public static synchronized OkHttpUtils getInstance(OkHttpClient client) {
		if (instance == null) {
			instance = new OkHttpUtils(client);
		}
		return instance;
	}

	public static Builder get() {
		return new Builder(false);
	}

	public static Builder post() {
		return new Builder(true);
	}

	public static class Builder {
		private final boolean post;
		private String url;
		private final Map<String, String> headers = new LinkedHashMap<String, String>();
		private final Map<String, String> params = new LinkedHashMap<String, String>();
		private final List<MultipartBody.Part> files = new ArrayList<MultipartBody.Part>();

		Builder(boolean post) {
			this.post = post;
		}

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder addHeader(String key, String value) {
			headers.put(key, value);
			return this;
		}

		public Builder params(Map<String, String> params) {
			if (params != null) {
				this.params.putAll(params);
			}
			return this;
		}

		public Builder addFile(String key, String fileName, File file) {
			files.add(MultipartBody.Part.createFormData(key, fileName,
					RequestBody.create(MediaType.parse("application/octet-stream"), file)));
			return this;
		}

		public RequestCall build() {
			Request.Builder request = new Request.Builder().url(url);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.addHeader(header.getKey(), header.getValue());
			}
			if (post && !files.isEmpty()) {
				MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
				for (Map.Entry<String, String> param : params.entrySet()) {
					multipart.addFormDataPart(param.getKey(), param.getValue());
				}
				for (MultipartBody.Part file : files) {
					multipart.addPart(file);
				}
				request.post(multipart.build());
			} else if (post) {
				FormBody.Builder form = new FormBody.Builder();
				for (Map.Entry<String, String> param : params.entrySet()) {
					form.add(param.getKey(), param.getValue());
				}
				request.post(form.build());
			}
			return new RequestCall(request.build());
		}
	}

	public static class RequestCall {
		private final Request request;

		RequestCall(Request request) {
			this.request = request;
		}

		public void execute(final Callback callback) {
			final OkHttpUtils utils = getInstance(null);
			utils.handler.post(() -> callback.onBefore(request));
			utils.client.newCall(request).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					utils.handler.post(() -> {
						callback.onError(call, e);
						callback.onAfter();
					});
				}

				@Override
				public void onResponse(Call call, Response response) {
					try {
						if (!response.isSuccessful()) {
							throw new IOException("request failed, response code: " + response.code());
						}
						String body = response.body().string();
						utils.handler.post(() -> {
							callback.onResponse(call, body);
							callback.onAfter();
						});
					} catch (IOException e) {
						onFailure(call, e);
					} finally {
						response.close();
					}
				}
			});
		}
	}
}
