/*
 * Serializable set of SMS counters, both received and forwarded, each kept as an overall total and
 * for today, this month and this year, together with a UseStat. Values go in through setters and
 * come back through getters; nothing here derives one count from another.
 */
package com.syvotec.wozhuan3.domain;

import com.syvotec.wozhuan3.common.domain.UseStat;

import java.io.Serializable;

public class SMSStat implements Serializable {
	/**
	 * These package-private int counters start at 0, so a period that was never set reads as zero.
	 */
	int totalSMS;
	int smsToday;
	int smsThisMonth;
	int smsThisYear;
	int totalFwded;
	int smsFwdToday;
	int smsFwdThisMonth;
	int smsFwdThisYear;
	/**
	 * Null until setUseStat is called.
	 */
	private UseStat useStat;
	private String userName;

	public int getSmsFwdThisMonth() {
		return smsFwdThisMonth;
	}

	public int getSmsFwdThisYear() {
		return smsFwdThisYear;
	}

	public int getSmsFwdToday() {
		return smsFwdToday;
	}

	public int getSmsThisMonth() {
		return smsThisMonth;
	}

	public int getSmsThisYear() {
		return smsThisYear;
	}

	public int getSmsToday() {
		return smsToday;
	}

	public int getTotalFwded() {
		return totalFwded;
	}

	public int getTotalSMS() {
		return totalSMS;
	}

	public UseStat getUseStat() {
		return useStat;
	}

	public void setSmsFwdThisMonth(int smsFwdThisMonth) {
		this.smsFwdThisMonth = smsFwdThisMonth;
	}

	public void setSmsFwdThisYear(int smsFwdThisYear) {
		this.smsFwdThisYear = smsFwdThisYear;
	}

	public void setSmsFwdToday(int smsFwdToday) {
		this.smsFwdToday = smsFwdToday;
	}

	public void setSmsThisMonth(int smsThisMonth) {
		this.smsThisMonth = smsThisMonth;
	}

	public void setSmsThisYear(int smsThisYear) {
		this.smsThisYear = smsThisYear;
	}

	public void setSmsToday(int smsToday) {
		this.smsToday = smsToday;
	}

	public void setTotalFwded(int totalFwded) {
		this.totalFwded = totalFwded;
	}

	public void setTotalSMS(int totalSMS) {
		this.totalSMS = totalSMS;
	}

	public void setUseStat(UseStat useStat) {
		this.useStat = useStat;
	}
}
