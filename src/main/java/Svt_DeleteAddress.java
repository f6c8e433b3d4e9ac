/*
 * Deletes one address record for a handheld sync client. Four encrypted parameters (Timestamp,
 * HHSyncID, RecordID and Email) are each decrypted separately, then URL-decoded and parsed before
 * BO_Contact.delete runs. The delete can report problems through a message vector as well as
 * through its return code. A thrown exception or a message turns the reply into ERROR: text;
 * otherwise the integer result is printed.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Contact;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_DeleteAddress extends HttpServlet {

   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
      response.setContentType("text/html;latin1");
      PrintWriter out = response.getWriter();
      String BB_Email = "";
      BO_Contact lv_BOContact = new BO_Contact();
      // These are declared outside the try so the audit entries in both catch blocks can include
      // them; until parsing succeeds they still hold 0 and the empty string.
      long RecID=0;
      long SyncID=0;
      String TimeStamp="";
      try
      {
        byte[] data=null;
        AesEncryptor aes=null;
        byte[] decdata=null;

        String timestamp="";
        String HHSyncID="";
        String RecIDget="";
        String emailget="";

        // Decryption has its own try, so a bad or missing parameter is reported and the request
        // ends before any decoding or deletion.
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
          BO_AuditLog.add("Server",BB_Email,"Svt_DeleteAddress","BO_Contact.delete",ex,ExceptionSeverity.HIGH,"Rec ID : " + RecID + ", HHSyncID : " + SyncID + ", Timestamp: " + TimeStamp);
          out.print("ERROR: " + ex.getMessage());
          return;
        }
        BB_Email = URLDecoder.decode(emailget,"UTF-8");
        // An empty decrypted RecordID is treated as "0", so "" gives 0L, while non-numeric text
        // makes parseLong throw into the outer catch; HHSyncID gets the same default below.
        RecID = Long.parseLong(URLDecoder.decode("".equals(RecIDget)?"0":RecIDget,"UTF-8"));
        TimeStamp = URLDecoder.decode(timestamp,"UTF-8");
        SyncID = Long.parseLong(URLDecoder.decode("".equals(HHSyncID)?"0":HHSyncID,"UTF-8"));

        // BO_Contact.delete appends any error text to this vector; only the first entry is
        // rethrown, so a message replaces the returned id in the reply.
        Vector message = new Vector();
        int ReturnId = lv_BOContact.delete(BB_Email,RecID,TimeStamp,SyncID,message);
		if (message.size() > 0)
            throw new Exception(message.elementAt(0).toString());
        out.print(ReturnId);
      }
      catch(Exception ex)
      {
        BO_AuditLog.add("Server",BB_Email,"Svt_DeleteAddress","BO_Contact.delete",ex,ExceptionSeverity.HIGH,"Rec ID : " + RecID + ", HHSyncID : " + SyncID + ", Timestamp: " + TimeStamp);
        // The client receives the exception text, which for a delete message is that message
        // itself.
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
