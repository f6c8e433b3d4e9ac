/*
 * Answers a request for more call notes: the Email, ExistLength and RecordID parameters arrive as
 * hex text of AES ciphertext. Each one is decrypted with Utility.key through the SunJCE provider,
 * URL-decoded, and passed to BO_Call.getMoreCallNotesByRecordID. The notes of the first returned
 * Call are encrypted the same way and written back as hex text. Failures are logged through
 * BO_AuditLog and answered with an encrypted "ERROR: " message, and an empty result gives an empty
 * body.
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
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_GetMoreNotes extends HttpServlet {

    /**
     * The caller gets one of these bodies: hex ciphertext of the notes, notes that are blank
     * printed as they are, an empty string, or an error message. The caller must hex-decode and
     * decrypt with the same key to read the ciphertext.
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        
       
        response.setContentType("text/html;latin1");
      
        PrintWriter out = response.getWriter();
        // Email, RecID and ExistingLength are declared outside the try so both catch blocks can
        // put them in the audit log; they keep these initial values until the parsing steps below
        // run.
        String Email="";
        long RecID=0;
        long ExistingLength=0;
        BO_Call lv_BOCall = new BO_Call();
        try {
            
            //AesEncrypt stuff
            byte[] data=null;
            AesEncryptor aes = null;
            byte[] decdata =null;
            String ExistLengthget="";
            String RecordID="";
            String Emailget="";
            
            // All three parameters are decrypted in one try, so a bad value in any of them ends
            // the request before anything is parsed or queried.
            try
            {
                Emailget = request.getParameter("Email");
                data = Utility.fromHexString(Emailget);
                aes = new AesEncryptor();
                aes.setProvider("SunJCE" );
                aes.setKey(Utility.key);
                decdata = aes.Decrypt( data );
                Emailget = new String(decdata);
            
                String ExistLength1 = request.getParameter("ExistLength");
                //decrypt
                data = Utility.fromHexString(ExistLength1);
                // Each parameter gets its own AesEncryptor, here built through the constructor
                // that takes the key and provider together.
                aes=new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                ExistLengthget = new String(decdata);
            
                RecordID = request.getParameter("RecordID");

                //decrypt
                data = Utility.fromHexString(RecordID);
                aes=new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                RecordID = new String(decdata);
            }            
            catch(Exception ex)
            {
                // Email is still empty and RecID and ExistingLength are still 0 here, because they
                // are set only after this block, so the log entry carries those initial values.
                BO_AuditLog.add("Server", Email, "Svt_GetMoreNotes encryption", "BO_Call.getMoreCallNotesByRecordID", ex, ExceptionSeverity.HIGH, "Rec ID : " + RecID + "ExistingLength : " + ExistingLength );
                String error = "";
                try
                {
                    // The plain message is assigned before encryption is tried, so if encrypting
                    // throws, the empty catch leaves this unencrypted text to be printed.
                    error = "ERROR: " + ex.getMessage();
                
                    byte[] data1 = error.getBytes();
            
                    AesEncryptor aes1 = new AesEncryptor();
                    aes1.setProvider("SunJCE" );
                    aes1.setKey(Utility.key);
                    byte[] result = aes1.Encrypt( data1 );
                    
                    error = Utility.toHexString(result);
                    
                }
                catch(Exception e)
                {
        
                }
                out.print(error);    
                return;
                
            }
            
            // An empty decrypted value falls back to "0" before URL decoding. For example, a
            // decrypted RecordID of "42" gives RecID 42, while text that is not a number makes
            // parseLong throw into the outer catch.
            RecID      = Long.parseLong( URLDecoder.decode(("".equals(RecordID) ? "0" : RecordID),"UTF-8"));
            ExistingLength = Long.parseLong( URLDecoder.decode(("".equals(ExistLengthget) ? "0" : ExistLengthget),"UTF-8"));
            // Email has no empty fallback; URL decoding turns a sequence such as "%20" into a
            // space before the value goes to the query.
            Email = URLDecoder.decode((Emailget),"UTF-8");
            
            Vector vect = lv_BOCall.getMoreCallNotesByRecordID( RecID, ExistingLength, Email );
            
            // No matching row is not treated as an error: the caller gets an empty body.
            if ( vect == null || vect.size() == 0 )
            {
                out.print("");
                return;
            }
            Call CallObj = new Call();    
            String mNotes = "";
            // Only the first Call in the result is read.
            CallObj = (Call)vect.elementAt(0);
            
            mNotes = CallObj.get_Notes();
              
            // A null notes value would make trim throw, and the outer catch would report it as an
            // error. Notes that are empty or only whitespace skip encryption and are printed as
            // they are.
            if (!mNotes.trim().equals(""))
            {
                byte[] data1 = mNotes.getBytes();
            
                AesEncryptor aes1 = new AesEncryptor();
            
                aes1.setProvider("SunJCE" );
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt( data1 );
                String encrypted_data = Utility.toHexString(result); 
                
                out.print(encrypted_data);
            }
            else
            {
                out.print(mNotes);
            }
        
        } catch(Exception ex) {
        
            // Catches parse, query and encryption failures; the log shows whichever of RecID and
            // ExistingLength were set before the failure, and 0 for the rest.
            BO_AuditLog.add("Server", Email, "Svt_GetMoreNotes", "BO_Call.getMoreCallNotesByRecordID", ex, ExceptionSeverity.HIGH, "Rec ID : " + RecID + "ExistingLength : " + ExistingLength );
            String error = "";
            try
            {
                error = "ERROR: " + ex.getMessage();
                
                byte[] data1 = error.getBytes();
            
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE" );
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt( data1 );
                    
                error = Utility.toHexString(result);
            }
            catch(Exception e)
            {
        
            }
            out.print(error);  
        }
        out.close();
    } 

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /** 
     * Handles the HTTP <code>GET</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST are handled the same way.
        processRequest(request, response);
    } 

    /** 
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /** 
     * Returns a short description of the servlet.
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>
}
