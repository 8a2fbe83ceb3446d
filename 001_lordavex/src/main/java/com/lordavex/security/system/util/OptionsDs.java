/*
 * Builds Datastore lists for selection controls by querying code and dimension tables through the
 * given DataCenter. Public overloads funnel into one query method, which adds a filter only for a
 * supplied value other than "" and "-1". Many methods then insert an extra row with value "-1" and
 * an 'all' label. That label is read from SysParam for area, city and town, and is fixed
 * elsewhere. Overloads taking a request take the area, city or user ID from the login info of the
 * request. Month options also check whether the user may see unaudited months.
 */
package com.lordavex.security.system.util;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.exception.ColumnTypeNotMatchException;
import com.lordavex.javax.exception.InvalidRowColException;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;

public class OptionsDs {

	/**
	 * Uses the login user's area and adds no 'all' row.
	 */
	public static Datastore getAreaOption(DataCenter dc,HttpServletRequest request)throws Exception
	{
		return getAreaOption(dc,request,false);
	}

	/**
	 * When the user's area is a specific value, the list holds only that area and append_all has
	 * no effect, because the 'all' row is added only for "" or "-1".
	 */
	public static Datastore getAreaOption(DataCenter dc,HttpServletRequest request,boolean append_all)throws Exception{
		LoginUserInfo userInfo = getUserInfo(request);
		String area_id = userInfo.getAreaID();
		return getAreaOption(dc,area_id,append_all);
	}
	
	public static Datastore getAreaOption(DataCenter dc)throws Exception
	{
		return getAreaOption(dc,false);
	}
	/**
	 * Passes an empty area, so every area except 'AA' is listed.
	 */
	public static Datastore getAreaOption(DataCenter dc,boolean append_all)throws Exception{
		return getAreaOption(dc,"",append_all);
	}
	
	/**
	 * The 'AA' area is always excluded, and rows follow idx_no.
	 */
	private static Datastore getAreaOption(DataCenter dc,String area_id,boolean append_all)throws Exception{
		String sql = "select area_id, description area_name "
				+ " from code_area "
				+" where area_id <> 'AA' ";
		if(!area_id.equals("") && !area_id.equals("-1")){
			sql +=" and area_id='"+escapeSql(area_id)+"' ";
		}
		sql += " order by idx_no ";
		
		Datastore ds = dc.retrieve(sql);
		int rowNo = 0;
		if (append_all && (area_id.equals("") || area_id.equals("-1"))){
			// Asks for row 1 when rows exist and -1 for an empty result, then fills the returned
			// row with value -1 and the label from the var.dss parameter areaall.desc.
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"area_id","-1");
			ds.setItem(rowNo,"area_name",SysParam.getParam(dc,"var.dss","areaall.desc"));
		}
		
		return ds;
	}

	/**
	 * Filters by both the login user's area and city, so a user with a specific city gets that
	 * single city and no 'all' row.
	 */
	public static Datastore getCityOption(DataCenter dc,HttpServletRequest request)throws Exception
	{		
		LoginUserInfo userInfo = getUserInfo(request);
		String area_id = userInfo.getAreaID();
		String city_id = userInfo.getCityID();
		return getCityOption(dc,area_id,city_id);
	}
	
	public static Datastore getCityOption(DataCenter dc,String area_id)throws Exception
	{
		return getCityOption(dc,area_id,"-1");
	}
	
	public static Datastore getCityOption(DataCenter dc,String area_id,String city_id)throws Exception
	{
		// Excludes city IDs ending in 'AA'.
		String sql = "select city_id,description city_name "
						+ " from code_city "
						+" where city_id not like '%AA'  ";
	
		if (area_id != null && !area_id.equals("") && !area_id.equals("-1"))
			sql += " and area_id='" + escapeSql(area_id) + "' ";
		if (city_id != null && !city_id.equals("") && !city_id.equals("-1"))
			sql += " and city_id='" + escapeSql(city_id) + "' ";
		
		sql += " order by idx_no ";

		Datastore ds = dc.retrieve(sql);
	
		// Unlike the area list, the 'all' row here is added whenever city_id is "-1" or "", and no
		// flag turns it off.
		if (city_id.equals("-1") || city_id.equals("")){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"city_id","-1");
			ds.setItem(rowNo,"city_name",SysParam.getParam(dc,"var.dss","cityall.desc"));
		}
			
		return ds;
	}
	
	/**
	 * Every request-based overload reads the login user through here.
	 */
	private static LoginUserInfo getUserInfo(HttpServletRequest request) {
		return CommonFunction.getLoginUserInfo(request);
	}
	
	// Doubles single quotes so the value can be placed inside a SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Passes town "-1", so the result always gets the 'all' row.
	 */
	public static Datastore getTownOption(DataCenter dc,String area_id,String city_id)throws Exception
	{
		return getTownOption(dc, area_id, city_id ,"-1");
	}
	
	public static Datastore getTownOption(DataCenter dc,String area_id,String city_id,String town_id)throws Exception
	{
		// Town columns are aliased as city_id and city_name, so the result has the same column
		// names as the city list; the 'all' row below writes to these aliases.
		String sql = " select  town_no city_id,description city_name from "+SysParam.DMCODE_USER+".dmcode_town "
					+ " where 1=1 ";
		
		if(area_id!=null && !area_id.equals("") && !area_id.equals("-1"))
			sql += " and city_no in (select city_no from "+SysParam.DMCODE_USER+".dmcode_city where area_id='"+escapeSql(area_id)+"')";
		
		if(city_id!=null && !city_id.equals("") && !city_id.equals("-1"))
			sql +=" and town_no  in (select town_no from "+SysParam.DMCODE_USER+".dmcode_town where city_no ='"+escapeSql(city_id)+"')";
		
		if(town_id!=null && !town_id.equals("") && !town_id.equals("-1"))
			sql +=" and town_no='"+escapeSql(town_id)+"' ";
		
		sql += " order by town_no ";
		// The built SQL is printed to standard output on each call.
		System.out.println("sql::::::::::::::::>"+sql);
		Datastore ds = dc.retrieve(sql);
	 
		// The 'all' row is added for town "" or "-1" and is labelled by the var.dss parameter
		// townall.desc.
		if (town_id.equals("-1") || town_id.equals(""))
		{
			int rowNo = 0;
			if (ds.rowCount() > 0)
			{
				rowNo = ds.insertRow(1);
			}
			else
			{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"city_id","-1");
			ds.setItem(rowNo,"city_name",SysParam.getParam(dc,"var.dss","townall.desc"));
		} 
		return ds;
	}
	
	public static Datastore getSvcOption(DataCenter dc){
		return getSvcOption(dc,false);
	}
	
	/**
	 * Services are listed by SVC_ID descending; an exception while adding the 'all' row is
	 * printed, and the Datastore is returned as it stands.
	 */
	public static Datastore getSvcOption(DataCenter dc,boolean showAll)
	{
		String sql = "select SVC_ID,DESCRIPTION "
				+" from " + SysParam.DMCODE_USER + ".DMCODE_SVC "
				+" order by SVC_ID desc";
		Datastore ds = dc.retrieve(sql);
		try
		{
			if(showAll)
			{
				int rowNo = 0;
				if (ds.rowCount() > 0)
					rowNo = ds.insertRow(1);
				else
					rowNo = ds.insertRow(-1);
				ds.setItem(rowNo,"SVC_ID","-1");
				ds.setItem(rowNo,"DESCRIPTION","全部");
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return ds;
	}

	/**
	 * Sorts months ascending.
	 */
	public static Datastore getMonthOption(DataCenter dc , String module, String tableName, String loginid)
	{		
		return getMonthOption(dc, module, tableName, "asc", loginid);
	}
	
	/**
	 * Uses the login user's ID and sorts months descending.
	 */
	public static Datastore getMonthOption(HttpServletRequest request, DataCenter dc , String module, String tableName)
	{
		LoginUserInfo userInfo = getUserInfo(request);
		String loginid = userInfo.getUserID();
		return getMonthOption(dc, module, tableName, "desc", loginid);
	}

	public static Datastore getMonthOption(DataCenter dc , String module, String tableName, String sortType, String loginid)
	{
		String condition = "";
		// When auditor.flag is "1", only audited months are listed unless the user has a row with
		// EXT_FLAG 'Y' in SC_LOGIN_USER_EXT; any other flag value lifts the restriction for every
		// user.
		boolean canQueryNotAuditData = !"1".equals(SysParam.getParam(dc,"var.frame","auditor.flag"));
		
		if (!canQueryNotAuditData){
			String sql = "select count(*) from SC_LOGIN_USER_EXT where login_id='"+escapeSql(loginid)+"' and EXT_FLAG='Y'";
			Datastore ds = dc.retrieve(sql);
			
			try{
				// Reads the count from row 1, column 1; an error here is printed and leaves the
				// user restricted.
				if (ds.getItemDouble(1,1).intValue()>0){
					canQueryNotAuditData = true;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		if (canQueryNotAuditData){
			condition = " where MODULE_NAME='"+escapeSql(module)+"'"
						+" and TABLE_NAME='"+escapeSql(tableName)+"'";
		}else{
			condition = "where MODULE_NAME='"+escapeSql(module)+"' "
						+ " and TABLE_NAME='"+escapeSql(tableName)+"'"
						+ " and is_audit='Y'";
		}
		
		// Only "desc", ignoring case and surrounding spaces, gives descending order; null or any
		// other value gives ascending, so sortType itself never enters the SQL text.
		String sortOrder = (sortType != null && "desc".equalsIgnoreCase(sortType.trim())) ? "desc" : "asc";
		String sql = " select MONTH_ID, MONTH_DESC  from SYS_MONTH_INFO "
						+condition
						+" order by MONTH_ID "+sortOrder;
		
		Datastore ds = dc.retrieve(sql);
		
		return ds;	
	}
	/**
	 * 获得在网月分段条件选项
	 * */
	public static Datastore getInnetSegOption(DataCenter dc,boolean showAll) 
		throws ColumnTypeNotMatchException, InvalidRowColException
	{
		String sql = "select innet_month, month_segment description "
				+ " from " + SysParam.DIM_USER + ".DIM_INNET_MONTH_SEG "
				+ " order by innet_month asc";
		Datastore ds = dc.retrieve(sql);
		// With showAll, a row with value -1 and the fixed label is added; each dimension list
		// below follows the same pattern with its own key column.
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"innet_month","-1");
			ds.setItem(rowNo,"description","全部");
		}
		
		return ds;
	}
	
	public static Datastore getSaleTypeOption(DataCenter dc,boolean showAll) 
		throws ColumnTypeNotMatchException, InvalidRowColException
	{
		String sql = "select sale_type, sale_type_desc description "
				+ " from " + SysParam.DIM_USER + ".dim_sale_type "
				+ " order by sale_type asc";
		Datastore ds = dc.retrieve(sql);
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"sale_type","-1");
			ds.setItem(rowNo,"description","全部");
		}

		return ds;
	}
	
	public static Datastore getConsumeLVLOption(DataCenter dc,boolean showAll) 
		throws ColumnTypeNotMatchException, InvalidRowColException
	{
		String sql = "select consume_lvl, description "
				+ " from " + SysParam.DMCODE_USER + ".dmcode_consume_lvl "
				+ " order by consume_lvl asc";
		Datastore ds = dc.retrieve(sql);
		
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"consume_lvl","-1");
			ds.setItem(rowNo,"description","全部");
		}

		return ds;
	}

	public static Datastore getInnetChannelOption(DataCenter dc,boolean showAll) 
		throws ColumnTypeNotMatchException, InvalidRowColException
	{
		String sql = "select innet_channel, innet_channel_desc description "
				+ " from " + SysParam.DIM_USER + ".dim_innet_channel "
				+ " order by innet_channel asc";
		Datastore ds = dc.retrieve(sql);
		
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"innet_channel","-1");
			ds.setItem(rowNo,"description","全部");
		}

		return ds;
	}

	public static Datastore getMachineTypeOption(DataCenter dc,boolean showAll) 
		throws ColumnTypeNotMatchException, InvalidRowColException
	{
		String sql = "select machine_type, machine_desc description "
				+ " from " + SysParam.DIM_USER + ".dim_machine_type "
				+ " order by machine_type asc";
		Datastore ds = dc.retrieve(sql);
		
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"machine_type","-1");
			ds.setItem(rowNo,"description","全部");
		}

		return ds;
	}
	
	public static Datastore getAgeSegmentOption(DataCenter dc,boolean showAll) 
		throws ColumnTypeNotMatchException, InvalidRowColException
	{
		String sql = "select age_segment, age_segment_desc description "
				+ " from " + SysParam.DIM_USER + ".dim_age_segment "
				+ " order by age_segment asc";
		Datastore ds = dc.retrieve(sql);
		
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"age_segment","-1");
			ds.setItem(rowNo,"description","全部");
		}

		return ds;
	}

	public static Datastore getUserLevelOption(DataCenter dc,boolean showAll) 
	throws ColumnTypeNotMatchException, InvalidRowColException
	{
		String sql = "select user_level, description "
				+ " from " + SysParam.DIM_USER + ".dim_user_level "
				+ " order by user_level asc";
		Datastore ds = dc.retrieve(sql);
		
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"user_level","-1");
			ds.setItem(rowNo,"description","全部");
		}

		return ds;
	}
	
	public static Datastore getOweTypeOption(DataCenter dc,boolean showAll) 
	throws ColumnTypeNotMatchException, InvalidRowColException
	{
		String sql = "select owe_type, description "
				+ " from " + SysParam.DIM_USER + ".dim_owe_type "
				+ " order by owe_type asc";
		Datastore ds = dc.retrieve(sql);
		
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"owe_type","-1");
			ds.setItem(rowNo,"description","全部");
		}

		return ds;
	}

	public static Datastore getOweChargeLVLOption(DataCenter dc,boolean showAll) 
	throws ColumnTypeNotMatchException, InvalidRowColException
	{
		String sql = "select owe_charge_lvl, description "
				+ " from " + SysParam.DIM_USER + ".dim_owe_charge_lvl "
				+ " order by owe_charge_lvl asc";
		Datastore ds = dc.retrieve(sql);
		
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"owe_charge_lvl","-1");
			ds.setItem(rowNo,"description","全部");
		}

		return ds;
	}
	
	public static Datastore getOweMonthLVLOption(DataCenter dc,boolean showAll) 
	throws ColumnTypeNotMatchException, InvalidRowColException
	{
		String sql = "select owe_month_lvl, description "
				+ " from " + SysParam.DIM_USER + ".dim_owe_month_lvl "
				+ " order by owe_month_lvl asc";
		Datastore ds = dc.retrieve(sql);
		
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"owe_month_lvl","-1");
			ds.setItem(rowNo,"description","全部");
		}

		return ds;
	}

	public static Datastore getMeasureOption(DataCenter dc,String dm_table,String dm_column,
			boolean showAll) throws ColumnTypeNotMatchException, InvalidRowColException{
		// dm_table is upper-cased before matching, while dm_column is matched as given; rows are
		// not sorted.
		String sql = "select measure_code, measure_code_desc description "
			+ " from " + SysParam.DMCODE_USER + ".DMCODE_MEASURE_CODE "
			+ " where dm_table = '"+escapeSql(dm_table.toUpperCase())+"'"
			+ " and dm_column = '"+escapeSql(dm_column)+"' ";
		Datastore ds = dc.retrieve(sql);
		
		if (showAll){
			int rowNo = 0;
			if (ds.rowCount() > 0){
				rowNo = ds.insertRow(1);
			}else{
				rowNo = ds.insertRow(-1);
			}
			ds.setItem(rowNo,"measure_code","-1");
			ds.setItem(rowNo,"description","全部");
		}

		return ds;
	}
	
	public static Datastore getDeptOption(DataCenter dc,String dept_no) 
	{
		String sql;
		// For "-1" every department row is read. decode maps dept_no 97 and 98 to themselves with
		// fixed names and maps any other value to -1 with the 'all' name. distinct then collapses
		// duplicates, so the result has at most three rows.
		if (dept_no != null && dept_no.equals("-1")) {
			sql = "select distinct decode(a.dept_no, '97', '97', '98', '98', '-1') dept_no,decode(a.dept_no, '97', '部门1', '98', '部门2', '全部') dept_name from  DMCODE.dmcode_city a"; 
		}
		else {
			// A specific dept_no yields at most one row: its own code for 97 or 98, otherwise -1.
			sql = "select distinct decode(a.dept_no, '97', '97', '98', '98', '-1') dept_no,decode(a.dept_no, '97', '部门1', '98', '部门2', '全部') dept_name from  DMCODE.dmcode_city a where dept_no = '"+escapeSql(dept_no)+"'";
		}
		
		Datastore ds = dc.retrieve(sql);
		return ds;
	}
	
}
