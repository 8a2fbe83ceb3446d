/*
 * Loads one SC_LOGIN_USER_EXTENDED_CONFIG row by id for the page reached through the "update"
 * forward; writes are left to ExtendedUserInfoSaveModel. processParam must run before execLogic,
 * which builds the query from id. setAttributes returns the id, the raw operation text and the
 * retrieved Datastore to the request.
 */
package com.lordavex.security.system.loginuser.extend;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ExtendedUserInfoUpdateModel extends ExtendedModel {
    private String id;
    /**
     * Kept as the unparsed text, since it is only passed back to the request.
     */
    private String operation;

    private Datastore ds;

    public ExtendedUserInfoUpdateModel(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            BONCExAction action) {
        super(mapping, form, request, response, action);
    }

    public void execLogic() throws Exception {
        // A null or empty id throws before any query, so processLogic marks the run failed and
        // forward sends it to "failure".
        if(id==null||id.length()==0)
            throw new Exception("输入有错");
        String sql = getSql();
        ds = dc.retrieve(sql);
        log4j.info(sql);
    }
    public void processParam(){
        id = General.convertNullToEmpty(request.getParameter("id"));
        operation = General.convertNullToEmpty(request.getParameter("operation"));
    }

    public void setAttributes() throws Exception {
        super.setAttributes();
        request.setAttribute("id",id);
        request.setAttribute("operation",operation);
        request.setAttribute("ds", ds);
    }

    private String getSql(){
        String sql = "\nselect "+
                        "\n  a.id,"+
                        "\n  a.name,"+
                        "\n  a.is_valid,"+
                        "\n  a.code_table,"+
                        "\n  a.code_column,"+
                        "\n  a.desc_column,"+
                        "\n  a.valid_regexp,"+
                        "\n  a.class"+
                     "\nfrom"+
                        "\n  SC_LOGIN_USER_EXTENDED_CONFIG a "+
                     "\nwhere"+
                        "\n  a.id='"+id.replaceAll("'", "''")+"'";
        return sql;
    }
}
