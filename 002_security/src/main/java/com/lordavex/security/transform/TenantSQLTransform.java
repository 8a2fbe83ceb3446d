/*
 * Rewrites parsed SQL statements so that each one is scoped to the current tenant, following the
 * inherited tenant data level: DATABASE leaves statements alone, TABLE renames tables per tenant,
 * and FIELD works with a TENANT_ID column. In FIELD mode, inserts get a TENANT_ID column and
 * value, and updates and deletes get the tenant condition ANDed into their WHERE. Selects are
 * walked recursively down to each plain table, which is then replaced by a subquery filtered by
 * that condition. The condition is built by getTenantwhere from the tenant id and from include and
 * exclude id maps supplied by the tenant transform service. Create-table statements get a
 * TENANT_ID column when they lack one.
 */
package com.lordavex.security.transform;

import com.lordavex.jdbc.common.TenantDataLevel;
import com.lordavex.jdbc.common.TenantJDBCUtil;
import com.lordavex.jdbc.transform.DefaultSQLTransform;
import com.lordavex.jdbc.transform.SQLTransform;
import com.lordavex.security.factory.TransfromServiceFactory;
import com.lordavex.security.service.ITenantTransformService;
import com.lordavex.security.service.impl.TenantTransformService;
import com.lordavex.security.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.log4j.Logger;

/**
 * Depends on inherited state and helpers: jdbcParams for the ignore lists, tenantDataLevel for the
 * mode, and parseSql and getCurrentConnection for rebuilding FROM tables.
 */
public class TenantSQLTransform extends SQLTransform {
	private static Logger log = Logger.getLogger(TenantSQLTransform.class);

	/**
	 * Used for the column added to inserts and for the equality in every tenant filter; insert
	 * columns are compared with it ignoring case.
	 */
	private final String TENANT_COLUMN_NAME = "TENANT_ID";// 租户维表字段名
	private final String TENANT_TABLE = "TENANTINFO";// 租户建立的数据库表名
	
	// 不做租户处理的表
	private  static final String NO_TENANT_TABLES[]= {"TENANTINFO","accountinfo","operate_log","appserct"};

	/**
	 * Returns true when the name equals one entry of NO_TENANT_TABLES ignoring case, e.g.
	 * "tenantinfo" matches. A null name gives false, because equalsIgnoreCase(null) is false.
	 * Inserts, updates, deletes and FROM tables all test this before doing any tenant work.
	 */
	public static boolean useLoop(String tableName) {
		if(NO_TENANT_TABLES!=null&&NO_TENANT_TABLES.length>0) {
			for (String s: NO_TENANT_TABLES) {
				if(s.equalsIgnoreCase(tableName)){
					return true;
				}
			}
			return false;	
		}
		return false;
	}

	/**
	 * Source of the current tenant id, the superadmin flag and the include/exclude maps. It is
	 * taken from the factory when the object is built, and main replaces it directly.
	 */
	ITenantTransformService tenantTransformService = TransfromServiceFactory.getTenantTransformService();

	/**
	 * The name must already be upper-cased, because getTables upper-cases its entries and
	 * List.contains is case-sensitive; every caller upper-cases first.
	 */
	private boolean isIgnore(String tableName) {
		// 维表
		List<String> noTransTables = getTables("tentantIgnore");
		return noTransTables.contains(tableName);
	}

	/**
	 * Tables listed here are still filtered for a superadmin; in getTenantwhere and
	 * processFromItem, other tables skip filtering when the user is a superadmin.
	 */
	private boolean isSeparate(String tableName) {
		// 分表
		List<String> transTables = getTables("tentantNoIgnore");
		return transTables.contains(tableName);
	}

	/**
	 * Splits the jdbcParams value under key on commas, drops blank entries and upper-cases the
	 * rest, e.g. "a,,b" gives [A, B]. A missing key or a null value gives an empty list, so
	 * nothing matches. The list is rebuilt on every call, so each check reads the current
	 * parameters.
	 */
	private List<String> getTables(String key) {
		List<String> tables = new ArrayList<String>();
		if (jdbcParams != null && jdbcParams.containsKey(key)) {
			String tableStr = (String) jdbcParams.get(key);
			if (tableStr != null) {
				for (String table : tableStr.split(",")) {
					if (table != null && !"".equals(table.trim()))
						tables.add(table.toUpperCase());
				}
			}
		}
		return tables;
	}

	/**
	 * Manual run: sets up a fresh service, a DefaultSQLTransform as the previous transform and
	 * FIELD level, then parses one sample insert and logs any exception.
	 */
	public static void main(String[] args) {
		
		TenantSQLTransform transform = new TenantSQLTransform();
		transform.tenantTransformService = new TenantTransformService();
		transform.prevSqlTransform = new DefaultSQLTransform();
		transform.tenantDataLevel = TenantDataLevel.FIELD;
		String oldSql = "insert into CLYX_ACTIVITY_MAPPED_USERS  values(?, ?)";
		try {
			transform.parseSql(oldSql);
		} catch (Exception e) {
			log.error("error", e);
		}

	}

	/**
	 * 处理增加sql
	 * 
	 * @param insertStatement
	 * @throws JSQLParserException
	 */
	public void processInsertBody(Insert insertStatement) throws JSQLParserException {

		// With no tenant id, the insert stays as it is at every level, even before the skip lists
		// are checked.
		String tenantId = tenantTransformService.getTenantId();
		if (tenantId == null || "".equals(tenantId)) {// 租户不存在
			return;
		}
		// The fixed skip list is matched on the raw name ignoring case; the configured ignore list
		// is matched on the upper-cased name.
		if(useLoop(insertStatement.getTable().getName()) || isIgnore(insertStatement.getTable().getName().toUpperCase())) return;

		if (tenantDataLevel.equals(TenantDataLevel.DATABASE)) {// 单库多租户

			return;

		}

		if (tenantDataLevel.equals(TenantDataLevel.TABLE)) {// 分表
			Table table = insertStatement.getTable();
			// TABLE mode only swaps in the per-tenant table name from TenantJDBCUtil; no column or
			// value is added.
			table.setName(TenantJDBCUtil.getTenantTable(tenantId, table.getName()));
			insertStatement.setTable(table);
			return;
		}

		if (tenantDataLevel.equals(TenantDataLevel.FIELD)) {// 同表

			// 添加TENANT_ID列名
			boolean containTenantIdCloumn = false;
			// Null when the insert has no column list, e.g. INSERT INTO t VALUES (?, ?).
			List<Column> columns = insertStatement.getColumns();

			if (columns != null) {
				for (Column column : columns) {
					// Compares the printed column, so a qualified name such as T.TENANT_ID does
					// not count as present.
					if (TENANT_COLUMN_NAME.equalsIgnoreCase(column.toString())) {
						containTenantIdCloumn = true;
						break;
					}
				}
			}
			// The TENANT_ID column is appended at the end of the list, and its value is appended
			// at the end of the values below. Both steps are skipped when the column is already
			// present, so column and value positions stay matched. Without a column list only the
			// value is appended, so TENANT_ID must be the table's last column.
			if (!insertStatement.isReturningAllColumns()) {
				if (!containTenantIdCloumn && columns != null) {
					Column col = new Column(TENANT_COLUMN_NAME);
					insertStatement.getColumns().add(col);
				}
			}
			// 添加TENANT_ID值
			if (insertStatement.isUseValues()) {
				// The value is appended only to a plain ExpressionList; other item-list types get
				// no tenant value here.
				ItemsList itemsList = insertStatement.getItemsList();
				// parameter ?形式
				if (itemsList instanceof ExpressionList) {
					if (!containTenantIdCloumn) {
						ExpressionList expressionList = (ExpressionList) itemsList;
						StringValue value = new StringValue(",'\"()");
						// The constructor argument is replaced at once; setValue stores the raw
						// tenant id, which prints as a quoted literal.
						value.setValue(tenantId);
						expressionList.getExpressions().add(value);
					}
				}
				// select 子查询
				else if (itemsList instanceof SubSelect) {
					// A subquery used as the item list gets select filtering on its tables; it
					// does not get an extra tenant value.
					SubSelect subSelect = (SubSelect) itemsList;
					if (subSelect.getSelectBody() != null) {
						processSelectBody(subSelect.getSelectBody());
					}
				}
			}

			// insert into ...select 形式
			Select select = insertStatement.getSelect();
			// Passing whether a column list existed tells the select handler that TENANT_ID was
			// added to it, so the select must yield one more item to match.
			if (select != null && !containTenantIdCloumn) {
				SelectBody selectBody = select.getSelectBody();
				if (selectBody != null) {
					processInsertSelectBody(selectBody, tenantId, columns != null);
				}
			}

		}

	}

	/**
	 * insert ..select...子查询处理
	 * 
	 * 
	 * eg:INSERT INTO tabl_name SELECT c1, c2 FROM table2; INSERT INTO `protal`.
	 * `t_5` SELECT 2147483611
	 * 
	 * @param selectBody
	 * @throws JSQLParserException
	 */
	private void processInsertSelectBody(SelectBody selectBody, String tenantId, boolean columnAdded) throws JSQLParserException {
		// Only a plain select is extended; set operations such as UNION pass through without a
		// tenant value.
		if (selectBody instanceof PlainSelect) {
			List<SelectItem> selectItems = ((PlainSelect) selectBody).getSelectItems();
			if (selectItems != null) {
				boolean addTenantColumn = false;
				// With several select items, a column named TENANT_ID or a literal equal to the
				// quoted tenant id is looked for. With a single item, "*" over a plain table adds
				// nothing unless TENANT_ID was added to the column list, while "*" over a subquery
				// or any other single item adds the tenant value.
				if (selectItems.size() != 1) {
					addTenantColumn = true;
					for (SelectItem selectItem : selectItems) {
						String currentCloumnName = selectItem.toString();
						// Keeps the part after the first dot, so "a.TENANT_ID" is compared as
						// "TENANT_ID"; a string starting with a dot is left whole.
						int index = currentCloumnName.indexOf('.');
						if (index > 0) {
							currentCloumnName = currentCloumnName.substring(index + 1);
						}

						String cloumnValue = "'" + tenantId + "'";
						// For tenant T1, SELECT a.name, 'T1' FROM a matches the second item
						// against 'T1' and adds nothing, while SELECT name, age FROM a ends with
						// addTenantColumn true.
						if (TENANT_COLUMN_NAME.equalsIgnoreCase(currentCloumnName)
								|| cloumnValue.equalsIgnoreCase(currentCloumnName)) {
							addTenantColumn = false;
							break;
						}
					}
				} else {
					String currentCloumnName = selectItems.get(0).toString();
					int index = currentCloumnName.indexOf('.');
					if (index > 0) {
						currentCloumnName = currentCloumnName.substring(index + 1);
					}

					if ("*".equalsIgnoreCase(currentCloumnName)) {

						FromItem fromItem = ((PlainSelect) selectBody).getFromItem();
						// E.g. INSERT INTO x(a,b) SELECT * FROM y: the column list became
						// (a,b,TENANT_ID), so a value is needed; INSERT INTO x SELECT * FROM y is
						// left unchanged.
						if (columnAdded || !(fromItem instanceof Table)) {
							addTenantColumn = true;
						}

					}

					else {
						addTenantColumn = true;
					}
				}

				// When no alias exists, the FROM item is aliased tenant_t. A lone "*" is then
				// replaced by <alias>.*, so the tenant literal can be appended as a further
				// select item.
				if (addTenantColumn) {
					// tenant_t 为无别名时补充的表别名
					String defaultAlias = "tenant_t";
					FromItem fromItem = ((PlainSelect) selectBody).getFromItem();
					if (fromItem != null) {
						Alias alias = fromItem.getAlias();
						// 无表别名,添加表别名
						if (alias == null) {
							alias = new Alias(defaultAlias, false);
						}
						// When an alias already exists, the same alias is set again, so the name
						// the query already uses is kept.
						fromItem.setAlias(alias);
					}

					// Only a bare "*" (AllColumns) is rewritten; "t.*" is an AllTableColumns item,
					// so it is kept and the literal is appended after it.
					if (selectItems.size() == 1 && selectItems.get(0) instanceof AllColumns) {// 特殊处理,select
																								// *的形式

						Table table = new Table(((PlainSelect) selectBody).getFromItem().getAlias().getName());

						AllTableColumns columns = new AllTableColumns(table);
						selectItems = new ArrayList<SelectItem>();
						selectItems.add(columns);
						((PlainSelect) selectBody).setSelectItems(selectItems);

					}
					StringValue stringValue = new StringValue("''");
					stringValue.setValue(tenantId);
					SelectExpressionItem item = new SelectExpressionItem(stringValue);
					// The literal goes last, matching the TENANT_ID appended last to the column
					// list.
					selectItems.add(item);
				}

			}

		}
	}

	/**
	 * 处理删除sql
	 * 
	 * @param deleteStatement
	 * @throws JSQLParserException
	 */
	public void processDeleteBody(Delete deleteStatement) throws JSQLParserException {
		// Only the fixed skip list is checked here; the ignore list, superadmin access and a
		// missing tenant make getTenantwhere return null, which leaves the WHERE unchanged.
		if(useLoop(deleteStatement.getTable().getName())) return;
		if (tenantDataLevel.equals(TenantDataLevel.DATABASE)) {// 单库多租户

			return;

		}

		if (tenantDataLevel.equals(TenantDataLevel.TABLE)) {// 分表
			// delete 直接操作表名，暂不做处理
			return;
		}

		if (tenantDataLevel.equals(TenantDataLevel.FIELD)) {// 同表
			// 获取原始where条件
			Expression tenantExpresion = getTenantwhere(deleteStatement.getTable());
			if (tenantExpresion != null) {
				Expression where = deleteStatement.getWhere();
				if (where != null) {
					// Parentheses keep an OR in the original condition from escaping the filter:
					// WHERE a=1 OR b=2 becomes WHERE (a=1 OR b=2) AND (tenant condition).
					AndExpression expression = new AndExpression(new Parenthesis(where), new Parenthesis(tenantExpresion));
					deleteStatement.setWhere(expression);
				} else {
					deleteStatement.setWhere(tenantExpresion);
				}
			}
		}
	}

	/**
	 * 处理update语句
	 * 
	 * @param updateStatement
	 * @throws JSQLParserException
	 */
	public void processUpdateBody(Update updateStatement) throws JSQLParserException {
		List<Table> tables = updateStatement.getTables();
		for (Table table : tables) {
			// Any skip-listed target table leaves the whole update unchanged, even when other
			// tables are listed.
			if(useLoop(table.getName())) return;
		}
		if (tenantDataLevel.equals(TenantDataLevel.DATABASE)) {// 单库多租户

			return;

		}

		if (tenantDataLevel.equals(TenantDataLevel.TABLE)) {// 分表
			// update 直接操作表名，暂不做处理
			return;
		}

		if (tenantDataLevel.equals(TenantDataLevel.FIELD)) {// 同表

			// 获取原始where条件,取出第一个表
			Expression tenantExpresion = getTenantwhere(tables.get(0));
			if (tenantExpresion != null) {
				Expression where = updateStatement.getWhere();
				if (where != null) {
					AndExpression expression = new AndExpression(new Parenthesis(where), new Parenthesis(tenantExpresion));
					updateStatement.setWhere(expression);
				} else {
					updateStatement.setWhere(tenantExpresion);
				}
			}
		}
	}

	/**
	 * 生成表 where租户条件
	 * 
	 * @param table
	 */
	private Expression getTenantwhere(Table table) {
		// Returns null for a null name, DUAL, an ignored table, a superadmin on a table not listed
		// as separate, or no tenant id. Otherwise it returns (include AND exclude) OR TENANT_ID =
		// current id. E.g. tenant T1 with include {table_id: ID, ids: {T2: [5, 6]}} admits rows of
		// T2 whose ID is 5 or 6, and every row of T1.
		String tableName = table.getName();
		if (tableName == null) {
			return null;
		}
		tableName = tableName.toUpperCase();

		// 忽略dual
		if ("DUAL".equalsIgnoreCase(tableName)) {
			return null;
		}
		if (isIgnore(tableName)) {// 在跳过名单里
			return null;
		}

		boolean superAdmin = tenantTransformService.isSuperAdmin();
		if (superAdmin && !isSeparate(tableName)) {// 超级管理员，排除外表数据，不过滤租户
			return null;
		}

		String curentTenantId = tenantTransformService.getTenantId();
		if (curentTenantId == null || "".equals(curentTenantId)) {// 租户不存在
			return null;
		}
		Expression tenantExpresion = null;
		Expression includeExpresion = null;
		// The service map holds the id column under "table_id" and the per-tenant id lists under
		// "ids"; getSetIdsExpression reads both.
		Map<String, Object> includeValues = tenantTransformService.getIncludeValues(tableName);
		includeExpresion = getSetIdsExpression(table, includeValues, false);
		if (includeExpresion != null) {
			includeExpresion = new Parenthesis(includeExpresion);
			tenantExpresion = tenantExpresion == null ? includeExpresion
					: new AndExpression(tenantExpresion, includeExpresion);
		}

		Expression excludeExpresion = null;
		// NOT条件
		Map<String, Object> excludeValues = tenantTransformService.getExcludeValues(tableName);
		excludeExpresion = getSetIdsExpression(table, excludeValues, true);
		if (excludeExpresion != null) {
			excludeExpresion = new Parenthesis(excludeExpresion);
			tenantExpresion = tenantExpresion == null ? excludeExpresion
					: new AndExpression(tenantExpresion, excludeExpresion);
		}

		Expression result = tenantExpresion != null ? new Parenthesis(tenantExpresion) : null;
		
		// A whitespace-only id passes the empty check above but adds no equality, so the result is
		// the include/exclude part alone, or null.
		if (StringUtils.isNotBlank(curentTenantId)) {
			// TENANT_ID = 当前租户ID
			EqualsTo equalsTo = new EqualsTo();
			equalsTo.setLeftExpression(new Column(table, TENANT_COLUMN_NAME));
			equalsTo.setRightExpression(new StringValue("'"+curentTenantId+"'"));
			
			// ORing lets include rows from other tenants through alongside the current tenant's
			// own rows.
			result = result == null ? equalsTo :new OrExpression(result, equalsTo);
		}

		return result;

	}

	/**
	 * Include mode builds TENANT_ID = 'k' AND col IN (ids) for each tenant entry and ORs the
	 * entries. Exclude mode builds only col NOT IN (ids) and ANDs the entries, so an entry with no
	 * ids adds nothing. E.g. exclude {T2: [1], T3: [2]} gives (ID NOT IN ('1')) AND (ID NOT IN
	 * ('2')). A null map or an empty ids map gives null.
	 */
	private Expression getSetIdsExpression(Table table, Map<String, Object> columnAndTenantAndIds, boolean isNot) {
		Expression result = null;// 最终返回结果
		// 组装Ids HashMap<租户ID,List<ID>>
		if (columnAndTenantAndIds != null) {
			// columnName=table_id,tenantMapIds=ids
			String columnName = (String) columnAndTenantAndIds.get("table_id");
			Map<String, List<String>> tenantMapIds = (Map<String, List<String>>) columnAndTenantAndIds.get("ids");
			if (tenantMapIds != null && tenantMapIds.size() > 0) {
				for (Map.Entry<String, List<String>> entry : tenantMapIds.entrySet()) {
					Expression currentExpression = null;
					String tenantId = entry.getKey();
					List<String> ids = entry.getValue();

					// In include mode, an entry with no ids still yields TENANT_ID = 'k', which
					// admits all of that tenant's rows.
					if (!isNot) {// 包括租户ID
						// TENANT_ID = 'tenantId'
						EqualsTo equalsTo = new EqualsTo();
						equalsTo.setLeftExpression(new Column(TENANT_COLUMN_NAME));
						equalsTo.setRightExpression(new StringValue("'" + tenantId + "'"));
						currentExpression = equalsTo;
					}
					// IN条件
					if (ids != null && ids.size() > 0) {
						// columnName IN (ids)
						InExpression inExpression = getInExpression(columnName, ids, table);
						if (isNot) {
							inExpression.setNot(true);
						}
						currentExpression = currentExpression == null ? inExpression
								: new AndExpression(currentExpression, inExpression);
					}
					if (currentExpression == null) {
						continue;
					}
					// Each entry gets its own parentheses only when there are several entries, so
					// its inner AND groups before the joining OR or AND.
					if (tenantMapIds.size() > 1) {
						currentExpression = new Parenthesis(currentExpression);
					}

					if (result == null) {
						result = currentExpression;
					} else {
						result = isNot ? new AndExpression(result, currentExpression)
								: new OrExpression(result, currentExpression);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 生成 columnName IN (valueIds) 条件
	 * 
	 * @param columnName
	 * @param valueIds
	 * @param table
	 * @return
	 */
	private InExpression getInExpression(String columnName, Collection<String> valueIds, Table table) {
		// With alias u and column ID the column becomes u.ID; an empty alias name leaves ID
		// unqualified.
		Alias alias = table.getAlias();
		if (alias != null && !"".equals(alias.getName())) {// 有表别名
			columnName = alias.getName() + "." + columnName;
		}

		Column column = new Column(columnName);

		List<Expression> values = new ArrayList<Expression>();

		for (String tId : valueIds) {
			StringValue stringValue = new StringValue("''");
			// Each id becomes a quoted string literal, even when it looks numeric.
			stringValue.setValue(tId);
			values.add(stringValue);
		}

		ExpressionList itemList = new ExpressionList();
		itemList.setExpressions(values);

		InExpression inExpression = new InExpression(column, itemList);
		return inExpression;

	}

	/**
	 * 处理查询sql
	 * 
	 * @param selectBody
	 * @throws JSQLParserException
	 */
	public void processSelectBody(SelectBody selectBody) throws JSQLParserException {
		// Plain selects go to processPlainSelect, WITH items recurse into their body, and any
		// other body is treated as a set operation whose branches are each processed.
		if (selectBody instanceof PlainSelect) {
			processPlainSelect((PlainSelect) selectBody);
		} else if (selectBody instanceof WithItem) {
			WithItem withItem = (WithItem) selectBody;
			if (withItem.getSelectBody() != null) {
				processSelectBody(withItem.getSelectBody());
			}
		} else {
			SetOperationList operationList = (SetOperationList) selectBody;
			if (operationList.getSelects() != null && operationList.getSelects().size() > 0) {
				List<SelectBody> selects = operationList.getSelects();
				for (SelectBody select : selects) {
					processSelectBody(select);
				}
			}
		}
	}

	/**
	 * 为plainSelect添加租户where条件
	 * 
	 * @param plainSelect
	 * @param fromItem
	 */
	private void processTenantWhere(PlainSelect plainSelect, FromItem fromItem) {
		// Unlike processFromItem, this ANDs the tenant filter straight into the select's own
		// WHERE, putting the original condition in parentheses.
		Expression where = plainSelect.getWhere();
		if (fromItem instanceof Table) {
			Table table = (Table) fromItem;

			if (tenantDataLevel.equals(TenantDataLevel.DATABASE)) {// 单库多租户
				return;
			}

			if (tenantDataLevel.equals(TenantDataLevel.TABLE)) {// 分表
				// 添加租户前缀
				String tenantTable = TenantJDBCUtil.getTenantTable(tenantTransformService.getTenantId(), table.getName());
				table.setName(tenantTable);
			}

			if (tenantDataLevel.equals(TenantDataLevel.FIELD)) {// 同表
				// 获取原始where条件 where T1.a=?
				Expression tenantExpresion = getTenantwhere(table);
				if (tenantExpresion != null) {
					if (where != null) {
						AndExpression expression = new AndExpression(new Parenthesis(where), tenantExpresion);
						plainSelect.setWhere(expression);
					} else {
						plainSelect.setWhere(tenantExpresion);
					}
				}
			}
		}

	}

	/**
	 * 将from后面的非select子语句(即select *...)处理
	 * 
	 * @param fromItem
	 * @throws JSQLParserException
	 */
	@Override
	public void processFromItem(FromItem fromItem) throws JSQLParserException {
		// For a SubJoin, the joined right item is handled before the left item; both recurse.
		if (fromItem instanceof SubJoin) {
			SubJoin subJoin = (SubJoin) fromItem;
			if (subJoin.getJoin() != null) {
				if (subJoin.getJoin().getRightItem() != null) {
					processFromItem(subJoin.getJoin().getRightItem());
				}
			}
			if (subJoin.getLeft() != null) {
				processFromItem(subJoin.getLeft());
			}
		} else if (fromItem instanceof SubSelect) {
			SubSelect subSelect = (SubSelect) fromItem;
			if (subSelect.getSelectBody() != null) {
				processSelectBody(subSelect.getSelectBody());
			}
		} else if (fromItem instanceof ValuesList) {

		} else if (fromItem instanceof LateralSubSelect) {
			LateralSubSelect lateralSubSelect = (LateralSubSelect) fromItem;
			if (lateralSubSelect.getSubSelect() != null) {
				SubSelect subSelect = lateralSubSelect.getSubSelect();
				if (subSelect.getSelectBody() != null) {
					processSelectBody(subSelect.getSelectBody());
				}
			}
		} else if (fromItem instanceof Table) {
			Table table = (Table) fromItem;
			// Upper-cased once here for the ignore and separate lists; the fixed skip list ignores
			// case anyway.
			String tableName = table.getName().toUpperCase();

			// 1、值在跳过名单或参数在白名单里
			if (isIgnore(tableName) || useLoop(tableName)) {// 在跳过名单里
				return;
			}

			// 2、超级管理员访问外表，不经过租户过滤器
			boolean superAdmin = tenantTransformService.isSuperAdmin();
			if (superAdmin && !isSeparate(tableName)) {// 超级管理员，排除外表数据，不过滤租户
				return;
			}

			String curentTenantId = tenantTransformService.getTenantId();
			if (curentTenantId == null || "".equals(curentTenantId)) {// 租户不存在
				return;
			}

			if (tenantDataLevel.equals(TenantDataLevel.DATABASE)) {// 单库多租户,不需要处理
				return;
			}

			if (tenantDataLevel.equals(TenantDataLevel.TABLE)) {// 分表--修改表名
				// 添加租户前缀
				String tenantTable = TenantJDBCUtil.getTenantTable(curentTenantId, table.getName());
				table.setName(tenantTable);
			}

			if (tenantDataLevel.equals(TenantDataLevel.FIELD)) {// 同表

				if ("DUAL".equalsIgnoreCase(table.getName())) {// 忽略dual
					return;

				}

				// This must run before the table name is read below. It gives an unaliased table an
				// alias equal to its name (without AS on Oracle), and it clears the schema of the
				// outer table; the inner FROM keeps the full name read before.
				String fullName = table.getFullyQualifiedName();
				processAlias(table);

				// 重新构造select 子查询
				String subAlias = table.getName();

				// 查询的列,获取表的别名
				StringBuilder sb = new StringBuilder();
				// The table name is used as the inner alias, and the outer alias is kept: FROM
				// orders o becomes (select orders.* from orders orders where ...) o.
				sb.append("select " + ((subAlias) + ".* from "));
				sb.append(fullName);
				sb.append(" ");
				sb.append(subAlias);

				// The copy carries the inner alias so that getTenantwhere qualifies TENANT_ID with
				// it.
				Table childTable = new Table(table.getDatabase(), table.getSchemaName(), table.getName());
				boolean useAs = table.getAlias() == null ? false : table.getAlias().isUseAs();
				childTable.setAlias(new Alias(subAlias, useAs));
				Expression tenantwhere = getTenantwhere(childTable);
				sb.append(" where ");
				sb.append(tenantwhere.toString());

				// 解析构造的子查询
				Select select = (Select) parseSql(sb.toString());

				SubSelect childSubSelect = new SubSelect();
				childSubSelect.setSelectBody(select.getSelectBody());
				// The subquery text is stored as the table's name, so the table prints as the
				// parenthesized subquery followed by its alias.
				table.setName(childSubSelect.toString());
			}
		}
	}

	private void processAlias(Table table) {
		// The connection's string form is searched for "oracle"; a null connection counts as not
		// matching.
		String dbType = getCurrentConnection() == null ? "" : (getCurrentConnection() + "");
		boolean isOracle = dbType.toLowerCase().contains("oracle");

		// eg:from clyx_rec_visitors ==> from clyx_rec_visitors clyx_rec_visitors
		if (!isOracle) {// mysql需要AS关键字
			Alias alias = table.getAlias();
			if (table.getAlias() == null) {
				// The one-argument Alias constructor prints with AS.
				alias = new Alias(table.getName());
				table.setAlias(alias);
			}
			table.setAlias(alias);
		} else if (table.getAlias() == null) {// oracle不能加AS关键字
			table.setAlias(new Alias(table.getName(), false));
		}
		// eg:from db.user_info==>from (select user_info.* from db.user_info user_info where ...) user_info
		table.setSchemaName("");
	}
	/**
	 * Assumes the statement is a CreateTable with a non-null column list. It appends TENANT_ID
	 * varchar(30) only when no column of that name exists, ignoring case, and returns the printed
	 * SQL.
	 */
	public String transformCreateSql(Statement statement){
		boolean isContainTenant = false;
		ColumnDefinition columnDefinition = new ColumnDefinition();
		CreateTable createStatement = (CreateTable) statement;
		List<ColumnDefinition> columnDefinitions = createStatement.getColumnDefinitions();
		for (ColumnDefinition col : columnDefinitions) {
			if(col.getColumnName().equalsIgnoreCase("TENANT_ID")){
				isContainTenant = true;
			}
		}
		if(!isContainTenant){
			ColDataType type = new ColDataType();
			type.setDataType("varchar(30)");
			columnDefinition.setColumnName("TENANT_ID");
			columnDefinition.setColDataType(type);
			
			columnDefinitions.add(columnDefinition);
		}
		createStatement.setColumnDefinitions(columnDefinitions);
		
		return createStatement.toString();
	}
}
