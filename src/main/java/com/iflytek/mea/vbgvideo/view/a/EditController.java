/*
 * Declares how an edit session is started with a source string, a listener and an int type, how it
 * is ended, and how it is queried.
 */
package com.iflytek.mea.vbgvideo.view.a;

public interface EditController {
    void beginEdit(String source, EditActionListener listener, int type);
    void endEdit();
    boolean isEditing();
    int getCurEdit();
}
