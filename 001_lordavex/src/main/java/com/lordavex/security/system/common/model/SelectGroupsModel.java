/*
 * Model for the group picker: processParam reads the idObj and nameObj names, processLogic builds
 * area options and then loads all roles from sc_role, and setAttribute exposes them as
 * area_option, group_ds, idObj and nameObj.
 */
package com.lordavex.security.system.common.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Options;
import com.lordavex.security.system.common.CommonModel;
import com.lordavex.security.system.util.OptionsDs;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class SelectGroupsModel extends CommonModel
{

    // #region variables
    Datastore ds = null;

    Options options = null;

    private String idObj = "";

    private String nameObj = "";

	// #endregion

    // #region processParam
    public void processParam()
    {
	idObj = General.convertNullToEmpty(request.getParameter("idObj"));
	nameObj = General.convertNullToEmpty(request.getParameter("nameObj"));
    }

	// #endregion

    // #region processLogic
    public void processLogic()
    {
	// Exceptions are printed and not rethrown, so setAttribute still runs with whatever fields
	// were assigned before the failure.
	try
	{
	    //地市区域选择数据集合
	    ds = OptionsDs.getAreaOption(dc, request, true);
	    // Wraps the area datastore, keyed by its area_id and area_name columns, so the ds field
	    // can then be reused for the role list that group_ds holds.
	    options = new Options(ds, "area_id", "area_name", "");

	    String sql = " select role_id,role_name from sc_role ";

	    ds = dc.retrieve(sql);

	} catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

	// #endregion

    // #region setAttribute
    public void setAttribute()
    {
	request.setAttribute("area_option", options);
	request.setAttribute("group_ds", ds);
	request.setAttribute("idObj", idObj);
	request.setAttribute("nameObj", nameObj);
    }
	// #endregion

    public SelectGroupsModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
    {
	super(mapping, form, request, response, action);
    }
}
