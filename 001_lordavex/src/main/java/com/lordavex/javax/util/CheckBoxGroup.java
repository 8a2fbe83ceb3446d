/*
 * Renders a group of checkbox or radio inputs that share one name. The inputs come from parallel
 * value and label arrays or from two Datastore columns, and the values listed in a comma-joined
 * string are marked as checked. The inputs are laid out in a table with cols per row, or inline
 * separated by spaces.
 */
package com.lordavex.javax.util;

import com.lordavex.javax.datastore.Datastore;

/*
 * 复选框（或单选框）组
 */
public class CheckBoxGroup {
	private String[] values = null;
	private String[] labels = null;
	// The checked values joined by ",", e.g. "R1,R2".
	private String checked = "";
	private String inputType = "checkbox";
	private boolean useTable = true;
	private int cols = 4;

	public CheckBoxGroup(String[] values, String[] labels, String checked){
		this.values = values;
		this.labels = labels;
		this.checked = checked;
	}

	public CheckBoxGroup(Datastore ds, String valueCol, String labelCol, String checked) throws Exception {
		this(Options.getColumn(ds, valueCol), Options.getColumn(ds, labelCol), checked);
	}

	//checkbox或radio
	public void setInputType(String inputType){
		this.inputType = inputType;
	}

	//是否用表格排列
	public void setUseTable(boolean useTable){
		this.useTable = useTable;
	}

	//表格每行的个数
	public void setCols(int cols){
		this.cols = cols;
	}

	//所有输入框名为name
	public String getHTML(String name){
		StringBuffer html = new StringBuffer(useTable ? "<table>\r\n" : "");
		for(int i = 0; i < values.length; i++){
			// A table row opens at every multiple of cols; for example, with cols 4 at indexes 0,
			// 4 and 8.
			if(useTable) html.append(i % cols == 0 ? "<tr><td>" : "<td>");
			// Both sides are wrapped in commas so only whole entries match: checked "R1,R12" marks
			// R1 and R12 but not R2.
			html.append("<input type=\"").append(inputType).append("\" name=\"").append(name).append("\" value=\"").append(values[i])
					.append(("," + checked + ",").indexOf("," + values[i] + ",") >= 0 ? "\" checked>" : "\">").append(labels[i]);
			// The row closes after every cols-th input or after the last one, so a short final row
			// is closed without filler cells.
			if(useTable) html.append(i % cols == cols - 1 || i == values.length - 1 ? "</td></tr>\r\n" : "</td>");
			else html.append("&nbsp;\r\n");
		}
		return html.append(useTable ? "</table>" : "").toString();
	}
}
