/*
 * Writes error entries to the database through the "errorLogInsert" command and returns the first
 * column of the first result row as the new entry's key. The two add overloads differ only in
 * whether the message comes from an Exception or a ready string. Exp_Data splits a delimited
 * string into records and logs each one through the string overload. Every failure is printed to
 * standard output and swallowed, so callers get 0 rather than an exception.
 */
package BusinessObjects;

import DataHelper.MySqlDataHelper;

import java.sql.SQLException;

import javax.sql.RowSet;

/**
 * This class is used to add the error details in 
 * the error log.
 */
public class BO_AuditLog  
{
  /**
   * This constructor creates an instance of this class.
   */
  public BO_AuditLog() 
  {
  }
  
  /**
   * add data into table
   * @param err_source
   * @param errorUser
   * @param errorModule
   * @param functionName
   * @param e
   * @param severity
   * @param Info
   * @return key
   */
  public static long add(String err_source,String errorUser,String errorModule,String functionName,Exception e,String severity,String Info)
  {
     long key = 0;		  
	 RowSet rss = null;
       try
       {
		    MySqlDataHelper sqlObj = new MySqlDataHelper();		
		    
			Object[] paramToSend = new Object[7];
			paramToSend[0] = err_source;
			paramToSend[1] = errorUser;
			paramToSend[2] = errorModule;
			paramToSend[3] = functionName;  
			// A null message is sent as a single space; a null e throws inside the try, is
			// printed, and the method returns 0.
			paramToSend[4] = e.getMessage()==null?" ":e.getMessage();  
      paramToSend[5] = severity;
      paramToSend[6] = Info;
			rss = sqlObj.executeQuery("errorLogInsert", paramToSend, 0);
			if (rss.next())
			{
  			  // The int key is widened to long; with no result row the key stays 0.
  			  key = rss.getInt(1);
  			 
			}  
			
      } catch (Exception ex) {System.out.println(ex.getMessage());}
	  finally
      {
        // rss is still null if the helper or the query threw, so the close is skipped; close
        // errors are ignored.
        if (rss != null) try { rss.close(); } catch (SQLException se) {}
      }
   return key;
  }
  
  public static long add(String err_source,String errorUser,String errorModule,String functionName,String e,String severity,String Info)
  {
     long key = 0;		  
	 RowSet rss = null;
       try
       {
		    MySqlDataHelper sqlObj = new MySqlDataHelper();		
		    
			Object[] paramToSend = new Object[7];
			paramToSend[0] = err_source;
			paramToSend[1] = errorUser;
			paramToSend[2] = errorModule;
			paramToSend[3] = functionName;  
			paramToSend[4] = e;  
      paramToSend[5] = severity;
      paramToSend[6] = Info;
			rss = sqlObj.executeQuery("errorLogInsert", paramToSend, 0);
			if (rss.next())
			{
  			  key = rss.getInt(1);
  			 
			}  
			
      } catch (Exception ex) {System.out.println(ex.getMessage());}
	  finally
      {
        if (rss != null) try { rss.close(); } catch (SQLException se) {}
      }
   return key;
  }
  
  
  /**
   * Records are separated by "$##$", fields within a record by "@#@".
   */
  public static long Exp_Data(String data){
	  long val=0;
	  try
	  {
		 
	  // Brackets make each character literal, since a bare $ is a regex anchor; "r1$##$r2" gives
	  // two records.
	  String st[] = data.split("[$][#][#][$]");
	  for(int i=0;i<st.length;i++)
	  {
		  String s= st[i];
		  // Fields must come in this order: source, user, function, exception text, severity,
		  // info, module; the module is last here but goes before function in the call to add.
		  String s1[] = s.split("@#@");
		  String source = s1[0];
		  String user= s1[1];
		  String function = s1[2];
		  String exp = s1[3];
		  String severity = s1[4];
      String info = s1[5];
		  // split drops trailing empty strings, so a record whose last fields are empty has fewer
		  // than seven parts and throws here.
		  String module = s1[6];
		  
		  
		  val = add(source,user,module,function,exp,severity,info);
	  }
	  
	 
	  } catch (Exception ex) {System.out.println(ex.getMessage());}
	  
	  // Only the key of the last logged record is returned; a bad record stops the loop, skips
	  // later records, and leaves the previous key.
	  return val;
  }
}
