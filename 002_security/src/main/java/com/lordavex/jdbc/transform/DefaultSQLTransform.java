/*
 * Leaves every parsed statement as it is: the four hooks are empty, so the inherited transform
 * only parses the SQL and prints it back, which normalizes spacing and keyword case.
 */
package com.lordavex.jdbc.transform;

import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.update.Update;

/**
 * 不做任何转换, sql保持原样
 */
public class DefaultSQLTransform extends SQLTransform {

	public void processSelectBody(SelectBody selectBody) {
	}

	public void processInsertBody(Insert insertStatement) {
	}

	public void processUpdateBody(Update updateStatement) {
	}

	public void processDeleteBody(Delete deleteStatement) {
	}
}
