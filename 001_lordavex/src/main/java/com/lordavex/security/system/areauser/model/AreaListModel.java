/*
 * Builds a paged list of the area/city pairs that user accounts belong to, each with the
 * comma-joined login names of its members. processParam reads an optional key word. processLogic
 * limits the query to the logged-in user's area and city, resolves names through outer joins on
 * code_area and code_city, filters by the key word and pages the result sixteen rows at a time. It
 * then fills member_str for each row on the current page with a separate query, and setAttribute
 * publishes the key word, header, navigator and page data to the view.
 */
package com.lordavex.security.system.areauser.model;

import com.lordavex.javax.Pages;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Header;
import com.lordavex.javax.util.PageNavigate;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AreaListModel extends SecurityModel {
	private String key_word ="";
	private Header header ;
	private PageNavigate pageNavigate;
  Datastore ds = null;
  /**
   * contruct method
   */
	public AreaListModel(ActionMapping mapping, ActionForm  form, HttpServletRequest  request, 
            HttpServletResponse response,BONCExAction ExAction) {
        super(mapping, form, request, response,ExAction);
	}
	
  /**
   * param method
   */
  public void processParam() throws Exception {
	    key_word = General.convertNullToEmpty(request.getParameter("key_word"));
  }
  
  /**
   * logic method
   */
  public void processLogic() throws Exception {
    String sql = "";
    Datastore ds2;
    
    // 查询数据
    String area_id = "";
    String city_id = "";
    
    // Both ids start empty, so here they always come from the logged-in user's info; a value of
    // "-1" or empty from there adds no filter.
    LoginUserInfo userInfo=CommonFunction.getLoginUserInfo(request);
    if(city_id.equals("")||city_id.equals("-1")){
    	city_id = userInfo.getCityID();
    }
    if(area_id.equals("")||area_id.equals("-1")) {
    	area_id = userInfo.getAreaID();
    }
   
    String condition = " ";
    if(!city_id.equals("") && !city_id.equals("-1"))	
	    condition += " and city_id = '" +escapeLiteral(city_id)+"' ";
    
    if(!area_id.equals("") && !area_id.equals("-1"))
    	condition +=" and area_id = '"+escapeLiteral(area_id)+"' ";
    
    // A pair with no code_area row shows "全部地域" and an empty city name; a pair with an area but no
    // city match shows "全部县市". The empty member_str column is a slot filled in below.
    sql = " select * from ( " 
    	+ " select a.area_id,a.city_id, nvl(b.description,'全部地域') area_name, "
  	+ " decode(b.description,null,'',nvl(c.description,'全部县市')) city_name, '' member_str "
  	+ " from ( "
  	+ " select area_id,city_id from sc_login_user where 1=1 " + condition
  	+ " group by area_id,city_id order by area_id,city_id ) a , "
  	+ " code_area b,code_city c "
  	+ " where a.area_id=b.area_id(+) and a.city_id=c.city_id(+)"
  	+ ") aaa ";
    
    if (!key_word.equals("")){
    	// Matches the key word as a substring of either the area name or the city name, with its
    	// quotes doubled.
    	sql += " where ( area_name  like '%" + escapeLiteral(key_word) + "%' or city_name like '%" + escapeLiteral(key_word) + "%') ";
    }
    
    sql += getOderby("area_id||city_id", "asc");
    log4j.info(sql);
    
    Pages page = new Pages(request, dc, sql);
    page.setPageRows(16);
    pageNavigate = new PageNavigate(request, page);
    header = new Header(request);
    ds = page.getPageData();
    ds2 = dc.retrieve(sql);
    // Runs one query per row of the current page only, not of the whole result; rows are 1-based,
    // hence i + 1.
    for (int i = 0; i < ds.rowCount(); i++) {
    	String member_str = "";
    	area_id = ds.getItemString(i + 1, "area_id");
    	city_id = ds.getItemString(i + 1, "city_id");
    	sql = "select login_name, area_id,city_id  from SC_LOGIN_USER  "
    		+ " where area_id='" + escapeLiteral(area_id) + "' "
    		+ " and city_id = '" + escapeLiteral(city_id) + "' ";
    	ds2 = dc.retrieve(sql);
    	for (int j = 0; j < ds2.rowCount(); j++) {
    		member_str += ds2.getItemString(j + 1, "login_name") + ",";
    	}
    	if (member_str.length() > 0) {
    		// Drops the trailing comma, so users "a" and "b" give "a,b"; a pair with no users
    		// keeps an empty string.
    		member_str = member_str.substring(0, member_str.length() - 1);
    	}
    	ds.setItem(i + 1, "member_str", member_str);
    }
  }
  
  private static String escapeLiteral(String value) {
	  return value == null ? null : General.replaceString(value, "'", "''");
  }
  
  /**
   * set attribute
   */
  public void setAttribute() throws Exception {
	  	request.setAttribute("key_word", key_word);
	    request.setAttribute("header", header);
	    request.setAttribute("pageNavigate", pageNavigate);
	    request.setAttribute("ds", ds);
  }
}
