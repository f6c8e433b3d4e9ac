/*
 * Reads and writes contact records by calling named stored queries through MySqlDataHelper and
 * turning each returned RowSet into return values. Every public method fills an Object array in
 * the exact order its query expects, runs it, reads the rows, and closes the RowSet in a finally
 * block. The four write methods first call a validator that throws on bad input, then read one
 * status or key value from column 1 of the first row; a "-2" value is also added to the caller's
 * message vector. The read methods build Contact or SearchObject instances and collect them in a
 * Vector. Each public method logs any exception through BO_AuditLog.add with HIGH severity and
 * then rethrows it.
 */
package BusinessObjects;

import BusinessEntity.Contact;
import BusinessEntity.ExceptionSeverity;
import BusinessEntity.SearchObject;

import DataHelper.MySqlDataHelper;

import java.sql.SQLException;
import java.util.Vector;

import javax.sql.RowSet;

/**
 * Has no fields: each method builds its own helper and parameter array, so no call depends on an
 * earlier one.
 */
public class BO_Contact 
{
	/**
	 * Handles addition of Contact objects
	 * @param objContact
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public long save(Contact objContact, Vector message) throws Exception {
		// Stays 0 when the contact is null or the query returns no row, so 0 means nothing was
		// stored.
		long key = 0;
		RowSet rss = null;
		// A null contact returns 0 without querying or logging; the check has to stay outside the
		// try because the catch block calls methods on objContact.
		if(objContact != null)
		{
			try
			{
				// validateInsert either returns true or throws, so the insert runs only for valid
				// data; its exception lands in the catch below and is logged like a database
				// failure.
				if(validateInsert(objContact))
				{
					MySqlDataHelper sqlObj = new MySqlDataHelper();
					// Positions 0 to 35 must match the parameter order of "addAddress"; adding or
					// moving a field means changing the query and this array together.
					Object[] paramToSend = new Object[36];
					paramToSend[0]= objContact.get_Title();
					paramToSend[1]= objContact.get_CompanyName();
					paramToSend[2]=	objContact.get_FirstName();
					paramToSend[3]=	objContact.get_LastName();
					paramToSend[4]=	objContact.get_Email();
					paramToSend[5]=	objContact.get_JobTitle();
					paramToSend[6]=	objContact.get_WorkPhone1();
					paramToSend[7]=	objContact.get_WorkPhone2();
					paramToSend[8]=	objContact.get_HomePhone1();
					paramToSend[9]=	objContact.get_HomePhone2();
					paramToSend[10]=	objContact.get_Mobile();
					paramToSend[11]=	objContact.get_Pager();
					paramToSend[12]=	objContact.get_Fax();
					paramToSend[13]=	objContact.get_Other();
					paramToSend[14]=	objContact.get_WAddress1();
					paramToSend[15]=	objContact.get_WAddress2();
					paramToSend[16]=	objContact.get_WCity();
					paramToSend[17]=	objContact.get_WState();
					paramToSend[18]=	objContact.get_WZip();
					paramToSend[19]=	objContact.get_WCountry();
					paramToSend[20]=	objContact.get_HAddress1();
					paramToSend[21]=	objContact.get_HAddress2();
					paramToSend[22]=	objContact.get_HCity();
					paramToSend[23]=	objContact.get_HState();
					paramToSend[24]=	objContact.get_HZip();
					paramToSend[25]=	objContact.get_HCountry();
					paramToSend[26]=	objContact.get_Categories();
					paramToSend[27]=	objContact.get_CreatedBy();
					paramToSend[28]=	objContact.get_Timestamp();
					// The primitive sync id is boxed so it can sit in the Object array.
					paramToSend[29]=	new Long(objContact.get_HHSyncID());
					paramToSend[30]=	objContact.get_Notes();
					paramToSend[31]=	objContact.get_WebPage();
					paramToSend[32]=	objContact.get_Pin();
					paramToSend[33]=	objContact.get_User2();
					paramToSend[34]=	objContact.get_User3();
					paramToSend[35]=	objContact.get_User4();
					
					rss = sqlObj.executeQuery("addAddress",paramToSend,0);
	
					// Only the first row is read; its first column holds the query's result code
					// or new key.
					if (rss.next()){
						// When the result is "-2", that string is added to message so the caller
						// can tell this outcome apart, and key still becomes -2 on the next line.
						if (rss.getString(1).equals("-2"))
							message.addElement(rss.getString(1));
						// getInt reads the column as an int, which is widened into the long key.
						key = rss.getInt(1);
					}
				}
			}
			catch(Exception ex)
			{
				// Concatenating with "" turns the creator value into a String for the log, and the
				// contact's toString supplies the details.
				BO_AuditLog.add("Server", objContact.get_CreatedBy()+"","BO_Contact.save", "addAddress", ex, ExceptionSeverity.HIGH, objContact.toString());
				// Rethrowing after logging means the caller still gets the failure and key is
				// never returned.
				throw ex;
			}
			finally
			{
				// rss is still null if the exception came from validation or before executeQuery
				// returned.
				if(rss != null)
				{
					try
					{
						// An SQLException from close is ignored so it neither hides the key nor
						// replaces an exception that is already propagating.
						rss.close();
					}
					catch (SQLException se) { }
				}
			}
		}
		return key;
	}
	
	
	/**
	 * Handles Addition of FullAddresses object
	 * @param objContact
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public long saveFullContact(Contact objContact, Vector message) throws Exception {
		long key = 0;
		RowSet rss = null;
		if(objContact != null)
		{
			try
			{
				if(validateInsert(objContact))
				{
					MySqlDataHelper sqlObj = new MySqlDataHelper();
					// The full variant sends 15 values, with combined email, phone and address
					// fields in place of the single fields, and the creator first; the order must
					// match "addFullAddress".
					Object[] paramToSend = new Object[15];
					
					paramToSend[0]=	objContact.get_CreatedBy();
					paramToSend[1]= objContact.get_Title();
					paramToSend[2]= objContact.get_CompanyName();
					paramToSend[3]=	objContact.get_FirstName();
					paramToSend[4]=	objContact.get_LastName();
					paramToSend[5]=	objContact.getSuffix();
					paramToSend[6]=	objContact.get_JobTitle();
					paramToSend[7]=	objContact.getFullEmails();
					paramToSend[8]=	objContact.getFullPhoneNumbers();
					paramToSend[9]=	objContact.getFullAddresses();
					paramToSend[10]= objContact.get_Categories();
					paramToSend[11]= objContact.get_Notes();
					paramToSend[12]= objContact.get_WebPage();
					paramToSend[13]= objContact.get_Timestamp();
					paramToSend[14]= new Long(objContact.get_HHSyncID());
										
					// Results are handled the same way as in save: first row only, and "-2" is
					// copied into message.
					rss = sqlObj.executeQuery("addFullAddress",paramToSend,0);
	
					if (rss.next()){
						if (rss.getString(1).equals("-2"))
							message.addElement(rss.getString(1));
						key = rss.getInt(1);
					}
				}
			}
			catch(Exception ex)
			{
				BO_AuditLog.add("Server", objContact.get_CreatedBy()+"","BO_Contact.save", "addAddress", ex, ExceptionSeverity.HIGH, objContact.toString());
				throw ex;
			}
			finally
			{
				if(rss != null)
				{
					try
					{
						rss.close();
					}
					catch (SQLException se) { }
				}
			}
		}
		return key;
	}

	/**
	 * Deletes the specified Contacts from database
	 * @param BB_ID
	 * @param RecordID
	 * @param Timestamp
	 * @param HHSyncId
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public int delete(String BB_ID, long RecordID, String Timestamp, long HHSyncId, Vector message) throws Exception {
		// Delete skips validation: every argument goes straight to "deleteAddress", and the result
		// code comes back as in save.
		int key = 0;
		RowSet rss = null;
		try
		{
			
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object[] paramToSend = new Object[4];
			
			paramToSend[0]=	BB_ID;
			// RecordID and HHSyncId are boxed to Long to fit the Object array.
			paramToSend[1]=	new Long(RecordID);
			paramToSend[2]=	Timestamp;
			paramToSend[3]=	new Long(HHSyncId);
			
			rss = sqlObj.executeQuery("deleteAddress",paramToSend,0);
			
			if (rss.next()){
				if (rss.getString(1).equals("-2"))
					message.addElement(rss.getString(1));
				key = rss.getInt(1);
			}
		}
		catch(Exception ex)
		{
			// The log details combine record id, timestamp and sync id so the failing call can be
			// identified.
			BO_AuditLog.add("Server", BB_ID,"BO_Contact.delete", "deleteAddress", ex, ExceptionSeverity.HIGH, "Rec ID : "+ RecordID + "Timestamp: "+ Timestamp +", HHSyncID: "+HHSyncId);
			throw ex;
		}
		finally
		{
			if(rss != null)
			{
				try
				{
					rss.close();
				}
				catch (SQLException se) { }
			}
		}
		return key;
	}
	
	/**
	 * Handles update of contact object
	 * @param objContact
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public int update(Contact objContact, Vector message) throws Exception {
		// Held as long but returned as int; the cast at the end loses nothing because the value
		// only ever comes from getInt.
		long key = 0;
		RowSet rss = null;
		if(objContact != null)
		{
			try
			{
				if(validateUpdate(objContact))
				{
					MySqlDataHelper sqlObj = new MySqlDataHelper();
					// 37 slots: the record id comes first and the other 36 follow the same order
					// as in save.
					Object[] paramToSend = new Object[37];
					paramToSend[0]=	new Long(objContact.get_RecordID());
					paramToSend[1]=	objContact.get_Title();
					paramToSend[2]=	objContact.get_CompanyName();
					paramToSend[3]=	objContact.get_FirstName();
					paramToSend[4]=	objContact.get_LastName();
					paramToSend[5]=	objContact.get_Email();
					paramToSend[6]=	objContact.get_JobTitle();
					paramToSend[7]=	objContact.get_WorkPhone1();
					paramToSend[8]=	objContact.get_WorkPhone2();
					paramToSend[9]=	objContact.get_HomePhone1();
					paramToSend[10]=	objContact.get_HomePhone2();
					paramToSend[11]=	objContact.get_Mobile();
					paramToSend[12]=	objContact.get_Pager();
					paramToSend[13]=	objContact.get_Fax();
					paramToSend[14]=	objContact.get_Other();
					paramToSend[15]=	objContact.get_WAddress1();
					paramToSend[16]=	objContact.get_WAddress2();
					paramToSend[17]=	objContact.get_WCity();
					paramToSend[18]=	objContact.get_WState();
					paramToSend[19]=	objContact.get_WZip();
					paramToSend[20]=	objContact.get_WCountry();
					paramToSend[21]=	objContact.get_HAddress1();
					paramToSend[22]=	objContact.get_HAddress2();
					paramToSend[23]=	objContact.get_HCity();
					paramToSend[24]=	objContact.get_HState();
					paramToSend[25]=	objContact.get_HZip();
					paramToSend[26]=	objContact.get_HCountry();
					paramToSend[27]=	objContact.get_Categories();
					paramToSend[28]=	objContact.get_CreatedBy();
					paramToSend[29]=	objContact.get_Timestamp();
					paramToSend[30]= new Long(objContact.get_HHSyncID());
					paramToSend[31]=	objContact.get_Notes();
					paramToSend[32]=	objContact.get_WebPage();
					paramToSend[33]=	objContact.get_Pin();
					paramToSend[34]=	objContact.get_User2();
					paramToSend[35]=	objContact.get_User3();
					paramToSend[36]=	objContact.get_User4();
					
					// Uses the same result handling as save, so "-2" also reaches the message
					// vector here.
					rss = sqlObj.executeQuery("updateAddress",paramToSend,0);
					
					if (rss.next()){
						if (rss.getString(1).equals("-2"))
							message.addElement(rss.getString(1));
						key = rss.getInt(1);
					}
				}
			}
			catch(Exception ex)
			{
				BO_AuditLog.add("Server", objContact.get_CreatedBy()+"","BO_Contact.update", "updateAddress", ex, ExceptionSeverity.HIGH, objContact.toString());
				throw ex;
			}
			finally
			{
				if(rss != null)
				{
					try
					{
						rss.close();
					}
					catch (SQLException se) { }
				}
			}
		}
		// Returns 0 when the contact is null or no row came back.
		return (int)key;
	}
	
	/**
	 * Updates through "updateFullAddress" with 15 values: the record id, then the creator, then
	 * the same order as saveFullContact minus categories. validateUpdate must pass first, so a
	 * record id of 0 is rejected.
	 */
	public int updateFullContact(Contact objContact, Vector message) throws Exception {
		long key = 0;
		RowSet rss = null;
		if(objContact != null)
		{
			try
			{
				if(validateUpdate(objContact))
				{
					MySqlDataHelper sqlObj = new MySqlDataHelper();
					Object[] paramToSend = new Object[15];
					paramToSend[0]=	new Long(objContact.get_RecordID());
					paramToSend[1]=	objContact.get_CreatedBy();
					paramToSend[2]=	objContact.get_Title();
					paramToSend[3]=	objContact.get_CompanyName();
					paramToSend[4]=	objContact.get_FirstName();
					paramToSend[5]=	objContact.get_LastName();
					paramToSend[6]=	objContact.getSuffix();
					paramToSend[7]=	objContact.get_JobTitle();
					paramToSend[8]=	objContact.getFullEmails();
					paramToSend[9]=	objContact.getFullPhoneNumbers();
					paramToSend[10]= objContact.getFullAddresses();
					paramToSend[11]= objContact.get_Notes();
					paramToSend[12]= objContact.get_WebPage();
					
					paramToSend[13]= objContact.get_Timestamp();
					paramToSend[14]= new Long(objContact.get_HHSyncID());
					
					rss = sqlObj.executeQuery("updateFullAddress",paramToSend,0);
					
					if (rss.next()){
						if (rss.getString(1).equals("-2"))
							message.addElement(rss.getString(1));
						key = rss.getInt(1);
					}
				}
			}
			catch(Exception ex)
			{
				BO_AuditLog.add("Server", objContact.get_CreatedBy()+"","BO_Contact.updateFullAddress", "updateFullAddress", ex, ExceptionSeverity.HIGH, objContact.toString());
				throw ex;
			}
			finally
			{
				if(rss != null)
				{
					try
					{
						rss.close();
					}
					catch (SQLException se) { }
				}
			}
		}
		return (int)key;
	}

	
	/**
	 * returns contact data using RecID
	 * @param BBEmail
	 * @param RecordIds
	 * @return
	 * @throws Exception
	 */
	public Vector getAddressDataByRecID(String BBEmail, String RecordIds) throws Exception {
		// Returned empty, not null, when no rows match.
		Vector vectOfUsers = new Vector();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			// RecordIds is passed as one string, so the query decides how several ids inside it
			// are read.
			Object[] params = {BBEmail,RecordIds};

			rss = sqlObj.executeQuery("getAddressDataByRecID",params,0);
			 
			// Each row becomes a new Contact.
			while(rss.next()){
				// Row
				Contact ObjContact = new Contact();
				
				// All fields here
				ObjContact.set_RecordID(rss.getLong(1));
				// Columns 2 to 35 map by position, so the query's select list must keep this exact
				// order; timestamp and sync id are not read back.
				ObjContact.set_Title(rss.getString(2));
				ObjContact.set_CompanyName(rss.getString(3));
				ObjContact.set_FirstName(rss.getString(4));
				ObjContact.set_LastName(rss.getString(5));
				ObjContact.set_Email(rss.getString(6));
				ObjContact.set_JobTitle(rss.getString(7));
				ObjContact.set_WorkPhone1(rss.getString(8));
				ObjContact.set_WorkPhone2(rss.getString(9));
				ObjContact.set_HomePhone1(rss.getString(10));
				ObjContact.set_HomePhone2(rss.getString(11));
				ObjContact.set_Mobile(rss.getString(12));
				ObjContact.set_Pager(rss.getString(13));
				ObjContact.set_Fax(rss.getString(14));
				ObjContact.set_Other(rss.getString(15));
				ObjContact.set_WAddress1(rss.getString(16));
				ObjContact.set_WAddress2(rss.getString(17));
				ObjContact.set_WCity(rss.getString(18));
				ObjContact.set_WState(rss.getString(19));
				ObjContact.set_WZip(rss.getString(20));
				ObjContact.set_WCountry(rss.getString(21));
				ObjContact.set_HAddress1(rss.getString(22));
				ObjContact.set_HAddress2(rss.getString(23));
				ObjContact.set_HCity(rss.getString(24));
				ObjContact.set_HState(rss.getString(25));
				ObjContact.set_HZip(rss.getString(26));
				ObjContact.set_HCountry(rss.getString(27));
				ObjContact.set_Categories(rss.getString(28));
				ObjContact.set_CreatedBy(rss.getString(29));
				ObjContact.set_Notes(rss.getString(30));
				ObjContact.set_WebPage(rss.getString(31));
				ObjContact.set_Pin(rss.getString(32));
				ObjContact.set_User2(rss.getString(33));
				ObjContact.set_User3(rss.getString(34));
				// Column 35 is the last one read; any extra columns the query returns are ignored.
				ObjContact.set_User4(rss.getString(35));
				
				
				vectOfUsers.addElement(ObjContact);
				
			}
			 
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server", BBEmail,"BO_Contact.getAddressDataByRecID", "getAddressDataByRecID", e, ExceptionSeverity.HIGH, "Rec IDs : "+ RecordIds);
			throw e;
		}
		finally
		{
			if(rss != null)
			{
				try
				{
					rss.close();
				}
				catch (SQLException se) { }
			}
		}
		return vectOfUsers;
	}
	
	/**
	 * Same pattern as getAddressDataByRecID but against "getFullAddressDataByRecID", filling the
	 * combined email, phone and address fields.
	 */
	public Vector getFullAddressDataByRecID(String BBEmail, String RecordIds) throws Exception {
		Vector vectOfUsers = new Vector();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object[] params = {BBEmail,RecordIds};

			rss = sqlObj.executeQuery("getFullAddressDataByRecID",params,0);
			 
			while(rss.next()){
				// Row
				Contact ObjContact = new Contact();
				
				// All fields here
				ObjContact.set_RecordID(rss.getLong(1));
				// Columns 2 to 15 map by position and follow a different order from the full write
				// methods.
				ObjContact.set_Title(rss.getString(2));
				ObjContact.set_CompanyName(rss.getString(3));
				ObjContact.set_FirstName(rss.getString(4));
				ObjContact.set_LastName(rss.getString(5));
				ObjContact.setSuffix(rss.getString(6));
				ObjContact.set_JobTitle(rss.getString(7));
				ObjContact.setFullEmails(rss.getString(8));
				ObjContact.setFullPhoneNumbers(rss.getString(9));
				ObjContact.setFullAddresses(rss.getString(10));
				ObjContact.set_Categories(rss.getString(11));
				ObjContact.set_CreatedBy(rss.getString(12));
				ObjContact.set_Notes(rss.getString(13));
				ObjContact.set_WebPage(rss.getString(14));
				// Column 15 fills linked contacts, a value that neither full write method sends.
				ObjContact.setLinkedContacts(rss.getString(15));
				
				vectOfUsers.addElement(ObjContact);
				
			}
			 
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server", BBEmail,"BO_Contact.getFullAddressDataByRecID", "getFullAddressDataByRecID", e, ExceptionSeverity.HIGH, "Rec IDs : "+ RecordIds);
			throw e;
		}
		finally
		{
			if(rss != null)
			{
				try
				{
					rss.close();
				}
				catch (SQLException se) { }
			}
		}
		return vectOfUsers;
	}
	

	/**
	 * returns all addressIds of an user
	 * @param Email
	 * @param Timestamp
	 * @param recReceived
	 * @return
	 * @throws Exception
	 */
	public Vector getAllAddressDataforUser(String Email, String Timestamp, int recReceived) throws Exception {
		// Holds record ids as strings, not Contact objects.
		Vector vectOfUsers = new Vector();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object[] params = new Object[3];
			params[0]=  Email;
			params[1]=  Timestamp;
			// recReceived is autoboxed to Integer to fit the Object array.
			params[2]=  recReceived;
			rss = sqlObj.executeQuery("getAddressRecIDs",params,0);
			while(rss.next()){
				// Read by the column label "RecID", so this keeps working if the query reorders
				// its columns but breaks if the label changes.
				vectOfUsers.addElement(rss.getString("RecID"));
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server", Email,"BO_Contact.getAllAddressDataforUser", "getAddressRecIDs", e, ExceptionSeverity.HIGH, "Received : " + recReceived +", Timestamp: "+Timestamp);
			throw e;
		}
		finally
		{
			if(rss != null)
			{
				try
				{
					rss.close();
				}
				catch (SQLException se) { }
			}
		}
		return vectOfUsers;
	}
	
	
	
	/**
	 * returns the value reported by canSyncAddresses for the user
	 * @param BBEmail
	 * @return
	 * @throws Exception
	 */
	public int canSyncAddresses(String BBEmail) throws Exception {
		// Stays 0 if the query returns no row.
		int retVal = 0;
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object[] paramToSend = new Object[1];
			paramToSend[0]= BBEmail;
			
			rss = sqlObj.executeQuery("canSyncAddresses",paramToSend,0);
			
			// Only the first column of the first row is used.
			if (rss.next())
				retVal = rss.getInt(1);
		}
		catch(Exception ex)
		{
			BO_AuditLog.add("Server", BBEmail,"BO_Contact.canSyncAddresses", "canSyncAddresses", ex, ExceptionSeverity.HIGH, "");
			throw ex;
		}
		finally
		{
			if(rss != null)
			{
				try
				{
					rss.close();
				}
				catch (SQLException se) { }
			}
		}
		return retVal;
	}
	
	
	/**
	 * returns categories of an user
	 * @param Email
	 * @return
	 * @throws Exception
	 */
	public String getCategories(String Email) throws Exception {
		// Returns "" when no row comes back; if a row holds SQL NULL, getString returns null and
		// that null is returned.
		String retCategories = "";
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object[] paramToSend = new Object[1];
			paramToSend[0]= Email;
			
			rss = sqlObj.executeQuery("getCategories",paramToSend,0);
			
			if (rss.next()){
				retCategories = rss.getString(1);
			}
			
		}
		catch(Exception ex)
		{
			BO_AuditLog.add("Server", Email,"BO_Contact.getCategories", "getCategories", ex, ExceptionSeverity.HIGH, "");
			throw ex;
		}
		finally
		{
			if(rss != null)
			{
				try
				{
					rss.close();
				}
				catch (SQLException se) { }
			}
		}
		return retCategories;
	}
	
	
	/**
	 * Runs the "queryContacts" search for a user and returns one SearchObject per matching row,
	 * each holding display text and a record id.
	 */
	public Vector searchAddresses(String email, String searchTerm, String _sortOrder) throws Exception {
		Vector vectOfContacts = new Vector();
		RowSet rss = null;
		try
		{
			// The default order is sent whenever _sortOrder can't be parsed.
			int sortOrder = 0;
			try {
				// For example, "2" becomes 2, while "abc" or null throws NumberFormatException,
				// which is caught below, so 0 is sent.
				sortOrder = Integer.parseInt(_sortOrder);
			} catch(Exception e) {
				// keep the default sort order
			}

			MySqlDataHelper sqlObj = new MySqlDataHelper();
			// sortOrder is autoboxed to Integer for the parameter array.
			Object[] params = { email,
					searchTerm,
					sortOrder};

			rss = sqlObj.executeQuery("queryContacts",params,0);
			 
			while(rss.next()){
				// Row
				SearchObject searchContact = new SearchObject();
				
				// All fields here
				searchContact.setSearchResult(rss.getString(1));
				// Column 1 is the result text and column 2 the record id, read as long.
				searchContact.setRecID(rss.getLong(2));
				
				vectOfContacts.addElement(searchContact);
				
			}
			 
		}
		catch(Exception e)
		{
			// The search term goes into the log details so the failing query can be reproduced.
			BO_AuditLog.add("Server", email,"BO_Contact.searchAddresses", "searchAddresses", e, ExceptionSeverity.HIGH, "SearchTerm : "+searchTerm);
			throw e;
		}
		finally
		{
			if(rss != null)
			{
				try
				{
					rss.close();
				}
				catch (SQLException se) { }
			}
		}
		return vectOfContacts;
	}
	
	
	/**
	 * Validates the data against the Database constraints
	 * @param objContact
	 * @return boolean: TRUE -> Valid data; invalid data throws an Exception
	 * @throws Exception
	 */
	private boolean validateInsert(Contact objContact) throws Exception {
		try
		{
			// Collects error text; any non-empty text makes validation throw.
			String errStr="";
			//*** Fields that are mandatory **//
			// FirstName, LastName, CompanyName 
			if(objContact.get_FirstName().trim().equals("") &&
			   objContact.get_LastName().trim().equals("") &&
			   objContact.get_CompanyName().trim().equals("") )
					errStr+= "Enter Name or Comapany name";
			// The check above fails only when first name, last name and company are all blank
			// after trimming. For example, first "", last " ", company "Acme" passes, and all
			// three empty adds the message.
			if(errStr.length()>0){
				// The message starts with "Invalid Data" and a newline, then lists what is
				// missing.
				Exception ex = new Exception("Invalid Data\n"+errStr);
				throw ex;
			}
			return true;
		}
		catch(Exception e)
		{
			// Rethrows unchanged, so the caller's catch does the audit logging.
			throw e;
		}
	}
	
	
	/**
	 * Validates the data against the db constraints
	 * this method is for updating Contact
	 * @param obj
	 * @return
	 * @throws Exception
	 */	
	private boolean validateUpdate(Contact obj) throws Exception {
		
		try
		{
			// A record id of exactly 0 counts as missing; any other value, negatives included,
			// passes.
			String errStr="";
			//*** Fields that are mandatory **//
			// RecID
			if(obj.get_RecordID() == 0)
				errStr+= "Please Enter Record ID";
			// Same throw pattern as validateInsert, so update failures reach the caller's audit
			// log in the same way.
			if(errStr.length()>0){
				Exception ex = new Exception("Invalid Data\n"+errStr);
				throw ex;
			}
			return true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
}
