/*
 * Tracks listeners by message id in three maps: id to listener, tag to its ids, and id to tag.
 * takeListener hands out each listener once, removing its entries from all three maps together.
 */
package com.iflytek.mea.vbgvideo.utils.message;

import android.os.Message;

import com.iflytek.mea.vbgvideo.utils.system.DebugLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class MessageRegistry {
        private static Integer initialId = 1000;
        private Integer nextId = 0;
        private Object lock = new Object();
        private ConcurrentHashMap<Integer, MessageListener> listeners = new ConcurrentHashMap<Integer, MessageListener>();
        /**
         * Each tag's id list is a plain ArrayList, so in the code here it is changed only under
         * the lock in takeListener.
         */
        private ConcurrentHashMap<String, ArrayList<Integer>> idsByTag = new ConcurrentHashMap<String, ArrayList<Integer>>();
        private ConcurrentHashMap<Integer, String> tagById = new ConcurrentHashMap<Integer, String>();

        /**
         * Get listener for message. Returned listener has been removed from registry.
         *
         * @param msg - Message
         * @return listener or null
         */
        public MessageListener takeListener(Message msg) {
                MessageListener result = null;
                // Each map is concurrent on its own, but the check-then-remove across all three
                // must be atomic, so it runs under the instance lock.
                synchronized (this) {
                        if (listeners.containsKey(msg.what)) {
                                result = listeners.get(msg.what);
                                String tag = tagById.get(msg.what);
                                // The listener is returned only when its tag and the tag's list
                                // also exist; otherwise the error is logged, null is returned and
                                // the entries stay in place.
                                if (result != null && tag != null && idsByTag.containsKey(tag)) {
                                        // Integer.valueOf selects remove(Object), which removes
                                        // the id by value; an int argument would call remove(int)
                                        // and drop the element at that index instead.
                                        idsByTag.get(tag).remove(Integer.valueOf(msg.what));
                                        listeners.remove(msg.what);
                                        tagById.remove(msg.what);
                                } else {
                                        DebugLog.error("MessageEntity", "ConcurrentHashMap object is not exist !");
                                        result = null;
                                }
                        }
                }
                return result;
        }



}
