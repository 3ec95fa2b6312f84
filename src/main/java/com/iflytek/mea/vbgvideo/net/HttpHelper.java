/*
 * Fetches text over HTTP and downloads files, blocking or through AsyncTask wrappers that report
 * to an HttpCallback. httpGet and httpPost block the calling thread and return the response body
 * with its lines joined, or null on any exception. PostTextTask and GetTextTask run those calls
 * off the main thread and turn null or empty results into onError. The two download tasks stream a
 * URL into the file at their path and publish the running byte count. All logging except one path
 * trace is gated by AppConfig.DEBUG, and the POST headers read static device fields from AppConfig
 * at call time.
 */
package com.iflytek.mea.vbgvideo.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.mea.vbgvideo.VBGApplication;
import com.iflytek.mea.vbgvideo.config.AppConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpHelper {

	/**
	 * Shared log tag, also used by the nested task classes.
	 */
	private static final String TAG = HttpHelper.class.getSimpleName();

	/**
	 * Reads the body with readLine and appends each line without its terminator, so "a\nb" comes
	 * back as "ab". An empty body gives "", while a malformed URL, an I/O error or an error status
	 * that makes getInputStream throw gives null. InputStreamReader has no charset here, so the
	 * platform default decodes the bytes.
	 */
	public static String httpGet(String urlString){
		URL url = null;
		URLConnection connection;
		BufferedReader reader = null;

		StringBuilder sBuilder = new StringBuilder();

        InputStream inputStream = null;
		try {
			url = new URL(urlString);

			connection = url.openConnection();
			connection.setAllowUserInteraction(true);

			inputStream = connection.getInputStream();
			// The reader wraps inputStream, so the finally block closes the same stream twice,
			// each close in its own try.
			reader = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			while((line = reader.readLine()) != null) {
				sBuilder.append(line);
			}

		} catch (Exception e) {
			// Logging only happens when AppConfig.DEBUG is true.
			if (AppConfig.DEBUG){
				Log.d(TAG, "loginWeiXin LoadTask e:" + e.getMessage());
			}
			return null;
		} finally {
			// The finally block also runs on the return-null path, so the streams are closed
			// however the method exits.
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return sBuilder.toString();
	}
	/**
	 * Sends params as a JSON request body and reads the reply the same way httpGet does: lines
	 * joined, null on any exception. A null params throws when its length is taken and so also
	 * returns null.
	 */
	public static String httpPost(String urlString,String params){
		URL url = null;
		HttpURLConnection connection;
		BufferedReader reader = null;

		StringBuilder sBuilder = new StringBuilder();

        InputStream inputStream = null;
        OutputStream out = null;

		try {
			url = new URL(urlString);

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setAllowUserInteraction(true);

            connection.setDoOutput(true);
            connection.setDoInput(true);

			// addRequestProperty appends a value while setRequestProperty below replaces one.
			// These headers copy the current static AppConfig and VBGApplication values, with osid
			// fixed at "1" and adid sent empty.
			connection.addRequestProperty("channelid", AppConfig.yingyongbaoChannel);
			connection.addRequestProperty("productId", AppConfig.prodChannel);
			connection.addRequestProperty("osid", "1");
			connection.addRequestProperty("imei", AppConfig.imei);
			connection.addRequestProperty("imsi", AppConfig.imsi);
			connection.addRequestProperty("mac", AppConfig.mac);
			connection.addRequestProperty("apn", AppConfig.apn);
			connection.addRequestProperty("adid", "");
			connection.addRequestProperty("version", VBGApplication.appVersion);

            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Content-Type", "application/json");
            // Content-Length comes from getBytes() in the platform default charset, the same
            // encoding the write below uses, so the declared length matches the bytes sent.
            connection.setRequestProperty("Content-Length", String.valueOf(params.getBytes().length));
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");

            // getOutputStream connects, so every request property must already be set by this
            // point; HttpURLConnection rejects header changes after connecting.
            out = connection.getOutputStream();
            out.write(params.getBytes());
            out.flush();


            inputStream = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			while((line = reader.readLine()) != null) {
				sBuilder.append(line);
			}
            // In debug builds the whole response body is logged.
            if (AppConfig.DEBUG){
                Log.d(TAG, "builer:" + sBuilder.toString());
            }
		} catch (Exception e) {
			if (AppConfig.DEBUG){
				Log.d(TAG, "loginWeiXin LoadTask e:" + e.getMessage());
			}
			return null;
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            if (out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sBuilder.toString();
	}


    /**
     * Downloads params[0] into the file at path, writing each chunk straight to disk, and reports
     * progress and the outcome to listener. Every listener call is null-checked, so a null
     * listener just runs the download silently.
     */
    public static class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

                private String path;

                private HttpCallback listener;

                /**
                 * Set on the background thread in doInBackground and read on the main thread in
                 * onProgressUpdate. It is -1 when the server sends no length.
                 */
                private int totalSize;

                @Override
                protected void onPreExecute() {
                        super.onPreExecute();
                        if (listener != null) {
                                listener.onStart();
                            }
                    }

                public FileDownloadTask(String path, HttpCallback listener) {
                        super();
                        this.path = path;
                        this.listener = listener;
                    }

                @Override
                protected Boolean doInBackground(String... params) {
                        String url = params[0];
                        FileOutputStream fileOutput = null;
                        InputStream inputStream = null;
                        boolean result = true;
                        try {
                                File file = new File(path);
                                // Any existing file at path is deleted before connecting. If the
                                // download then fails, the old contents are gone and a partial
                                // file may remain.
                                if (file.exists()) {
                                        file.delete();
                                    }
                                URL response_url = new URL(url);
                                URLConnection response = response_url.openConnection();
                                response.setAllowUserInteraction(true);
                                // getContentLength returns an int and gives -1 when the length is
                                // unknown or does not fit in an int.
                                totalSize = response.getContentLength();

                                inputStream = response.getInputStream();
                                if (AppConfig.DEBUG){
                                    Log.d(TAG, "toalsize:" + totalSize);
                                }

                                fileOutput = new FileOutputStream(file);
                                byte[] b = new byte[256];
                                int count;

                                long sum = 0; //记录当前下载了多少字节

                                // inputStream.read(b) 从流中读取多少字节到 b 中去
                                while ((count = inputStream.read(b)) != -1) {
                                        // count 是已经读了多少字节
                                        sum += count;
                                        fileOutput.write(b, 0, count);
                                        // Publishes the running total after every chunk, cast to
                                        // int. With full 256-byte reads, a 600-byte body reports
                                        // 256, 512, then 600.
                                        publishProgress((int)sum);
                                    }
                                fileOutput.flush();
                            } catch (Exception e) {
                                if (AppConfig.DEBUG){
                                    Log.d(TAG, "loginWeiXin LoadTask e:" + e.getMessage());
                                }
                                // The exception is not passed on; onPostExecute only sees false
                                // and reports the fixed onError values.
                                result = false;
                            } finally {
                                if (inputStream != null) {
                                        try {
                                                inputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                    }
                                if (fileOutput != null) {
                                        try {
                                                fileOutput.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                    }
                            }
                        return result;
                    }

                @Override
                protected void onProgressUpdate(Integer... progress) {
                        super.onProgressUpdate(progress);
                        if (listener != null) {
                                // Runs on the main thread. The total may be -1, so a percentage
                                // computed as progress/total would be negative.
                                listener.onProgress((int)progress[0], totalSize);
                            }
                    }

                @Override
                protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);

                        if (result) {
                                if (listener != null) {
                                        // Success is reported through onSuccess with code 200 and
                                        // "1"; failure goes to onError with -1. onFinish follows
                                        // in both cases.
                                        listener.onSuccess(200, "1");
                                    }
                            } else {
                                if (listener != null) {
                                        listener.onError(-1, "0", new Throwable("null"));
                                    }
                            }

                        if (listener != null) {
                                listener.onFinish();
                            }
                    }
            }

    /**
     * Buffers the whole response in memory, then writes it to path unchanged for GIF URLs or
     * re-encodes it as JPEG at quality 100 for everything else. Unlike FileDownloadTask, listener
     * is called without null checks, so a null listener throws in onPreExecute.
     */
    public static class ImageDownloadTask extends AsyncTask<String, Integer, Boolean> {

        private String path;

        private HttpCallback listener;

        private int totalSize;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        public ImageDownloadTask(String path, HttpCallback listener) {
            super();
            this.path = path;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            boolean result = true;
            try {
                File file = new File(path);
                // This trace is logged even when AppConfig.DEBUG is false.
                Log.d(TAG, "doInBackground: mPath=" + path);
                // createNewFile leaves an existing file in place, and the FileOutputStream below
                // then truncates it. A missing parent directory makes this throw, and the task
                // then ends with result false.
                file.createNewFile();
                URL response_url = new URL(url);
                URLConnection response = response_url.openConnection();
                response.setAllowUserInteraction(true);

                inputStream = response.getInputStream();
                totalSize = response.getContentLength();
                if (AppConfig.DEBUG){
                    Log.d(TAG, "toalsize:" + totalSize);
                }

                fileOutput = new FileOutputStream(file);
                byte[] bytes = new byte[1024];
                int count;

                long sum = 0; //记录当前下载了多少字节
                // The bytes are collected in memory first because decodeByteArray needs the
                // complete image. Progress therefore tracks network reads, and nothing is written
                // to disk until the loop ends.
                ByteArrayOutputStream outputXmlStream = new ByteArrayOutputStream();
                while ((count = inputStream.read(bytes)) != -1) {
                    // count 是已经读了多少字节
                    sum += count;
                    outputXmlStream.write(bytes, 0, count);
                    publishProgress((int)sum);
                }
                byte[] bt = outputXmlStream.toByteArray();
                boolean isGiff = url.toLowerCase().indexOf("gif") > 0;
                if (isGiff) {//如果是gif图标直接下载
                    fileOutput.write(bt);
                } else { //如果不是gif则压缩下载
                    // decodeByteArray returns null for bytes it cannot decode, so compress then
                    // throws a NullPointerException, which the catch turns into result false. A
                    // PNG, for example, is saved as JPEG bytes whatever extension path has.
                    Bitmap img = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                    img.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
                }
                fileOutput.flush();
            } catch (Exception e) {
                if (AppConfig.DEBUG){
                    Log.d(TAG, "loginWeiXin LoadTask e:" + e.getMessage());
                }
                result = false;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Same progress semantics as FileDownloadTask, including a possible total of -1.
            listener.onProgress((int)progress[0], totalSize);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                listener.onSuccess(200, "1");
            } else {
                listener.onError(-1, "0", new Throwable("null"));
            }

            listener.onFinish();
        }
    }

	/**
	 * Starts a new PostTextTask on each call; url becomes params[0]. AsyncTask.execute must be
	 * called on the main thread, and each task instance may run only once.
	 */
	public static void postInBackground(String url, String params, HttpCallback callback) {
		new PostTextTask(params,callback).execute(new String[] { url });
	}

	/**
	 * Holds the request body, runs httpPost in doInBackground and maps the string result to
	 * listener callbacks on the main thread. listener is not null-checked, so a non-null callback
	 * is required.
	 */
	private static class PostTextTask extends AsyncTask<String, Integer, String> {

		public PostTextTask(String params,HttpCallback callback) {
			super();
			this.body = params;
			this.listener = callback;
		}

		private String body;

		private HttpCallback listener;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
		protected String doInBackground(String... params) {
			return post(params);
        }

		@Override
		protected void onPostExecute(String result) {
			deliverResult(result);
		}

		protected String post(String... params) {
			// Blocking call, safe here only because post runs from doInBackground.
			return HttpHelper.httpPost(params[0], body);
		}

		protected void deliverResult(String result) {
			super.onPostExecute(result);
			// TextUtils.isEmpty covers both null and "", so a request that succeeds with an empty
			// body is reported exactly like a network failure. Both branches end with onFinish.
			if (TextUtils.isEmpty(result)) {
                listener.onError(1, "null", new Throwable("null"));
                listener.onFinish();
            } else {
                // A non-empty body is delivered through onSuccess with code 0. A null or empty
                // result goes to onError with code 1.
                listener.onSuccess(0, result);
                listener.onFinish();
            }
		}

	}

    /**
     * Same contract as postInBackground: call it on the main thread, and expect onStart, then
     * onError or onSuccess, then onFinish.
     */
    public static void getInBackground(String url, HttpCallback callback) {
        new GetTextTask(callback).execute(new String[] { url });
    }

    /**
     * GET counterpart of PostTextTask, fetching with httpGet on the background thread. listener is
     * used unchecked, so the callback must not be null.
     */
    private static class GetTextTask extends AsyncTask<String, Integer, String> {

        private HttpCallback listener;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        public GetTextTask(HttpCallback callback) {
            listener = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            return fetch(params);
        }

        @Override
        protected void onPostExecute(String result) {
            deliverResult(result);
        }

        protected String fetch(String... params) {
            return HttpHelper.httpGet(params[0]);
        }

        /**
         * Uses the same mapping as PostTextTask: onError(1, ...) for null or "", otherwise
         * onSuccess(0, body), then onFinish either way.
         */
        protected void deliverResult(String result) {
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result)) {
                listener.onError(1, "null", new Throwable("null"));
                listener.onFinish();
            } else {
                listener.onSuccess(0, result);
                listener.onFinish();
            }
        }

    }
}
