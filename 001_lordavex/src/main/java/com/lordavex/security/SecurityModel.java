/*
 * Base model for pages with Datastore controls. It reads the Excel-export flag from the request,
 * and it registers and fetches one SysSpecLogic under a fixed key in the inherited spec-logic map.
 */
package com.lordavex.security;

import com.lordavex.javax.struts.BONCDSSExModel;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.system.util.SysSpecLogic;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 拥有Datastore类型控件的页面的Model父类
 */
public abstract class SecurityModel extends BONCDSSExModel {

	public SecurityModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}
	
	public boolean isToExcel(){
		// A missing parameter becomes empty, so only a case-insensitive "true", such as "TRUE",
		// enables export.
		String outputExcel = General.convertNullToEmpty(this.request.getParameter("outputExcel"));
		if(outputExcel.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}
	
	/*
	 * 注册特殊功能 CHINADSS_月份＆地市
	 */
	public void registSpecLogic() {
		SysSpecLogic logic = new SysSpecLogic(this.request, this.response, this.action);
		HashMap map = this.getSpecLogicMap();
		
		// getSpecLogic reads this same key. Before registration it gets null, unless something
		// else has stored an entry there.
		map.put("monthselect&cityselect", logic);
	}
	
	/*
	 * 获得SpecialLogic
	 */
	public SysSpecLogic getSpecLogic(){
		HashMap map = this.getSpecLogicMap();
		return (SysSpecLogic)map.get("monthselect&cityselect");
	}

}
