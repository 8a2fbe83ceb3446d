/*
 * Renders two HTML select lists, hours 00 to 23 followed by minutes 00 to 59. Each list is named
 * and identified by a configurable id. The option whose text equals the request parameter of that
 * same name is preselected, so a resubmitted form keeps its chosen time.
 */
package com.lordavex.javax.util;

import java.text.DecimalFormat;

import javax.servlet.http.HttpServletRequest;

/*
 * 时间的时、分選擇类
 */
public class HourMinuteSelect {
	/**
	 * Supplies the values to preselect. It must be non-null, since both list builders call
	 * getParameter on it.
	 */
	private HttpServletRequest request = null;
	
	private String hourID = "hour_id";
	
	/**
	 * Set the ids before calling getHTML, because they are read only when the markup is built.
	 */
	public void setHourID(String hourID){
		this.hourID = hourID;
	}
	
	private String minuteID = "minute_id";
	
	public void setMinuteID(String minuteID){
		this.minuteID = minuteID;
	}
	
	public HourMinuteSelect(HttpServletRequest request){
		this.request = request;
	}
	
	//获得时的HTML
	private String getHourHTML(){
		String html = new StringBuffer("<select name=\"").append(this.hourID).append("\"  id=\"").append(this.hourID).append("\">\r\n").toString();
		DecimalFormat ft = new DecimalFormat("00");
		// A missing parameter becomes empty and matches no option. Matching is on exact text, so
		// "7" selects nothing while "07" selects the eighth option.
		String selValue = General.convertNullToEmpty(this.request.getParameter(this.hourID));
		String hourValue = "";
		for(int i = 0; i < 24; i++){
			// The "00" pattern pads to two digits: 5 becomes "05" and 23 stays "23".
			hourValue = ft.format(i);
			html = new StringBuffer(html).append("<option value=\"").append(hourValue).append("\"").toString();
			if(selValue.equals(hourValue)){
				html = new StringBuffer(html).append(" selected>").append(hourValue).append("</options>\r\n").toString();
			}else{
				html = new StringBuffer(html).append(">").append(hourValue).append("</options>\r\n").toString();
			}
		}
		html = new StringBuffer(html).append("</select>&nbsp;时\r\n").toString();
		return html;
	}
	
	//获得分的HTML
	private String getMinuteHTML(){
		String html = new StringBuffer("<select name=\"").append(this.minuteID).append("\"  id=\"").append(this.minuteID).append("\">\r\n").toString();
		DecimalFormat ft = new DecimalFormat("00");
		String selValue = General.convertNullToEmpty(this.request.getParameter(this.minuteID));
		String minuteValue = "";
		for(int i = 0; i < 60; i++){
			minuteValue = ft.format(i);
			html = new StringBuffer(html).append("<option value=\"").append(minuteValue).append("\"").toString();
			if(selValue.equals(minuteValue)){
				html = new StringBuffer(html).append(" selected>").append(minuteValue).append("</options>\r\n").toString();
			}else{
				html = new StringBuffer(html).append(">").append(minuteValue).append("</options>\r\n").toString();
			}
		}
		html = new StringBuffer(html).append("</select>&nbsp;分\r\n").toString();
		return html;
	}
	
	//获得HTML
	public String getHTML(){
		String html = "";
		
		// The hour list comes first and the minute list is appended directly after it.
		html = this.getHourHTML();
		html = new StringBuffer(html).append(this.getMinuteHTML()).toString();
		
		return html;
	}
}
