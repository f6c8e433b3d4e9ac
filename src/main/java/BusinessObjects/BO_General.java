/*
 * Runs named queries through MySqlDataHelper and turns their rows into Vectors or int flags for
 * callers. Each query method follows the same path: build the parameter array, read the RowSet,
 * log any failure to BO_AuditLog with the caller's identifier and rethrow it, and close the RowSet
 * in finally. Two static helpers, for the current time and for "null" text, need no database.
 */
package BusinessObjects;

import BusinessEntity.CallKind;
import BusinessEntity.ExceptionSeverity;

import DataHelper.MySqlDataHelper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.sql.RowSet;

/**
 * 
 * Class used to perform business operations and Validations.
 */
public class BO_General {

	/**
	 * Method returns vector of CallKind objects
	 * 
	 * @param Email Email address
	 * @param message - messege vector, receives "-2" if the query reports the Email ID as invalid
	 * @return Vector - vector of CallKind objects, or null if the query reports "-2"
	 * @exception Throws exception which can occure in the class.
	 */
	public Vector getKindList(String Email, Vector message) throws Exception {

		Vector vectOfKinds = new Vector();
		CallKind objcallKind;
		RowSet rss = null;
		try {
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object[] params = { Email };
			rss = sqlObj.executeQuery("getKindList", params, 0);
			while (rss.next()) {
				// A first column of "-2" is a signal, not a kind: it goes into message and the
				// method returns null at once, dropping any kinds already collected. The finally
				// block still closes the RowSet.
				if (rss.getString(1).equals("-2")) {
					message.addElement(rss.getString(1));
					return null;
				} else {
					objcallKind = new CallKind();
					objcallKind.set_kind(rss.getString(1));
					vectOfKinds.addElement(objcallKind);
				}
			}
		}catch(Exception e){
			BO_AuditLog.add("Server", Email, "BO_General.getKindList", "getKindList", e, ExceptionSeverity.HIGH, "");
			throw e;
		} finally {
    	    try { if (rss != null) rss.close(); } catch (SQLException se) { }
		}
			return vectOfKinds;
	}
	
	//Get Current date and time
	public static String getCurrentDateTime() {

		Date date									= null;
		SimpleDateFormat sdf						= null;
		
		try{
			date 		= new Date();
			sdf			= new SimpleDateFormat("kh");
			// applyPattern replaces the "kh" pattern given to the constructor, so the result is a
			// 12-hour time with the AM/PM marker placed between the date and the time.
			sdf.applyPattern("yyyy-MM-dd aa hh:mm:ss");
		} catch(Exception e) {}
		
		return (sdf.format(date));
	}
	/**
	 * Returns "" when the trimmed text equals "null" in any case, so " NULL " gives "". Any other
	 * text comes back untrimmed, and null stays null.
	 */
	public static String chkNullString(String inputStr) {
		if (inputStr != null) {
			return ((inputStr.toString()).trim()).equalsIgnoreCase("null") ? "" : inputStr;
		} else {
			return inputStr;
		}
	}
	
	/**
	 * Email is used only for the audit log, because the query takes no parameters. Runs
	 * "getContactCategories": the procedure "getCategories" takes the Email (BO_Contact).
	 */
	public Vector getCategories(String Email) throws Exception {
		Vector vectOfCategories = new Vector();
		RowSet rss = null;
		try {
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			rss = sqlObj.executeQuery("getContactCategories", null, 0);
			while (rss.next()) {
				vectOfCategories.addElement(rss.getString(1));
			}
		}catch(Exception e){
			BO_AuditLog.add("Server", Email, "BO_General.getCategories", "getCategories", e, ExceptionSeverity.HIGH, "");
			throw e;
		} finally {
    	    try { if (rss != null) rss.close(); } catch (SQLException se) { }
   		}
		return vectOfCategories;
	}
		
	public Vector getErrorLogs(String Email, String FromDate,String ToDate,String Module,long NoOfRecords) throws Exception {
		Vector vectError = new Vector();
		RowSet rss = null;
		try {
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object[] params = new Object[5];
			params[0] = Email;
			params[1] = FromDate;
			params[2] = ToDate;
			params[3] = Module;
			params[4] = new Long(NoOfRecords);
			rss = sqlObj.executeQuery("getErrorLogs", params, 0);
			// Each row adds nine strings in a fixed column order, so callers must read the vector
			// in groups of nine: two rows give 18 elements, and the second row's RecID is at index
			// 9.
			while (rss.next()) {
				vectError.addElement(rss.getString("RecID"));
				vectError.addElement(rss.getString("ErrorDate"));	
				vectError.addElement(rss.getString("Source"));	
				vectError.addElement(rss.getString("Userlink"));	
				vectError.addElement(rss.getString("Module"));	
				vectError.addElement(rss.getString("Function"));	
				vectError.addElement(rss.getString("Severity"));	
				vectError.addElement(rss.getString("Message"));	
				vectError.addElement(rss.getString("ExtraInfo"));	
			}
		}catch(Exception e){
			BO_AuditLog.add("Server", Email, "BO_General.getErrorLogs", "getErrorLogs", e, ExceptionSeverity.HIGH, "");
			throw e;
		} finally {
    	    try { if (rss != null) rss.close(); } catch (SQLException se) { }
   		}
		return vectError;
	}
	
	public int licenseStatus(String BBEmail) throws Exception {
		int retVal = 0;//false
		RowSet rss = null;
		try{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			// "canUseBB" takes no parameters, so BBEmail is used only for the audit log. The
			// result is the first column of the first row, or 0 when there is no row.
			rss = sqlObj.executeQuery("canUseBB", null,0);
			if(rss.next())
				retVal = rss.getInt(1);
		}catch (Exception ex){
			// The severity here is the string "3", not an ExceptionSeverity constant as in the
			// other methods.
			BO_AuditLog.add("Server", BBEmail, "BO_Event.licenseStatus", "licenseStatus", ex, "3", "");
			throw ex;
		} finally {
        		try { if (rss != null) rss.close(); } catch (SQLException se) { }
   			}
		return retVal;
	}
		
	public int Device_licenseStatus(String devicename) throws Exception {
		int retVal = 0;//false
		RowSet rss = null;
		try{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object[] paramToSend = new Object[1];
			paramToSend[0] = (String)devicename;
			// Asks "licensedFor" about the device name and returns the first column of the first
			// row, or 0 if the query returns no rows.
			rss = sqlObj.executeQuery("licensedFor", paramToSend,0);
			if(rss.next())
				retVal = rss.getInt(1);
		}catch (Exception ex){
			BO_AuditLog.add("Server", devicename, "BO_Event.Device_licenseStatus", "Device_licenseStatus", ex, "3", "");
			throw ex;
		} finally {
        		try { if (rss != null) rss.close(); } catch (SQLException se) { }
   			}
		return retVal;
	}
}
