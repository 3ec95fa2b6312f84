/*
 * Adds two long ids, id and draftBoxId, to UpLoad.Item; both start at 0 and are set without
 * checks.
 */
package com.iflytek.friendVideo.bean;

public class TemplateTextBean extends UpLoad.Item{

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	private long id;

	public long getDraftBoxId() {
		return draftBoxId;
	}

	public void setDraftBoxId(long draftBoxId) {
		this.draftBoxId = draftBoxId;
	}

	private long draftBoxId;
}
