/*
 * Servlet that records one call from a device client. It decrypts the hex-encoded CallInfo,
 * Timestamp and HHSyncID parameters with the shared AES key and splits CallInfo into ten fields.
 * Those fields fill a Call together with its Contact, CallKind and CallStatus, which is then saved
 * through BO_Call. The response body is the ID returned by save, or "ERROR: " plus the exception
 * message, and failures during processing are written to the audit log.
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

public class Svt_AddNewCall extends HttpServlet {
    
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        String Email = "";
        // Created before the try so both catch blocks can pass it to the audit log.
        Call callobj = new Call();
        
        try {
            BO_Call lv_BOCall = new BO_Call();
            
            Contact contactobj = new Contact();             
            CallKind objkind=new CallKind();
            CallStatus objstatus=new CallStatus();
            
            byte data[] = null;
            AesEncryptor aes = null;
            byte[] decdata = null;
            String timestamp = "";
            String HHSyncID= "";
            String CallInfo = "";
                                   
            try{
                CallInfo = request.getParameter("CallInfo");                
                
                data = Utility.fromHexString(CallInfo);                        
                
                aes = new AesEncryptor();   
                aes.setProvider("SunJCE");
                aes.setKey(Utility.key);    
                
                decdata = aes.Decrypt(data); // decrypt the byte array                    
                CallInfo=new String(decdata);
               
                String timestampget = request.getParameter("Timestamp");
                data = Utility.fromHexString(timestampget);
                
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data); // decrypt the byte array
                timestamp = new String(decdata);
                
                String HHSyncIDget = request.getParameter("HHSyncID");
                data = Utility.fromHexString(HHSyncIDget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data); // decrypt the byte array
                HHSyncID = new String(decdata);
                
            }
            catch(Exception ex){
                // Any exception while reading or decrypting the three parameters ends the request
                // here. The audit entry has an empty email because no field has been parsed yet.
                BO_AuditLog.add("Server", Email, "Svt_AddNewCall", "BO_Call.save", ex, ExceptionSeverity.HIGH, callobj.toString());
                out.print("ERROR: "+ex.getMessage()); 
                return;
            }
            
            // The ten fields (indices 0 to 9) are: contact record ID, name, company, work phone,
            // kind, status, priority, creator email, call time and notes. The payload starts with
            // "{" and ends with "}".
            String[] CallInfoArr = CallInfo.split("[}][!][@][#][$][{]"); //Splitting the string by "}!@#${"

            // Field 0 drops the opening "{" and must parse as a long, so "{17" gives record 17.
            // Anything else throws NumberFormatException into the outer catch.
            contactobj.set_RecordID(Long.parseLong(CallInfoArr[0].substring(1))); //CONTACT RECORD ID
                    
            callobj.set_Name(CallInfoArr[1]); //NAME
            contactobj.set_CompanyName(CallInfoArr[2]); //COMPANY NAME
           
            //Start of handling Numbers
            String WPhone=CallInfoArr[3];
            // The work phone may carry a type word after its digits. The loop finds the index of
            // the first letter; when there is none, i ends equal to the length.
            char[] c=CallInfoArr[3].toCharArray();
            int i=0;
            boolean PhoneTypeFound=false;
            for(i=0;i<c.length;i++)
            {
                if (Character.isLetter(c[i]))
                {
                    PhoneTypeFound=true;
                    break;
                }                                        
            }
            if (PhoneTypeFound)
            {
                //Separate number and numbertype
                WPhone=CallInfoArr[3].substring(0,i);
                String PhoneType=CallInfoArr[3].substring(i);

                //Correct Formatting of PhoneType string
                PhoneType=Character.toTitleCase(PhoneType.charAt(0))+PhoneType.substring(1).toLowerCase();
                WPhone+=PhoneType;
            }
            contactobj.set_WorkPhone1(WPhone); 
            
            //END of handling Numbers
            callobj.set_Contact(contactobj);
            
            // Kind, status and priority are passed through as the raw decrypted text.
            objkind.set_kind(CallInfoArr[4]); 
            callobj.set_Kind(objkind);
            
            objstatus.set_Status(CallInfoArr[5]);
            callobj.set_Status(objstatus);
            
            callobj.set_Priority(CallInfoArr[6]); 
            
            // Field 7 is the creator email, kept in Email so a later audit entry names the user.
            Email=CallInfoArr[7];
            contactobj.set_CreatedBy(Email); //CREATED BY
            
            callobj.set_CallTimestamp(CallInfoArr[8]); 
            // Field 9 carries the closing "}", which is cut off before the notes are stored.
            callobj.set_Notes(CallInfoArr[9].substring(0,CallInfoArr[9].length()-1)); //NOTES
            
            callobj.set_Timestamp(URLDecoder.decode(timestamp,"UTF-8"));
            // An empty HHSyncID is stored as 0. Any other value is URL-decoded and parsed as a
            // long, so "42" becomes 42, and non-numeric text fails into the outer catch.
            callobj.set_HHSyncID(Long.parseLong(URLDecoder.decode(HHSyncID.equals("")?"0":HHSyncID,"UTF-8")));
            
            
            // save returns the new ID directly. No message vector is checked, so only an exception
            // marks a failure.
            long ReturnId =lv_BOCall.save(callobj);
            out.print(ReturnId);
        }
        catch(Exception ex){
            // Parsing and save failures end here, and the reply is "ERROR: " with the exception
            // message.
            BO_AuditLog.add("Server", Email, "Svt_AddNewCall", "BO_Call.save", ex, ExceptionSeverity.HIGH, callobj.toString());
            out.print("ERROR: "+ex.getMessage());
        }
        out.close();
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /** 
     * Handles the HTTP <code>GET</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    } 

    /** 
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /** 
     * Returns a short description of the servlet.
     * @return a String containing servlet description
     */
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>
}
