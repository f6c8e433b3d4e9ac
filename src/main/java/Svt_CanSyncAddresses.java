import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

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

public class Svt_CanSyncAddresses extends HttpServlet {
  
    
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        String Email = "";        
        BO_Contact lv_BOContact=new BO_Contact();
        try {
                        
            String Encemail = request.getParameter("Email");                
            byte data[]= Utility.fromHexString(Encemail);
            AesEncryptor aes = new AesEncryptor();
            
            aes.setProvider("SunJCE");
            aes.setKey(Utility.key);    
            byte[] decdata = aes.Decrypt(data); // decrypt the byte array                    
            Encemail=new String(decdata);
            Email=URLDecoder.decode(Encemail,"UTF-8");
                        
            int ReturnVal=lv_BOContact.canSyncAddresses(Email);                 
            out.print(ReturnVal);
            
        } catch(Exception ex){
            BO_AuditLog.add("Server", Email, "Svt_CanSyncAddresses", "BO_Contact.canSyncAddresses", ex, ExceptionSeverity.HIGH, "");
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
