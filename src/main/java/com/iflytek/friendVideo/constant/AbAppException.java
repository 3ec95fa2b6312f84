/*
 * Turns a failure into a checked exception whose getMessage returns a chosen text. The Exception
 * constructor maps common connection, socket, protocol and null-pointer causes to fixed
 * AppErrorMessages texts. Otherwise it uses the cause's own message, and as a last resort a
 * default. The String constructor keeps the given text as it is.
 */
package com.iflytek.friendVideo.constant;

import com.iflytek.friendVideo.util.FileSizeFormatter;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class AbAppException extends Exception {
	private static final long serialVersionUID = 1L;

	public AbAppException(Exception e) {
		try {
			// Tested before ConnectException because HttpHostConnectException is a subclass of it;
			// swapping the two would yield CONNECT_MSG instead of HOST_UNREACHABLE_MSG.
			if (e instanceof HttpHostConnectException) {
				msg = AppErrorMessages.HOST_UNREACHABLE_MSG;
			} else if (e instanceof ConnectException) {
				msg = AppErrorMessages.CONNECT_MSG;
			} else if (e instanceof ConnectTimeoutException) {
				msg = AppErrorMessages.CONNECT_MSG;
			} else if (e instanceof UnknownHostException) {
				msg = AppErrorMessages.HOST_UNREACHABLE_MSG;
			} else if (e instanceof SocketException) {
				msg = AppErrorMessages.SOCKET_MSG;
			} else if (e instanceof SocketTimeoutException) {
				msg = AppErrorMessages.SOCKET_TIMEOUT_MSG;
			} else if (e instanceof NullPointerException) {
				msg = AppErrorMessages.NULL_POINTER_MSG;
			} else if (e instanceof ClientProtocolException) {
				msg = AppErrorMessages.PROTOCOL_MSG;
			} else if (e != null
					&& !FileSizeFormatter.isEmpty(e.getMessage())) {
				// Reached only for types not matched above; a null e, or a message that
				// FileSizeFormatter.isEmpty rejects, falls through to DEFAULT_MSG.
				msg = e.getMessage();
			} else {
				msg = AppErrorMessages.DEFAULT_MSG;
			}
		} catch (Exception ex) {
		}
	}

	public AbAppException(String msg) {
		super(msg);
		this.msg = msg;
	}

	/**
	 * Field initializers run before each constructor body, so this null never overwrites what a
	 * constructor assigns.
	 */
	private String msg = null;

	
	/**
	 * Returns msg, not the superclass message, so callers see the text chosen in the constructor.
	 */
	@Override
	public String getMessage() {
		return msg;
	}
}
