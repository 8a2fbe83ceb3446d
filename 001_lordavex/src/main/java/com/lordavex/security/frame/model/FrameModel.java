/*
 * Supplies the frame page with the requested menu_type, a missing parameter becoming an empty
 * string, and with the system name read from the var.frame system parameters. processParam and
 * processLogic fill the two fields, and setAttribute publishes them under the keys menu_type and
 * system.name.
 */
package com.lordavex.security.frame.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class FrameModel extends SecurityModel {
	private String menu_type = "";
	private String systemName = "";

	public FrameModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	/**
	 * 取参
	 */
	public void processParam() throws Exception {
		menu_type = General.convertNullToEmpty(request
				.getParameter("menu_type"));
	}

	/**
	 * 处理业务逻辑
	 */
	public void processLogic() throws Exception {
		// 系统名称
		systemName = SysParam.getParam(dc, "var.frame", "system.name");
	}

	/**
	 * @param 设置需要传递到结果页面的数据
	 * @return void
	 */
	public void setAttribute() throws Exception {
		request.setAttribute("menu_type", menu_type);
		request.setAttribute("system.name", systemName);
	}
}
