import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessObjects.BO_AuditLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Log errors from the handheld
 */
public class Svt_LogHHError extends HttpServlet {

    /**
     * Processes requests for both HTTP <code>GET</code> and <code>POST</code>
     * methods.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        

        try {
            //-Get error log string
            String ErrorLogget = request.getParameter("ErrorLog");
            //-decription starts
            byte[] data = Utility.fromHexString(ErrorLogget);
            
            AesEncryptor aes = new AesEncryptor();
            aes.setProvider("SunJCE");
            aes.setKey(Utility.key);
            byte[] decdata = aes.Decrypt(data);
            
            ErrorLogget = new String(decdata);
            //-decription ends

            String errorlog = URLDecoder.decode(ErrorLogget, "UTF-8");

            long result = BO_AuditLog.Exp_Data(errorlog);
            out.print(result);
        } 
        catch (Exception ex) {
            //report the error back to the caller - nothing else can be done here
            out.print("ERROR: " + ex.getMessage());
        }
        out.close();
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**
     * Handles the HTTP <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>
}
