/*
 * Calorie entry with a kcal count and a time string whose prefix is stripped on read.
 */
package com.alnolin.commonbase.bean;

import com.ralrolor.projectframe.annotation.MethodTag;

public class CalorieRecord extends BaseBean {
	private int kcal; //卡路里
	private String time;// 时间
	
	public int getKcal() {
		return kcal;
	}
	
	@MethodTag(value = "calorie")
	public void setKcal(int kcal) {
		this.kcal = kcal;
	}
	
	/**
	 * 返回第一个"-"之后的部分
	 */
	public String getTime() {
		// Returns everything after the first dash: "a-b-c" gives "b-c". With no dash indexOf is
		// -1, so the whole string comes back; a null time throws.
		int startPoint = time.indexOf ("-");
		return time.substring (startPoint+1, time.length ());
	}
	
	@MethodTag(value = "daytime")
	public void setTime(String time) {
		this.time = time;
	}

	
}
