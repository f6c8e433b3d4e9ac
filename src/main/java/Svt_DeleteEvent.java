/*
 * Deletes an event record for a sync client. Timestamp, HHSyncID, RecordID and Email are sent
 * encrypted and each is decrypted on its own. They are then URL-decoded into an Event passed to
 * BO_Event.delete, whose integer result is printed. Errors go to the audit log with the event's
 * record id, sync id and timestamp and are returned as ERROR: text.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Event;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Event;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_DeleteEvent extends HttpServlet {

   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
      response.setContentType("text/html;latin1");
      PrintWriter out = response.getWriter();
      String BB_Email = "";
      BO_Event lv_BOEvent = new BO_Event();
      // The Event is created before the try so the catch blocks can log whatever fields were set;
      // after a decryption failure they still hold the Event defaults.
      Event eventobj = new Event();
      try
      {
        byte[] data=null;
        AesEncryptor aes=null;
        byte[] decdata=null;

        String timestamp="";
        String HHSyncID="";
        String RecIDget="";
        String emailget="";

        // All four decryptions share one handler that logs, replies and returns, so none of the
        // decoding or the delete runs on partial input.
        try
        {
            String timestampget = request.getParameter("Timestamp");
            data = Utility.fromHexString(timestampget);
            aes = new AesEncryptor(Utility.key,"SunJCE");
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
        catch (Exception ex)
        {
          BO_AuditLog.add("Server",BB_Email,"Svt_DeleteEvent","BO_Event.delete",ex,ExceptionSeverity.HIGH,"Rec ID : " + eventobj.get_RecordID() + ", HH Sync ID: " + eventobj.get_HHSyncID() + ", Timestamp: " + eventobj.get_Timestamp());
          out.print("ERROR: " + ex.getMessage());
          return;
        }
        BB_Email = URLDecoder.decode(emailget,"UTF-8");
        // The account email is carried in the event's BBId field.
        eventobj.set_BBId(BB_Email);
        // RecordID falls back to "0" when empty, so "" yields 0L; HHSyncID has no fallback, and an
        // empty value throws NumberFormatException into the outer catch.
        eventobj.set_RecordID(Long.parseLong(URLDecoder.decode("".equals(RecIDget)?"0":RecIDget,"UTF-8")));
        // The timestamp is passed on as decoded text; no date parsing happens here.
        eventobj.set_Timestamp(URLDecoder.decode(timestamp,"UTF-8"));
        eventobj.set_HHSyncID(Long.parseLong(URLDecoder.decode(HHSyncID,"UTF-8")));

        int ReturnId = lv_BOEvent.delete(eventobj);
        out.print(ReturnId);
      }
      catch(Exception ex)
      {
        // Reached on decoding, parsing or delete failures; the logged fields show how far the
        // Event had been filled in before the error.
        BO_AuditLog.add("Server",BB_Email,"Svt_DeleteEvent","BO_Event.delete",ex,ExceptionSeverity.HIGH,"Rec ID : " + eventobj.get_RecordID() + ", HH Sync ID: " + eventobj.get_HHSyncID() + ", Timestamp: " + eventobj.get_Timestamp());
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
