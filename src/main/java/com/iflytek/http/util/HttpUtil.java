/*
 * Sends HTTP POST requests over Netty without blocking and reports the outcome through a
 * Callback2. post assembles the headers, sendRequest builds a full HTTP/1.1 request and writes it
 * once the connection opened by connect succeeds, and connect lazily creates one shared event loop
 * group and gives each channel a codec plus its own HttpResponseHandler. The handler joins the
 * response head and body parts into one FullHttpResponse, and its completed flag stops later
 * channel events from reporting a second time. postForFuture wraps this in an HttpFuture whose get
 * methods block on a monitor until a callback marks it done.
 */
package com.iflytek.http.util;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 使用Netty实现Http相关功能
 * 
 */
public class HttpUtil {
	
    /**
     * Shared by every connection opened through connect; it is created on first use.
     */
    private static EventLoopGroup eventLoopGroup;
    
    /**
     * Guards the double-checked creation of eventLoopGroup so concurrent first calls build only
     * one group.
     */
    private static ReentrantLock initLock = new ReentrantLock();
	
    /**
     * Lets callers of postForFuture block for the result; response stays null when onError ended
     * the request.
     */
    public static class HttpFuture extends ResponseCallback implements Future {

		public Object get() throws InterruptedException {
			return getResponse();
		}
		
		public Object get(long timeout, TimeUnit unit) throws InterruptedException {
			return getResponseWithTimeout(timeout, unit);
		}
	
		public boolean cancel(boolean mayInterruptIfRunning) {
			return cancelled;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		public boolean isDone() {
			return done;
		}
		
		public FullHttpResponse getResponse()
	        throws InterruptedException {
	    	synchronized (this.monitor) {
	    		// A waiter that reads done as false releases the monitor in wait before the
	    		// callback can enter it to call notifyAll, so the wake-up is not lost; the loop
	    		// also absorbs spurious wake-ups.
	    		while(!done) {
	    			this.monitor.wait();
	    		}
	    	}
	    	
	    	return this.response;
	    }
	    
	    public FullHttpResponse getResponseWithTimeout(long timeout, TimeUnit unit)
	        throws InterruptedException {
	    	synchronized (this.monitor) {
	    		// Waits only once, so a timeout or spurious wake-up returns early with response
	    		// still null; for example, get(2, SECONDS) waits at most 2000 ms.
	    		if(!done) {
	    			this.monitor.wait(unit.toMillis(timeout));
	    		}
	    	}
	    	
	    	return this.response;
	    }
    }
    
    /**
     * Records the outcome in fields for HttpFuture to read. statusCode is 200 on success, the HTTP
     * status on a non-OK reply, and 0 for connection or framing errors.
     */
    public static class ResponseCallback implements Callback2<FullHttpResponse> {
    	protected FullHttpResponse response;
    	protected boolean failed;
    	protected String errorMessage;
    	protected Throwable error;
    	protected volatile boolean done = false;
    	protected boolean cancelled = false;
    	protected boolean responded = false;
    	protected Object monitor = new Object();
    	private int statusCode;

		/**
		 * The handler calls this only for status OK, so 200 is stored without reading the
		 * response.
		 */
		public void onResponse(FullHttpResponse response) {
			this.response = response;
			this.done = true;
			this.responded = true;
			this.statusCode = 200;
			synchronized (this.monitor) {
				this.monitor.notifyAll();
			}
		}

		public void onError(int code, String msg, Throwable error) {
			this.failed = true;
			this.done = true;
			this.statusCode = code;
			this.errorMessage = msg;
			this.error = error;
			synchronized (this.monitor) {
				this.monitor.notifyAll();
			}
		}
    	
    }
    
    public interface Callback2<T> {
    	void onResponse(T response);
    	void onError(int code, String msg, Throwable error);
    }
    
	/**
	 * Returns at once; the future is completed later on a Netty event loop thread.
	 */
	public static HttpFuture postForFuture(URI uri, String contentType, Map<String, String> headers, final byte[] postData) {
		final HttpFuture future = new HttpFuture();
		post(uri, contentType, headers, postData, future);
		return future;
	}
    
    /**
     * Caller headers are copied first, so Content-Type and Content-Length replace entries with
     * exactly the same key. postData must be non-null because its length is read; a 5-byte body
     * gives "5".
     */
    public static void post(URI uri, String contentType,  Map<String, String> headers, final byte[] postData, final Callback2<FullHttpResponse> callback) {
    	Map<String, String> allHeaders = new HashMap<String, String>();
    	if(headers != null && headers.size() > 0) {
    		allHeaders.putAll(headers);
    	}
    	if(org.apache.commons.lang3.StringUtils.isNotEmpty(contentType)) {
    		allHeaders.put(HttpHeaderNames.CONTENT_TYPE.toString(), contentType);
    	}
    	allHeaders.put(HttpHeaderNames.CONTENT_LENGTH.toString(), String.valueOf(postData.length));
        sendRequest(HttpMethod.POST, uri, allHeaders, postData, callback);
    }
    
    private static void sendRequest(final HttpMethod method, URI uri, Map<String, String> headers, final byte[] postData, final Callback2<FullHttpResponse> callback) {
    	// Connecting starts before the request is built; the listener added below still runs if
    	// the connect has already finished by then.
    	final ChannelFuture channelFuture = connect(uri, callback);
    	String uriString = org.apache.commons.lang3.StringUtils.isNotEmpty(uri.getQuery()) ? uri.getPath() + '?' + uri.getQuery() : uri.getPath();
        final FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, method, uriString);
        // A body is written only for POST.
        if(method == HttpMethod.POST && postData != null) {
        	request.content().writeBytes(postData);
        }
        // Host carries the host name alone, without the port.
        request.headers().add(HttpHeaderNames.HOST, uri.getHost());
        
        if(headers != null && headers.size() > 0) {
        	for(String header : headers.keySet()) {
        		request.headers().add(header, headers.get(header));
        	}
        }

        channelFuture.addListener(new ChannelFutureListener() {
			
			@Override
			public void operationComplete(ChannelFuture future)
					throws Exception {
				if(future.isDone()) {
					if(future.isSuccess()) {
						//Send request
						future.channel().writeAndFlush(request);
					} else {
						// Connection failures use code 0 so they can be told apart from HTTP
						// status errors.
						callback.onError(0, "connect to http server error.", future.cause());
					}
				}
			}
        });
    }

	private static ChannelFuture connect(URI uri, final Callback2<FullHttpResponse> callback) {
		// Double-checked: the unlocked test skips the lock once the group exists, and the test
		// under the lock stops a second group being built.
		if(eventLoopGroup == null) {
		    //LazyInit
		    initLock.lock();
		    try {
			    if(eventLoopGroup == null) {
			        ThreadFactory threadFactory = new DefaultThreadFactory("http_util_work");
			        // Eight worker threads, named from the "http_util_work" prefix.
			        eventLoopGroup = new NioEventLoopGroup(8, threadFactory);
			    }
		    } finally {
		    	initLock.unlock();
		    }
		}

		// A new Bootstrap per call means each request opens its own connection and gets a fresh
		// handler with its own state.
		Bootstrap bootstrap = new Bootstrap();
		bootstrap
			.group(eventLoopGroup)
		    .channel(NioSocketChannel.class)
	        .handler(new ChannelInitializer<NioSocketChannel>() {
				@Override
				protected void initChannel(NioSocketChannel ch) {
					// HTTP client codec first, then the response handler
	                ch.pipeline().addLast(new HttpClientCodec());
	                // The codec must come first so the handler receives decoded HttpResponse and
	                // HttpContent objects instead of raw bytes.
	                ch.pipeline().addLast(new HttpResponseHandler(callback));
				}
	        })
	        .option(ChannelOption.SO_KEEPALIVE, Boolean.TRUE);
		
		String host = uri.getHost();
		int port = uri.getPort();
		if(port == -1) {
			port = 80;
		}
		return bootstrap.connect(host, port);
	}
    
    private static class HttpResponseHandler extends SimpleChannelInboundHandler<HttpObject> {
    	
    	private final Callback2<FullHttpResponse> callback;
    	private FullHttpResponse pendingResponse;
    	/**
    	 * Set before any callback, so close and later events cannot trigger a second report.
    	 */
    	private boolean completed;
    	
    	public HttpResponseHandler(Callback2<FullHttpResponse> callback) {
    		this.callback = callback;
    	}
    	
    	@Override
    	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    		if(!completed) {
    			completed = true;
    			callback.onError(0, "http response error.", cause);
    		}
    		// Closing fires channelInactive, which stays silent because completed is already true.
    		ctx.close();
    	}
    	
    	@Override
    	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
    		// Covers a peer that closes before LastHttpContent arrives.
    		if(!completed) {
    			completed = true;
    			callback.onError(0, "connection closed before response completed.", null);
    		}
    		super.channelInactive(ctx);
    	}
    	
    	@Override
    	protected void channelRead0(ChannelHandlerContext ctx, HttpObject msg) {
    		if(msg instanceof HttpResponse) {
    			HttpResponse responseHeader = (HttpResponse) msg;
    			
    			// A status other than HttpResponseStatus.OK goes to onError with its code and
    			// reason text, and pendingResponse stays null.
    			if(!responseHeader.status().equals(HttpResponseStatus.OK)) {
    				completed = true;
    				callback.onError(responseHeader.status().code(), responseHeader.status().reasonPhrase(), null);
    				// After this, body parts are ignored because the content branch checks
    				// completed.
    				ctx.close();
    			} else {
    				// Status and headers are copied now; the body is built from the HttpContent
    				// parts that follow.
    				this.pendingResponse = new DefaultFullHttpResponse(responseHeader.protocolVersion(), responseHeader.status());
    				this.pendingResponse.headers().set(responseHeader.headers());
    			}
    		} else if(msg instanceof HttpContent && !completed) {
    			
    			// Body data with no preceding OK header cannot be assembled and ends the request.
    			if(pendingResponse == null) {
    				completed = true;
    				callback.onError(0, "response has no header package.", null);
    				ctx.close();
    			} else {
    				HttpContent partData = (HttpContent) msg;
    				if(partData.content().readableBytes() > 0) {
    					// Each part is appended in order; parts of 100 and 50 bytes give a
    					// 150-byte body.
    					pendingResponse.content().writeBytes(partData.content());
    				}
    				// Only the last part delivers the response, so a partial body is never
    				// reported as success.
    				if(msg instanceof LastHttpContent) {
    					completed = true;
    					callback.onResponse(pendingResponse);
    					ctx.close();
    				}
    				
    			}
    			
    		}
    	}
    }
    
}
