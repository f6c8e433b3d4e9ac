/*
 * Saves the notes of one call. The Notes, Timestamp, HHSyncID, RecordID and Email parameters each
 * arrive as hex AES ciphertext and are decrypted. Their values are set on a Call whose nested
 * Contact carries the email as its creator, and BO_Call.saveCallNotes stores them. The long result
 * it returns is the success reply; failures are audit-logged and answered with "ERROR: " plus the
 * message.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Call;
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

public class Svt_UpdateCallNotes extends HttpServlet 
{        
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
                                                        throws ServletException, IOException 
            {
                response.setContentType("text/html;latin1");
                PrintWriter out = response.getWriter();

                String Email ="";
                long RecID = 0;
                // Lives outside the try so both catches can log its toString.
                Call Callobj = new Call();
                
                try
                {
                    BO_Call lv_BOCall = new BO_Call();                                        
                    // A Contact has to be attached here because the creator's email is later set
                    // through get_Contact().
                    Callobj.set_Contact(new Contact());

                    byte[] data = null;
                    AesEncryptor aes = null;
                    byte[] decdata = null;
                
                    String timestamp ="";
                    String HHSyncID = "";
                    String RecIDget = "";
                    String emailget = "";
                    String notesInfo = "";
                    try
                    {
                        notesInfo = request.getParameter("Notes");
                       
                        data = Utility.fromHexString(notesInfo);
                        aes = new AesEncryptor();

                        aes.setProvider("SunJCE");   
                        aes.setKey(Utility.key);
                        decdata = aes.Decrypt(data);      
                        // The notes are kept as decrypted; unlike the other four parameters they
                        // are not URL-decoded, so "%20" stays literal.
                        notesInfo = new String(decdata);
                        
                        String timestampget = request.getParameter("Timestamp");                         
                        data = Utility.fromHexString(timestampget);
                        aes = new AesEncryptor(Utility.key, "SunJCE");
                        decdata = aes.Decrypt(data);
                        timestamp = new String(decdata);
                        
                        String HHSyncIDget = request.getParameter("HHSyncID");
                        data = Utility.fromHexString(HHSyncIDget);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                      
                        decdata = aes.Decrypt(data);                      
                        HHSyncID = new String(decdata);
                        
                        RecIDget = request.getParameter("RecordID");
                        data = Utility.fromHexString(RecIDget);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                      
                        decdata = aes.Decrypt(data);                      
                        RecIDget = new String(decdata);
                        
                        emailget = request.getParameter("Email");
                        data = Utility.fromHexString(emailget);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                      
                        decdata = aes.Decrypt(data);                      
                        emailget = new String(decdata);
                    }
                    catch(Exception ex)
                    {
                        BO_AuditLog.add("Server", Email, "Svt_UpdateCallNotes", "BO_Call.saveCallNotes", ex, ExceptionSeverity.HIGH, Callobj.toString());
                       out.print("ERROR: " + ex.getMessage());
                       return;
                    }
                                                                                                            
                    // An empty record id becomes "0" and then 0L; non-numeric text throws
                    // NumberFormatException into the outer catch.
                    RecID= Long.parseLong(URLDecoder.decode("".equals(RecIDget) ? "0" : RecIDget, "UTF-8"));
                    Callobj.set_RecordID(RecID);
                    
                    Callobj.set_Notes(notesInfo);                        
                    
                    Callobj.set_Timestamp(URLDecoder.decode(timestamp, "UTF-8"));                    
                    // The same empty-to-zero rule applies to HHSyncID.
                    Callobj.set_HHSyncID(Long.parseLong((URLDecoder.decode("".equals(HHSyncID) ? "0" : HHSyncID, "UTF-8"))));                
                    
                    Email = URLDecoder.decode(emailget, "UTF-8");
                    // The email reaches the business object only as the contact's creator.
                    Callobj.get_Contact().set_CreatedBy(Email);
                    
                    // The long returned by saveCallNotes is the whole success reply.
                    long Result = lv_BOCall.saveCallNotes(Callobj);
                     out.print(Result);

                }
                catch(Exception ex)
                {
                    // Catches decoding, number-format and save failures, logging the call as
                    // filled so far.
                    BO_AuditLog.add("Server", Email, "Svt_UpdateCallNotes", "BO_Call.saveCallNotes", ex, ExceptionSeverity.HIGH, Callobj.toString());
                   out.print("ERROR: " + ex.getMessage());
                }                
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
