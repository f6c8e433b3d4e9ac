/*
 * Provides one shared instance that hands out JDBC connections from a DataSource found through
 * JNDI and closes them again. MySqlDataHelper takes a connection per call through getInstance and
 * getConnectionDB, then returns it with closeConnection.
 */
package DataHelper;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class MySqlHelper {
	private static MySqlHelper dataInstance;

	public static MySqlHelper getInstance() {

		// The null check is repeated inside the lock so that two threads that both saw null create
		// only one instance.
		if (dataInstance == null) {
			synchronized (MySqlHelper.class) {
				if (dataInstance == null)
					dataInstance = new MySqlHelper();
			}
		}
		return dataInstance;
	}

	/**
	 * Reads the data source name from the env entry "ieDB" and looks up java:comp/env/jdbc/ plus
	 * that name. Lookup errors are printed and rethrown.
	 */
	public Connection getConnectionDB() throws Exception {
		DataSource ds = null;
		try {
			InitialContext context = new InitialContext();
		    Context env = (Context) context.lookup("java:comp/env");
		    String param = (String) env.lookup("ieDB");
		    System.out.println(param);
		    ds = (DataSource) context.lookup("java:comp/env/jdbc/"+param);

		    // In this case the caller gets null rather than a connection.
		    if (null == ds) {
                System.out.println("Data source is null");
                return null;
            }
		} catch (Exception ex) {
			System.out.println(("Exception in getting connection with database  getConnectionDB >>>>" + ex.getMessage()));
			throw ex;
		}
		return ds.getConnection();
	}

	public void closeConnection(Connection connection) throws SQLException {
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (SQLException sqe) {
			// Rethrows a new exception carrying only the original message.
			throw new SQLException(sqe.getMessage());
		}
	}

}
