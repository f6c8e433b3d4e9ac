import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import static AesEncryption.Utility.escapeHtml;

import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Contact;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_GetCategories extends HttpServlet {

    // One instance serves every request: processRequest is synchronized so that requests never
    // share the per-request counters and flags kept in these fields.
    boolean debugFlag = false;

    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        String Email = "";
        BO_Contact lv_BOContact = new BO_Contact();
        try {

            try {
                // Show debug log flag
                String DebugLog = URLDecoder.decode(request.getParameter("DebugLog"), "UTF-8");
                if (DebugLog.trim().equalsIgnoreCase("TRUE") && Utility.debugAllowed()) {
                    debugFlag = true;
                } else {
                    debugFlag = false;
                }
            } catch (Exception ex) {
                debugFlag = false;
            }

            if (!debugFlag) {
                response.setContentType("text/html;charset=UTF-8");
            }



            byte[] data = null;
            AesEncryptor aes = null;
            byte[] decdata = null;
            String Emailget = "";


            try {
                Emailget = request.getParameter("Email");
                data = Utility.fromHexString(Emailget);
                aes = new AesEncryptor();
                aes.setProvider("SunJCE");
                aes.setKey(Utility.key);
                decdata = aes.Decrypt(data);
                Emailget = new String(decdata);


            } catch (Exception ex) {
                BO_AuditLog.add("Server", Email, "Svt_GetCategories", "GetCategories encryption", ex, ExceptionSeverity.HIGH, "");
                String error = "";
                try {
                    error = "ERROR: " + ex.getMessage();
                    byte[] data1 = error.getBytes();
                    AesEncryptor aes1 = new AesEncryptor();
                    aes1.setProvider("SunJCE");
                    aes1.setKey(Utility.key);
                    byte[] result = aes1.Encrypt(data1);
                    error = Utility.toHexString(result);
                } catch (Exception e) {
                }
                out.print(error);
                return;

            }
            Email = URLDecoder.decode(Emailget, "UTF-8");
            String categories = lv_BOContact.getCategories(Email);

            if (debugFlag) {
                out.print("<b>GetCategories = </b>" + escapeHtml(categories) + "<br/>");
            }
            
            byte[] data1 = categories.getBytes();
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1);
                String encrypted_data = Utility.toHexString(result);

                out.print(encrypted_data);

        } catch (Exception ex) {
            BO_AuditLog.add("Server", Email, "Svt_GetCategories", "GetCategories", ex, ExceptionSeverity.HIGH, "");
            String error = "";
            try {
                error = "ERROR: " + ex.getMessage();
                byte[] data1 = error.getBytes();
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1);
                error = Utility.toHexString(result);
            } catch (Exception e) {
            }
            out.print(error);
        } finally {
            out.close();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**
     * Handles the HTTP <code>GET</code> method.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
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
