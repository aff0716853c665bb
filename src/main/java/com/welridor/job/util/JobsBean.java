/*
 * Holds one job's settings as eight mutable strings, each read and written through a plain getter
 * and setter pair with no conversion, validation or defaults, so null goes in and comes back out
 * unchanged.
 */
package com.welridor.job.util;

/**
 * This class holds the configuration of a job shown in the e-mail notice.
 */
public class JobsBean {
	private String joid;	// 作业编码
	private String jogn;	// 所在组名
	private String jona;	// 作业名称
	/**
	 * The interval stays text with no unit or range enforced here, so any caller that parses it
	 * must cope with null or non-numeric values.
	 */
	private String jotm;	// 扫描间隔
	private String ctna;	// 创建人
	private String cttm;	// 创建时间
	private String joty;	// 执行动作
	private String stat;	// 当前状态

	public String getJoid() {
		return joid;
	}
	public void setJoid(String joid) {
		this.joid = joid;
	}
	public String getJogn() {
		return jogn;
	}
	public void setJogn(String jogn) {
		this.jogn = jogn;
	}
	public String getJona() {
		return jona;
	}
	public void setJona(String jona) {
		this.jona = jona;
	}
	public String getJotm() {
		return jotm;
	}
	public void setJotm(String jotm) {
		this.jotm = jotm;
	}
	public String getCtna() {
		return ctna;
	}
	public void setCtna(String ctna) {
		this.ctna = ctna;
	}
	public String getCttm() {
		return cttm;
	}
	public void setCttm(String cttm) {
		this.cttm = cttm;
	}
	public String getJoty() {
		return joty;
	}
	public void setJoty(String joty) {
		this.joty = joty;
	}
	public String getStat() {
		return stat;
	}
	public void setStat(String stat) {
		this.stat = stat;
	}
}
