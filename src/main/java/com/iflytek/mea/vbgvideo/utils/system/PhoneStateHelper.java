/*
 * Tracks the device call state through one TelephonyManager listener and turns state transitions
 * into RINGING, LINEING and HANGUP callbacks for registered listeners. The lazily created
 * singleton registers its PhoneStateListener in the constructor, so the first getInstance call is
 * what starts listening, using the application context. Each callback compares the new state with
 * lastState, notifies listeners only on a transition that matters, then records the new state for
 * the next comparison.
 */
package com.iflytek.mea.vbgvideo.utils.system;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.mea.vbgvideo.VBGApplication;

import java.util.LinkedList;
import java.util.List;

/**
 * 电话状态帮助类
 * 
 */
public class PhoneStateHelper {
	private boolean isRinging;
	private boolean isOffHook;
	private String incomingNumber;
	private String phoneNumber = "";
	private List<PhoneActionListener> listeners = new LinkedList<PhoneActionListener>();
	private int lastState = TelephonyManager.CALL_STATE_IDLE;
	private static PhoneStateHelper instance = null;

	private PhoneStateHelper() {
		((TelephonyManager) VBGApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE))
				.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Created on the first call and reused afterwards; the constructor reads VBGApplication's
	 * context, so that context must be available by the first call.
	 */
	public static PhoneStateHelper getInstance() {
		if (instance == null) {
			instance = new PhoneStateHelper();
		}
		return instance;
	}

	/**
	 * Ignores null and listeners already present, so one listener is called at most once per
	 * action.
	 */
	public void addListener(PhoneActionListener listener) {
		if (!listeners.contains(listener) && listener != null)
			listeners.add(listener);
	}

	public void removeListener(PhoneActionListener listener) {
		listeners.remove(listener);
	}

	PhoneStateListener phoneStateListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			PhoneStateHelper.this.incomingNumber = incomingNumber;
			DebugLog.debug("PhoneStateHelper", "mIncomingNumber="
					+ PhoneStateHelper.this.incomingNumber);
			switch (state) {
			// 电话挂断
			case TelephonyManager.CALL_STATE_IDLE:
				DebugLog.debug("PhoneStateHelper", "CALL_STATE_IDLE");
				// Hang-up fires only when the previous state was ringing or off-hook; an IDLE
				// report while lastState is already IDLE notifies nothing and keeps the stored
				// number.
				if (lastState == TelephonyManager.CALL_STATE_OFFHOOK
						|| lastState == TelephonyManager.CALL_STATE_RINGING) {
					notifyAction(PHONE_ACTION.HANGUP);
					isRinging = false;
					isOffHook = false;
					PhoneStateHelper.this.incomingNumber = null;
				}
				break;
			// 电话响铃
			case TelephonyManager.CALL_STATE_RINGING:
				DebugLog.debug("PhoneStateHelper", "CALL_STATE_RINGING");
				if (lastState == TelephonyManager.CALL_STATE_IDLE) {
					notifyAction(PHONE_ACTION.RINGING);
					isRinging = true;
					isOffHook = false;

				}
				break;
			// 电话接听
			case TelephonyManager.CALL_STATE_OFFHOOK:
				DebugLog.debug("PhoneStateHelper", "CALL_STATE_OFFHOOK");
				// Both answering a ringing call (RINGING to OFFHOOK) and going off-hook straight
				// from idle report LINEING.
				if (lastState == TelephonyManager.CALL_STATE_IDLE
						|| lastState == TelephonyManager.CALL_STATE_RINGING) {
					notifyAction(PHONE_ACTION.LINEING);
					isRinging = false;
					isOffHook = true;

				}
				break;
			}
			// Recorded after the switch so the next callback compares against this state; for
			// example IDLE, RINGING, OFFHOOK, IDLE yields RINGING, LINEING, HANGUP.
			lastState = state;
		}
	};

	private void notifyAction(PHONE_ACTION action) {
		DebugLog.debug("PhoneStateHelper", "notifyAction " + action);
		// Listeners are called in the order they were added.
		for (PhoneActionListener listener : listeners) {
			listener.onPhoneAction(action);
		}
	}

	public enum PHONE_ACTION {
		RINGING, LINEING, HANGUP
	}

	public interface PhoneActionListener {
		public void onPhoneAction(PHONE_ACTION action);
	}
}
