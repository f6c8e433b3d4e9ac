/*
 * Answers whether events can be synced for an account. The Email parameter arrives encrypted, is
 * decrypted with the shared key, URL-decoded, and handed to BO_Event.canSyncEvents, whose integer
 * result is written as the response body. Any failure is written to the audit log and returned as
 * plain text starting with ERROR:.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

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

public class Svt_CanSyncEvents extends HttpServlet {

   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
      response.setContentType("text/html;latin1");
      PrintWriter out = response.getWriter();
      String Email = "";
      BO_Event lv_BOEvent = new BO_Event();
      try
      {
        String Encemail = request.getParameter("Email");
        byte[] data = Utility.fromHexString(Encemail);
        AesEncryptor aes = new AesEncryptor();
        aes.setProvider("SunJCE");
        aes.setKey(Utility.key);
        byte[] decdata = aes.Decrypt(data);
        Encemail = new String(decdata);
        Email= URLDecoder.decode(Encemail,"UTF-8");
        int ReturnVal = lv_BOEvent.canSyncEvents(Email);
        out.print(ReturnVal);
      }
      catch(Exception ex)
      {
        // Email is still the empty string here if the failure came before decoding finished.
        BO_AuditLog.add("Server",Email,"Svt_CanSyncEvents","BO_Event.canSyncEvents",ex,ExceptionSeverity.HIGH,"");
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
