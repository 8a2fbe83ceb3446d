/*
 * Enforces row-level data privileges on SQL that passes through the JDBC transform layer, using
 * rules from the privilege service and a per-thread privilege map. Before a query, update or
 * generic execute, the statement is turned into a SELECT of the rule's id column over the same
 * table and WHERE. That SELECT runs on the caller's connection with the same parameter values, and
 * the statement is refused unless every id it returns is among the ids the service grants.
 * Separately, each table met as a FROM item is replaced by a filtered subquery built from the
 * "listType" rules. A missing thread-local map, or one whose dataAuthFlag is false, switches off
 * both checks.
 */
package com.lordavex.security.transform;

import com.lordavex.jdbc.transform.SQLTransform;
import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.exception.NoPrivilegeSQLException;
import com.lordavex.security.factory.TransfromServiceFactory;
import com.lordavex.security.service.IPrivilegeTransformService;
import com.lordavex.security.util.SpellSqlUtil;
import com.lordavex.security.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.log4j.Logger;

/**
 * The service is fetched from the factory when each instance is created and is shared by every
 * method; no other state is kept on the instance, so per-call settings come from the thread-local
 * map.
 */
public class PrivilegeSQLTransform extends SQLTransform {		//权限sql转换类
	private static Logger log = Logger.getLogger(PrivilegeSQLTransform.class);
	/**
	 * Matches the positional markers this class writes in place of '?', with the digits captured
	 * as group 1. For ":p12" the group is "12", and the word boundary means ":p1x" does not match
	 * at all.
	 */
	private static final Pattern PARAM_MARKER = Pattern.compile(":p(\\d+)\\b");
	private IPrivilegeTransformService privilegeService = TransfromServiceFactory.getPrivilegeTransformService();
	/**
	 * Returns null for null or empty SQL, for INSERT, for any other statement kind and when no
	 * rule applies; callers treat a blank result as nothing to check.
	 */
	private String getSelect(String oldSql,List<Map<String, Object>> paramList) throws JSQLParserException {
		String newSql = null;
		Statement statement = null;
		if (oldSql !=null  && !"".equals(oldSql)) {
			statement = parseSql(oldSql);
		}
		
		if (statement instanceof Select) {
			newSql =getSelectBySelectSql(statement,paramList);
		} else if (statement instanceof Insert) {
			// INSERT has no WHERE from which to derive the target rows, so it is never checked,
			// and beforeExecuteAdd skips validation too.
			newSql=null;
		} else if (statement instanceof Update) {
			newSql=getSelectByUpdateSql(statement,paramList);
		} else if (statement instanceof Delete) {//delete aa where aa=? -->select bb from aa where aa=?
			newSql = getSelectByDeleteSql(statement,paramList);
		}
		
		return newSql;
	}
	
/**
 * Applies each "simpleType" rule whose tableName, used as a regular expression, matches the whole
 * upper-cased table name. When several rules match, the last one wins because each overwrites
 * selectSQL. Returns null when nothing matches or the DELETE has no WHERE.
 */
private String getSelectByDeleteSql(Statement statement,List<Map<String, Object>> paramList) throws JSQLParserException {
	String selectSQL=null;
		Delete deleteStatement = (Delete) statement;
		Table table = deleteStatement.getTable();
		List<Map<String, Object>> list = privilegeService.getTables();
		if (list != null && list.size() > 0) {
			for (Map<String, Object> map : list) {
				String tablePrivilege = map.get("tableName") != null ? map
						.get("tableName").toString() : "";
				String fieldId=map.get("fieldId") != null ? map
						.get("fieldId").toString() : "";
				if ("simpleType".equals(map.get("data_resource_filter_type") != null ? map
						.get("data_resource_filter_type").toString() : "")) {
					// Pattern.matches needs the whole name to match, so a rule "EMP.*" covers both
					// "EMP" and "EMP_HIST", while "EMP" alone does not cover "EMP_HIST". Rule
					// names need to be upper case, since only the table name is upper-cased.
					if (Pattern.matches(tablePrivilege, table.getName().toUpperCase())) {
						String oldsql = statement.toString();
						// Trace for "delete from T where A = ? and B = ?": split gives "delete
						// from T where A = " and " and B = " (trailing empty pieces are dropped).
						// The pieces get ":p1" and ":p2" appended, giving "... A = :p1 and B =
						// :p2". A marker is appended only when paramList holds that index, so a
						// final piece with no '?' after it gets none unless an entry with the next
						// index exists.
						String[] strArray= oldsql.split("[?]"); 
						StringBuilder sb=new StringBuilder();
						for(int i=0;i<strArray.length;i++){
							String tempString =getformatedParam(i+1,paramList);
							sb.append(strArray[i]+tempString);

						}
						// The marker form is reparsed so the WHERE can be copied as text with its
						// parameters still identifiable. The result reads "select ID from T where
						// A = :p1 and B = :p2", with ID being the rule's fieldId.
						Statement statement1 = parseSql(sb.toString());
						Delete d=(Delete) statement1;
						if(d!=null){
							Expression where =d.getWhere();
							if(where!=null){
								selectSQL="select "+fieldId+" from "+table.toString()+" where "+where.toString();
							}
						}
					}
				}
			}
		}
		return selectSQL;
	}
	/**
	 * Same derivation as for DELETE, applied to the first table of the UPDATE. The SET clause is
	 * dropped and only the WHERE is carried over.
	 */
	private String getSelectByUpdateSql(Statement statement,List<Map<String, Object>> paramList)throws JSQLParserException {
		String selectSQL=null;
		Update updateStatement = (Update) statement;
		List<Table> tables = updateStatement.getTables();
		Table table = tables.get(0);
		if(table==null){
			return null;
		}
		List<Map<String, Object>> list = privilegeService.getTables();
		if (list != null && list.size() > 0) {
			for (Map<String, Object> map : list) {
				String tablePrivilege = map.get("tableName") != null ? map
						.get("tableName").toString() : "";
				String fieldId=map.get("fieldId") != null ? map
						.get("fieldId").toString() : "";
				if ("simpleType".equals(map.get("data_resource_filter_type") != null ? map
						.get("data_resource_filter_type").toString() : "")) {
					if (Pattern.matches(tablePrivilege, table.getName().toUpperCase())) {
						String oldsql = statement.toString();
						String[] strArray= oldsql.split("[?]"); 
						StringBuilder sb=new StringBuilder();
						for(int i=0;i<strArray.length;i++){
							String tempString =getformatedParam(i+1,paramList);
							sb.append(strArray[i]+tempString);

						}
						Statement statement1 = parseSql(sb.toString());
						Update u=(Update) statement1;
						if(u!=null){
							Expression where =u.getWhere();
							if(where!=null){
								selectSQL="select "+fieldId+" from "+table.toString()+" where "+where.toString();
							}
						}
					}
				}
			}
		}
		return selectSQL;
	}
	/**
	 * Returns ":pN" when some entry's "index", in string form, equals N, and "" when none does or
	 * the list is null. Each entry is expected to hold a non-null "index".
	 */
	private String getformatedParam(int paramIndex,List<Map<String, Object>> list){
		String reString="";
		if(list==null){
			return reString;
		}
		for(int k=0;k<list.size();k++){
			Map<String,Object> map=list.get(k);
			if(map.get("index").toString().equals(Integer.toString(paramIndex))){
				reString=":p"+paramIndex;
				break;
			}
		}
		return reString;
	}
	/**
	 * Finds the value for a marker's digits by the same string comparison of "index". The first
	 * matching entry wins, and null comes back when none matches or the list is null.
	 */
	private Object getParamValue(String paramIndex,List<Map<String, Object>> list){
		if(list==null){
			return null;
		}
		for(Map<String,Object> map:list){
			if(map.get("index").toString().equals(paramIndex)){
				return map.get("value");
			}
		}
		return null;
	}
	/**
	 * Turns markers back into '?' and appends each marker's value to values in the order met, so
	 * values lines up with placeholder positions. For example, "a=:p2 and b=:p1" becomes "a=? and
	 * b=?" with values [value 2, value 1]. A repeated marker adds its value twice, and the "?"
	 * replacement holds no '$' or '\', so it is copied literally.
	 */
	private String replaceParamMarkers(String sql,List<Map<String, Object>> paramList,List<Object> values){
		Matcher m=PARAM_MARKER.matcher(sql);
		StringBuffer sb=new StringBuffer();
		while(m.find()){
			values.add(getParamValue(m.group(1),paramList));
			m.appendReplacement(sb, "?");
		}
		m.appendTail(sb);
		return sb.toString();
	}
	/**
	 * Keeps only the rules whose data_resource_filter_type is the String "simpleType", in their
	 * original order; an empty input gives an empty list.
	 */
	private List<Map<String, Object>> getSimpleTypeData(List<Map<String, Object>> list){
		List<Map<String, Object>> resList=new ArrayList<Map<String,Object>>();
		for(Map<String,Object> m:list){
			String filterType=(String) m.get("data_resource_filter_type");
			if("simpleType".equals(filterType)){
				resList.add(m);
			}
		}
		return resList;
	}
	/**
	 * Handles only a plain SELECT; set operations and other bodies give null. The driving table
	 * comes from getTableByFrom, so a FROM that is a subquery or a join is checked against the
	 * first table inside it.
	 */
	private String getSelectBySelectSql(Statement statement,
			List<Map<String, Object>> paramList) throws JSQLParserException {
		String selectSQL=null;
		Select selectStatement = (Select) statement;
		SelectBody selectBody = selectStatement.getSelectBody();
		if (selectBody instanceof PlainSelect) {
			PlainSelect plainSelect = (PlainSelect) selectBody;
			FromItem formFromItem = plainSelect.getFromItem();
			Table table = getTableByFrom(formFromItem);
			if (table == null) {
				return null;
			}
			List<Map<String, Object>> list = privilegeService.getTables();
			if (list != null && list.size() > 0) {
				List<Map<String, Object>> listSimple = getSimpleTypeData(list);
				if (listSimple != null && !listSimple.isEmpty()) {
					for (Map<String, Object> map : listSimple) {
						// Unlike the UPDATE and DELETE paths, tableName and fieldId are read here
						// without null checks, so each simpleType rule must carry both.
						if (Pattern.matches(map.get("tableName").toString(),	table.getName().toUpperCase())) {
							String oldsql = statement.toString();
							// 待处理$
							String[] strArray = oldsql.split("[?]");
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < strArray.length; i++) {
								String tempString = getformatedParam(i + 1,	paramList);
								sb.append(strArray[i] + tempString);
	
							}
							Statement statement2 = parseSql(sb.toString());
							Select selectStatement2 = (Select) statement2;
							SelectBody selectBody2 = selectStatement2.getSelectBody();
							if (selectBody2 instanceof PlainSelect) {
								PlainSelect plainSelect2 = (PlainSelect) selectBody2;
								// The FROM text comes from the first parse while the WHERE comes
								// from the marker version, giving "select fieldId from <from item>
								// where <where with markers>". A SELECT with no WHERE derives
								// nothing for that rule.
								FromItem formFromItem2 = plainSelect.getFromItem();
								String tempWhere = plainSelect2.getWhere() != null ? " where "
										+ plainSelect2.getWhere() + ""
										: "";
								if (StringUtils.isNotBlank(tempWhere)) {
									selectSQL = "select "
											+ map.get("fieldId").toString()
											+ " from "+ formFromItem2.toString()+ tempWhere;
								}
							}
						}
					}
				}
			}
		}
		return selectSQL;
	}

	/**
	 * 
	 * @param table
	 *            表
	 * @throws JSQLParserException
	 */
	private void changeTable(Table table) throws JSQLParserException {
		// A missing thread-local map, or a dataAuthFlag that is explicitly false, leaves the table
		// untouched; a missing flag lets the filter run.
		Map<String, Object> privilegeLocal = ThreadLocalContants.privilegeLocal.get();
		if (privilegeLocal == null) {
			return;
		}
		if (privilegeLocal.get("dataAuthFlag") != null
				&& !(Boolean) privilegeLocal.get("dataAuthFlag")) {
			return;
		}
		List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> list = privilegeService.getTables();
		// Collects the "listType" rules whose tableName pattern fully matches the upper-cased
		// table name. Every rule from the service must carry a non-null data_resource_filter_type
		// here, and with no matching rule the table stays as it is.
		for (Map<String, Object> map : list) {
			if ("listType".equals(map.get("data_resource_filter_type")
					.toString())) {
				String tablePrivilege = map.get("tableName").toString();
				if (Pattern.matches(tablePrivilege, table.getName()
						.toUpperCase())) {
					newList.add(map);
				}
			}
		}
		 if(newList.isEmpty()){
				return;
		 }
		StringBuilder sb = new StringBuilder();
		// For table SCOTT.EMP the base reads "select distinct EMP.* from SCOTT.EMP EMP", so later
		// joins and conditions can qualify columns with the bare name. The distinct drops
		// duplicate main rows that the inner joins can produce.
		sb.append("select distinct " + table.getName() + ".* from "
				+ table.getFullyQualifiedName() + " " + table.getName());
		// The lists sort the matching rules by kind so that their conditions are appended after
		// all joins, in a fixed order. That order is: single rules without a relation, single
		// rules with one, SQL rules, then group rules with no relation, both relations, the first
		// only and the second only.
		List<Map> nton = new ArrayList<Map>();
		List<Map> normal = new ArrayList<Map>();
		List<Map> sqlRule = new ArrayList<Map>();
		List<Map<String , Object>> groupTwoRel = new ArrayList<Map<String , Object>>();
		List<Map<String , Object>> groupFirstRel = new ArrayList<Map<String , Object>>();
		List<Map<String , Object>> groupSecondRel = new ArrayList<Map<String , Object>>();
		List<Map<String , Object>> groupNoRel = new ArrayList<Map<String , Object>>();

		
		for (Map<String, Object> map : newList) {
			// rule_type is compared as a String: "2" is a raw SQL rule, "0" a single rule, and any
			// other value, including a non-String one, is a group rule. The sqlmodel text is
			// appended as it stands, and its join type is stored in the rule map under "joinType".
			if ("2".equals(map.get("rule_type"))) {
				if(map.get("sqlmodel")!=null){
					sb.append(" "+map.get("sqlmodel"));
					map.put("joinType", joinCondition(map.get("sqlmodel").toString()));
				}
				sqlRule.add(map);
		} else if ("0".equals(map.get("rule_type"))) {//单规则定义
					// A rel_strategy of "N", in any case, reaches the rule's second table with two
					// inner joins. The first links the main id to the relation table's main
					// foreign key, and the second links the relation's second foreign key to the
					// second table's id.
					if (map.get("rel_strategy") != null
							&& "N".equalsIgnoreCase((String) map
									.get("rel_strategy"))) {
						sb.append(" inner join "
								+ map.get("rel_table_name")
								+ " "
								+ " ON "
								+ table.getName()
								+ "."
								+ map.get("main_table_id")
								+ "="
								+ map.get("rel_table_name")
								+ "."
								+ map.get("main_table_fk")
								+ " inner join "
								+ map.get("second_table_name")
								+ " on "
								+ map.get("rel_table_name")
								+ "."
								+ map.get("second_table_fk")
								+ "="
								+ map.get("second_table_name")
								+ "."
								+ map.get("second_table_id")
								+" ");
						nton.add(map);
					}
					else {
						normal.add(map);
					}
			} else {//组规则定义
				// In a group rule, sides 1 and 2 each have their own relation strategy. A side
				// marked "N" gets the same two-join path as a single rule, using the keys with
				// suffix 1 or 2.
				if (map.get("rel_strategy1") != null
						&& "N".equalsIgnoreCase((String) map
								.get("rel_strategy1"))
						&& map.get("rel_strategy2") != null
						&& "N".equalsIgnoreCase((String) map
								.get("rel_strategy2"))) {// 两个都是n关联关系
					sb.append(" inner join "
							+ map.get("rel_table_name1")
							+ " "
							+ " ON "
							+ table.getName()
							+ "."
							+ map.get("main_table_id1")
							+ "="
							+ map.get("rel_table_name1")
							+ "."
							+ map.get("main_table_fk1")
							+ " inner join "
							+ map.get("second_table_name1")
							+ " on "
							+ map.get("rel_table_name1")
							+ "."
							+ map.get("second_table_fk1")
							+ "="
							+ map.get("second_table_name1")
							+ "."
							+ map.get("second_table_id1") +" ");
					sb.append(" inner join "
							+ map.get("rel_table_name2")
							+ " "
							+ " ON "
							+ table.getName()
							+ "."
							+ map.get("main_table_id2")
							+ "="
							+ map.get("rel_table_name2")
							+ "."
							+ map.get("main_table_fk2")
							+ " inner join "
							+ map.get("second_table_name2")
							+ " on "
							+ map.get("rel_table_name2")
							+ "."
							+ map.get("second_table_fk2")
							+ "="
							+ map.get("second_table_name2")
							+ "."
							+ map.get("second_table_id2") +" ");
					groupTwoRel.add(map);
				}else if (map.get("rel_strategy1") != null
						&& "N".equalsIgnoreCase((String) map
								.get("rel_strategy1"))
						&& (map.get("rel_strategy2") == null
						|| !"N".equalsIgnoreCase((String) map
								.get("rel_strategy2")))) {// whenNfirst
					sb.append(" inner join "
							+ map.get("rel_table_name1")
							+ " "
							+ " ON "
							+ table.getName()
							+ "."
							+ map.get("main_table_id1")
							+ "="
							+ map.get("rel_table_name1")
							+ "."
							+ map.get("main_table_fk1")
							+ " inner join "
							+ map.get("second_table_name1")
							+ " on "
							+ map.get("rel_table_name1")
							+ "."
							+ map.get("second_table_fk1")
							+ "="
							+ map.get("second_table_name1")
							+ "."
							+ map.get("second_table_id1") +" ");
					groupFirstRel.add(map);
				}else if (map.get("rel_strategy2") == null
						|| (!"N".equalsIgnoreCase((String) map
								.get("rel_strategy2")) ||(map.get("rel_strategy1") != null
								&& "N".equalsIgnoreCase((String) map
										.get("rel_strategy1"))))) {// 两个都不是n关联关系
					groupNoRel.add(map);
				}else{// 2号n
					sb.append(" inner join "
							+ map.get("rel_table_name2")
							+ " "
							+ " ON "
							+ table.getName()
							+ "."
							+ map.get("main_table_id2")
							+ "="
							+ map.get("rel_table_name2")
							+ "."
							+ map.get("main_table_fk2")
							+ " inner join "
							+ map.get("second_table_name2")
							+ " on "
							+ map.get("rel_table_name2")
							+ "."
							+ map.get("second_table_fk2")
							+ "="
							+ map.get("second_table_name2")
							+ "."
							+ map.get("second_table_id2") +" ");
					groupSecondRel.add(map);
				}
			}
		}
		// One " where 1=1 " after all joins, unless only SQL rules were given.
		if (newList.size() > sqlRule.size()) sb.append(" where 1=1 ");

		for (Map<String, Object> map : normal) {
			// Normal single rules are spelled against the main table name, and N-related ones
			// against their second table's name, which the joins above bring into the query.
			SpellSqlUtil.spellSqlForSimpleRule(sb, map, table.getName());
		}
		for (Map<String, Object> map : nton) {
			SpellSqlUtil.spellSqlForSimpleRule(sb, map, (String)map.get("second_table_name"));
		}
		for (Map<String, Object> map : sqlRule) {
			// SQL rules and two-relation group rules receive the fully qualified name, while the
			// other group kinds receive the bare name. The last argument labels the join layout
			// each group rule used.
			SpellSqlUtil.spellSqlForSqlRule(sb, map, table.getFullyQualifiedName());
		}
		
		//组规则
		for (Map<String, Object> map : groupNoRel) {
			SpellSqlUtil.spellSqlForGroupRule(sb , map , table.getName() , "noRel");
		}
		for (Map<String, Object> map : groupTwoRel) {
			SpellSqlUtil.spellSqlForGroupRule(sb , map , table.getFullyQualifiedName() , "twoRel");
		}
		for (Map<String, Object> map : groupFirstRel) {
			SpellSqlUtil.spellSqlForGroupRule(sb , map , table.getName() , "firstRel");
		}
		for (Map<String, Object> map : groupSecondRel) {
			SpellSqlUtil.spellSqlForGroupRule(sb , map , table.getName() , "secondRel");
		}
		
		// The assembled text is parsed back into a SELECT, and its body becomes the subquery that
		// replaces the table.
		Statement statement = parseSql(sb.toString());
		Select selectStatement = (Select) statement;
		
		SubSelect ss = new SubSelect();
		ss.setSelectBody(selectStatement.getSelectBody());
		
		// The database kind comes from the string form of the current connection. Any text
		// containing "oracle", in any case, selects the Oracle branch, and a missing connection
		// selects the other branch.
		String dbType = getCurrentConnection() == null ? ""
				: (getCurrentConnection() + "");
		boolean isOracle = dbType.toLowerCase().contains("oracle");
		// An existing alias is kept, and an unaliased table is aliased with its own name, so that
		// columns qualified with the table name still resolve (Oracle without AS). The original
		// table is replaced in place by the filtered subquery.
		if (isOracle) {
			// Example: FROM SCOTT.EMP becomes FROM (select distinct EMP.* from SCOTT.EMP EMP ...)
			// EMP. The name field holds the whole subquery text, and the schema is emptied so that
			// nothing is prefixed to it.
			if(table.getAlias()==null){
				table.setAlias(new Alias(table.getName(), false));
			}
			table.setSchemaName("");
			table.setName(ss.toString());
		} else {
			Alias alias=table.getAlias();
			if(table.getAlias()==null){
				// Outside Oracle a new alias uses the constructor's default form, and an existing
				// alias is set back unchanged.
				alias=new Alias(table.getName());
			}
			table.setAlias(alias);
			table.setSchemaName("");
			table.setName(ss.toString());
		} 
	}
/**
 * 取出“?”前10个长度的sql, 判定表达式类型:
 * 1 为比较运算(>, <, =)
 * 2 为 like 模糊查询
 * 3 为 in 查询
 */
	private String joinCondition(String sql) {
		// "where u.name like ?" takes "name like " and yields "2", and "where id in (?" takes "re
		// id in (" and yields "3". Later tests override earlier ones, so a condition holding both
		// " like" and " in" yields "3". Text with no '?' gives an empty condition and "1".
		String type="1";
		int questionIndex=sql.indexOf('?');
		// Up to 10 characters before the first '?'; with no '?' the condition is empty.
		String condition=sql.substring(Math.max(questionIndex-10, 0), Math.max(questionIndex, 0)).toLowerCase();
		if(condition.contains(">")||condition.contains("<")||condition.contains("=")){
			type="1";
		}
		if(condition.contains(" like")){
			type="2";
		}
		if(condition.contains(" in")){
			type="3";
		}
		return type;
	}
	public static void main(String[] args) {
        // Standalone demo of the same test. For this string the ten characters before '?' are "
        // u.id in '", so only "3" prints. Unlike joinCondition, it checks "like" and "in" without
        // a leading space, can print more than one number, and needs a '?' in the string.
        String sql="SELECT * FROM USERINFO u WHERE u.ID In '?'";
        int  questionIndex=sql.indexOf('?');
		String condition=sql.substring(questionIndex-10, questionIndex).toLowerCase();
		if(condition.contains(">")||condition.contains("<")||condition.contains("=")){
			System.out.println("1");
		}
		if(condition.contains("like")){
			System.out.println("2");
		}
		if(condition.contains("in")){
			System.out.println("3");
		}
	}
	//判断列表数据权限
	private boolean excuteFilter(String oldSql, List<Map<String, Object>> paramList,java.sql.Statement statement) {
		
		Map<String, Object> map = ThreadLocalContants.privilegeLocal.get();
		if (map != null) {
			Object dataAuthFlag = map.get("dataAuthFlag");
			if(dataAuthFlag!=null&&!(Boolean)dataAuthFlag){
				return true;
			}


			//获取列表查询sql
			String selectTemp=null;
			try {
				selectTemp=getSelect(oldSql, paramList);
			} catch (JSQLParserException e1) {
				log.error("error", e1);
				return false;
			}
			if(StringUtils.isBlank(selectTemp)){
				return true;
			}
			// Runs the derived SELECT to find the ids of the rows the statement would touch. A query
			// that fails gives null, and the statement is refused.
			List<Object> listParamIds=getParamIds(selectTemp,paramList,statement);
			if(listParamIds==null){
				return false;
			}
			// The service is keyed by the statement's FROM text (the first table for UPDATE, the
			// target table for DELETE), and only its first entry is read.
			String fromItem=getFromItem(oldSql);
			List<Map<String, Object>> listP=	privilegeService.getPrivilegeIds(fromItem);
			if(listP==null||listP.size()==0){
				return false;
			}
			Map<String, Object> priviegMap=listP.get(0);
			List<Map<String, Object>> listPrivilegeIds=(List<Map<String, Object>>) priviegMap.get("ids");
			// AllFlag must be present as a Boolean, since it is unboxed here.
			boolean AllFlag=(Boolean) priviegMap.get("AllFlag");
			if(AllFlag){//全量用户
				return true;
			}
			if(listPrivilegeIds==null||listPrivilegeIds.size()<=0){
				return false;
			}
			// Ids are compared by their toString form, so an Integer 42 read from the database
			// matches a granted "42".
			List<String> privilegeIdsTmp=new ArrayList<String>();
			for(Object o:listPrivilegeIds){
				privilegeIdsTmp.add(o.toString());
			}
			for(Object o:listParamIds){
				if(!privilegeIdsTmp.contains(o.toString())){
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Returns the FROM text of a SELECT, UPDATE or DELETE, and "" for null or empty SQL and for
	 * any other statement kind.
	 */
	private String getFromItem(String oldSql) {
		String resultSql="";
		Statement statement = null;
		if (oldSql !=null  && !"".equals(oldSql)) {
			statement = parseSql(oldSql);
		}

		if (statement instanceof Select) {
			resultSql =getFromItemBySelectSql(statement);
		} else if (statement instanceof Update) {
			resultSql=getFromItemByUpdateSql(statement);
		} else if (statement instanceof Delete) {
			resultSql = getFromItemByDeleteSql(statement);
		}

		return resultSql;
	}
	private String getFromItemByDeleteSql(Statement statement){
		Delete deleteStatement = (Delete) statement;
		Table table = deleteStatement.getTable();
		return table.toString();
	}
	private String getFromItemByUpdateSql(Statement statement){
		Update updateStatement = (Update) statement;
		List<Table> tables = updateStatement.getTables();
		if(tables!=null){
			return tables.get(0).toString();
		}
		return null;
	}
	private String getFromItemBySelectSql(Statement statement){
		Select selectStatement = (Select) statement;
		SelectBody selectBody = selectStatement.getSelectBody();
		return dealSelectBody(selectBody);
	}

	/**
	 * Only a plain SELECT yields text, namely its FROM item. Any body that is neither plain nor
	 * WITH is handled as a SetOperationList.
	 */
	public String dealSelectBody(SelectBody selectBody) {
		String resultSql="";
		if (selectBody instanceof PlainSelect) {
			PlainSelect plainSelect = (PlainSelect) selectBody;
			FromItem formFromItem = plainSelect.getFromItem();
			resultSql=formFromItem.toString();
		}else if(selectBody instanceof WithItem){
			WithItem  withItem=(WithItem)selectBody;
			if (withItem.getSelectBody() != null) {
				dealSelectBody(withItem.getSelectBody());
			}
		}else{
			SetOperationList  operationList=(SetOperationList)selectBody;
			if(operationList.getSelects()!=null&&operationList.getSelects().size()>0){
				List<SelectBody> selects=operationList.getSelects();
				for(SelectBody select:selects){
					dealSelectBody(select);
				}
			}	
		}	
		return resultSql;
	}
	
	/**
	 * Runs the lookup with no parameter list, so every marker is bound to null.
	 */
	private List<Object> getParamIds(String selectTemp,java.sql.Statement statement){
		return getParamIds(selectTemp,null,statement);
	}
	/**
	 * The column label is the first select item of the derived SELECT, which is the rule's
	 * fieldId, and each row's value under that label is collected. If the derived text does not
	 * parse, the label stays "" and the query still runs.
	 */
	private List<Object> getParamIds(String selectTemp,List<Map<String, Object>> paramList,java.sql.Statement statement){
		List<Object> listParamIds = new ArrayList<Object>();
		String idString="";
		try{
			Statement s= parseSql(selectTemp);
			if ((s instanceof Select)) {
				Select selectStatement = (Select) s;
				SelectBody selectBody = selectStatement.getSelectBody();
				PlainSelect plainSelect = (PlainSelect) selectBody;
				SelectItem selectItem=plainSelect.getSelectItems().get(0);
				idString=selectItem.toString();
			}
		}catch(Exception e1){
			log.error("error", e1);
		}
		Connection connection=null;
		PreparedStatement selectPreparedStatementTemp=null;
		ResultSet resultSet=null;
		try {
			// The query borrows the caller's connection, so it runs in the same transaction, and
			// that connection is not closed here. Only the statement and result set opened here
			// are closed, each in its own try so that one failing close does not skip the other.
			// An SQLException yields null, which the caller treats as a refusal.
			connection=statement.getConnection();
			List<Object> values=new ArrayList<Object>();
			String boundSql=replaceParamMarkers(selectTemp,paramList,values);
			selectPreparedStatementTemp=connection.prepareStatement(boundSql);
			for(int i=0;i<values.size();i++){
				selectPreparedStatementTemp.setObject(i+1, values.get(i));
			}
			resultSet=selectPreparedStatementTemp.executeQuery();
			while(resultSet.next()){
				listParamIds.add(resultSet.getObject(idString));
			}
		} catch (SQLException e) {
			log.error("error", e);
			listParamIds=null;
		}finally{
			try {
				if(resultSet!=null){
					resultSet.close();
				}
			} catch (Exception e) {
				log.error("error", e);
			}
			try {
				if(selectPreparedStatementTemp!=null){
					selectPreparedStatementTemp.close();
				}
			} catch (Exception e) {
				log.error("error", e);
			}
		}

		return listParamIds;
	}
	/**
	 * Turns a refusal into a NoPrivilegeSQLException thrown from the before-execute hooks below.
	 */
	private void vlidatePrivilege(String oldSql, List<Map<String, Object>> paramList,java.sql.Statement statement) throws SQLException{
		if(!excuteFilter(oldSql, paramList,statement)){
			throw new NoPrivilegeSQLException("没有此数据操作权限！");
		}
	}
	@Override
	public void beforeExecuteQuery(String oldSql, String newSql, List<Map<String, Object>> paramList ,java.sql.Statement statement) throws SQLException{
		super.beforeExecuteQuery(oldSql, newSql, paramList ,statement);
		vlidatePrivilege(oldSql, paramList,statement);
	}
	@Override
	public void beforeExecuteUpdate(String oldSql, String newSql, List<Map<String, Object>> paramList ,java.sql.Statement statement) throws SQLException{
		super.beforeExecuteUpdate(oldSql, newSql, paramList,statement);
		vlidatePrivilege(oldSql, paramList,statement);
	}
	@Override
	public void beforeExecuteAdd(String oldSql, String newSql, List<Map<String, Object>> paramList ,java.sql.Statement statement) throws SQLException{
		super.beforeExecuteAdd(oldSql, newSql, paramList, statement);
	}

	@Override
	public void beforeExecute(String oldSql, String newSql, List<Map<String, Object>> paramList ,java.sql.Statement statement) throws SQLException{
		super.beforeExecute(oldSql, newSql, paramList ,statement);
		vlidatePrivilege(oldSql, paramList,statement);
	}
	/**
	 * INSERT statements are left unchanged by this transform.
	 */
	public void processInsertBody(Insert insertStatement) throws JSQLParserException {

	}

	public void processDeleteBody(Delete deleteStatement)
			throws JSQLParserException {


	}
	/**
	 * Walks a SELECT body down to its plain selects: a WITH item through its body, and any other
	 * body as a SetOperationList whose member selects are processed in turn.
	 */
	public void processSelectBody(SelectBody selectBody) throws JSQLParserException {
		if (selectBody instanceof PlainSelect) {
			processPlainSelect((PlainSelect) selectBody);
		}else if(selectBody instanceof WithItem){
			WithItem  withItem=(WithItem)selectBody;
			if (withItem.getSelectBody() != null) {
				processSelectBody(withItem.getSelectBody());
			}
		}else{
			SetOperationList  operationList=(SetOperationList)selectBody;
			if(operationList.getSelects()!=null&&operationList.getSelects().size()>0){
				List<SelectBody> selects=operationList.getSelects();
				for(SelectBody select:selects){
					processSelectBody(select);
				}
			}	
		}		
	}
	public void processUpdateBody(Update updateStatement) throws JSQLParserException {

	}
	@Override
	protected void processFromItem(FromItem fromItem) throws JSQLParserException {
		super.processFromItem(fromItem);
		if (fromItem instanceof Table) {
			Table table = (Table) fromItem;
			changeTable(table);
		}
	}

	/**
	 * Finds the driving table: the table itself, the first table inside a subquery, or the left
	 * side of a parenthesised join. Other FROM items give null, which makes the caller derive
	 * nothing.
	 */
	private Table getTableByFrom(FromItem fromItem) throws JSQLParserException {
		Table table = null;
		if (fromItem instanceof Table) {
			table = (Table) fromItem;
		} else if (fromItem instanceof SubSelect) {
			SubSelect subSelect = (SubSelect) fromItem;
			SelectBody selectBody = subSelect.getSelectBody();
			if (selectBody != null) {
				table = getTableBySelectBode(selectBody);
			}
		} else if (fromItem instanceof SubJoin) {
			SubJoin subJoin = (SubJoin) fromItem;
			if (subJoin.getLeft() != null) {
				table = getTableByFrom(subJoin.getLeft());
			}
		}
		return table;
	}
	/**
	 * A plain select leads to its FROM item and a WITH item to its body; set operations and bodies
	 * without a FROM give null.
	 */
	private Table getTableBySelectBode(SelectBody selectBody) throws JSQLParserException{
		Table table =null;
		if (selectBody instanceof PlainSelect) {
			PlainSelect plainSelect = (PlainSelect) selectBody;
			if (plainSelect.getFromItem() != null) {
				return	getTableByFrom(plainSelect.getFromItem());
			}
		}else if (selectBody instanceof WithItem) {
			WithItem  withItem=	(WithItem)selectBody;
			if(withItem.getSelectBody()!=null){
				SelectBody selectBody2=  withItem.getSelectBody();
				return getTableBySelectBode(selectBody2);
			}
		}
		return table;
	}

	
}
