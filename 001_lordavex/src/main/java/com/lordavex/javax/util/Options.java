/*
 * Builds option tags from parallel value and text arrays or from two Datastore columns, marking
 * each one whose value equals selectedValue; CheckBoxGroup reuses getColumn.
 */
package com.lordavex.javax.util;

import com.lordavex.javax.datastore.Datastore;

/*
 * 下拉列表选项，只生成<option>，不含<select>
 */
public class Options {
	private String[] values = null;
	private String[] texts = null;
	private String selectedValue = "";

	public Options(String[] values, String[] texts, String selectedValue){
		this.values = values;
		this.texts = texts;
		this.selectedValue = selectedValue;
	}

	// Column names ignore case, as in Datastore.
	public Options(Datastore ds, String valueCol, String textCol, String selectedValue) throws Exception {
		this(getColumn(ds, valueCol), getColumn(ds, textCol), selectedValue);
	}

	//数据集一列的值，null为""
	static String[] getColumn(Datastore ds, String col) throws Exception {
		// Reads visible rows 1 to rowCount(), so a filtered Datastore yields only its matching
		// rows; SQL NULL becomes "" through convertNullToEmpty.
		String[] column = new String[ds.rowCount()];
		for(int i = 0; i < column.length; i++){
			column[i] = General.convertNullToEmpty(ds.getItemString(i + 1, col));
		}
		return column;
	}

	public String getHTML(){
		StringBuffer html = new StringBuffer();
		for(int i = 0; i < values.length; i++){
			// The match is an exact, case-sensitive equals, so every duplicate of selectedValue is
			// marked selected.
			html.append("<option value=\"").append(values[i]).append(values[i].equals(selectedValue) ? "\" selected>" : "\">")
					.append(texts[i]).append("</option>\r\n");
		}
		return html.toString();
	}
}
