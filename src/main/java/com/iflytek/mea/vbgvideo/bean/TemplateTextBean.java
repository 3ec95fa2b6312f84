/*
 * Extends UpLoad.Item with two long identifiers, a draft box id and an id, each a primitive that
 * reads as zero until its setter runs.
 */
package com.iflytek.mea.vbgvideo.bean;

public class TemplateTextBean extends UpLoad.Item{
    private long draftBoxId;
    private long id;

    public long getDraftBoxId() {
        return draftBoxId;
    }

    public void setDraftBoxId(long draftBoxId) {
        this.draftBoxId = draftBoxId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
