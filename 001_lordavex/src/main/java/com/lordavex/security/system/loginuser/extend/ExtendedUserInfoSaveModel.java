/*
 * Performs the writes on SC_LOGIN_USER_EXTENDED_CONFIG: processParam copies the form fields and
 * the numeric operation, getSql picks an insert, an update or a soft delete from that operation,
 * and execLogic runs the statement through dc.update. Every value is placed in a quoted SQL
 * literal after quote doubles its single quotes. Any error, including an unknown operation or a
 * failed update, is thrown to ExtendedModel.processLogic, which marks the run failed and rolls
 * back.
 */
package com.lordavex.security.system.loginuser.extend;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ExtendedUserInfoSaveModel extends ExtendedModel {
    private int operation;
    private String name;
    private String isValid;
    private String validRegexp;
    private String codeTable;
    private String codeColumn;
    private String descColumn;
    private String isClass;

    /**
     * Holds all submitted id values; insert and update use only the first, while delete uses all
     * of them.
     */
    String[] ids;

    public ExtendedUserInfoSaveModel(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            BONCExAction action) {
        super(mapping, form, request, response, action);
    }

    public void execLogic() throws Exception {
        String sql = getSql();
        log4j.info(sql);
        String[] result = dc.update(sql);
        // dc.update reports by array: a first element other than "true" is a failure, and the
        // second element becomes the exception message that ends up in the error attribute.
        if(!result[0].equals("true"))
            throw new Exception(result[1]);
    }
    public void processParam(){
        ids = request.getParameterValues("id");
        name = General.convertNullToEmpty(request.getParameter("name"));
        isValid = General.convertNullToEmpty(request.getParameter("isValid"));
        validRegexp = General.convertNullToEmpty(request.getParameter("validRegexp"));
        codeTable = General.convertNullToEmpty(request.getParameter("codeTable"));
        codeColumn = General.convertNullToEmpty(request.getParameter("codeColumn"));
        descColumn = General.convertNullToEmpty(request.getParameter("descColumn"));
        isClass = General.convertNullToEmpty(request.getParameter("isClass"));
        String _operation = request.getParameter("operation");
        try{
            // If parsing fails, operation keeps its default 0, so getSql throws and the run is
            // marked failed.
            operation = Integer.parseInt(_operation);
        }catch(Exception e){
        }
    }

    public void setAttributes() throws Exception {
        super.setAttributes();
    }

    private String getSql() throws Exception{
        String sql;
        switch(operation){
        case ExtendedUserInfoAction.OPERATION_ADD:
            sql = getAddsql();
            break;
        case ExtendedUserInfoAction.OPERATION_UPDATE:
            sql = getUpdatesql();
            break;
        case ExtendedUserInfoAction.OPERATION_DELETE:
            sql = getDeleteSql();
            break;
        default:
            throw new Exception("操作类型错误");
        }
        return sql;
    }

    // doubles single quotes so a value cannot leave its SQL literal
    private String quote(String value){
        return value.replaceAll("'", "''");
    }

    /**
     * Overwrites all seven editable columns of the row whose id is ids[0]; with no id parameter
     * ids is null and ids[0] throws, which also ends as a failed run.
     */
    private String getUpdatesql(){
        String sql = "\nupdate "+
                        "\n  SC_LOGIN_USER_EXTENDED_CONFIG a\n"+
                     "set"+
                        "\n  a.name='"+quote(name)+"',"+
                        "\n  a.is_valid='"+quote(isValid)+"',"+
                        "\n  a.code_table='"+quote(codeTable)+"',"+
                        "\n  a.code_column='"+quote(codeColumn)+"',"+
                        "\n  a.desc_column='"+quote(descColumn)+"',"+
                        "\n  a.valid_regexp='"+quote(validRegexp)+"',"+
                        "\n  a.class='"+quote(isClass)+"'"+
                     "\nwhere"+
                        "\n  a.id='"+quote(ids[0])+"'";
        log4j.info(sql);
        return sql;
    }

    /**
     * The id comes from the request rather than being generated here, so the insert takes whatever
     * id the form sends.
     */
    private String getAddsql(){
        String sql = "\ninsert into SC_LOGIN_USER_EXTENDED_CONFIG a ("+
                        "\n  a.id,"+
                        "\n  a.name,"+
                        "\n  a.is_valid,"+
                        "\n  a.code_table,"+
                        "\n  a.code_column,"+
                        "\n  a.desc_column,"+
                        "\n  a.valid_regexp,"+
                        "\n  a.class"+
                     "\n)"+
                     "\nvalues"+
                     "\n("+
                        "\n  '"+quote(ids[0])+"',"+
                        "\n  '"+quote(name)+"',"+
                        "\n  '"+quote(isValid)+"',"+
                        "\n  '"+quote(codeTable)+"',"+
                        "\n  '"+quote(codeColumn)+"',"+
                        "\n  '"+quote(descColumn)+"',"+
                        "\n  '"+quote(validRegexp)+"',"+
                        "\n  '"+quote(isClass)+"'"+
                     "\n)";
        return sql;
    }

    /**
     * Deletion is logical: matching rows get is_valid '0', which the list query shows with its
     * label for 0, and the rows stay in the table.
     */
    private String getDeleteSql()throws Exception{
        if(ids==null||ids.length==0)
            throw new Exception("输入错误");
        String in = arrayToSqlInString(ids);
        String sql = "update SC_LOGIN_USER_EXTENDED_CONFIG set is_valid='0' where id in ("+in+")";
        return sql;
    }

    /**
     * Builds the body of an IN list, e.g. ids 7 and 9 give '7','9': each value is quoted and
     * followed by a comma, and deleteCharAt drops the final comma. Returns null for null or empty
     * input, a case getDeleteSql rejects before calling.
     */
    private String arrayToSqlInString(Object[] array){
        if(array==null||array.length==0)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            sb.append('\'');
            sb.append(quote(array[i].toString()));
            sb.append("',");
        }
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }
}
