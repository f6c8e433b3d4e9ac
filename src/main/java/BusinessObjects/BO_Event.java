package BusinessObjects;

import BusinessEntity.Event;
import BusinessEntity.ExceptionSeverity;
import BusinessEntity.Recurrence;

import DataHelper.MySqlDataHelper;

import java.sql.SQLException;
import java.util.Vector;

import javax.sql.RowSet;

/**
 * 
 * Class used to perform business operations and Validations.
 */
public class BO_Event {
	/**
	 * save method used to insert Event details to Database and return RecID.
	 * @param	objEvent	Event class with recordsatributes defined
	 * @return	long	This method returns the value of the first result row, ie., primary Key RecID, or 0 if none
	 * @throws	Exception
	 */
	public long save(Event objEvent) throws Exception{
		// Stays 0 when objEvent is null, when no row comes back, or when validation leaves nothing
		// to insert.
		long key = 0;
		RowSet rss = null;
		if(objEvent != null){
			try{
				// Must run before the parameters are built: it gives the event an empty Recurrence
				// if it has none, so the get_RecurEvent() calls below can rely on it.
				if(validateInsert(objEvent)){
					MySqlDataHelper sqlObj = new MySqlDataHelper();
					// The 19 slots are positional and must keep the order the "addEvent" query
					// expects. Adding a field means changing both the array size and every index
					// after it.
					Object[] paramToSend = new Object[19];
					paramToSend[0] = objEvent.get_Subject();
					paramToSend[1] = objEvent.get_Location();
					paramToSend[2] = objEvent.get_IsAllDayEvent();
					paramToSend[3] = objEvent.get_StartDateTime();
					paramToSend[4] = objEvent.get_EndDateTime();
					paramToSend[5] = objEvent.get_Timezone();
					paramToSend[6] = objEvent.get_ShowTimeAs();
					paramToSend[7] = new Integer(objEvent.get_Reminder());
					paramToSend[8] = objEvent.get_RecurEvent().get_RecurrenceType();
					paramToSend[9] = new Integer(objEvent.get_RecurEvent().get_RecurrenceEvery());
					paramToSend[10] = objEvent.get_RecurEvent().get_RecurrenceEndType();
					paramToSend[11] = objEvent.get_RecurEvent().get_RecurrenceEndDate();
					paramToSend[12] = objEvent.get_RecurEvent().get_RecurrenceDays();
					paramToSend[13] = objEvent.get_RecurEvent().get_IsRelativeDate();
					paramToSend[14] = objEvent.get_IsPrivate();
					paramToSend[15] = objEvent.get_Notes();
					paramToSend[16] = objEvent.get_CreatedBy();
					paramToSend[17] = objEvent.get_Timestamp();
					paramToSend[18] = objEvent.get_HHSyncID();
					rss = sqlObj.executeQuery("addEvent", paramToSend,0);
					// The first column of the first row is the new RecID. It is read as an int and
					// widened to long.
					if(rss.next())
						key = rss.getInt(1);
				}
			}catch (Exception ex){
				// The failure is logged with the whole event and then rethrown, so the caller
				// still sees the original exception.
				BO_AuditLog.add("Server", ""+objEvent.get_CreatedBy(), "BO_Event.save", "addEvent", ex, ExceptionSeverity.HIGH, objEvent.toString());
				throw ex;
			} finally {
			        // A failure on close is ignored so it cannot replace the rethrown exception or
			        // the returned key.
			        try { if (rss != null) rss.close(); } catch (SQLException se) { }
      				
   			}
		}
		return key;
	}
		
	/**
	 * delete method used to delete the Event record identified by BBID and RecID.
	 * @param	objEvent	Event class with records atributes RecID, BBID,Timestamp and HHSyncID set.
	 * @return	int	This method returns the value of the first result row, or 0 if none.
	 * @throws	Exception
	 */
	public int delete(Event objEvent) throws Exception{
		int key = 0;
		RowSet rss = null;
		// Unlike save and update, there is no null check here, so objEvent must not be null.
		try{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			// Positional parameters for "deleteEvent": BBID, RecID, Timestamp, HHSyncID, in that
			// order.
			Object[] paramToSend = new Object[4];
			paramToSend[0] = objEvent.get_BBId();
			paramToSend[1] = objEvent.get_RecordID();
			paramToSend[2] = objEvent.get_Timestamp();
			paramToSend[3] = objEvent.get_HHSyncID();
			rss = sqlObj.executeQuery("deleteEvent", paramToSend,0);
			if(rss.next())
				key = rss.getInt(1);
		}catch (Exception ex){
			BO_AuditLog.add("Server", ""+objEvent.get_BBId(), "BO_Event.delete", "deleteEvent", ex, ExceptionSeverity.HIGH, "Rec ID : "+objEvent.get_RecordID()+", Timestamp: "+objEvent.get_Timestamp()+", HHSyncID: "+objEvent.get_HHSyncID());
			throw ex;
		} finally {
        		try { if (rss != null) rss.close(); } catch (SQLException se) { }
   		}
		return key;
	}
		
	/**
	 * update method used to update Event details to Database.
	 * @param	objEvent	Event class with records atributes RecID, BBID and updated information set.
	 * @return	long	This method returns the value of the first result row, or 0 if none
	 * @throws	Exception
	 */
	public long update(Event objEvent) throws Exception{
		long key = 0;
		RowSet rss = null;
		if(objEvent != null){
			try{
				// Throws unless RecordID is greater than 0. That exception is logged and rethrown
				// below.
				if(validateUpdate(objEvent)){
					MySqlDataHelper sqlObj = new MySqlDataHelper();
					// This array has 21 slots: BBID and RecID come first, then the same fields as
					// save, shifted by two.
					Object[] paramToSend = new Object[21];
					paramToSend[0] = objEvent.get_BBId();
					paramToSend[1] = new Long(objEvent.get_RecordID());
					paramToSend[2] = objEvent.get_Subject();
					paramToSend[3] = objEvent.get_Location();
					paramToSend[4] = objEvent.get_IsAllDayEvent();
					paramToSend[5] = objEvent.get_StartDateTime();
					paramToSend[6] = objEvent.get_EndDateTime();
					paramToSend[7] = objEvent.get_Timezone();
					paramToSend[8] = objEvent.get_ShowTimeAs();
					paramToSend[9] = new Integer(objEvent.get_Reminder());
					// validateUpdate gives the event an empty Recurrence if it has none, as save does.
					paramToSend[10] = objEvent.get_RecurEvent().get_RecurrenceType();
					paramToSend[11] = new Integer(objEvent.get_RecurEvent().get_RecurrenceEvery());
					paramToSend[12] = objEvent.get_RecurEvent().get_RecurrenceEndType();
					paramToSend[13] = objEvent.get_RecurEvent().get_RecurrenceEndDate();
					paramToSend[14] = objEvent.get_RecurEvent().get_RecurrenceDays();
					paramToSend[15] = objEvent.get_RecurEvent().get_IsRelativeDate();
					paramToSend[16] = objEvent.get_IsPrivate();
					paramToSend[17] = objEvent.get_Notes();
					paramToSend[18] = objEvent.get_CreatedBy();
					paramToSend[19] = objEvent.get_Timestamp();
					paramToSend[20] = objEvent.get_HHSyncID();
					rss = sqlObj.executeQuery("updateEvent", paramToSend,0);
					if(rss.next())
						key = rss.getInt(1);
				}
			}catch (Exception ex){
				BO_AuditLog.add("Server", ""+objEvent.get_BBId(), "BO_Event.update", "updateEvent", ex, ExceptionSeverity.HIGH, objEvent.toString());
				throw ex;
			} finally {
        		try { if (rss != null) rss.close(); } catch (SQLException se) { }
   			}
		}
		return key;
	}
	
	/**
	 * getAllEventDataforUser Method.
	 * @param	Email	Users BBEmailID
	 * @param	Timestamp Date Time
	 * @param	recReceived	Number of records received, passed on to the query.
	 * @param	message	Receives "-2" if the query reports the Email ID as invalid.
	 * @return	Vector	This method returns a vector of RecID String values, or null if the query reports "-2".
	 * @throws	Exception
	 */
	public Vector getAllEventDataforUser(String Email, String Timestamp,int recReceived, Vector message) throws Exception{
		Vector vectOfEvents = new Vector();	
		RowSet rss = null;
		try{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object params[] = new Object[3];
			// new String(...) throws on null, so Email and Timestamp must both be set.
			params[0] = new String(Email);
			params[1] = new String(Timestamp);
			params[2] = recReceived;
			rss= sqlObj.executeQuery("getEventRecIDs", params, 0);
			while(rss.next()){				
				// A "-2" in any row ends the read. Any RecIDs gathered so far are dropped, and the
				// caller gets null with "-2" appended to message. The finally block still closes
				// the row set.
				if(rss.getString(1).equals("-2")){
					message.addElement(rss.getString(1));
					return null;
				} 
				else{
					// Rows with a null RecID are skipped, so the vector can hold fewer entries
					// than there were rows.
					if(rss.getObject("RecID") != null) 
						vectOfEvents.addElement(rss.getString("RecID"));
				}
			}
		}catch(Exception e){		
			BO_AuditLog.add("Server", Email, "BO_Event.getAllEventDataforUser", "getEventRecIDs", e, ExceptionSeverity.HIGH, "Records received: "+recReceived+", Timestamp:"+Timestamp);
			throw e;
		} finally {
        		try { if (rss != null) rss.close(); } catch (SQLException se) { }
   		}
		return vectOfEvents;
	}		
		
	/**
	 * getEventDataByRecordID Method.
	 * @param	BBEmail	Users BBEmailID
	 * @param	RecordIds	Event RecIDs which needed to fetch data
	 * @return	Vector of Event objects.
	 * @throws	Exception
	 */
	public Vector getEventDataByRecordID(String BBEmail, String RecordIds) throws Exception{		
		Vector vectOfEvents = new Vector();	
		Event objEvent;		
		RowSet rss = null;
		try{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			// RecordIds goes to the query as one string, not as a list of separate IDs.
			Object params[] = {new String(BBEmail), new String(RecordIds)};
			rss = sqlObj.executeQuery("getEventDataByRecID", params, 0);			
			while(rss.next()){
				objEvent = new Event();
				// Columns are read by position, 1 to 17. The query's select order must match these
				// indexes.
				objEvent.set_RecordID(rss.getLong(1));
				objEvent.set_Subject(rss.getString(2));
				objEvent.set_Location(rss.getString(3));
				objEvent.set_IsAllDayEvent(rss.getBoolean(4));
				objEvent.set_StartDateTime(rss.getString(5));
				objEvent.set_EndDateTime(rss.getString(6));
				objEvent.set_Timezone(rss.getString(7));
				objEvent.set_ShowTimeAs(rss.getString(8));
				objEvent.set_Reminder(rss.getInt(9));
				// Each row gets its own Recurrence before its fields are filled in.
				objEvent.set_RecurEvent(new Recurrence());
				objEvent.get_RecurEvent().set_RecurrenceType(rss.getString(10));
				objEvent.get_RecurEvent().set_RecurrenceEvery(rss.getInt(11));
				objEvent.get_RecurEvent().set_RecurrenceEndType(rss.getString(12));
				objEvent.get_RecurEvent().set_RecurrenceEndDate(rss.getString(13));
				objEvent.get_RecurEvent().set_RecurrenceDays(rss.getString(14));
				objEvent.get_RecurEvent().set_IsRelativeDate(rss.getBoolean(15));					
				objEvent.set_IsPrivate(rss.getBoolean(16));
				objEvent.set_Notes(rss.getString(17));
				vectOfEvents.addElement(objEvent);
			}			
		}catch(Exception e){		
			BO_AuditLog.add("Server", BBEmail, "BO_Event.getEventDataByRecordID", "getEventDataByRecID", e, ExceptionSeverity.HIGH, "Rec IDs : "+RecordIds);
			throw e;
		} finally {
        		try { if (rss != null) rss.close(); } catch (SQLException se) { }
   		}
		return vectOfEvents;
	}		
	
	/**
	 * validate method is used to Validate content of Event Class, which needs to be saved
	 * @param	obj	Event class with records atributes set.
	 * @return true if validation is successful, otherwise an exception is thrown.
	 * @throws	Exception
	 */
	private boolean validateInsert(Event obj) throws Exception{
		// This changes the caller's event in place. It returns true or throws, and never returns
		// false.
		if(obj!=null){
			if(obj.get_RecurEvent() == null)
				obj.set_RecurEvent(new Recurrence());
		}
		else{
			throw new Exception("Invalid assignment or object not initialized");
		}
		return true;
	}
	
	/**
	 * validate method is used to Validate content of Event Class, which needs to be updated
	 * @param	obj	Event class with records atributes set.
	 * @return true if validation is successful, otherwise an exception is thrown.
	 * @throws	Exception
	 */
	private boolean validateUpdate(Event obj) throws Exception{
		if(obj!=null){
			// Zero and negative IDs are both rejected.
			if(obj.get_RecordID() <=0){
				throw new Exception("Record ID to update is not set");
			}
			if(obj.get_RecurEvent() == null)
				obj.set_RecurEvent(new Recurrence());
		}
		else{
			throw new Exception("Invalid assignment or object not initialized");
		}
		return true;
	}
	
	/**
	 * Returns the value of the first result row of "canSyncEvents" for the user, or 0 if none.
	 */
    public int canSyncEvents(String BBEmail) throws Exception {
		// Returned unchanged when the query yields no row.
		int retVal = 0;//false
		RowSet rss = null;
		try{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object[] paramToSend = new Object[1];
			paramToSend[0] = BBEmail;
			rss = sqlObj.executeQuery("canSyncEvents", paramToSend,0);
			if(rss.next())
				retVal = rss.getInt(1);
		}catch (Exception ex){
			BO_AuditLog.add("Server", BBEmail, "BO_Event.canSyncEvents", "canSyncEvents", ex, ExceptionSeverity.HIGH, "");
			throw ex;
		} finally {
        		try { if (rss != null) rss.close(); } catch (SQLException se) { }
   			}
		return retVal;
	}
}
