/*
 * Reads the system name parameter and passes it to the frame page. processLogic looks up key
 * system.name in the var.frame group through SysParam, and setAttribute publishes it under the
 * same key, so it must follow processLogic. No request parameters are read.
 */
package com.lordavex.security.sysframe.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * frame model
 */
public class FrameModel extends SecurityModel
{
    /**
     * Stays empty until processLogic runs.
     */
    private String systemName = "";

	public FrameModel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
						   HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}
	
	/**
	 * process parameters
	 */
	public void processParam() throws Exception
	{
		return ;
	}
	
	public void processLogic() throws Exception
	{
	    // read system's name  ,system.name
	   systemName = SysParam.getParam(dc,"var.frame","system.name");
	}
	
	/**
	 * set attribute
	 */
	public void setAttribute() throws Exception
	{
	    request.setAttribute("system.name",systemName);
	}
}
