/*
 * Updates the status of one call record for a client that sends every parameter as hex text
 * holding AES-encrypted data. processRequest, reached from both doGet and doPost, decrypts the
 * five parameters Status, Timestamp, HHSyncID, RecordID and Email. It URL-decodes each one as
 * UTF-8 and passes them to BO_Call.updateCallStatus. The plain-text response body is either the
 * integer that call returns or a line starting with "ERROR: ", and both failure paths also write
 * an audit entry through BO_AuditLog.add.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Call;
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

/**
 * Svt_UpdateCallStatus - Servlet to update call status 
 */
public class Svt_UpdateCallStatus extends HttpServlet {
   
    /** 
     * Decrypts the request parameters and updates the call status.
     * 
     * @param request servlet request
     * @param response servlet response
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        // Email stays empty until the last decoding step, so audit entries written for a
        // decryption failure, or for a decode failure before that step, carry an empty email.
        String Email = "";
        BO_Call lv_BOCall = new BO_Call();
        Call Callobj = new Call();
        // Declared outside the try so the outer catch can put whatever was decoded before a
        // failure into its audit message; a value not yet reached keeps its empty string or 0.
        String recID = "", status = "", Timestamp = "";
        long SyncId = 0;
        try {
                
            byte[] data = null;
            AesEncryptor aes = null;
            byte[] decdata = null;
            String timestamp="";
            String HHSyncID="";
            String RecIDget = "";
            String emailget = "";
            String Status = "";
            try {
                 // Decrypting crendential Status
                Status = request.getParameter("Status");
                // Each parameter goes through the same steps: hex text to bytes, decryption with
                // the shared key through the SunJCE provider, then a String built from the plain
                // bytes with the platform default charset.
                data = Utility.fromHexString(Status);
                // The first decryptor is configured through setters, while the later ones get key
                // and provider through the constructor; each parameter uses a fresh instance.
                aes = new AesEncryptor();
                aes.setProvider("SunJCE");
                aes.setKey(Utility.key);
                decdata = aes.Decrypt(data);
                Status = new String(decdata);
                
                 // Decrypting crendential Timestamp
                String timestampget = request.getParameter("Timestamp");
                data = Utility.fromHexString(timestampget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                timestamp = new String(decdata);
                
                // Decrypting crendential HHSyncID
                String HHSyncIDget = request.getParameter("HHSyncID");
                data = Utility.fromHexString(HHSyncIDget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                HHSyncID = new String(decdata);
                
                // Decrypting crendential RecordID
                RecIDget = request.getParameter("RecordID");
                data = Utility.fromHexString(RecIDget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                RecIDget = new String(decdata);
                
                // Decrypting crendential Email
                emailget = request.getParameter("Email");
                data = Utility.fromHexString(emailget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                emailget = new String(decdata);
                
            } catch (Exception ex) {
            	// add audit log if decryption error
                BO_AuditLog.add("Server", Email, "Svt_UpdateCallNotes", "BO_Call.saveCallNotes", ex, ExceptionSeverity.HIGH, Callobj.toString());

                // A failure in any of the five decryptions ends the request here with a single
                // ERROR line, before any update is tried.
                out.print("ERROR: " + ex.getMessage());
                return;
            }
           recID = URLDecoder.decode(RecIDget, "UTF-8");
           status = URLDecoder.decode(Status, "UTF-8");
           Timestamp = URLDecoder.decode(timestamp, "UTF-8");
           // HHSyncID must decode to a whole number in long range; text such as "12a" or an empty
           // string makes Long.parseLong throw NumberFormatException, which the outer catch
           // reports.
           SyncId = Long.parseLong(URLDecoder.decode(HHSyncID,"UTF-8"));
           Email = URLDecoder.decode(emailget, "UTF-8");
		   // The returned integer is the whole response body, so a return of 1 is sent as the text
		   // "1".
		   int ReturnId = lv_BOCall.updateCallStatus(Email, recID, status, Timestamp, SyncId);
           out.print(ReturnId);
        } catch (Exception ex) {
        	// add audit log if update error
            BO_AuditLog.add("Server", Email, "Svt_UpdateCallStatus", "BO_Call.updateCallStatus", ex, ExceptionSeverity.HIGH, "Status: " + status + ", Rec IDs : " + recID + ", Timestamp: "+ Timestamp + ", HHSyncID: "+SyncId);
            // The audit message is built from the fields set so far, so a parseLong failure shows
            // SyncId as 0 while status, recID and Timestamp are already filled.
            out.print("ERROR: " + ex.getMessage());
       }
        // Reached after both the success print and the outer error print; the early return after a
        // decryption error does not get here.
        out.close();
    }

    /** 
     * Handles the HTTP GET method.
     * 
     * @param request servlet request
     * @param response servlet response
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST share one handler, so the parameters may arrive in the query string or the
        // form body.
        processRequest(request, response);
    }

    /** 
     * Handles the HTTP POST method.
     * 
     * @param request servlet request
     * @param response servlet response
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /** Returns a short description of the servlet.
     * 
     */
    public String getServletInfo() {
        return "Short description";
    }
}
