/*
 * Chains SQL rewriters over JSqlParser. transform first hands the SQL to prevSqlTransform and
 * parses what comes back. It then sends the statement, by kind, to one of four abstract hooks that
 * edit the tree in place, and prints the tree. processPlainSelect and processFromItem give
 * subclasses a walk that calls processSelectBody again for each subquery they find. The connection
 * passed to transform is stored in a field before the hooks run, so getCurrentConnection returns
 * the connection of the latest call on this instance.
 */
package com.lordavex.jdbc.transform;

import com.lordavex.jdbc.common.TenantDataLevel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.update.Update;

/**
 * sql转换基类: transform 先交给前一个转换, 再解析其输出的sql, 按语句类型分发到 process*Body, 最后输出sql文本
 */
public abstract class SQLTransform {

	/**
	 * Runs first, recursively down the chain, so this link parses the SQL the previous link
	 * printed; null ends the chain.
	 */
	public SQLTransform prevSqlTransform;// 前一个转换

	/**
	 * The base class never reads this; each subclass decides what a level changes.
	 */
	public TenantDataLevel tenantDataLevel = TenantDataLevel.DATABASE;// 租户数据隔离级别

	/**
	 * May be null, as for a transform built without parameters; only subclasses read it.
	 */
	public Map<String, Object> jdbcParams;// jdbc参数, eg: tentantIgnore, tentantNoIgnore

	private Connection currentConnection;

	/**
	 * 转换sql. 解析失败时抛出 JSQLParserException (不会原样放行)
	 */
	public String transform(Connection connection, String sql) throws JSQLParserException {
		if (prevSqlTransform != null) {
			sql = prevSqlTransform.transform(connection, sql);
		}
		Statement statement = CCJSqlParserUtil.parse(sql);
		process(connection, statement);
		// The printed tree is returned even when no hook changed it, so the text is normalized:
		// insert into area(a) values(?) becomes INSERT INTO area (a) VALUES (?).
		return statement.toString();
	}

	private void process(Connection connection, Statement statement) throws JSQLParserException {
		currentConnection = connection;
		// Any statement other than SELECT, INSERT, UPDATE or DELETE runs no hook and comes back
		// only re-printed.
		if (statement instanceof Select) {
			processSelectBody(((Select) statement).getSelectBody());
		} else if (statement instanceof Insert) {
			processInsertBody((Insert) statement);
		} else if (statement instanceof Update) {
			processUpdateBody((Update) statement);
		} else if (statement instanceof Delete) {
			processDeleteBody((Delete) statement);
		}
	}

	/**
	 * 只解析, 不转换. 解析失败抛出非受检异常
	 */
	public Statement parseSql(String sql) {
		// Ignores prevSqlTransform and every hook; the checked parse error is wrapped in
		// IllegalArgumentException so callers need not declare it.
		try {
			return CCJSqlParserUtil.parse(sql);
		} catch (JSQLParserException e) {
			throw new IllegalArgumentException(e);
		}
	}

	protected Connection getCurrentConnection() {
		return currentConnection;
	}

	/**
	 * Each hook must change the statement object in place, because transform prints that object
	 * and keeps nothing else.
	 */
	public abstract void processSelectBody(SelectBody selectBody) throws JSQLParserException;

	public abstract void processInsertBody(Insert insertStatement) throws JSQLParserException;

	public abstract void processUpdateBody(Update updateStatement) throws JSQLParserException;

	public abstract void processDeleteBody(Delete deleteStatement) throws JSQLParserException;

	/**
	 * from 后的表及每个 join 的表交给 processFromItem, where 条件及查询列中的子查询交给 processSelectBody
	 */
	protected void processPlainSelect(PlainSelect plainSelect) throws JSQLParserException {
		if (plainSelect.getFromItem() != null) {
			processFromItem(plainSelect.getFromItem());
		}
		if (plainSelect.getJoins() != null) {
			for (Join join : plainSelect.getJoins()) {
				processFromItem(join.getRightItem());
			}
		}
		// Only the WHERE condition and the select items are searched, so subqueries in HAVING,
		// GROUP BY, ORDER BY or join ON conditions are not passed on. The visitor stops at each
		// SubSelect, so a subquery nested inside another is reached only if processSelectBody of
		// the outer one walks it.
		final List<SubSelect> subSelects = new ArrayList<SubSelect>();
		ExpressionVisitorAdapter finder = new ExpressionVisitorAdapter() {
			public void visit(SubSelect subSelect) {
				subSelects.add(subSelect);
			}
		};
		if (plainSelect.getWhere() != null) {
			plainSelect.getWhere().accept(finder);
		}
		// Visiting the select items is what finds scalar subqueries in the column list, such as
		// (select max(b) from vip w).
		for (SelectItem selectItem : plainSelect.getSelectItems()) {
			selectItem.accept(finder);
		}
		for (SubSelect subSelect : subSelects) {
			processSelectBody(subSelect.getSelectBody());
		}
	}

	/**
	 * 进入子查询和子连接
	 */
	protected void processFromItem(FromItem fromItem) throws JSQLParserException {
		// Tables and other items fall through untouched. A sub-join is followed on both sides,
		// recursing into nested ones; one with no join part has only its left side followed.
		if (fromItem instanceof SubSelect) {
			processSelectBody(((SubSelect) fromItem).getSelectBody());
		} else if (fromItem instanceof SubJoin) {
			SubJoin subJoin = (SubJoin) fromItem;
			processFromItem(subJoin.getLeft());
			if (subJoin.getJoin() != null) {
				processFromItem(subJoin.getJoin().getRightItem());
			}
		}
	}

	/**
	 * The base class never calls these four hooks, and their bodies are empty.
	 */
	public void beforeExecuteQuery(String oldSql, String newSql, List<Map<String, Object>> paramList, java.sql.Statement statement) throws SQLException {
	}

	public void beforeExecuteUpdate(String oldSql, String newSql, List<Map<String, Object>> paramList, java.sql.Statement statement) throws SQLException {
	}

	public void beforeExecuteAdd(String oldSql, String newSql, List<Map<String, Object>> paramList, java.sql.Statement statement) throws SQLException {
	}

	public void beforeExecute(String oldSql, String newSql, List<Map<String, Object>> paramList, java.sql.Statement statement) throws SQLException {
	}
}
