/*
 * Calls three MySqlDataHelper entry points (executeDML, executeScalar and executeQuery), each
 * against one stored procedure, with the arguments packed by position into an Object array. The
 * methods are static and share no state, and any exception is rethrown to the caller unchanged.
 */
package BusinessObjects;

import DataHelper.MySqlDataHelper;

import java.util.Vector;

import javax.sql.RowSet;

public class BO_TEST {
  public static long TestExecuteDML(int rID,String INote ,char c_Trans ) throws Exception
  {
    long key = 0L;
    try
    {
        MySqlDataHelper sqlObj = new MySqlDataHelper();
        Object[] paramToSend = new Object[4];
        paramToSend[0] = new Integer (rID);
        paramToSend[1] = INote;
        paramToSend[2] = new Character (c_Trans);
        // The last slot holds a Long zero, and executeDML is given 1 as its final argument;
        // executeScalar below is called the same way.
        paramToSend[3] = new Long(0L);
        key = sqlObj.executeDML("Sp_AddCallNotes", paramToSend, 1);
    }
    catch (Exception ex)
    {
        throw ex;
    }
    return key;
  }
		
	public static Object TestExecuteScalar(String UserName ) throws Exception
  {
    Object key = new Object();
    try
    {
        MySqlDataHelper sqlObj = new MySqlDataHelper();
        Object[] paramToSend = new Object[2];
        paramToSend[0] = UserName;
        paramToSend[1] = new Long(0L);
        key = sqlObj.executeScalar("CheckUserExists", paramToSend, 1);
    }
    catch (Exception ex)
    {
        throw ex;
    }
    return key;
  }
  
  
  
   public static Vector TestexecuteQuery(int r_id) throws Exception 
	{
				
		Vector callNotes = new Vector();
		RowSet rss = null;
		try
		{
           MySqlDataHelper sqlObj = new MySqlDataHelper();
		   Object[] paramToSend = new Object[1];
           paramToSend[0] = new Integer (r_id);
           rss = sqlObj.executeQuery("Sp_GetAllCallNotesByRecID", paramToSend, 0);
       
           // Each row adds its CallNotes value, so an empty result set yields an empty Vector.
           while (rss.next())
               callNotes.addElement(rss.getObject("CallNotes"));
           return callNotes;

      }
      catch (Exception ex)
      {
          throw ex;
      }

	}
  
  
  
}
