/*
 * Reports the license status for a device type. The DeviceType parameter is decrypted with the
 * shared key and passed, without URL-decoding, to BO_General.Device_licenseStatus, whose integer
 * result is printed. Failures go to the audit log and are answered with ERROR: text.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_General;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_DeviceLicense extends HttpServlet {

   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {
      response.setContentType("text/html;latin1");
      PrintWriter out = response.getWriter();
      String DeviceType = "";
      BO_General lv_BOGeneral = new BO_General();
      try
      {
        // DeviceType holds first the raw parameter and then the decrypted value, so the audit
        // entry shows the encrypted input if decryption fails and the plain value if the lookup
        // fails.
        DeviceType = request.getParameter("DeviceType");
        byte[] data = Utility.fromHexString(DeviceType);
        AesEncryptor aes = new AesEncryptor();
        aes.setProvider("SunJCE");
        aes.setKey(Utility.key);
        byte[] decdata = aes.Decrypt(data);
        DeviceType = new String(decdata);
        int ReturnVal = lv_BOGeneral.Device_licenseStatus(DeviceType);
        out.print(ReturnVal);
      }
      catch(Exception ex)
      {
        // The entry is logged under the label Svt_LicenseStatus, with the severity given as the
        // string "3".
        BO_AuditLog.add("Server",DeviceType,"Svt_LicenseStatus","",ex,"3","");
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
