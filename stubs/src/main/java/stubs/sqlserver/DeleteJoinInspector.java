// Part of the SQL Server stand-in: PostgreSQL runs in its place, and cannot parse T-SQL's
// "DELETE alias FROM table alias INNER JOIN other o ON cond WHERE ...". This Hibernate
// StatementInspector rewrites that one form, as the project's SQL states it, into PostgreSQL's
// "DELETE FROM table alias USING other o WHERE cond AND (...)"; all other SQL passes unchanged.
package stubs.sqlserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.resource.jdbc.spi.StatementInspector;

public class DeleteJoinInspector implements StatementInspector {

	private static final long serialVersionUID = 1L;

	private static final Pattern DELETE_JOIN = Pattern.compile(
			"\\s*DELETE\\s+(\\w+)\\s+FROM\\s+(\\w+)\\s+\\1\\s+INNER\\s+JOIN\\s+(\\w+\\s+\\w+)\\s+ON\\s+(.+?)\\s+WHERE\\s+(.+)",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	@Override
	public String inspect(String sql) {
		Matcher matcher = DELETE_JOIN.matcher(sql);
		if (!matcher.matches()) {
			return sql;
		}
		return String.format("DELETE FROM %s %s USING %s WHERE %s AND (%s)", matcher.group(2), matcher.group(1),
				matcher.group(3), matcher.group(4), matcher.group(5));
	}
}
