/*
 * Builds JDBC stored-procedure call strings and runs them through CallableStatement in four ways:
 * a query copied into a disconnected row set, a query whose live ResultSet is handed back, a
 * scalar read from an output parameter, and an update. Each public method formats the call with
 * getProcedureFormat and binds each argument by its runtime type to a 1-based placeholder. When
 * the output count is at least 1, each method also registers the last placeholder as an output.
 * Overloads without a Connection argument borrow one from the MySqlHelper singleton and close it
 * in finally, while overloads taking a Connection leave that to the caller.
 */
package DataHelper;

import com.sun.rowset.CachedRowSetImpl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.RowSet;

public class MySqlDataHelper {
	/**
	 * Written only by the executeQuery overload that returns a row set. It gets a fresh Object at
	 * the start of each such call and is replaced by the output value when one is requested.
	 * Because it is an instance field, every call on the same instance writes to the same slot.
	 */
	public Object _outParam = null;

	/**
	 * Produces the JDBC escape syntax with one ? per array element. For example, name p with three
	 * parameters gives "{ call p(?,?,?) }", and a null or empty array gives "{ call p() }".
	 */
	private String getProcedureFormat(String procedureName, Object[] parameters) {
		String proc = "";

		try {
			proc = proc + "{ call " + procedureName;
			if (parameters != null) {
				proc = proc + "(";
				if (parameters.length > 0) {
					for (int paramCount = 0; paramCount < parameters.length; paramCount++) {
						proc = proc + "?";
						// The comma goes after every placeholder but the last. For length 3,
						// indices 0 and 1 add one and index 2 does not.
						if (paramCount < parameters.length - 1)
							proc = proc + ",";
						if (paramCount == parameters.length)
							break;
					}
				}
				proc = proc + ") }";
			} else {
				proc = proc + "() }";
			}
		} catch (Exception ex) {
			System.out.println(("Exception in getting  Procedure format >>>>" + ex.getMessage()));
		}
		return proc;
	}

	/**
	 * Runs the procedure on a connection from MySqlHelper and copies its rows into a
	 * CachedRowSetImpl. The copy stays readable after the result set, statement and connection are
	 * closed in finally. cntoutparam only matters as at least 1 or not.
	 */
	public RowSet executeQuery(String ProcedureName, Object[] parameters, int cntoutparam) throws Exception {

		Connection connection = null;
		MySqlHelper helper = null;
		ResultSet rs = null;
		CallableStatement callProc = null;
		RowSet rowset = null;
		int paramCount = 0;
		// Because this is replaced on every call, a call with no output requested leaves a bare
		// Object here rather than an earlier call's output.
		_outParam = new Object();

		try {

			helper = MySqlHelper.getInstance();
			connection = helper.getConnectionDB();
			String proc = getProcedureFormat(ProcedureName, parameters);
			// Check the procedure string
			if (proc == null) {
				return rowset;
			} else {
				// With a null array the call text has empty parentheses, so nothing is bound and
				// no output is registered.
				if (parameters == null) {
					callProc = connection.prepareCall(proc);
					rs = callProc.executeQuery();
				} else {
					callProc = connection.prepareCall(proc);
					if (parameters != null) {
						// JDBC indices start at 1, so element i goes to placeholder i + 1. Float
						// is widened to double through Number, and Character is sent as a
						// one-character string. Any other type, including a null element, goes
						// through setObject.
						for (paramCount = 0; paramCount < parameters.length; paramCount++) {
							if (parameters[paramCount] instanceof String) {
								callProc.setString(paramCount + 1, (String) parameters[paramCount]);
							} else if (parameters[paramCount] instanceof Integer) {
								Integer intVal = (Integer) parameters[paramCount];
								callProc.setInt(paramCount + 1, intVal);
							} else if (parameters[paramCount] instanceof Long) {
								Long intVal = (Long) parameters[paramCount];
								callProc.setLong(paramCount + 1, intVal);
							} else if (parameters[paramCount] instanceof Double || parameters[paramCount] instanceof Float) {
								Double intVal = ((Number) parameters[paramCount]).doubleValue();
								callProc.setDouble(paramCount + 1, intVal);
							} else if (parameters[paramCount] instanceof Character) {
								Character charVal = (Character) parameters[paramCount];
								callProc.setString(paramCount + 1, charVal + "");
							} else if (parameters[paramCount] instanceof Boolean) {
								Boolean boolVal = (Boolean) parameters[paramCount];
								callProc.setBoolean(paramCount + 1, boolVal);
							} else {
								callProc.setObject(paramCount + 1, parameters[paramCount]);
							}
						}
					}
					// The last parameter is used as the output parameter
					final int outIndex = parameters.length - 1;
					// The output is the last placeholder, whose 1-based index equals the array
					// length. For example, four parameters make placeholder 4 the output, and
					// element 3's type picks the SQL type. That element was already bound as input
					// above. Long registers as Types.INTEGER too, and any other type registers
					// nothing.
					final int outParamIndex = parameters.length;
					if (cntoutparam >= 1) {
						if (parameters[outIndex] instanceof String) {
							callProc.registerOutParameter(outParamIndex, java.sql.Types.VARCHAR);
						} else if (parameters[outIndex] instanceof Integer) {
							callProc.registerOutParameter(outParamIndex, java.sql.Types.INTEGER);
						} else if (parameters[outIndex] instanceof Long) {
							callProc.registerOutParameter(outParamIndex, java.sql.Types.INTEGER);
						}
					}
					// Registration has to precede execution, and getObject on the output only
					// works after executeQuery returns.
					rs = callProc.executeQuery();

					if (cntoutparam >= 1) {

						// Read as the type it was registered with and kept in _outParam for the caller.
						_outParam = callProc.getObject(outParamIndex);
						System.out.print("$$$$$$$$$$$$$$$$$$$$$$" + _outParam);
					}

				}
				// populate reads every row of rs into memory, which is what lets the copy outlive
				// the closes in finally.
				CachedRowSetImpl crs = new CachedRowSetImpl();
				if (rs != null) {

					crs.populate(rs);
					return crs;
				} else {
					return null;
				}
			}
		} catch (SQLException ex) {
			System.out.println(("Exception executeQuery >>>>" + ex.getMessage()));
			// Both catch blocks print the message and rethrow the same exception object, so
			// callers see the original type while finally still runs.
			throw ex;
		} catch (Exception ex) {
			System.out.println(("Exception executeQuery >>>>" + ex.getMessage()));
			throw ex;
		} finally {
			if (rs != null) {

				try {
					rs.close();
				} catch (SQLException se) {

				}
			}
			if (callProc != null) {

				try {
					callProc.close();
				} catch (SQLException se) {

				}
			}
			// The connection is handed back only after the result set and statement are closed, in
			// that order.
			helper.closeConnection(connection);
		}
	}// end executeQuery()

	/**
	 * Returns the live ResultSet rather than a copy, run on the caller's connection. Closing the
	 * ResultSet closes its statement; the caller closes the connection.
	 */
	public ResultSet executeQuery(Connection connection, String ProcedureName, Object[] parameters, int cntoutparam) throws Exception {

		ResultSet rs = null;
		CallableStatement callProc = null;
		int paramCount = 0;

		try {

			String proc = getProcedureFormat(ProcedureName, parameters);
			// Check the procedure and connection Object
			if (connection == null || proc == null) {
				// Returns null when no connection was given.
				return rs;
			} else {
				if (parameters == null) {
					callProc = connection.prepareCall(proc);
				} else {
					callProc = connection.prepareCall(proc);
					if (parameters != null) {
						// Arguments are bound the same way as in the other methods: element i goes
						// to placeholder i + 1, with the setter chosen by the element's runtime
						// type.
						for (paramCount = 0; paramCount < parameters.length; paramCount++) {
							if (parameters[paramCount] instanceof String) {
								callProc.setString(paramCount + 1, (String) parameters[paramCount]);
							} else if (parameters[paramCount] instanceof Integer) {
								Integer intVal = (Integer) parameters[paramCount];
								callProc.setInt(paramCount + 1, intVal);
							} else if (parameters[paramCount] instanceof Long) {
								Long intVal = (Long) parameters[paramCount];
								callProc.setLong(paramCount + 1, intVal);
							} else if (parameters[paramCount] instanceof Double || parameters[paramCount] instanceof Float) {
								Double intVal = ((Number) parameters[paramCount]).doubleValue();
								callProc.setDouble(paramCount + 1, intVal);
							} else if (parameters[paramCount] instanceof Character) {
								Character charVal = (Character) parameters[paramCount];
								callProc.setString(paramCount + 1, charVal + "");
							} else if (parameters[paramCount] instanceof Boolean) {
								Boolean boolVal = (Boolean) parameters[paramCount];
								callProc.setBoolean(paramCount + 1, boolVal);
							} else {
								callProc.setObject(paramCount + 1, parameters[paramCount]);
							}
						}
					}
				}

				// The last parameter is used as the output parameter
				final int outParamIndex = parameters == null ? 0 : parameters.length;
				// outParamIndex is the 1-based placeholder and outIndex the array position of the
				// same last argument. For example, two parameters give placeholder 2 and array
				// index 1.
				final int outIndex = outParamIndex - 1;
				if (cntoutparam >= 1) {
					if (parameters[outIndex] instanceof String) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.VARCHAR);
					} else if (parameters[outIndex] instanceof Integer) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.INTEGER);
					} else if (parameters[outIndex] instanceof Long) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.INTEGER);
					}
				}

				rs = callProc.executeQuery();
				// closeOnCompletion ties the statement's lifetime to the returned ResultSet, so
				// closing that ResultSet also closes the statement.
				callProc.closeOnCompletion();

				return rs;
			}
		} catch (SQLException ex) {
			System.out.println(("Exception executeQuery >>>>" + ex.getMessage()));
			throw ex;
		} catch (Exception ex) {
			System.out.println(("Exception executeQuery >>>>" + ex.getMessage()));
			throw ex;
		} finally {

			// On success the statement stays open for the returned ResultSet.
			if (callProc != null && rs == null) {

				// Reached only when execution threw or produced no ResultSet, since then nothing
				// else would close the statement.
				try {
					callProc.close();
				} catch (SQLException se) {

				}
			}
		}
	}// end executeQuery()

	/**
	 * Returns the output parameter's value as the driver maps it for the registered type, or null
	 * with no output parameter. With no parameters, the call's one placeholder is registered as
	 * JAVA_OBJECT and read instead.
	 */
	public Object executeScalar(String ProcedureName, Object[] parameters, int countOutParam) throws Exception {

		Connection connection = null;
		MySqlHelper helper = null;
		CallableStatement callProc = null;
		int paramCount = 0;
		Object retval = new Object();

		try {
			helper = MySqlHelper.getInstance();
			connection = helper.getConnectionDB();
			String proc = getProcedureFormat(ProcedureName, parameters);
			// Check the procedure string
			if (proc != null) {
				if (parameters == null) {
					// A fresh one-element array makes getProcedureFormat emit a single
					// placeholder, for example "{ call p(?) }". This path returns from inside try,
					// so finally still closes the statement and connection.
					callProc = connection.prepareCall(getProcedureFormat(ProcedureName, new Object[1]));
					callProc.registerOutParameter(1, java.sql.Types.JAVA_OBJECT);
					// execute is used because only the output value is read. Any result sets the
					// procedure produces are ignored.
					callProc.execute();
					return callProc.getObject(1);
				} else {
					callProc = connection.prepareCall(proc);
					if (parameters != null) {
						for (paramCount = 0; paramCount < parameters.length; paramCount++) {
							if (parameters[paramCount] instanceof String) {
								callProc.setString(paramCount + 1, (String) parameters[paramCount]);
							} else if (parameters[paramCount] instanceof Integer) {
								Integer intVal = (Integer) parameters[paramCount];
								callProc.setInt(paramCount + 1, intVal);
							} else if (parameters[paramCount] instanceof Long) {
								Long intVal = (Long) parameters[paramCount];
								callProc.setLong(paramCount + 1, intVal);
							} else if (parameters[paramCount] instanceof Double || parameters[paramCount] instanceof Float) {
								Double intVal = ((Number) parameters[paramCount]).doubleValue();
								callProc.setDouble(paramCount + 1, intVal);
							} else if (parameters[paramCount] instanceof Character) {
								Character charVal = (Character) parameters[paramCount];
								callProc.setString(paramCount + 1, charVal + "");
							} else if (parameters[paramCount] instanceof Boolean) {
								Boolean boolVal = (Boolean) parameters[paramCount];
								callProc.setBoolean(paramCount + 1, boolVal);
							} else {
								callProc.setObject(paramCount + 1, parameters[paramCount]);
							}
						}
					}
				}
				// The last parameter is used as the output parameter
				final int outIndex = parameters.length - 1;
				final int outParamIndex = parameters.length;
				if (countOutParam >= 1) {
					if (parameters[outIndex] instanceof String) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.VARCHAR);
					} else if (parameters[outIndex] instanceof Integer) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.INTEGER);
					} else if (parameters[outIndex] instanceof Long) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.INTEGER);
					}
				}
				callProc.execute();
				// When countOutParam is below 1, the procedure still runs for its effects and null
				// is returned.
				retval = countOutParam >= 1 ? callProc.getObject(outParamIndex) : null;
			}
			return retval;
		} catch (SQLException ex) {
			System.out.println(("Exception executeQuery >>>>" + ex.getMessage()));
			throw ex;
		} catch (Exception ex) {
			System.out.println(("Exception executeQuery >>>>" + ex.getMessage()));
			throw ex;
		} finally {
			if (callProc != null) {
				try {
					callProc.close();
				} catch (SQLException se) {

				}
			}
			// The connection is closed after the statement, also on the early return in the
			// null-parameters path.
			helper.closeConnection(connection);
		}
	}

	/**
	 * Runs an update and returns the output parameter parsed as a long, e.g. an output of 42 gives
	 * 42L; with no output parameter, the update count.
	 */
	public long executeDML(String procedureName, Object[] parameters, int cntoutparam) throws Exception {

		Connection connection = null;
		MySqlHelper helper = null;
		// Holds either the Integer update count or the output value, and both are converted
		// through toString at the end.
		Object returnvalue = new Object();
		CallableStatement callProc = null;
		int paramCount = 0;
		try {
			helper = MySqlHelper.getInstance();
			connection = helper.getConnectionDB();
			String proc = getProcedureFormat(procedureName, parameters);
			if (proc != null) {
				if (parameters == null) {
					callProc = connection.prepareCall(proc);

				} else {

					callProc = connection.prepareCall(proc);
					for (paramCount = 0; paramCount < parameters.length; paramCount++) {
						if (parameters[paramCount] instanceof String) {
							callProc.setString(paramCount + 1, (String) parameters[paramCount]);
						} else if (parameters[paramCount] instanceof Integer) {
							Integer intVal = (Integer) parameters[paramCount];
							callProc.setInt(paramCount + 1, intVal);
						} else if (parameters[paramCount] instanceof Long) {
							Long intVal = (Long) parameters[paramCount];
							callProc.setLong(paramCount + 1, intVal);
						} else if (parameters[paramCount] instanceof Double || parameters[paramCount] instanceof Float) {
							Double intVal = ((Number) parameters[paramCount]).doubleValue();
							callProc.setDouble(paramCount + 1, intVal);
						} else if (parameters[paramCount] instanceof Character) {
							Character charVal = (Character) parameters[paramCount];
							callProc.setString(paramCount + 1, charVal + "");
						} else if (parameters[paramCount] instanceof Boolean) {
							Boolean boolVal = (Boolean) parameters[paramCount];
							callProc.setBoolean(paramCount + 1, boolVal);
						} else {
							callProc.setObject(paramCount + 1, parameters[paramCount]);
						}
					}
				}

				// The last parameter is used as the output parameter
				final int outParamIndex = parameters == null ? 0 : parameters.length;
				final int outIndex = outParamIndex - 1;
				if (cntoutparam >= 1) {
					if (parameters[outIndex] instanceof String) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.VARCHAR);
					} else if (parameters[outIndex] instanceof Integer) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.INTEGER);
					} else if (parameters[outIndex] instanceof Long) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.INTEGER);
					}
				}
				// The update count is kept only when no output is requested; for example, three
				// affected rows give 3L. Otherwise it is replaced by the output value, and a
				// VARCHAR output that is not numeric makes Long.parseLong throw
				// NumberFormatException.
				returnvalue = callProc.executeUpdate();
				if (cntoutparam >= 1)
					returnvalue = callProc.getObject(outParamIndex);
			}
		} catch (SQLException ex) {
			System.out.println(("Exception executeDML >>>>" + ex.getMessage()));
			throw ex;
		} catch (Exception ex) {
			System.out.println(("Exception executeexecuteDML >>>>" + ex.getMessage()));
			throw ex;
		} finally {
			if (callProc != null) {
				try {
					callProc.close();
				} catch (SQLException se) {

				}
			}

			helper.closeConnection(connection);
		}

		// Parsing runs after finally has closed the statement and connection, using only the value
		// already read.
		return Long.parseLong(returnvalue.toString());
	}

	/**
	 * Returns the update count from executeUpdate, not the output parameter. It runs on the
	 * caller's connection, which the caller closes.
	 */
	public long executeDML(Connection connection, String procedureName, Object[] parameters, int cntoutparam) throws Exception {

		int returnvalue = 0;
		CallableStatement callProc = null;
		int paramCount = 0;
		try {
			String proc = getProcedureFormat(procedureName, parameters);
			// A null connection skips all work and falls through to return 0.
			if (connection != null && proc != null) {
				if (parameters == null) {
					callProc = connection.prepareCall(proc);

				} else {
					callProc = connection.prepareCall(proc);

					for (paramCount = 0; paramCount < parameters.length; paramCount++) {
						if (parameters[paramCount] instanceof String) {
							callProc.setString(paramCount + 1, (String) parameters[paramCount]);
						} else if (parameters[paramCount] instanceof Integer) {
							Integer intVal = (Integer) parameters[paramCount];
							callProc.setInt(paramCount + 1, intVal);
						} else if (parameters[paramCount] instanceof Long) {
							Long intVal = (Long) parameters[paramCount];
							callProc.setLong(paramCount + 1, intVal);
						} else if (parameters[paramCount] instanceof Double || parameters[paramCount] instanceof Float) {
							Double intVal = ((Number) parameters[paramCount]).doubleValue();
							callProc.setDouble(paramCount + 1, intVal);
						} else if (parameters[paramCount] instanceof Character) {
							Character charVal = (Character) parameters[paramCount];
							callProc.setString(paramCount + 1, charVal + "");
						} else if (parameters[paramCount] instanceof Boolean) {
							Boolean boolVal = (Boolean) parameters[paramCount];
							callProc.setBoolean(paramCount + 1, boolVal);
						} else {
							callProc.setObject(paramCount + 1, parameters[paramCount]);
						}
					}
				}

				// The last parameter is used as the output parameter
				final int outParamIndex = parameters == null ? 0 : parameters.length;
				final int outIndex = outParamIndex - 1;
				// The output placeholder is registered as in the other methods, but its value is
				// never fetched before the statement closes.
				if (cntoutparam >= 1) {
					if (parameters[outIndex] instanceof String) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.VARCHAR);
					} else if (parameters[outIndex] instanceof Integer) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.INTEGER);
					} else if (parameters[outIndex] instanceof Long) {
						callProc.registerOutParameter(outParamIndex, java.sql.Types.INTEGER);
					}
				}
				returnvalue = callProc.executeUpdate();
				return returnvalue;
			}
		} catch (SQLException ex) {
			System.out.println(("Exception executeDML >>>>" + ex.getMessage()));
			throw ex;
		} catch (Exception ex) {
			System.out.println(("Exception executeexecuteDML >>>>" + ex.getMessage()));
			throw ex;
		} finally {
			// Only the statement is closed here, and the connection is left open.
			if (callProc != null) {
				try {
					callProc.close();
				} catch (SQLException se) {

				}
			}

		}

		return returnvalue;
	}
}
