/*
 * Public holder for one schedule row: date text, type label and content text.
 */
package com.elletra.schedule.twopm.schedule;

public class ListData{
	public String mDate;
	public String mType;
	public String mContent;
	
	public ListData(){}
	public ListData(String mDate, String mType, String mContent){
		this.mDate = mDate;
		this.mType = mType;
		this.mContent = mContent;
	}
}
