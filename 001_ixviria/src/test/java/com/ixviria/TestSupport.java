package com.ixviria;

import com.ixviria.platform.db.DbUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Map;

/**
 * Helpers of the tests: plain SQL for rows no service writes, and servlet objects for calling services that take them
 * without a web container.
 */
public class TestSupport {

	public static void sql(String sql) throws Exception {
		Connection connection = DbUtil.getConnection();
		try {
			connection.createStatement().executeUpdate(sql);
		} finally {
			// In finally, so the connection is closed even when the SQL fails.
			DbUtil.close(connection);
		}
	}

	/**
	 * An object of the interface whose calls answer from the map, by method name and String argument
	 * ("getParameter:notification") or by method name; each call records its arguments under "called:" and its name.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fake(Class<T> type, final Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				// The arguments are recorded before answering, so a test can check calls whose
				// answer is null. A later call to the same method overwrites them.
				answers.put("called:" + method.getName(), args);
				// The ":argument" key is built only for exactly one String argument, e.g.
				// getParameter("notification") gives "getParameter:notification".
				String key = method.getName() + (args != null && args.length == 1 && args[0] instanceof String ? ":" + args[0] : "");
				// Falls back to the bare method name. With neither key the answer is null, and a
				// proxy returning null for a primitive return type throws NullPointerException.
				return answers.containsKey(key) ? answers.get(key) : answers.get(method.getName());
			}
		});
	}
}
