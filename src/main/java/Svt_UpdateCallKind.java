/*
 * Passes a new call kind to BO_Call.updateCallKind. The Kind, Timestamp, HHSyncID, RecordID and
 * Email parameters each arrive as hex AES ciphertext. Each is decrypted, then URL-decoded, and the
 * values go to the business object as plain arguments rather than as an entity. Failures are
 * audit-logged with a summary of the values and answered with "ERROR: " plus the message; on
 * success the reply is the integer result.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Call;
import BusinessEntity.CallStatus;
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

public class Svt_UpdateCallKind extends HttpServlet 
{        
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
                                                        throws ServletException, IOException 
            {
                response.setContentType("text/html;latin1");
                PrintWriter out = response.getWriter();
                
                String Email ="";
                BO_Call lv_BOCall = new BO_Call();
                new Call();
                // These four are declared outside the try so both audit entries can report them.
                // They are assigned only after every decryption succeeds, so the inner catch
                // always logs their initial values.
                String recID="";
                String Kind = "";
                String Timestamp = "";
                long SyncId=0;
                
                try
                {
                    new CallStatus();
                    
                    byte[] data = null;
                    AesEncryptor aes = null;
                    byte[] decdata = null;
                    
                    String timestamp ="";
                    String HHSyncID = "";
                    String RecIDget = "";
                    String emailget = "";
                    String kindInfo = "";
                    try
                    {
                        kindInfo = request.getParameter("Kind");                                   

                        data = Utility.fromHexString(kindInfo);
                        // Configured through setters here and through the two-argument constructor
                        // below, each time with Utility.key and SunJCE.
                        aes = new AesEncryptor();

                        aes.setProvider("SunJCE");   
                        aes.setKey(Utility.key);
                        decdata = aes.Decrypt(data);      
                        kindInfo = new String(decdata);
                        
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
                        
                        // Here the email is a separate encrypted parameter, so it must be sent
                        // alongside the others.
                        emailget = request.getParameter("Email");
                        data = Utility.fromHexString(emailget);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                      
                        decdata = aes.Decrypt(data);                      
                        emailget = new String(decdata);
                    }
                    catch(Exception ex)
                    {
                        BO_AuditLog.add("Server", Email, "Svt_UpdateCallKind", "BO_Call.updateCallKind", ex, ExceptionSeverity.HIGH, "Kind: " + Kind + ", Rec IDs : " + recID + ", Timestamp: " + Timestamp + ", HHSyncID: " + SyncId);
                       out.print("ERROR: " + ex.getMessage());
                       return;
                    }
                                                                                                
                    // The record id is passed on as text and is not parsed to a number here.
                    recID =URLDecoder.decode(RecIDget, "UTF-8");
                    Kind = URLDecoder.decode(kindInfo, "UTF-8");
                    Timestamp = URLDecoder.decode(timestamp, "UTF-8");
                    // HHSyncID must decrypt to numeric text; an empty value is not mapped to zero,
                    // so it throws NumberFormatException into the outer catch.
                    SyncId = Long.parseLong((URLDecoder.decode(HHSyncID, "UTF-8")));
                    Email = URLDecoder.decode(emailget, "UTF-8");
                    
                    // The integer result from updateCallKind is the whole success reply.
                    int ReturnId = lv_BOCall.updateCallKind(Email, recID, Kind, Timestamp, SyncId);                                        
                    
                    out.print(ReturnId);
                }
                catch(Exception ex)
                {
                    // Here the logged summary shows whichever of the four values were assigned
                    // before the failure.
                    BO_AuditLog.add("Server", Email, "Svt_UpdateCallKind", "BO_Call.updateCallKind", ex, ExceptionSeverity.HIGH, "Kind: " + Kind + ", Rec IDs : " + recID + ", Timestamp: " + Timestamp + ", HHSyncID: " + SyncId);
                   out.print("ERROR: " + ex.getMessage());
                }
                // Reached after a success or the outer catch; the early return skips it.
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
