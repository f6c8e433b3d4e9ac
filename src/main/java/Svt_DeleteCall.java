/*
 * Deletes a call record for a sync client. HHSyncID, RecordID and Email arrive encrypted and are
 * decrypted one by one. They are then URL-decoded into a Call whose Contact carries the email as
 * its creator, and the integer result of BO_Call.delete is printed. Failures go to the audit log
 * with the call's record and sync ids and are answered with ERROR: text.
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

public class Svt_DeleteCall extends HttpServlet {

   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
      response.setContentType("text/html;latin1");
      PrintWriter out = response.getWriter();
      String BB_Email = "";
      BO_Call lv_BOCall = new BO_Call();
      // The Call and Contact are built before the try so both catch blocks can read their ids for
      // the audit entry, even when nothing has been set on them yet.
      Contact contactobj = new Contact();
      Call callobj = new Call();      
      try
      {
        byte[] data=null;
        AesEncryptor aes=null;
        byte[] decdata=null;
        String HHSyncID="";
        String RecIDget="";
        String emailget="";

        // Decryption failures are handled here and end the request, so the parsing and delete
        // below run only once all three values have been decrypted.
        try
        {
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
        catch (Exception ex)
        {
          BO_AuditLog.add("Server",BB_Email,"Svt_DeleteCall","BO_Call.delete",ex,ExceptionSeverity.HIGH,"Rec ID: " + callobj.get_RecordID() + ", HH Sync ID: " + callobj.get_HHSyncID());
          out.print("ERROR: " + ex.getMessage());
          return;
        }
        BB_Email = URLDecoder.decode(emailget,"UTF-8");
        // The decoded email is stored as the contact's CreatedBy and attached to the call, which
        // is how BO_Call.delete receives the account.
        contactobj.set_CreatedBy(BB_Email);
        callobj.set_Contact(contactobj);
        // An empty RecordID becomes 0; HHSyncID has no such default, so an empty or non-numeric
        // value makes parseLong throw, and the outer catch reports it.
        callobj.set_RecordID(Long.parseLong(URLDecoder.decode("".equals(RecIDget)?"0":RecIDget,"UTF-8")));
        callobj.set_HHSyncID(Long.parseLong(URLDecoder.decode(HHSyncID,"UTF-8")));

        int ReturnId = lv_BOCall.delete(callobj);

        out.print(ReturnId);
      }
      catch(Exception ex)
      {
        BO_AuditLog.add("Server",BB_Email,"Svt_DeleteCall","BO_Call.delete",ex,ExceptionSeverity.HIGH,"Rec ID: " + callobj.get_RecordID() + ", HH Sync ID: " + callobj.get_HHSyncID());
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

   public String getServletInfo() {
      return "Short description";
   }

}
