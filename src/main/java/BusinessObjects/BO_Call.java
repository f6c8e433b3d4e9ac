/*
 * Maps Call objects onto positional parameter arrays for named database commands and maps the
 * result rows back into Call objects or strings. The write methods return the first column of the
 * first result row, or 0 when no row comes back. Each method makes its own MySqlDataHelper and
 * closes its RowSet in finally. On failure, each method writes a HIGH-severity entry through
 * BO_AuditLog and then rethrows the original exception. The class keeps no fields, so calls share
 * no state and can come in any order.
 */
package BusinessObjects;

import BusinessEntity.Call;
import BusinessEntity.CallKind;
import BusinessEntity.CallStatus;
import BusinessEntity.Contact;
import BusinessEntity.ExceptionSeverity;

import DataHelper.MySqlDataHelper;

import java.sql.SQLException;
import java.util.Vector;

import javax.sql.RowSet;

/**
 * The Call Business Object.
 * 
 */
public class BO_Call
{

  /**
   * Constructor
   */
  public BO_Call()
  {
  }


  /**
   * Save this object to the database.
   * 
   * @return The key used to store this object, or 0 if nothing was returned.
   * @exception java.lang.Exception
   *              Thrown if databse command fails.
   */

  public long save(Call objCall) throws Exception
  {
     long key = 0;
     RowSet rss = null;
     
     // A null call returns 0 without touching the database or the audit log.
     if(objCall!=null)
     {
	       try
	       {
			  // validateInsert always returns true, so this guard never skips the insert.
			  if (validateInsert(objCall))
			  {
    		    MySqlDataHelper sqlObj = new MySqlDataHelper();		
    		   
    			Object[] paramToSend = new Object[12];
    			// Positions must match the parameter order of addCall; the creator's email goes
    			// both first and at position 9.
    			paramToSend[0] = objCall.get_Contact().get_CreatedBy();
    			paramToSend[1] = objCall.get_CallTimestamp();
    			paramToSend[2] = objCall.get_Name(); 
    			paramToSend[3] = objCall.get_Kind().get_kind();
    			paramToSend[4] = objCall.get_Contact().get_CompanyName();
    			paramToSend[5] = objCall.get_Contact().get_WorkPhone1();
    			paramToSend[6] = objCall.get_Status().get_Status();
          paramToSend[7] = objCall.get_Notes();
          paramToSend[8] = objCall.get_Timestamp();
          paramToSend[9] = objCall.get_Contact().get_CreatedBy();
          paramToSend[10] = new Long(objCall.get_Contact().get_RecordID());
          paramToSend[11] = new Long(objCall.get_HHSyncID());
    		 
    			rss = sqlObj.executeQuery("addCall", paramToSend, 0);
    			if (rss.next())
    			{
    			  // The key is read as an int, so a first column above Integer.MAX_VALUE would not
    			  // come back intact.
    			  key = rss.getInt(1);
    			 
    			}  
        	 } 
	       } 
	       catch (Exception ex)
	       {
	    	   BO_AuditLog.add("Server",""+objCall.get_Contact().get_CreatedBy(),"BO_Call.save","addCall",ex,ExceptionSeverity.HIGH,objCall.toString());
			   // BO_AuditLog.add swallows its own errors, so the original exception still reaches
			   // the caller after logging.
			   throw ex;
	       }
	       finally
	       {
	       	if (rss != null) try { rss.close(); } catch (SQLException se) {}
	       }
	 } 
     return key;
  }
 
 /**
  *  delete call record
  * @param callObj
  * @return
  * @throws java.lang.Exception
  */

 public int delete(Call callObj) throws Exception
 {
     // Returns int, unlike save and update, which return long.
     int key = 0;
	 RowSet rss = null;
	 
       try
       {
		   MySqlDataHelper sqlObj = new MySqlDataHelper();
  		   
  		   Object[] paramToSend = new Object[3];
  		   paramToSend[0] = callObj.get_Contact().get_CreatedBy();
  		   // The delete is keyed by the owner's email, the call record id and the sync id.
  		   paramToSend[1] = new Long(callObj.get_RecordID());
         paramToSend[2] = new Long(callObj.get_HHSyncID());
		   rss = sqlObj.executeQuery("deleteCall", paramToSend, 0);
		   if (rss.next())
		   {
			  key = rss.getInt(1);
			 
		   }  
		   
       }
       catch (Exception ex)
       {
    	   // The log entry records only the ids, not the whole call.
    	   BO_AuditLog.add("Server",""+callObj.get_Contact().get_CreatedBy(),"BO_Call.delete","deleteCall",ex,ExceptionSeverity.HIGH,"Rec ID : "+callObj.get_RecordID()+", HHSyncID: "+ callObj.get_HHSyncID());
		   throw ex;
       }
	   finally
       {
            if (rss != null) try { rss.close(); } catch (SQLException se) {}
       }

       return key;
 }  

  /**
   * Call to update this Call object on the database.
   * 
   * @return The value returned by the update, or 0 if nothing was returned.
   * @exception java.lang.Exception
   *              Thrown if databse command fails.
   */

  public long update(Call objCall) throws Exception
  {
     long key = 0;
     RowSet rss = null;
     
     if(objCall!=null)
     {
	       try
	       {
			  if (validateInsert(objCall))
			  {
    		    MySqlDataHelper sqlObj = new MySqlDataHelper();		
    		   
    			// Position 0 here is the call's own record id instead of the creator email, and
    			// the notes are not sent; saveCallNotes sends them separately through
    			// updateCallNote.
    			Object[] paramToSend = new Object[11];
    			paramToSend[0] = new Long(objCall.get_RecordID());
    			paramToSend[1] = objCall.get_CallTimestamp();
    			paramToSend[2] = objCall.get_Name(); 
    			paramToSend[3] = objCall.get_Kind().get_kind();
    			paramToSend[4] = objCall.get_Contact().get_CompanyName();
    			paramToSend[5] = objCall.get_Contact().get_WorkPhone1();
    			paramToSend[6] = objCall.get_Status().get_Status();
          paramToSend[7] = objCall.get_Timestamp();
          paramToSend[8] = objCall.get_Contact().get_CreatedBy();
          paramToSend[9] = new Long(objCall.get_Contact().get_RecordID());
          paramToSend[10] = new Long(objCall.get_HHSyncID());
    		 
    			rss = sqlObj.executeQuery("updateCall", paramToSend, 0);
    			if (rss.next())
    			{
    			  key = rss.getInt(1);
    			 
    			}  
        	 } 
	       } 
	       catch (Exception ex)
	       {
	    	   BO_AuditLog.add("Server",""+objCall.get_Contact().get_CreatedBy(),"BO_Call.update","updateCall",ex,ExceptionSeverity.HIGH,objCall.toString());
			   throw ex;
	       }
	       finally
	       {
	       	if (rss != null) try { rss.close(); } catch (SQLException se) {}
	       }
	 } 
     // Returns 0 both for a null call and when updateCall gives back no row.
     return key;
  }
 

     public long saveCallNotes(Call objCall) throws Exception
     {
        long key = 0;
        RowSet rss = null;
         
        if(objCall!=null)
        {
  	       try
  	       {
  			  if (validateInsert(objCall))
  			  {
  				MySqlDataHelper   sqlObj = new MySqlDataHelper();

  			    Object[] paramToSend = new Object[5];
  				// The creator email is copied into a new String, so a null email throws here and
  				// is logged like any other failure.
  				paramToSend[0] = new String(objCall.get_Contact().get_CreatedBy());
  				paramToSend[1] = new Long(objCall.get_RecordID());
  				paramToSend[2] = objCall.get_Notes();
  				paramToSend[3] = objCall.get_Timestamp();
          paramToSend[4] = new Long(objCall.get_HHSyncID());
     
  			    //Update Call Notes
  			    rss = sqlObj.executeQuery("updateCallNote", paramToSend, 0);
  			    if (rss.next())
  			    {
  			      key = rss.getInt(1);
  			     
  			    }  

       		    
         	 } 
  	       }
  	       catch (Exception ex)
  	       {
  	    	// The log entry includes the full notes text alongside the ids, timestamp and sync id.
  	    	BO_AuditLog.add("Server",""+objCall.get_Contact().get_CreatedBy(),"BO_Call.saveCallNotes","updateCallNote",ex,ExceptionSeverity.HIGH,"Rec ID : "+objCall.get_RecordID()+", Notes : "+objCall.get_Notes()+", Timestamp:"+objCall.get_Timestamp()+", HHSyncID: "+objCall.get_HHSyncID());
  		    	throw ex;
           }
     	   finally
           {
                if (rss != null) try { rss.close(); } catch (SQLException se) {}
           }
  	       
  	
  	       
  	 } 
       
       return key;
     }
     
  /**
   * Update Call Status
   * 
   * @exception java.lang.Exception
   *              Thrown if databse command fails.
   */
  public int updateCallStatus(Call Callobj) throws Exception
  {
	  try{ 
		  // -1 marks a null call, which sets it apart from 0, the result when the command returns
		  // no row.
		  if(Callobj==null) return -1;
		  String BBEmail= Callobj.get_Contact().get_CreatedBy();
		  // The single record id is turned into a string so that it fits the RecordIds parameter
		  // of the string overload.
		  String RecIDs= String.valueOf(Callobj.get_RecordID());
		  String Status=Callobj.get_Status().get_Status();
		  String Timestamp =Callobj.get_Timestamp();
      Long HHSyncId = Callobj.get_HHSyncID();
		  // longValue unboxes the sync id for the overload's long parameter.
		  return updateCallStatus(BBEmail,RecIDs,Status,Timestamp,HHSyncId.longValue());
	  } catch (Exception ex)
	       {
			   // The inner overload has already logged and rethrown by this point, so one database
			   // failure produces two audit entries, one from each method.
			   BO_AuditLog.add("Server",""+Callobj.get_Contact().get_CreatedBy(),"BO_Call.updateCallStatus","updateCallStatus",ex,ExceptionSeverity.HIGH,"Rec ID : "+Callobj.get_RecordID()+", Status: "+Callobj.get_Status().get_Status());
			   throw ex;
	       }
	  }
  
  /**
   * Update Call Status
   * 
   * @exception java.lang.Exception
   *              Thrown if databse command fails.
   */
  public int updateCallStatus(String BBEmail,String RecordIds,String Status,String Timestamp,long HHSyncId) throws Exception
  {
	  int key=0;
	  RowSet rss = null;
	
       try
       {
           MySqlDataHelper   sqlObj = new MySqlDataHelper();
               
           Object[] paramToSend = new Object[5];
           paramToSend[0] = BBEmail;
           // RecordIds goes to the command as one string; the method does no splitting itself.
           paramToSend[1] = RecordIds;
           paramToSend[2] = Status;
           paramToSend[3] = Timestamp;
           paramToSend[4] = new Long(HHSyncId);
           
           
           rss = sqlObj.executeQuery("updateCallStatus", paramToSend, 0);
           if (rss.next())
           {
                 // The key is the first column of the first row; with no row it stays 0.
                 key = rss.getInt(1);
                 
           }  
         
       }
       catch (Exception ex)
       {
		   BO_AuditLog.add("Server",BBEmail,"BO_Call.updateCallStatus","updateCallStatus",ex,ExceptionSeverity.HIGH,"Status: "+Status+", Rec IDs : "+RecordIds+", Timestamp: "+ Timestamp+", HHSyncID: "+HHSyncId);
               throw ex;
       }
       finally
       {
            if (rss != null) try { rss.close(); } catch (SQLException se) {}
       }
              

       return key;
  }
  
  /**
   * Update Call Kind
   * 
   * @exception java.lang.Exception
   *              Thrown if databse command fails.
   */
  public int updateCallKind(String BBEmail,String RecordIds,String Kind,String Timestamp,long HHSyncId) throws Exception
  {
	  int key=0;
	  RowSet rss = null;
	
       try
       {
           MySqlDataHelper   sqlObj = new MySqlDataHelper();
               
           Object[] paramToSend = new Object[5];
           paramToSend[0] = BBEmail;
           paramToSend[1] = RecordIds;
           paramToSend[2] = Kind;
           paramToSend[3] = Timestamp;
           paramToSend[4] = new Long(HHSyncId);
           
           
           // Has the same parameter layout as updateCallStatus, with the kind in place of the
           // status.
           rss = sqlObj.executeQuery("updateCallKind", paramToSend, 0);
           if (rss.next())
           {
                 key = rss.getInt(1);
                 
           }  
         
       }
       catch (Exception ex)
       {
			BO_AuditLog.add("Server",BBEmail,"BO_Call.updateCallKind","updateCallKind",ex,ExceptionSeverity.HIGH,"Kind: "+Kind+", Rec IDs : "+RecordIds+", Timestamp: "+ Timestamp+", HHSyncID: "+HHSyncId);

               throw ex;
       }
       finally
       {
            if (rss != null) try { rss.close(); } catch (SQLException se) {}
       }
              

       return key;
  }
   
  /**
   * Method used to retrieve all CallNotes.
   * 
  * @return vectOfUsers(Vector contains all user details)
  * @exception java.lang.Exception
  *               Thrown by underlying datahelper if the sp call
  *               fails.
  */
  
   public Vector getAllCallNotesByRecordID(long RecordId,String Email) throws Exception
   {
  	   RowSet rss = null;
  	   Vector vectOfUsers = new Vector();
  	    try {
  		  MySqlDataHelper   sqlObj = new MySqlDataHelper();
  		  
  		 // Email is not sent to the query; it is used only as the user in the audit entry.
  		 Object[] params = { new Long(RecordId) };
  		 rss = sqlObj.executeQuery("getCallNotesByRecID", params, 0);
  		 while( rss.next() )
  		  {	
  			// Each row becomes a Call whose only field set is its notes, read from the "CallNotes"
  			// column.
  			Call call=new Call();
  			call.set_Notes(rss.getString("CallNotes"));
  			vectOfUsers.addElement(call);
  		  }
  		
  	    }
  	    catch (Exception e)
  	    {
  			 BO_AuditLog.add("Server",Email,"BO_Call.getAllCallNotesByRecordID","getCallNotesByRecID",e,ExceptionSeverity.HIGH,"Rec ID : "+RecordId);

  			throw e;
  	    }
  	    finally
   	    {
   	       if (rss != null) try { rss.close(); } catch (SQLException se) {}
   	    }
  	    
  	    return vectOfUsers;
  	    
  	  }
   
   /** 
   * Method to Call Data based on a specific Recood ID passed.
   * 
   * @param BBEmail,RecordIds
   * @return vectOfUsers(Vector contains all user details)
   * @exception java.lang.Exception
   */
    
    public Vector getCallDataByRecordID(String BBEmail, String RecordIds) throws Exception {
  	  	     
    	RowSet rss = null;
    	Vector vectOfUsers = new Vector();
    	
    	try {
    		MySqlDataHelper sqlObj = new MySqlDataHelper();

    		Object[] params = { BBEmail, RecordIds };
    		// Both arguments go to the command as they are, so a list of ids inside RecordIds is
    		// left for the command to handle.
    		rss = sqlObj.executeQuery("getCallDataByRecID", params, 0);

    		while (rss.next()) {
    			Call objCall = new Call();
    			objCall.set_Contact(new Contact());
    			// Columns are read by position 1 to 12, so their order must match the result of
    			// getCallDataByRecID.
    			objCall.set_RecordID(rss.getLong(1));  		    
    			objCall.get_Contact().set_RecordID(rss.getLong(2));
    			objCall.set_Name(rss.getString(3));
    			objCall.get_Contact().set_CompanyName(rss.getString(4));
    			objCall.set_Kind(new CallKind());
    			// The kind and the status are trimmed; a null in column 5 or column 9 throws here.
    			objCall.get_Kind().set_kind(rss.getString(5).trim());
    			objCall.get_Contact().set_WorkPhone1(rss.getString(6));
    			objCall.set_Notes(rss.getString(7));
    			objCall.set_Timestamp(rss.getString(8));
    			objCall.set_Status(new CallStatus());
    			objCall.get_Status().set_Status(rss.getString(9).trim());
    			// Column 10 arrives as a string and is parsed; a null or non-numeric value throws
    			// NumberFormatException, which is logged and rethrown, and the partly filled
    			// vector is discarded.
    			objCall.set_NotesSize(Long.parseLong(rss.getString(10)));
    			objCall.set_Priority(rss.getString(11));
    			objCall.set_CallListLinks(rss.getString(12));
    			vectOfUsers.addElement(objCall);
    		}

    	} catch (Exception e) {
			BO_AuditLog.add("Server",BBEmail,"BO_Call.getCallDataByRecordID","getCallDataByRecID",e,ExceptionSeverity.HIGH,"Rec IDs : "+RecordIds);
    		throw e;
    	} finally {
    		if (rss != null)
    			try {
    				rss.close();
    			} catch (SQLException se) {
    			}
    	}

    	return vectOfUsers;

    }
    
  	/**
  	 * Method used to retrieve all CallNotes.
  	 * 
  	* @return vectOfUsers(Vector contains all user details)
  	* @exception java.lang.Exception
  	*               Thrown by underlying datahelper if the sp call
  	*               fails.
  	*/
  	  
  	public Vector getMoreCallNotesByRecordID(long RecordId, long ExistLength, String Email) throws Exception
   	{
   	   RowSet rss = null;
   	   Vector vectOfUsers = new Vector();
   	    try {
   		  MySqlDataHelper   sqlObj = new MySqlDataHelper();
   		  
   		 Object[] params = new Object[2];
   		 params[0] = new Long(RecordId) ;
   		 // ExistLength is passed on with the record id, so the command decides which further notes
   		 // to return.
   		 params[1] = new Long(ExistLength);
   		 
   		 rss = sqlObj.executeQuery("getMoreCallNotesByRecID", params, 0);
   		 
   		 while( rss.next() )
   		  {	
   			Call call=new Call();
   			// Reads the column by the name "Notes200"; a result without that column fails here.
   			call.set_Notes(rss.getString("Notes200"));
   			vectOfUsers.addElement(call);
   		  }
   		
   	    }
   	    catch (Exception e)
   	    {
			BO_AuditLog.add("Server",Email,"BO_Call.getMoreCallNotesByRecordID","getMoreCallNotesByRecID",e,ExceptionSeverity.HIGH,"Rec ID : "+RecordId);

   			throw e;
   	    }
   	    finally
    	    {
    	       if (rss != null) try { rss.close(); } catch (SQLException se) {}
    	    }
   	    
   	    return vectOfUsers;
   	    
   	  }


  public Vector getMoreCallDataByRecordID(long RecordId) throws Exception {
      RowSet rss = null;
      Vector vectOfUsers = new Vector();
      try {
          MySqlDataHelper sqlObj = new MySqlDataHelper();

          Object[] params = {new Long(RecordId)};
          // Only the first row is read; any further rows are ignored.
          rss = sqlObj.executeQuery("getMoreCallPhonesByRecID", params, 0);
          // No row, or a null first column, leaves the returned vector empty.
          if(rss.next()){
          String data = rss.getString(1);
          if(data!=null)
              vectOfUsers.addElement(data);
          }

      } catch (Exception e) {
			// With no email available, the record id is logged in the user field.
			BO_AuditLog.add("Server",""+RecordId,"BO_Call.getMoreCallDataByRecordID","getMoreCallPhonesByRecID",e,ExceptionSeverity.HIGH,"Rec ID : "+RecordId);
          throw e;
      } finally {
          if (rss != null)
              try {
                  rss.close();
              } catch (SQLException se) {
              }
      }

      return vectOfUsers;

  }

  /**
   *  Get method to return the current list of created calls for a user
   * @param Email : user email address
   * @param Timestamp
   * @param recReceived : passed on to the query
   * @param message : receives the "-2" marker when the query returns it
   * @return the record ids, or null if the "-2" marker was returned
   * @throws java.lang.Exception
   */
  public Vector getAllCallDataforUser(String Email, String Timestamp, int recReceived, Vector message) throws Exception
  {
      RowSet rss = null;
      Vector vectOfUsers = new Vector();

       try
       {
           MySqlDataHelper   sqlObj = new MySqlDataHelper();

           Object[] params = new Object[3];
           params[0] = Email;
           params[1] = Timestamp;
           // recReceived is autoboxed to Integer for the parameter array.
           params[2] = recReceived;
            rss = sqlObj.executeQuery("getCallListRecIDs", params, 0);
           while( rss.next() )
           {
              // a "-2" row is a marker from the query, handed back through message
              if(rss.getString(1).equals("-2")){
                 // The marker is handed back through message, and null is returned instead of the
                 // vector, so any ids already collected are discarded; callers must check for null
                 // before they use the result.
                 message.addElement(rss.getString(1));
                  return null;
              }
              else
                vectOfUsers.addElement(rss.getString("RecID"));
           }

           // Returning inside the try still runs the finally, so the RowSet is closed on both the
           // normal path and the marker path.
           return vectOfUsers;
       }
       catch (Exception e)
       {
			BO_AuditLog.add("Server",Email,"BO_Call.getAllCallDataforUser","getCallListRecIDs",e,ExceptionSeverity.HIGH,"Rec Received : "+recReceived);
           throw e;
       }
       finally
        {
           if (rss != null) try { rss.close(); } catch (SQLException se) {}
        }

  }

  /**
   * Validate the object before insert
   * 
   * @param obj -
   *            The object to insert.
   * @return Always true.
   */
  private boolean validateInsert(Call obj) throws Exception
  {
	  // Always true, so the save, update and saveCallNotes guards never block a write.
	  return true;  
  }


  /**
   * Validate the object before update
   * 
   * @param obj -
   *            The object to update.
   * @return Always true.
   */
  private boolean validateUpdate(Call obj) throws Exception
  {
     // Always true, whatever the call holds.
     return true;
  }

}
