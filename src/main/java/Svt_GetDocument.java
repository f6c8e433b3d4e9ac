import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Projects;

import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_GetDocument extends HttpServlet {
    /** 
     * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("application/octet-stream");
        String email = request.getParameter("Email");
        String docID = request.getParameter("DocID");
        String debugLog =request.getParameter("DebugLog");
        boolean debug=false;
        if(debugLog!=null && debugLog.equalsIgnoreCase("TRUE") && Utility.debugAllowed())
            debug=true;
         BO_Projects projectQueries = new BO_Projects();
      ServletOutputStream outputStream = response.getOutputStream();
        try{
            if(email != null && docID != null){
            // Decrypt the parameters unless in debug mode
            String error = "";
            if(!debug)
            {
                    try
                    {
                    byte[] data = Utility.fromHexString(email);
                    AesEncryptor aes = new AesEncryptor();
                    aes.setProvider("SunJCE");
                    aes.setKey(Utility.key);
                    byte[] decdata = aes.Decrypt(data);
                    email = new String(decdata);


                    data = Utility.fromHexString(docID);
                     aes = new AesEncryptor();
                    aes.setProvider("SunJCE");
                    aes.setKey(Utility.key);
                    decdata = aes.Decrypt(data);
                    docID = new String(decdata);
                    }
                     catch (Exception ex) {
                BO_AuditLog.add("Server", email, "Svt_GetDocument", "GetDocument", ex, ExceptionSeverity.HIGH, "");
                error = "ERROR:" + ex.getMessage();
            }
            }
            if (error.length() > 0) {
                outputStream.print(error);
                return;
            }
            email = URLDecoder.decode(email, "UTF-8");
           docID = URLDecoder.decode(docID, "UTF-8");
            byte[] documentBlob = projectQueries.getDocument(email, docID);
            if (documentBlob == null)
                throw new Exception("No document " + docID);

            outputStream.write(documentBlob,0,documentBlob.length);
            }
     }   catch (Exception ex) 
            {
                BO_AuditLog.add("Server", email, "Svt_GetDocument", "GetDocument", ex, ExceptionSeverity.HIGH, "DocID: " + docID);
                outputStream.print("ERROR:" + ex.getMessage());
            }
           finally {
                outputStream.close();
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
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /** 
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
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
