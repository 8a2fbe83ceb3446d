// Stand-in for Oracle: turns the Oracle-only SQL forms that H2 refuses into forms H2 runs with
// the same answer. Any other SQL passes unchanged.
package com.lordavex.stub.oracle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.operators.arithmetic.Division;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.OldOracleJoinBinaryExpression;
import net.sf.jsqlparser.expression.operators.relational.SupportsOldOracleJoinSyntax;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.ParenthesedFromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;

/**
 * Rewrites, for H2 in Oracle mode:
 * <ul>
 * <li>(+) outer joins → LEFT JOIN … ON (the (+) conditions, constants included, go to ON);</li>
 * <li>START WITH … CONNECT BY PRIOR … [ORDER SIBLINGS BY] with LEVEL → a recursive CTE giving
 * the rows depth first, siblings in key order, with their level;</li>
 * <li>sysdate - &lt;column&gt; → the difference in days, as a number;</li>
 * <li>USER_OBJECTS → the tables, views and sequences of the user's schema;</li>
 * <li>insert into t a (a.col, …) → insert into t (col, …);</li>
 * <li>a / b → CAST(a AS DECFLOAT(38)) / b, since Oracle divides numbers with decimals where H2
 * divides whole numbers as whole numbers.</li>
 * </ul>
 */
public final class OracleSql {

    private static final Pattern PARSE = Pattern.compile(
            "\\(\\s*\\+\\s*\\)|\\bconnect\\s+by\\b|\\buser_objects\\b"
                    + "|^\\s*insert\\s+into\\s+[\\w.$#\"]+\\s+(?!values\\b|select\\b|with\\b)\\w+\\s*\\("
                    + "|[\\w)]\\s*/\\s*[\\w(]",
            Pattern.CASE_INSENSITIVE);

    /** sysdate minus a column (not a number, call or interval): Oracle gives days. */
    private static final Pattern SYSDATE_MINUS = Pattern.compile(
            "\\bsysdate\\s*-\\s*(?!interval\\b)([a-z_][\\w$#]*(?:\\.[a-z_][\\w$#]*)?)\\b(?!\\s*[(.])",
            Pattern.CASE_INSENSITIVE);

    /**
     * This stub's USER_OBJECTS gives only OBJECT_NAME and OBJECT_TYPE, for the tables, views and
     * sequences of the current user's schema, with every non-view table typed TABLE; Oracle's
     * USER_OBJECTS also has columns such as OBJECT_ID, CREATED and STATUS, and it lists indexes,
     * procedures, packages, triggers and other object types.
     */
    private static final String USER_OBJECTS = "SELECT TABLE_NAME OBJECT_NAME,"
            + " CASE TABLE_TYPE WHEN 'VIEW' THEN 'VIEW' ELSE 'TABLE' END OBJECT_TYPE"
            + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_USER"
            + " UNION ALL SELECT SEQUENCE_NAME, 'SEQUENCE' FROM INFORMATION_SCHEMA.SEQUENCES"
            + " WHERE SEQUENCE_SCHEMA = CURRENT_USER";

    private OracleSql() {
    }

    public static String rewrite(String sql) {
        if (sql == null) {
            return null;
        }
        if (PARSE.matcher(sql).find()) {
            try {
                sql = rewrite(CCJSqlParserUtil.parse(sql));
            } catch (Exception e) {
                // not understood: H2 gets it as written and reports what it refuses
            }
        }
        // Here sysdate minus any plain column is always a number of days, counted in whole seconds
        // over 86400.0; in Oracle, SYSDATE minus a TIMESTAMP column gives an INTERVAL DAY TO
        // SECOND rather than a number.
        return SYSDATE_MINUS.matcher(sql).replaceAll("(DATEDIFF(SECOND, $1, SYSDATE) / 86400.0)");
    }

    private static String rewrite(Statement st) throws Exception {
        if (st instanceof Insert) {
            ((Insert) st).getTable().setAlias(null); // columns are written without their qualifier
            if (((Insert) st).getSelect() != null) {
                walk(((Insert) st).getSelect());
            }
            return st.toString();
        }
        if (st instanceof Select) {
            walk((Select) st);
            if (st instanceof PlainSelect && ((PlainSelect) st).getOracleHierarchical() != null) {
                return connectBy((PlainSelect) st);
            }
        }
        return st.toString();
    }

    // ---- walking every query block ----

    private static void walk(Select s) {
        if (s.getWithItemsList() != null) {
            for (Select w : s.getWithItemsList()) {
                walk(w);
            }
        }
        if (s instanceof ParenthesedSelect) {
            walk(((ParenthesedSelect) s).getSelect());
        } else if (s instanceof SetOperationList) {
            for (Select b : ((SetOperationList) s).getSelects()) {
                walk(b);
            }
        } else if (s instanceof PlainSelect) {
            PlainSelect ps = (PlainSelect) s;
            ps.setFromItem(from(ps.getFromItem()));
            if (ps.getJoins() != null) {
                for (Join j : ps.getJoins()) {
                    j.setRightItem(from(j.getRightItem()));
                    for (Expression e : j.getOnExpressions()) {
                        expressions(e);
                    }
                }
            }
            for (SelectItem<?> i : ps.getSelectItems()) {
                expressions(i.getExpression());
            }
            expressions(ps.getWhere());
            expressions(ps.getHaving());
            outerJoins(ps);
        }
    }

    private static FromItem from(FromItem f) {
        if (f instanceof ParenthesedSelect) {
            walk((ParenthesedSelect) f);
        } else if (f instanceof ParenthesedFromItem) {
            ParenthesedFromItem p = (ParenthesedFromItem) f;
            p.setFromItem(from(p.getFromItem()));
            if (p.getJoins() != null) {
                for (Join j : p.getJoins()) {
                    j.setRightItem(from(j.getRightItem()));
                }
            }
        } else if (f instanceof Table && ((Table) f).getSchemaName() == null
                && ((Table) f).getName().equalsIgnoreCase("user_objects")) {
            try {
                ParenthesedSelect p = new ParenthesedSelect();
                p.setSelect((Select) CCJSqlParserUtil.parse(USER_OBJECTS));
                p.setAlias(f.getAlias() != null ? f.getAlias() : new Alias("user_objects", false));
                return p;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return f;
    }

    /** Walks the subqueries of e and rewrites its divisions. */
    private static void expressions(Expression e) {
        if (e != null) {
            e.accept(new ExpressionVisitorAdapter() {
                public void visit(ParenthesedSelect s) {
                    walk(s);
                }

                public void visit(Division d) {
                    super.visit(d);
                    CastExpression c = new CastExpression("CAST");
                    c.setLeftExpression(d.getLeftExpression());
                    c.setColDataType(new ColDataType("DECFLOAT(38)"));
                    d.setLeftExpression(c);
                }
            });
        }
    }

    // ---- (+) outer joins ----

    private static void outerJoins(PlainSelect ps) {
        List<Expression> rest = new ArrayList<Expression>();
        Map<String, List<Expression>> on = new LinkedHashMap<String, List<Expression>>();
        for (Expression e : conjuncts(ps.getWhere())) {
            int side = e instanceof OldOracleJoinBinaryExpression
                    ? ((OldOracleJoinBinaryExpression) e).getOldOracleJoinSyntax() : 0;
            if (side == SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN) {
                rest.add(e);
                continue;
            }
            OldOracleJoinBinaryExpression b = (OldOracleJoinBinaryExpression) e;
            Set<String> t = tables(side == SupportsOldOracleJoinSyntax.ORACLE_JOIN_RIGHT
                    ? b.getLeftExpression() : b.getRightExpression());
            if (t.size() != 1) {
                return;
            }
            String name = t.iterator().next();
            if (!on.containsKey(name)) {
                on.put(name, new ArrayList<Expression>());
            }
            on.get(name).add(e);
        }
        if (on.isEmpty()) {
            return;
        }
        List<FromItem> items = new ArrayList<FromItem>();
        items.add(ps.getFromItem());
        if (ps.getJoins() != null) {
            for (Join j : ps.getJoins()) {
                if (!j.isSimple()) {
                    return;
                }
                items.add(j.getRightItem());
            }
        }
        Set<String> names = new LinkedHashSet<String>();
        for (FromItem f : items) {
            names.add(name(f));
        }
        if (!names.containsAll(on.keySet())) {
            return;
        }
        // keep the written order, but an outer-joined table comes after every table its ON names
        List<FromItem> placed = new ArrayList<FromItem>();
        Set<String> done = new LinkedHashSet<String>();
        List<FromItem> left = new ArrayList<FromItem>(items);
        while (!left.isEmpty()) {
            FromItem next = null;
            for (FromItem f : left) {
                List<Expression> cond = on.get(name(f));
                Set<String> refs = cond == null ? Collections.<String>emptySet() : tables(cond);
                refs.remove(name(f));
                if (cond == null || (!placed.isEmpty() && done.containsAll(refs))) {
                    next = f;
                    break;
                }
            }
            if (next == null) {
                return;
            }
            left.remove(next);
            placed.add(next);
            done.add(name(next));
        }
        List<Join> joins = new ArrayList<Join>();
        for (FromItem f : placed.subList(1, placed.size())) {
            Join j = new Join();
            j.setRightItem(f);
            List<Expression> cond = on.get(name(f));
            if (cond == null) {
                j.setCross(true);
            } else {
                for (Expression e : cond) {
                    ((OldOracleJoinBinaryExpression) e).setOldOracleJoinSyntax(SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN);
                }
                j.setLeft(true);
                j.setOnExpressions(Collections.singletonList(and(cond)));
            }
            joins.add(j);
        }
        ps.setFromItem(placed.get(0));
        ps.setJoins(joins);
        ps.setWhere(and(rest));
    }

    private static String name(FromItem f) {
        if (f.getAlias() != null) {
            return f.getAlias().getName().toUpperCase();
        }
        return f instanceof Table ? ((Table) f).getName().toUpperCase() : "";
    }

    // ---- START WITH … CONNECT BY ----

    private static final String B = "B__", T = "T__";

    /**
     * Oracle joins the FROM list (and the WHERE conditions naming two tables), builds the tree from
     * the START WITH rows through the CONNECT BY condition, and then applies the rest of WHERE.
     * The rows of the FROM list go into B__ with each column the query names as C1, C2, …, and a
     * rank RN__ in ORDER SIBLINGS BY order; T__ walks the tree keeping LEVEL and a path of ranks,
     * and the path orders the answer parent first, siblings by their key.
     */
    private static String connectBy(PlainSelect ps) {
        OracleHierarchicalExpression h = ps.getOracleHierarchical();
        List<OrderByElement> order = ps.getOrderByElements();
        boolean siblings = ps.isOracleSiblings() && order != null;
        List<Expression> pre = new ArrayList<Expression>();
        List<Expression> post = new ArrayList<Expression>();
        for (Expression e : conjuncts(ps.getWhere())) {
            (tables(e).size() > 1 ? pre : post).add(e);
        }
        List<Expression> used = new ArrayList<Expression>(post);
        for (SelectItem<?> i : ps.getSelectItems()) {
            if (!(i.getExpression() instanceof Column) && i.getExpression().toString().endsWith("*")) {
                // This stub refuses SELECT * and t.* together with CONNECT BY, which Oracle runs.
                throw new IllegalArgumentException("* with CONNECT BY");
            }
            used.add(i.getExpression());
        }
        used.add(h.getStartExpression());
        used.add(h.getConnectExpression());
        if (!siblings && order != null) {
            for (OrderByElement o : order) {
                used.add(o.getExpression());
            }
        }
        final Map<Column, String> as = new IdentityHashMap<Column, String>();
        Map<String, String> carried = new LinkedHashMap<String, String>();
        for (Column c : columns(used)) {
            String key = c.toString().toUpperCase();
            if (key.equals("LEVEL")) {
                as.put(c, "LVL__");
                continue;
            }
            if (!carried.containsKey(key)) {
                carried.put(key, "C" + (carried.size() + 1));
            }
            as.put(c, carried.get(key));
        }
        StringBuilder base = new StringBuilder("SELECT ");
        for (Map.Entry<String, String> e : carried.entrySet()) {
            base.append(e.getKey()).append(' ').append(e.getValue()).append(", ");
        }
        base.append("ROW_NUMBER() OVER (")
                .append(siblings ? Select.orderByToString(order).trim() : "").append(") RN__ FROM ")
                .append(ps.getFromItem());
        if (ps.getJoins() != null) {
            for (Join j : ps.getJoins()) {
                base.append(j.isSimple() ? ", " : " ").append(j);
            }
        }
        if (!pre.isEmpty()) {
            base.append(" WHERE ").append(and(pre));
        }
        String start = h.getStartExpression() == null ? "" : " WHERE " + to(B, h.getStartExpression(), as);
        StringBuilder connect = new StringBuilder();
        for (Expression e : conjuncts(h.getConnectExpression())) {
            if (e instanceof OldOracleJoinBinaryExpression
                    && ((OldOracleJoinBinaryExpression) e).getOraclePriorPosition() != 0) {
                OldOracleJoinBinaryExpression b = (OldOracleJoinBinaryExpression) e;
                boolean priorLeft = b.getOraclePriorPosition() == SupportsOldOracleJoinSyntax.ORACLE_PRIOR_START;
                to(priorLeft ? T : B, b.getLeftExpression(), as);
                to(priorLeft ? B : T, b.getRightExpression(), as);
                b.setOraclePriorPosition(SupportsOldOracleJoinSyntax.NO_ORACLE_PRIOR);
            } else {
                to(B, e, as);
            }
            connect.append(connect.length() == 0 ? "" : " AND ").append(e);
        }
        String cols = String.join(", ", carried.values()) + (carried.isEmpty() ? "" : ", ") + "RN__";
        // The recursion stops at level 100, so deeper rows are dropped, a loop in the data repeats
        // rows up to that depth, and NOCYCLE is never read; Oracle has no such depth limit and
        // stops with an error on a loop unless NOCYCLE is given.
        StringBuilder out = new StringBuilder("WITH RECURSIVE ").append(B).append('(').append(cols).append(") AS (")
                .append(base).append("), ").append(T).append('(').append(cols).append(", LVL__, PATH__) AS (SELECT ").append(B).append(".*, 1 LVL__, CAST(LPAD(")
                .append(B).append(".RN__, 10, '0') AS VARCHAR(4000)) PATH__ FROM ").append(B).append(start)
                .append(" UNION ALL SELECT ").append(B).append(".*, ").append(T).append(".LVL__ + 1, ")
                .append(T).append(".PATH__ || LPAD(").append(B).append(".RN__, 10, '0') FROM ").append(T)
                .append(" JOIN ").append(B).append(" ON ").append(connect).append(" WHERE ").append(T)
                .append(".LVL__ < 100) SELECT ");
        for (SelectItem<?> i : ps.getSelectItems()) {
            Expression e = i.getExpression();
            String label = i.getAlias() != null ? i.getAlias().toString()
                    : e instanceof Column ? " \"" + ((Column) e).getColumnName().toUpperCase() + "\"" : "";
            out.append(to(T, e, as)).append(label).append(", ");
        }
        out.setLength(out.length() - 2);
        out.append(" FROM ").append(T);
        if (!post.isEmpty()) {
            out.append(" WHERE ").append(to(T, and(post), as));
        }
        if (siblings || order == null) {
            out.append(" ORDER BY ").append(T).append(".PATH__");
        } else {
            for (OrderByElement o : order) {
                to(T, o.getExpression(), as);
            }
            out.append(Select.orderByToString(order));
        }
        return out.toString();
    }

    /** Points the columns of e at the carried columns of the given CTE. */
    private static String to(final String cte, Expression e, final Map<Column, String> as) {
        e.accept(new ExpressionVisitorAdapter() {
            public void visit(Column c) {
                if (as.containsKey(c)) {
                    c.setTable(new Table(cte));
                    c.setColumnName(as.get(c));
                }
            }
        });
        return e.toString();
    }

    // ---- helpers ----

    private static List<Expression> conjuncts(Expression e) {
        List<Expression> out = new ArrayList<Expression>();
        if (e instanceof AndExpression) {
            out.addAll(conjuncts(((AndExpression) e).getLeftExpression()));
            out.addAll(conjuncts(((AndExpression) e).getRightExpression()));
        } else if (e != null) {
            out.add(e);
        }
        return out;
    }

    private static Expression and(List<Expression> list) {
        Expression out = null;
        for (Expression e : list) {
            out = out == null ? e : new AndExpression(out, e);
        }
        return out;
    }

    private static List<Column> columns(Collection<Expression> list) {
        final List<Column> out = new ArrayList<Column>();
        for (Expression e : list) {
            if (e != null) {
                e.accept(new ExpressionVisitorAdapter() {
                    public void visit(Column c) {
                        out.add(c);
                    }
                });
            }
        }
        return out;
    }

    /** The upper-case table qualifiers of the columns in e. */
    private static Set<String> tables(Expression e) {
        return tables(Collections.singletonList(e));
    }

    private static Set<String> tables(Collection<Expression> list) {
        Set<String> out = new LinkedHashSet<String>();
        for (Column c : columns(list)) {
            if (c.getTable() != null && c.getTable().getName() != null) {
                out.add(c.getTable().getName().toUpperCase());
            }
        }
        return out;
    }
}
