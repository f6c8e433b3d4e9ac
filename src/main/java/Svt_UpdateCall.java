/*
 * Updates a call record. The CallInfo parameter is hex-decoded and AES-decrypted, split into ten
 * fields and mapped onto a Call with a nested Contact, CallKind and CallStatus, which
 * BO_Call.update stores. The Timestamp, RecordID and HHSyncID parameters are decrypted separately
 * and URL-decoded onto the Call. Failures are audit-logged and answered with "ERROR: " plus the
 * exception message; on success the reply is the id returned by update.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Call;
import BusinessEntity.CallKind;
import BusinessEntity.CallStatus;
import BusinessEntity.Contact;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Call;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_UpdateCall extends HttpServlet 
{        
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
                                                        throws ServletException, IOException 
            {
                response.setContentType("text/html;latin1");
                
                PrintWriter out = response.getWriter();
                
                String Email ="";
                // Declared outside the try so each catch can log its toString, with whatever
                // fields were filled before the failure.
                Call callobj = new Call(); 
                
                try
                {
                    BO_Call lv_BOCall = new BO_Call();                                        
                    Contact contactobj = new Contact();
                    CallKind objkind = new CallKind();
                    CallStatus objstatus = new CallStatus();
                                        
                    // Hex ciphertext, replaced below by its decrypted text; unlike the three sync
                    // parameters it is not URL-decoded.
                    String CallInfo = request.getParameter("CallInfo");
                   
                    byte[] data = null;
                    AesEncryptor aes = null;
                    byte[] decdata = null;
                   
                    try
                    {
                        data = Utility.fromHexString(CallInfo);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                  

                        decdata = aes.Decrypt(data);      
                        CallInfo = new String(decdata);
                    }
                    catch(Exception ex)
                    {
                        BO_AuditLog.add("Server", Email, "Svt_UpdateCall", "BO_Call.update", ex, ExceptionSeverity.HIGH, callobj.toString());
                       out.print("ERROR: " + ex.getMessage());
                       return;
                    }
                    
                    // Field order: contact record id, name, company, work phone, kind, status,
                    // priority, email, call timestamp, notes. A payload with fewer than ten fields
                    // throws into the outer catch.
                    String[] CallInfoArr=CallInfo.split("[}][!][@][#][$][{]");
                    
                    // substring(1) removes the leading extra character before the contact's
                    // numeric id, so "x42" yields 42; a non-numeric id throws
                    // NumberFormatException.
                    contactobj.set_RecordID(Long.parseLong((CallInfoArr[0].substring(1))));
                    callobj.set_Name(CallInfoArr[1]);
                    contactobj.set_CompanyName(CallInfoArr[2]);
                    // The phone is used unchanged when it contains no letter.
                    String WPhone = CallInfoArr[3];
                    
                    // A phone number may be followed by its type in letters; normalise the type to title case
                    char[] c = CallInfoArr[3].toCharArray();
                    // Declared outside the loop so that, after the break, it still holds the index
                    // of the first letter.
                    int i = 0;
                    boolean PhoneTypeFound = false;
                    for (i=0;i<c.length;i++){
                        if(Character.isLetter(c[i]))
                        {
                            PhoneTypeFound = true;                                
                            break;
                        }
                            
                    }
                    if(PhoneTypeFound)
                    {
                        // Example: for "5551234HOME" the loop stops at index 7, giving "5551234"
                        // and "HOME". The type becomes "Home", so the result is "5551234Home".
                        // Only the part from the first letter onward is recased.
                        WPhone = CallInfoArr[3].substring(0,i);
                        String PhoneType = CallInfoArr[3].substring(i);
                    
                        PhoneType = Character.toTitleCase(PhoneType.charAt(0)) + PhoneType.substring(1).toLowerCase();	

                        WPhone = WPhone + PhoneType;
                    }
                    
                    contactobj.set_WorkPhone1(WPhone);
                    callobj.set_Contact(contactobj);
                    objkind.set_kind(CallInfoArr[4]);
                    callobj.set_Kind(objkind);
                    objstatus.set_Status(CallInfoArr[5]);
                    callobj.set_Status(objstatus);             
                    callobj.set_Priority(CallInfoArr[6]);
                    
                    // Field 7 is recorded as the contact's creator and, from here on, identifies
                    // the user in audit entries.
                    Email = CallInfoArr[7];
                    
                    contactobj.set_CreatedBy(Email);                    
                    callobj.set_CallTimestamp(CallInfoArr[8]);
                    // Drops the trailing extra character of the last field; empty notes text
                    // throws StringIndexOutOfBoundsException.
                    callobj.set_Notes(CallInfoArr[9].substring(0, CallInfoArr[9].length()-1));
                    
                    String timestamp = "";
                    String HHSyncID = "";
                    String RecordID = "";

                    try
                    {
                        String timestampget = request.getParameter("Timestamp");
                        data = Utility.fromHexString(timestampget);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                  

                        decdata = aes.Decrypt(data);      
                        timestamp = new String(decdata);                                                
                        String RecordIDget = request.getParameter("RecordID");
                                                
                        data = Utility.fromHexString(RecordIDget);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                  

                        decdata = aes.Decrypt(data);      
                        RecordID = new String(decdata);

                        String HHSyncIDget = request.getParameter("HHSyncID");
                     
                        data = Utility.fromHexString(HHSyncIDget);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                  

                        decdata = aes.Decrypt(data);      
                        HHSyncID = new String(decdata);

                    }
                    catch(Exception ex)
                    {
                        BO_AuditLog.add("Server", Email, "Svt_UpdateCall", "BO_Call.update", ex, ExceptionSeverity.HIGH, callobj.toString());
                       out.print("ERROR: " + ex.getMessage());
                       return;
                    }
                                                            
                    callobj.set_Timestamp(URLDecoder.decode(timestamp, "UTF-8"));
                    // An empty RecordID or HHSyncID becomes "0" and then 0L; other non-numeric
                    // text throws into the outer catch.
                    callobj.set_RecordID(Long.parseLong((URLDecoder.decode("".equals(RecordID) ? "0" : RecordID, "UTF-8"))));                
                    callobj.set_HHSyncID(Long.parseLong((URLDecoder.decode("".equals(HHSyncID) ? "0" : HHSyncID, "UTF-8"))));              
                                        
                    
                    // The id returned by update is the whole success reply.
                    long ReturnId = lv_BOCall.update(callobj);                                        
                    
                    out.print(ReturnId);
                }
                catch(Exception ex)
                {
                    // Covers parsing, number-format and update failures, logging the call as
                    // filled so far.
                    BO_AuditLog.add("Server", Email, "Svt_UpdateCall", "BO_Call.update", ex, ExceptionSeverity.HIGH, callobj.toString());
                   out.print("ERROR: " + ex.getMessage());
                }
                // Reached after a success or the outer catch; the early returns skip it.
                out.close();
            } 
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    } 
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }
    /** 
     * Returns a short description of the servlet.
     */
    public String getServletInfo() {
        return "Short description";
    } 
}
