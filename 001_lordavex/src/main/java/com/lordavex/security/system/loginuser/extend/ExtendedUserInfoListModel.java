/*
 * Lists rows of SC_LOGIN_USER_EXTENDED_CONFIG one page at a time, optionally filtered by a name
 * fragment. processParam stores the "_name" parameter, which getSql needs, so it must run before
 * execLogic. execLogic builds and logs the query, lets WebPages fetch the current page, and builds
 * the Header and PageNavigate objects that setAttributes publishes along with the search text.
 */
package com.lordavex.security.system.loginuser.extend;

import com.lordavex.javax.WebPages;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Header;
import com.lordavex.javax.util.PageNavigate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ExtendedUserInfoListModel extends ExtendedModel {
    private String name;
    private Datastore ds;
    private Header header;
    private PageNavigate navigator;

    public ExtendedUserInfoListModel(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            BONCExAction action) {
        super(mapping, form, request, response, action);
    }

    public void execLogic() throws Exception {
        String sql = getSql();
        log4j.info(sql);
        WebPages page = new WebPages(request, dc, sql);
        ds = page.getPageData();
        header = new Header(request);
        navigator = new PageNavigate(request, page);
    }
    public void processParam(){
        name = General.convertNullToEmpty(request.getParameter("_name"));
    }
    public void setAttributes() throws Exception {
        super.setAttributes();
        request.setAttribute("name",name);
        request.setAttribute("ds", ds);
        request.setAttribute("header", header);
        request.setAttribute("navigator", navigator);
    }

    private String getSql(){
        // The always-true 1=1 lets the optional name filter be appended with a plain "and", e.g. a
        // search for ab'c adds a.name like '%ab''c%'; is_valid 0 is shown as one label and any
        // other value as the other.
        String sql = "\nselect"+
                       "\n  a.id,"+
                       "\n  a.name,"+
                       "\n  decode(a.is_valid,0,'否','是') is_valid "+
                       "\nfrom"+
                       "\n  SC_LOGIN_USER_EXTENDED_CONFIG a"+
                       "\nwhere"+
                       "\n  1=1";
        // quotes in the search text are doubled so they stay inside the literal
        if(name!=null&&name.length()>0)
            sql += "\n  and a.name like '%"+name.replaceAll("'", "''")+"%'";
        sql += getOderby("id", "ASC");
        return sql;
    }
}
