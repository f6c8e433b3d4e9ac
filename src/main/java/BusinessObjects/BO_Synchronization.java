package BusinessObjects;

import BusinessEntity.ExceptionSeverity;

import DataHelper.MySqlDataHelper;

import java.sql.SQLException;
import java.util.Vector;

import javax.sql.RowSet;

/************************************************************************************************
This Class handel all Synchronization related operation . 
**************************************************************************************************/
public class BO_Synchronization 
{ 
  // row count returned through the out parameter of the *All procedures
 public Integer pCount=0;
     
  /**
   * Calls synchronizationCycleComplete for Email and returns the first column of its first row as
   * a long. Returns 0 when the procedure returns no rows. SyncData is used only as detail in the
   * audit log entry.
   */
  public long SynchronizationCycleComplete(String Email, String SyncData,Vector message) throws Exception
  {
    long key = 0L;
    RowSet rss = null;
    try
    {   
       // call synchronizationCycleComplete Store Procedure
       MySqlDataHelper sqlObj = new MySqlDataHelper();
       Object[] params = new Object[1];
       params[0] = Email;
       rss = sqlObj.executeQuery("synchronizationCycleComplete", params, 0);
					
       if (rss.next())
       {
         // The status is compared as text, so "-2" matches whatever column type the procedure
         // returns. The caller is told through message, and the key is still set to -2 below.
         if(rss.getString(1).equals("-2"))
              message.addElement(rss.getString(1));
            key=rss.getInt(1);
        }
   }
    catch (Exception e)
    {
    //Update Audt Log when get exception
        BO_AuditLog.add("Server",Email,"BO_Synchronization.SynchronizationCycleComplete","synchronizationCycleComplete",e ,ExceptionSeverity.HIGH,SyncData);
    
    // throw exception to caller 
        throw e;
     }
     finally{
	     // Close failures are swallowed so that they cannot replace the returned key or the
	     // exception that is already propagating.
	     if(rss!=null){
		   try{
			   rss.close();
		    }
			catch(SQLException se){}
	     }
		}
   return key;
  }
	
////////////////////////////
// update event status for calls 

   public long SynchronizationCycleCompleteCalls(String Email, String SyncData,Vector message) throws Exception
  {
    long key = 0L;
    RowSet rss = null;
    try
    {
       // call syncCycleComplete_Calls Store Procedure
       MySqlDataHelper sqlObj = new MySqlDataHelper();
       Object[] params = new Object[2];
       params[0] = Email;
       params[1] = SyncData;
       rss = sqlObj.executeQuery("syncCycleComplete_Calls", params, 0);
					
       if (rss.next())
       {
         if(rss.getString(1).equals("-2"))
              message.addElement(rss.getString(1));
            key=rss.getInt(1);
        }
   }
    catch (Exception e)
    {
    //Update Audt Log when get exception
          BO_AuditLog.add("Server",Email,"BO_Synchronization.SynchronizationCycleCompleteCalls","syncCycleComplete_Calls",e ,ExceptionSeverity.HIGH,SyncData);
    
    // throw exception to caller 
        throw e;
     }
     finally
	{
    
	     if(rss!=null)
			{
		            try{
			           rss.close();
		        }
			catch(SQLException se){}
	     }
		
	}
   return key;
  }
    
///////////////////////////////////

//   update event status for addresses 

   public long SynchronizationCycleCompleteAddresses(String Email, String SyncData,Vector message) throws Exception
  {
    long key = 0L;
    RowSet rss = null;
    try
    {
       // call syncCycleComplete_Address Store Procedure
       MySqlDataHelper sqlObj = new MySqlDataHelper();
       Object[] params = new Object[2];
       params[0] = Email;
       params[1] = SyncData;
       rss = sqlObj.executeQuery("syncCycleComplete_Address", params, 0);
					
       if (rss.next())
       {
         if(rss.getString(1).equals("-2"))
              message.addElement(rss.getString(1));
            key=rss.getInt(1);
        }
   }
    catch (Exception e)
    {
    //Update Audt Log when get exception
        BO_AuditLog.add("Server",Email,"BO_Synchronization.SynchronizationCycleCompleteAddresses","syncCycleComplete_Address",e ,ExceptionSeverity.HIGH,SyncData);
    
    // throw exception to caller 
        throw e;
     }
     finally
	{
    
	     if(rss!=null)
			{
		            try{
			           rss.close();
		        }
			catch(SQLException se){}
	     }
		
	}
   return key;
  }
    
///////////////////////////////////

//   update event status for events 

   public long SynchronizationCycleCompleteEvents(String Email, String SyncData,Vector message) throws Exception
  {
    long key = 0L;
    RowSet rss = null;
    try
    {   
       // call syncCycleComplete_Events Store Procedure
       MySqlDataHelper sqlObj = new MySqlDataHelper();
       Object[] params = new Object[2];
       params[0] = Email;
       params[1] = SyncData;
       rss = sqlObj.executeQuery("syncCycleComplete_Events", params, 0);
					
       if (rss.next())
	{
         if(rss.getString(1).equals("-2"))
              message.addElement(rss.getString(1));
            key=rss.getInt(1);
        }
      }
    catch (Exception e)
    {
       //Update Audt Log when get exception
        BO_AuditLog.add("Server",Email,"BO_Synchronization.SynchronizationCycleCompleteEvents","syncCycleComplete_Events",e ,ExceptionSeverity.HIGH,SyncData);
    
    // throw exception to caller 
        throw e;
     }
     finally
	{
    
	     if(rss!=null)
			{
		            try{
			           rss.close();
		             }
			catch(SQLException se){}
	         }
		
	}
   return key;
  }
    
///////////////////////////////////

//   get new address data for synchronization NOT ALL


  public Vector getSynchronizationDataAddress(String Email, String Timestamp, Vector message) throws Exception
  {
    Vector vectOfUsers = new Vector();
    RowSet rss = null;
    try                           
    {
       // call getSynchronizationData_Address Store Procedure
       MySqlDataHelper sqlObj = new MySqlDataHelper();
       Object[] params = new Object[2];
       params[0] = Email;
       params[1] = Timestamp;
       rss = sqlObj.executeQuery("getSynchronizationData_Address", params, 0);
       int rowCount=0,columnCount=0;
       if (rss.last()); //moves the cursor to the last row (required to get row count)
       {
          // After last(), getRow() gives the number of rows. It is 0 when the result is empty.
          rowCount =  rss.getRow();
          //get the column count which represents the size of the result
          columnCount = rss.getMetaData().getColumnCount();
       }
       
       // A data result has at least three columns, so a single cell can only be the procedure's
       // status value.
       if(rowCount == 1  && columnCount  == 1)
       {
          
          //error message will be the only value returned but it comes as an integer type
          //compare as a string explicitly    
          if(rss.getString(1).equals("-2"))
		message.addElement(rss.getString(1));

          //add the single returned value to the result
          vectOfUsers.addElement(rss.getObject(1));
          // Status results are returned as they are, without being read as data rows.
          return vectOfUsers;//database exception
      }//end of error message

      //data rows exist
      //move cursor to beforeFirst()
      rss.beforeFirst();
      //start from the first row 

      while (rss.next())
      {      
          // RecID is read by name, but the next two values are read by position. The procedure's
          // column order therefore has to stay the same.
          vectOfUsers.addElement(rss.getString("RecID"));
		  
          vectOfUsers.addElement(rss.getString(2));

          vectOfUsers.addElement(rss.getString(3));
      }
    }
    catch (Exception e)
    {
	//Update Audt Log when get exception
        BO_AuditLog.add("Server",Email,"BO_Synchronization.getSynchronizationDataAddress","getSynchronizationData_Address",e ,ExceptionSeverity.HIGH,"Timestamp: "+Timestamp);
   
     // throw exception to caller 
        throw e;
    }
    finally
	{
    
	     if(rss!=null)
			{
		         try{
			          rss.close();
		           }
			catch(SQLException se){}
		  }
	}
    return vectOfUsers;
  }
        
/////////////////////////

//   get new address data for synchronization ALL


  public Vector getSynchronizationDataAddressAll(String Email, String Timestamp, Vector message,int recParam,int outparam) throws Exception
  {
    Vector vectOfUsers = new Vector();
    RowSet rss = null;
    try                           
    {
       // call getSynchronizationData_AddressAll Store Procedure
       MySqlDataHelper sqlObj = new MySqlDataHelper();
       // pCount is an instance field shared by all *All methods. It is reset here so that a value
       // from an earlier call is not kept when the helper returns no out value.
       pCount=0;
            
       Object[] params = new Object[4];
               
       params[0] = Email;
       params[1] = Timestamp;
       params[2] = recParam;
       // This slot only reserves the out-parameter position. The value sent is always 0.
       params[3] = pCount;
       rss = sqlObj.executeQuery("getSynchronizationData_AddressAll", params,outparam);
       
       // pCount is updated only when the helper supplies an out value. The cast fails if that
       // value is not an Integer, and the failure is logged and rethrown like any other error.
       if(sqlObj._outParam!=null)
        {
            pCount =(Integer) sqlObj._outParam;
            System.out.print("********************pcount****"+pCount);
        }
        
       int rowCount=0,columnCount=0;
       if (rss.last()); //moves the cursor to the last row (required to get row count)
       {
          rowCount =  rss.getRow();
                           
          //get the column count which represents the size of the result
          columnCount = rss.getMetaData().getColumnCount();
       }
       
       if(rowCount == 1  && columnCount  == 1)
       {
        
          //error message will be the only value returned but it comes as an integer type
          //compare as a string explicitly    
          if(rss.getString(1).equals("-2"))
             message.addElement(rss.getString(1));
                           
          //add the single returned value to the result
          vectOfUsers.addElement(rss.getObject(1));
          return vectOfUsers;//database exception
        }//end of error message
   
    
        //data rows exist
        //move cursor to beforeFirst()
        rss.beforeFirst();
          
        //start from the first row 
        while (rss.next())
        {
          
             vectOfUsers.addElement(rss.getString("RecID"));
		
             vectOfUsers.addElement(rss.getString(2));
                
             vectOfUsers.addElement(rss.getString(3));
        }
      }
    catch (Exception e)
    {
	//Update Audt Log when get exception
         BO_AuditLog.add("Server",Email,"BO_Synchronization.getSynchronizationDataAddressAll","getSynchronizationData_AddressAll",e ,ExceptionSeverity.HIGH,"Timestamp: "+Timestamp);
        
     // throw exception to caller 
        throw e;
     }
     finally
     {
    
	     if(rss!=null)
			{
		            try{
			          rss.close();
		             }
			catch(SQLException se){}
		    }
        }
		
     return vectOfUsers;
  }
  
////////////////////////////////////

//   get new calls data for synchronization NOT ALL

  public Vector getSynchronizationDataCalls(String Email, String Timestamp, Vector message) throws Exception
  {
    Vector vectOfCalls = new Vector();
    RowSet rss = null;
    try
    {   
       // call getSynchronizationData_Calls Store Procedure
       MySqlDataHelper sqlObj = new MySqlDataHelper();
       Object[] params = new Object[2];
       params[0] = Email;
       params[1] = Timestamp;
       rss = sqlObj.executeQuery("getSynchronizationData_Calls", params, 0);
       int rowCount=0,columnCount=0;
       if (rss.last()); //moves the cursor to the last row (required to get row count)
       {
    	        rowCount =  rss.getRow();
                //get the column count which represents the size of the result
                columnCount = rss.getMetaData().getColumnCount();
       }
      		   
      if(rowCount == 1  && columnCount  == 1)
      {
         //error message will be the only value returned but it comes as an integer type
         //compare as a string explicitly    
         if(rss.getString(1).equals("-2"))
              message.addElement(rss.getString(1));

            //add the single returned value to the result
            vectOfCalls.addElement(rss.getObject(1));

            return vectOfCalls;//database exception
       }//end of error message
          
       //data rows exist
       //move cursor to beforeFirst()
       rss.beforeFirst();
       //start from the first row 
       while (rss.next())
       {
            vectOfCalls.addElement(rss.getString("RecID"));
  	    
            vectOfCalls.addElement(rss.getString(2));
            
            vectOfCalls.addElement(rss.getString(3));
       }
    }
    catch (Exception e)
    {
	//Update Audt Log when get exception
         BO_AuditLog.add("Server",Email,"BO_Synchronization.getSynchronizationDataCalls","getSynchronizationData_Calls",e ,ExceptionSeverity.HIGH,"Timestamp: "+Timestamp);
        
     // throw exception to caller 
        throw e;
     }
     finally
     {
    
	 if(rss!=null)
	 {
		 try{
		       rss.close();
	        }
		 catch(SQLException se){ }
	  }
		
    }
		
    return vectOfCalls;
  }
  
 /////////////

//   get new calls data for synchronization ALL



     public Vector getSynchronizationDataCallsAll(String Email, String Timestamp, Vector message,int recParam,int outparam) throws Exception
    {
        Vector vectOfCalls = new Vector();
       RowSet rss = null;
        
        try
        {
         pCount=0;
       // call getSynchronizationData_CallsAll Store Procedure
        MySqlDataHelper sqlObj = new MySqlDataHelper();
        
        Object[] params = new Object[4];
        
        params[0] = Email;
        params[1] = Timestamp;
        params[2] = recParam;
        params[3] = pCount;
    
        rss = sqlObj.executeQuery("getSynchronizationData_CallsAll", params,outparam);
      
        if(sqlObj._outParam != null)
        {
            pCount = (Integer)sqlObj._outParam;
            System.out.print("********************pcount****"+pCount);
        }
              
        int rowCount=0,columnCount=0;
        if (rss.last()); //moves the cursor to the last row (required to get row count)
        {
    	   rowCount =  rss.getRow();
           
           //get the column count which represents the size of the result
           columnCount = rss.getMetaData().getColumnCount();
        }
        
        if(rowCount == 1  && columnCount  == 1)
        {
            
            //error message will be the only value returned but it comes as an integer type
            //compare as a string explicitly    
            
            if(rss.getString(1).equals("-2"))
                message.addElement(rss.getString(1));
            
            //add the single returned value to the result
            vectOfCalls.addElement(rss.getObject(1));
            
            return vectOfCalls;//database exception
        }//end of error message
        
        //data rows exist
        //move cursor to beforeFirst()
        rss.beforeFirst();
        
        //start from the first row 
        while (rss.next())
        {
          vectOfCalls.addElement(rss.getString("RecID"));
  	    
          vectOfCalls.addElement(rss.getString(2));
            
          vectOfCalls.addElement(rss.getString(3));
        }
      }
    catch (Exception e)
    {
      //Update Audt Log when get exception
        BO_AuditLog.add("Server",Email,"BO_Synchronization.getSynchronizationDataCallsAll","getSynchronizationData_CallsAll",e ,ExceptionSeverity.HIGH,"Timestamp: "+Timestamp);
        
     // throw exception to caller 
        throw e;
     }
    finally
    {
    
	 if(rss!=null)
	 {
		 try{
		    rss.close();
	        }
		 catch(SQLException se){}
	 }
		
    }
    return vectOfCalls;
  }
  
/////////
//   get new events data for synchronization NOT ALL

  public Vector getSynchronizationDataEvents(String Email, String Timestamp, Vector message) throws Exception
  {
    Vector vectOfEvents = new Vector();
    RowSet rss = null;
    try
    {   
       // call getSynchronizationData_Events Store Procedure
       MySqlDataHelper sqlObj = new MySqlDataHelper();
       Object[] params = new Object[2];
       params[0] = Email;
       params[1] = Timestamp;
       rss = sqlObj.executeQuery("getSynchronizationData_Events", params, 0);
                
      //start from the first row 
       while (rss.next())
       {
          if(rss.getString(1).equals("-2"))
	      message.addElement(rss.getString(1));
          
          // Rows without a RecID, such as a status-only row, add nothing to the result. An empty
          // Vector can therefore come with a "-2" in message.
          if(rss.getObject("RecID")!=null)
          {
              vectOfEvents.addElement(rss.getString("RecID"));

              vectOfEvents.addElement(rss.getString(2));
          
              vectOfEvents.addElement(rss.getString(3));
          }
       }
    }
    catch (Exception e)
    {
	//Update Audt Log when get exception
         BO_AuditLog.add("Server",Email,"BO_Synchronization.getSynchronizationDataEvents","getSynchronizationData_Events",e ,ExceptionSeverity.HIGH,"Timestamp: "+Timestamp);
        
     // throw exception to caller 
        throw e;
      }
     finally
     {
   
	 if(rss!=null)
	 {
	       try{
		    rss.close();
	          }
		 catch(SQLException se){}
	}
		
    }
		
    return vectOfEvents;
  }
  
////////////////////////

//   get new events data for synchronization ALL



  public Vector getSynchronizationDataEventsAll(String Email, String Timestamp, Vector message,int recParam,int outparam) throws Exception
  {
    Vector vectOfEvents = new Vector();
    RowSet rss = null;
    try
    {
       pCount=(int)0;
       // call getSynchronizationData_EventsAll Store Procedure
       MySqlDataHelper sqlObj = new MySqlDataHelper();

       Object[] params = new Object[4];

       params[0] = Email;
       params[1] = Timestamp;
       params[2] = recParam;
       params[3] = pCount;
    
       rss = sqlObj.executeQuery("getSynchronizationData_EventsAll", params,outparam);
             
        if(sqlObj._outParam!=null)
        {
            pCount =(Integer) sqlObj._outParam;
            System.out.print("********************pcount****"+pCount);
        }
              
       //start from the first row 
       while (rss.next())
       {
           if(rss.getString(1).equals("-2"))
	       message.addElement(rss.getString(1));
          
           if(rss.getObject("RecID")!=null)
           {
               vectOfEvents.addElement(rss.getString("RecID"));

               vectOfEvents.addElement(rss.getString(2));
               
               vectOfEvents.addElement(rss.getString(3));
          
           }
       }
    }
    catch (Exception e)
    {
         //Update Audt Log when get exception
           BO_AuditLog.add("Server",Email,"BO_Synchronization.getSynchronizationDataEventsAll","getSynchronizationData_EventsAll",e ,ExceptionSeverity.HIGH,"Timestamp: "+Timestamp);
         // throw exception to caller 
         throw e;

    }
    finally
    {
   	 if(rss!=null)
	 {
		 try{
		      rss.close();
	            }
		 catch(SQLException se)
		 {
		     
		 }
	 }
		
    }
		
    return vectOfEvents;
  }
  
}
