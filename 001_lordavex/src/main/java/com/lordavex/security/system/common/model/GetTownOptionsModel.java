/*
 * Answers an AJAX request for the towns of a city. processParam reads the request body as XML and
 * takes the city from the first row's area_id. processLogic falls back to the logged-in user's
 * city when none was sent, loads the town list through OptionsDs, and prints it to the response as
 * XML. processParam must run before processLogic, because processLogic reads the city_id that
 * processParam sets.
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

public class GetTownOptionsModel extends SecurityModel
{
	/**
	 * Set by processParam; it is "" when the posted row has no area_id value.
	 */
	private String	city_id;

	public GetTownOptionsModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception
	{
		// The content type is set before processLogic calls getWriter(), since the charset has to
		// be fixed before the writer is obtained.
		response.setContentType("text/html; charset=GBK");
		ServletInputStream in = request.getInputStream();
		XMLDatastore XMLds = new XMLDatastore(in);
		// get_city_options.js posts the chosen city as area_id
		city_id = General.convertNullToEmpty(XMLds.getItemString(1, "area_id"));
	}

	public void processLogic() throws Exception
	{
		// get login user information
		LoginUserInfo loginUserInfo = CommonFunction.getLoginUserInfo(request);
		// An empty value or "-1" falls back to the logged-in user's own city.
		if (city_id.length() <= 0 || city_id.equals("-1"))
		{
			city_id = loginUserInfo.getCityID();
		}

		// get town info (town_no, description as city_id, city_name)
		Datastore ds = OptionsDs.getTownOption(dc, "", city_id);
		// The conversion copies the visible rows, and getXML lower-cases column names, so the
		// reply's elements are named after the query's column labels.
		XMLDatastore outXML = ds.convert2XMLDatastore();
		PrintWriter out = response.getWriter();
		out.println(outXML.getXML());
	}

	public void setAttribute() throws Exception
	{

	}
}
