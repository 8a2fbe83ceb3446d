/*
 * Builds the extra profile fields of a login user from SC_LOGIN_USER_EXTENDED_CONFIG, renders them
 * as an HTML fieldset for the request, and writes posted values back to
 * sc_login_user_extended_info. execute checks isValid, then loads one ExtendedUserField per valid
 * config row, merged with the user's stored values, and stores the markup as request attribute
 * extendHtml. Each field renders as a text input, as a select filled from its code table, or
 * through a configured HtmlInput class. Controls are named by the prefix plus the field id, the
 * same name save reads back. Static flags, shared by all instances, cache whether both tables
 * exist.
 */
package com.lordavex.security.system.loginuser;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.HtmlInput;
import com.lordavex.javax.NeedDataCenter;
import com.lordavex.javax.NeedHttpServletRequest;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.exception.ColumnTypeNotMatchException;
import com.lordavex.javax.exception.InvalidRowColException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class ExtendedUserInfo{
    /**
     * Control names are this prefix plus the config id; getHtmlName and save build names the same
     * way, so changing one side alone means posted values are no longer found.
     */
    public final static String EXTENDED_USER_INFO_FIELD_NAME_PREFIX = "SYS_EUIFN";
    public final static String EXTENDED_USER_INFO_FIELD_ID_NAME = EXTENDED_USER_INFO_FIELD_NAME_PREFIX + "_ID";
    /**
     * Becomes true after the first table check; from then on isValid returns the cached answer
     * without querying again.
     */
    private static boolean inited = false;
    
    DataCenter dc;
    /**
     * Set by execute; while it is null, getHtml returns an empty string.
     */
    private ExtendedUserField[] field;
    private HttpServletRequest request;
    
    public ExtendedUserInfo(DataCenter dc, HttpServletRequest request){
        this.dc = dc;
        this.request = request;
    }
    
    //SQL字符串字面量中的单引号转义
    private static String escapeSql(String value){
        // Doubling quotes keeps a value inside the SQL literal, so O'Brien becomes O''Brien; null
        // passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
    
    //HTML属性值中的特殊字符转义
    private static String escapeHtml(String value){
        // Null renders as an empty attribute value rather than the text null.
        if(value == null){
            return "";
        }
        StringBuffer sb = new StringBuffer(value.length());
        for(int i=0; i<value.length(); i++){
            char c = value.charAt(i);
            switch(c){
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * The query returns one row per pair of config field and stored value, so a field with two
     * stored values comes back twice; the map keyed by column 1 merges such rows into one field
     * whose value set holds both. Column 7 is null for a field the user has no row for, because of
     * the left join. The array follows HashMap iteration order, not query order.
     */
    private ExtendedUserField[] getExtendedFiled(String userId) throws Exception{
        String sql = getSql(userId);
        Datastore ds = dc.retrieve(sql);
        int rowCount = ds.rowCount();
        HashMap fields = new HashMap();//存放field,如果一项扩展属性有多个值,则把多余的值放在value的set中
        for(int i=0; i<rowCount; i++){
            // Datastore rows and columns are 1-based here, hence i+1.
            String id = ds.getItemString(i+1, 1);
            String value = ds.getItemString(i+1, 7);
            ExtendedUserField field = (ExtendedUserField)fields.get(id);
            if(field != null){ //有多个值的情况
                field.value.add(value);
            }else{
            	field = new ExtendedUserField();
            	field.id = id;
                field.name = ds.getItemString(i+1, 2);
                field.codeTable = ds.getItemString(i+1, 3);
                field.codeColumn = ds.getItemString(i+1, 4);
                field.descColumn = ds.getItemString(i+1, 5);
                field.validRegexp = ds.getItemString(i+1, 6);
                field.value.add(value);
                field.clazz = ds.getItemString(i+1, 8);
                fields.put(field.id, field);
            }
        }
        Collection c = fields.values();
        ExtendedUserField[] result = new ExtendedUserField[c.size()];
        c.toArray(result);
        return result;
    }
    
    
    /**
     * When the tables are missing this returns at once and extendHtml stays unset; otherwise
     * exceptions from the query or from a custom control class propagate to the caller.
     */
    public void execute(String userId) throws Exception {
        if(!isValid(dc)){
            return ;
        }
        field = getExtendedFiled(userId);
        String html = getHtml();
        request.setAttribute("extendHtml", html);
    }
    
    private String getHtml() throws Exception{
        // One table row per field, with the field name as label and its control beside it; an
        // empty or unloaded field list yields an empty string, so the page shows no fieldset.
        if(field != null && field.length != 0){
            String result = "\n<fieldset align=\"center\" style=\"width:98%;\"><legend>用户扩展属性</legend>\n<table width=\"98%\" class=\"table\" mutiColor=\"true\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\" align=\"center\" onClick=\"clickOnTH();\" onMouseOver=\"overTHColor();\" onMouseOut=\"outTHColor();\" >";
            for(int i=0; i<field.length; i++){
                result += "\n<tr>\n  <td align=\"right\">" + field[i].name + "：</td>"
                    + "\n  <td>" + field[i].getHtml() + "</td>"
                    + "\n</tr>";
            }
            result += "\n</table>\n</fieldset>";
            return result;
        }else{
            return "";
        }
    }
    
    /**
     * A null or empty user id puts 1=2 in the subquery, which matches nothing, so every valid
     * field comes back once with a null value, as a new user needs. Only config rows with is_valid
     * '1' are listed.
     */
    private String getSql(String userId){
        String sql = "\nselect \n  a.id,\n  a.name,\n  a.code_table,\n  a.code_column,\n  a.desc_column,\n  a.valid_regexp,\n  b.extended_info_value,\n  a.class\nfrom\n  SC_LOGIN_USER_EXTENDED_CONFIG a \n  left join(\n      select * from sc_login_user_extended_info where "
                         + ((userId == null || userId.length() == 0) ? "1=2" : ("login_id='" + escapeSql(userId) + "'"))
                         + "\n  ) b on a.id=b.extended_info_id "
                         + "\nwhere"
                         + "\n  a.is_valid='1'";            
        return sql;
    }
    
    /**
     * One configured field for the current user; value holds every stored value, and getInput and
     * getSelect use only the first one the set's iterator yields as the default.
     */
    class ExtendedUserField{
    	public String id;
        public String name;
        public String codeTable;
        public String codeColumn;
        public String descColumn;
        public String validRegexp;
        public Set value = new HashSet();
        public String clazz;
        /**
         * A field with a regexp gets validRegexp and text attributes for page-side checks; a null
         * stored value from the left join becomes value="".
         */
        private String getInput(){
            String result = "<input type=\"text\" name=\"" + getHtmlName() + "\" id=\"" + getHtmlName() + "\"";
            if(validRegexp != null && validRegexp.length() > 0){
                result += " validRegexp=\"" + validRegexp + "\" text=\"" + name + "\"";
            }
            if(value != null && value.size() > 0){
            	Object defaultValue = value.iterator().next();        		 
                if(defaultValue == null){
                	defaultValue = "";
                }
                result += " value=\"" + escapeHtml(String.valueOf(defaultValue)) + "\"";
            }
            result += " />";
            return result;
        }
        private String getHtmlName(){
            return EXTENDED_USER_INFO_FIELD_NAME_PREFIX + id;
        }
        
        /**
         * The default goes into a selectedValue attribute instead of marking an option, and a
         * leading option with an empty value allows no choice; the other options come one per row
         * from getOptionSql, in query order.
         */
        private String getSelect() throws Exception{
            String result = "<select name=\"" + getHtmlName() + "\" id=\"" + getHtmlName() + "\"";
            if(validRegexp != null && validRegexp.length() > 0){
                result += " validRegexp=\"" + validRegexp + "\" text=\"" + name + "\"";
            }
            if(value != null && value.size() > 0){
            	Object defaultValue = value.iterator().next();        		 
                if(defaultValue == null){
                	defaultValue = "";
                }
                result += " selectedValue=\"" + escapeHtml(String.valueOf(defaultValue)) + "\"";
            }
            result += ">"
                   + "<option value=\"\">请选择</option>";
            String sql = getOptionSql();
            Datastore ds = dc.retrieve(sql);
            for(int i=1; i<=ds.rowCount(); i++){
                result += " <option value=\"" + ds.getItemString(i, 1) + "\">" + ds.getItemString(i, 2) + "</option>";
            }
            result += "</select>";
            return result;
        }
        /**
         * A configured class wins; otherwise a code table gives a select, and with neither a plain
         * text input. For example, an empty clazz with codeTable set gives getSelect.
         */
        public String getHtml() throws Exception{
        	//clazz 优先
        	if(clazz == null || clazz.length() <= 0){
        		//下拉框
        		if(codeTable == null || codeTable.length() <= 0){
        			return getInput();
        		}else{
        			return getSelect();
        		}
        	}else{
        		//自定义控件,由开发人员提供
        		Object input;
        		try {
					// The class needs a public no-argument constructor; any load or construction
					// failure is printed and rethrown with the class name and field id.
					input = Class.forName(clazz).newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("扩展属性配置出错,加载类出错" + clazz + "出错扩展属性ID=" + id);
				}
        		// These optional interfaces hand the data center and request to the custom control
        		// before it renders.
        		if(input instanceof NeedDataCenter){
        			((NeedDataCenter)input).setDataCenter(dc);
        		}
        		if(input instanceof NeedHttpServletRequest){
        			((NeedHttpServletRequest)input).setRequest(request);
        		}
        		if(input instanceof HtmlInput){
        			HtmlInput _input = (HtmlInput)input;
        			
        			_input.setName(getHtmlName());
        			// The whole value set is passed, so a custom control can show several values.
        			_input.setDefaultValue(value);

        			return _input.getHtml();
        		}else{
        			// A loaded class that is not an HtmlInput is a configuration error and stops
        			// rendering.
        			throw new Exception("字段控件生成类必须实现接口com.bonc.javax.HtmlInput");
        		}
        	}
        }
         
        /**
         * getSelect reads the result by position, code as column 1 and text as column 2.
         */
        private String getOptionSql(){
            return "select "  
                     + codeColumn + " code, "  
                     + descColumn  
                     + " as text from "  
                     + codeTable;
        }
        
    }
    
    /**
     * Returns the ids of config rows with IS_VALID=1 in query order; an empty table gives an empty
     * array.
     */
    private static String[] getFieldName(DataCenter dc) throws InvalidRowColException, ColumnTypeNotMatchException{
        String sql = "select id from SC_LOGIN_USER_EXTENDED_CONFIG where IS_VALID=1";
        Datastore ds = dc.retrieve(sql);
        int rowCount = ds.rowCount();
        String[] result = new String[rowCount];
        for(int i=1; i<=rowCount; i++){
            result[i-1] = ds.getItemString(i, 1);
        }
        return result;        
    }
    
    /**
     * Returns true without touching the database while isValid(dc) is false. Otherwise it replaces
     * all stored values: the user's rows are deleted, then one row is inserted per non-empty posted
     * value. A field posted with three values gives three rows. Any exception is printed and
     * reported as false.
     */
    public static boolean save(HttpServletRequest request, DataCenter dc, String userId){
        if(!isValid(dc)){
            return true;
        }
        PreparedStatement statment = null;
        try{
            String[] fieldId = getFieldName(dc);
            // Values are looked up only for ids from getFieldName, so posted parameters for fields
            // that are not in the valid list are ignored after this delete.
            dc.update("delete from sc_login_user_extended_info where login_id='"+escapeSql(userId)+"'");
            Connection conn = dc.getConnection();
            // The user id is fixed in the statement text; only the field id and value are bound
            // for each execution.
            statment = conn.prepareStatement("insert into sc_login_user_extended_info (login_id,extended_info_id,extended_info_value ) values ('"+escapeSql(userId)+"',?,?)");
            for(int i=0; i<fieldId.length; i++){
                String field = EXTENDED_USER_INFO_FIELD_NAME_PREFIX+fieldId[i];
                String[] value = request.getParameterValues(field);
                if(value != null){
                    // The field id is bound once per field and reused for each of its values;
                    // empty strings are skipped, so clearing a field leaves no row for it.
                    statment.setString(1, fieldId[i]);
                	for(int j=0;j<value.length;j++){
	                	 if(value[j] != null && value[j].length() != 0){
	                         statment.setString(2, value[j]);
	                         statment.execute();
	                     }                
                	}
                }
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
            // The statement is closed whether the loop finished or threw.
            try{
                if(statment != null){
                    statment.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    private static boolean isValid = false;
    /**
     * Synchronized so concurrent first calls run the query once; a thread that waited here sees
     * inited true and returns. A count of 2 in user_objects means both tables exist, while 0 or 1
     * disables the feature.
     */
    private static synchronized void _isValid(DataCenter dc){
        if(inited){
            return;
        }else{
            Datastore ds = dc.retrieve("select count(*) from user_objects where object_name in ( " +
                    "'SC_LOGIN_USER_EXTENDED_INFO','SC_LOGIN_USER_EXTENDED_CONFIG')");
            try {
                if(ds.getItemDouble(1, 1).intValue() != 2){
                    System.out.println("用户扩展属性功能已被禁用,因为需要的数据库对象不全: SC_LOGIN_USER_EXTENDED_INFO,SC_LOGIN_USER_EXTENDED_CONFIG");
                    isValid = false;
                }else{
                    isValid = true;
                }
            } catch (InvalidRowColException e) {
                isValid = false;
                e.printStackTrace();
            } catch (ColumnTypeNotMatchException e) {
                e.printStackTrace();
            }
            // inited is set even after a failed check, so the answer is never retried while the
            // class stays loaded.
            inited = true;
        }
    }
    
    /**
     * Once inited is set this reads the cached flag without locking; only early calls go through
     * the synchronized check.
     */
    public static boolean isValid(DataCenter dc){
        if(inited){
            return isValid;
        }else{
            _isValid(dc);
            return isValid;
        }
    }
}
