/*
 * Model behind an XML request for city options: processParam reads area_id from the XML posted in
 * the request body, and processLogic falls back to the user's own area when none is given and
 * writes the city list as XML to the response. setAttribute does nothing because the reply has
 * already been written.
 */
package com.lordavex.security.system.common.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.datastore.XMLDatastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.system.util.OptionsDs;
import com.lordavex.security.util.CommonFunction;

import java.io.PrintWriter;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class GetCityOptionsModel extends SecurityModel
{
	private String	area_id;

	public GetCityOptionsModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception
	{
		// The charset has to be set before getWriter is called in processLogic, or GBK will not
		// apply to the written XML.
		response.setContentType("text/html; charset=GBK");
		ServletInputStream in = request.getInputStream();
		XMLDatastore XMLds = new XMLDatastore(in);
		area_id = General.convertNullToEmpty(XMLds.getItemString(1, "area_id"));
	}

	public void processLogic() throws Exception
	{
		// get login user information
		LoginUserInfo loginUserInfo = CommonFunction.getLoginUserInfo(request);
		// Example: an empty area_id or -1 becomes the logged-in user's area id; any other value is
		// used as sent.
		if (area_id.length() <= 0 || area_id.equals("-1"))
		{
			area_id = loginUserInfo.getAreaID();
		}

		// get city info
		Datastore ds = OptionsDs.getCityOption(dc, area_id);
		XMLDatastore outXML = ds.convert2XMLDatastore();
		PrintWriter out = response.getWriter();
		out.println(outXML.getXML());
	}

	public void setAttribute() throws Exception
	{

	}
}
