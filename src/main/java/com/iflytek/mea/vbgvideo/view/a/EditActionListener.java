/*
 * Declares three no-argument callbacks for the end of an edit: save, cancel and close.
 */
package com.iflytek.mea.vbgvideo.view.a;

public interface EditActionListener {
    void onSave();
    void onCancel();
    void onClose();
}
