/*
 * Serializable summary of one SMS thread: message and unread counts, the number, the latest
 * message text and date, and a pin-to-top flag. Equality and hashing use threadId alone, so two
 * summaries of the same thread with different counts are equal in sets and maps.
 */
package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

public class SMSThread implements Serializable {
	private String threadId;

	private int count; // 短信数量
	private int unReadCount; // 未读短信数
	private String address; // 短信号码
	private String latestBody; // 最近一条短信的内容
	private long lastestDate; // 最近一条短信的日期
	private boolean setOnTop; // 是否置顶

	public SMSThread(String threadId) {
		this.threadId = threadId;
	}

	/**
	 * Leaves threadId null. Set it with setThreadId before equals or hashCode runs, since both
	 * call methods on it and would throw NullPointerException.
	 */
	public SMSThread() {

	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// SMSThread.
		if (o == null || getClass() != o.getClass())
			return false;

		SMSThread thread = (SMSThread) o;

		if (!threadId.equals(thread.threadId))
			return false;

		return true;
	}

	public String getAddress() {
		return address;
	}

	public int getCount() {
		return count;
	}

	public long getLastestDate() {
		return lastestDate;
	}

	public String getLatestBody() {
		return latestBody;
	}

	public String getThreadId() {
		return threadId;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	@Override
	public int hashCode() {
		return threadId.hashCode();
	}

	public boolean isSetOnTop() {
		return setOnTop;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLastestDate(long lastestDate) {
		this.lastestDate = lastestDate;
	}

	public void setLatestBody(String latestBody) {
		this.latestBody = latestBody;
	}

	public void setSetOnTop(boolean setOnTop) {
		this.setOnTop = setOnTop;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

}
