import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_General;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_GetContactCategories extends HttpServlet {
    
    /** 
     * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
       protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      
        response.setContentType("text/html;latin1");   
        java.io.PrintWriter out = response.getWriter();
        String Email="";
         BO_General lv_BOGeneral = new BO_General();
         try
        { 
        Vector vect     = lv_BOGeneral.getCategories(Email);
        if (vect == null || vect.size() == 0)
         {   
         out.print("");
          return;
        }
        String categories="";
        for (int i = 0; i < vect.size(); i++) {
            if(vect.elementAt(i)!=null && !String.valueOf(vect.elementAt(i)).trim().equals(""))
                categories=categories+vect.elementAt(i)+",";
        }
              if(categories.length()>0)
                  categories=categories.substring(0,categories.length()-1);       

        if(!categories.trim().equals(""))
        {
          
            byte[] data1 = categories.getBytes();
            AesEncryptor aes = new AesEncryptor();
            aes.setProvider("SunJCE");
            aes.setKey(Utility.key);
            byte[] result = aes.Encrypt(data1);
            String encrypted_data = Utility.toHexString(result);

            out.print(encrypted_data); 
            
        }
        else
            out.print(categories);
         }
         catch(Exception ex)
         {
        BO_AuditLog.add("Server", Email, "Svt_GetContactCategories", "BO_General.getCategories", ex, ExceptionSeverity.HIGH, "");
        String error = "";
        try {
            error = "ERROR: " + ex.getMessage();
            byte[] data1 = error.getBytes();
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1);
                error = Utility.toHexString(result);  
        } catch (Exception e1) {
        }
        out.print(error);
        }
        out.close();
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
