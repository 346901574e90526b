/*
 * Stand-in for the FrontBase JDBC driver, which cannot be had here; it is not the real driver.
 * A "jdbc:FrontBase:h2:..." URL opens the H2 database "jdbc:h2:...", every call is handed on to
 * H2, and FrontBase's full-text predicate SATISFIES(NSD.IDX_<COLUMN>,'WORDS') is rewritten into a
 * case-insensitive match of WORDS in <COLUMN>. Nothing else is changed.
 */
package frontbase.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class FrontBaseDriver implements Driver {

	private static final String PREFIX = "jdbc:FrontBase:";
	private static final Pattern SATISFIES = Pattern.compile(
			"SATISFIES\\s*\\(\\s*NSD\\.IDX_(\\w+)\\s*,\\s*('(?:[^']|'')*')\\s*\\)", Pattern.CASE_INSENSITIVE);

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		return wrap(org.h2.Driver.load().connect("jdbc:" + url.substring(PREFIX.length()), info), Connection.class);
	}

	static String rewrite(String sql) {
		return SATISFIES.matcher(sql).replaceAll("LOCATE(UPPER($2), UPPER($1)) > 0");
	}

	/**
	 * Rewrites the SQL text handed to any call, and wraps the statements that createStatement
	 * returns the same way.
	 */
	private static <T> T wrap(final T target, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if ("equals".equals(method.getName())) {
				return proxy == args[0];
			}
			if (args != null && args.length > 0 && args[0] instanceof String) {
				args[0] = rewrite((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				return "createStatement".equals(method.getName()) ? wrap((Statement) result, Statement.class) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}));
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
