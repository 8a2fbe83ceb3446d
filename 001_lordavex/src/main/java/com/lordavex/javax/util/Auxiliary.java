package com.lordavex.javax.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.lordavex.javax.DataCenter;

/*
 * 模板辅助类。模板中的占位符写作 #tagName#，例如 #id#、#areaOptions#。
 */
public class Auxiliary {
	// dc is not needed by the template methods; TabPaneTag passes null.
	public Auxiliary(DataCenter dc){
	}

	//读取模板文件（UTF-8）
	public String getTemplate(String absolutePath) throws IOException {
		return new String(Files.readAllBytes(Paths.get(absolutePath)), "UTF-8");
	}

	//替换所有 #tagName#，null替换为""
	public String replaceHTMLTag(String html, String tagName, String value){
		return html.replace("#" + tagName + "#", value == null ? "" : value);
	}
}
