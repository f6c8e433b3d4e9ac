/*
 * Returns the extra contact data held for a call record. The Email and RecordID parameters arrive
 * as hex text of AES ciphertext, are decrypted with Utility.key through SunJCE and URL-decoded,
 * and the record ID alone drives BO_Call.getMoreCallDataByRecordID. The first result is a
 * '*'-separated list of label#value entries, which processRequest rewrites as lines of "value
 * label" and returns encrypted as hex. Errors are logged through BO_AuditLog and answered with an
 * encrypted "ERROR: " message; an empty result gives an empty body.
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

public class Svt_GetMorePhones extends HttpServlet {

   
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        String Email="";
        long RecID=0;
        BO_Call lv_BOCall = new BO_Call();
        try {

                        //AesEncrypt stuff
                        byte[] data=null;
                        AesEncryptor aes = null;
                        byte[] decdata =null;
                        String RecordID="";
                        String Emailget="";

                        // Both parameters are decrypted in one try, so a failure in either one
                        // returns an error before the record ID is parsed.
                        try
                        {
                            Emailget = request.getParameter("Email");

                            data = Utility.fromHexString(Emailget);
                            aes = new AesEncryptor();
                            aes.setProvider("SunJCE" );
                            aes.setKey(Utility.key);
                            decdata = aes.Decrypt( data );
                            Emailget = new String(decdata);

                            RecordID = request.getParameter("RecordID");

                            //decrypt
                            data = Utility.fromHexString(RecordID);
                            aes=new AesEncryptor(Utility.key, "SunJCE");
                            decdata = aes.Decrypt(data);
                            RecordID = new String(decdata);
                        }            
                        catch(Exception ex)
                        {
                            // Email is still empty and RecID still 0 here, because both are set
                            // only after this block.
                            BO_AuditLog.add("Server", Email, "Svt_GetMorePhones", "BO_Call.getMoreCallDataByRecordID", ex, ExceptionSeverity.HIGH, "Rec ID : " + RecID );
                            String error = "";
                            try
                            {
                                // The plain message is assigned first, so if encrypting it throws,
                                // the empty catch leaves this unencrypted text to be printed.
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

                        // An empty decrypted RecordID becomes "0" before parsing. For example,
                        // "17" gives RecID 17, and text that is not a number makes parseLong throw
                        // into the outer catch.
                        RecID      = Long.parseLong( URLDecoder.decode(("".equals(RecordID) ? "0" : RecordID),"UTF-8"));
                        // The decoded Email only reaches the audit log entries; the query takes
                        // the record ID alone.
                        Email = URLDecoder.decode((Emailget),"UTF-8");
            
            
            Vector vect = lv_BOCall.getMoreCallDataByRecordID( RecID );
            new Call();
            if ( vect == null || vect.size() == 0 )
            {
                out.print("");
                return;
            }
            
            // Only the first element is read, through toString, so its string form must follow the
            // '*' and '#' layout parsed below.
            String callData = vect.elementAt(0).toString();
            
            // entries are separated by '*', each entry is "label#value"
            String[] parts = callData.split("\\*");
            
                 StringBuffer retStringBuff = new StringBuffer();

               for( int i=0 ; i<parts.length ; i++)
               {
            	      String part = parts[i];

	    	      // Example: "Home#555*Cell#777" gives "555 Home\n777 Cell\n". An entry with no
	    	      // value, such as "Fax" or "Fax#", gives " Fax\n", because split drops the
	    	      // trailing empty field. Anything after a second '#' is dropped, so "A#1#2" gives
	    	      // "1 A".
	    	      String[] crmLabelData = part.split("[#]");
                     
                      if(crmLabelData.length > 1)
                        { 
                         retStringBuff.append(crmLabelData[1]);
                        }  
                      // Each pass appends at least a space and a newline, so each entry takes
                      // exactly one line and the label follows its value.
                      retStringBuff= retStringBuff.append(" " + crmLabelData[0] + "\n");
                }
                 String Ph5="";
                 // Removes the final newline. The guard skips substring when split returned no
                 // parts, which happens when callData holds only '*' characters. An empty callData
                 // still gives one empty part and so leaves a single space.
                 if(retStringBuff.length() >0)
                 {
                 Ph5=retStringBuff.substring(0, retStringBuff.length()-1);
                 }
            
            // A result that is only whitespace, such as that single space, is printed unencrypted.
            if (!Ph5.trim().equals(""))
            {
                byte[] data1 = Ph5.getBytes();
            
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE" );
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt( data1 );
                String encrypted_data = Utility.toHexString(result);
            
                out.print(encrypted_data);
            }
            else
            {
                out.print(Ph5);
            }
                    
        } catch(Exception ex) {
        
            // Catches parse, query, formatting and encryption failures. This includes an entry
            // made only of '#' characters: its split is empty, so reading crmLabelData[0] throws.
            // The log shows whatever Email and RecID were set before the failure.
            BO_AuditLog.add("Server", Email, "Svt_GetMorePhones", "BO_Call.getMoreCallDataByRecordID", ex, ExceptionSeverity.HIGH, "Rec ID : " + RecID );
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
