import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.ExceptionSeverity;
import BusinessEntity.SearchObject;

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

/**
 * Searches the addresses of a contact and returns them as an encrypted list.
 */
public class Svt_SearchAddresses extends HttpServlet {

   
  /** 
   * Processes requests for both HTTP <code>GET</code> and <code>POST</code>
   * methods.
   * @param request servlet request
   * @param response servlet response
   * @throws ServletException if a servlet-specific error occurs
   * @throws IOException if an I/O error occurs
   */
  protected void processRequest(HttpServletRequest request, HttpServletResponse response)
          throws ServletException, IOException {
    response.setContentType("text/html;latin1");
    PrintWriter out = response.getWriter();
    
    String Email = "";
    String SearchTerm = "";
    String SortOrder = "";
    
    BO_Contact lv_BOContact = new BO_Contact();
    
    try {
      
       
    //Decrypt the incoming parameters ----
        byte[] data = null;         //input data saved into a byte array
        //--------------------------------------------------------------------------
        // The AesEncryptor used for decryption
        //--------------------------------------------------------------------------
        AesEncryptor aes = null;

        // Decrypted bytes
        byte[] decdata = null;

        String Emailget = "";
        String searchText = "";
        String sortOrder = "";
                      
       try{
        //Get the Email parameter from the request
        Emailget = request.getParameter("Email");
        data = Utility.fromHexString(Emailget);
        //Initialize the object
        aes = new AesEncryptor();
        //Set the required parameters
        aes.setProvider("SunJCE");
        aes.setKey(Utility.key);
        decdata = aes.Decrypt(data);
        Emailget = new String(decdata);
          
        String searchTextGet = request.getParameter("SearchText");
        data = Utility.fromHexString(searchTextGet);
        //Initialize the object
        aes = new AesEncryptor(Utility.key,"SunJCE");
        decdata = aes.Decrypt(data);
        searchText = new String(decdata);
        
        String sortOrderGet = request.getParameter("SortOrder");
        data = Utility.fromHexString(sortOrderGet);
        //Initialize the object
        aes = new AesEncryptor(Utility.key,"SunJCE");
        decdata = aes.Decrypt(data);
        sortOrder = new String(decdata);
        }catch(Exception ex){
       BO_AuditLog.add("Server", Email, "Svt_SearchAddresses", "SearchAddresses", ex, ExceptionSeverity.HIGH, "");
      String error ="";
      try {
         //--------------------------------------------------------------------------
         //Encrypt the error message before returning
         //--------------------------------------------------------------------------
         //Initialize the encrypted error message byte array
         byte result[] = null;
         error = "ERROR: " + ex.getMessage();
         //Convert the error message to a byte array
         byte[] data1 = error.getBytes();

         //--------------------------------------------------------------------------
         //Encrypt the error message
         //--------------------------------------------------------------------------
         AesEncryptor aes1 = new AesEncryptor();
         aes1.setProvider("SunJCE");
         aes1.setKey(Utility.key);
         result = aes1.Encrypt(data1);
         //--------------------------------------------------------------------------
         //Convert the error message to a hex string
         //--------------------------------------------------------------------------
         error = Utility.toHexString(result);

      } catch(Exception e) {
         //Ignore this exception
      }

      out.print(error);
      return;

         }
        Email = URLDecoder.decode(Emailget, "UTF-8");
        SearchTerm = URLDecoder.decode(searchText, "UTF-8");
        SortOrder =  URLDecoder.decode(sortOrder, "UTF-8");
       
       Vector searchResults = lv_BOContact.searchAddresses(Email,SearchTerm,SortOrder);
       StringBuffer xmlStr = new StringBuffer();

      //XML Header
      xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

      //XML Main Tag - ie = information element
      xmlStr.append("<ie>");

      for(int i=0;i<searchResults.size();i++){
      if(i!=0){
         xmlStr.append("{##}");
      }
         SearchObject so = (SearchObject)searchResults.elementAt(i);
         xmlStr.append(so.getSearchResult()).append("|").append(so.getRecID());
      }

      //Closing XML Main Tag
      xmlStr.append("</ie>");
      

       //--------------------------------------------------------------------------
       //Convert the string to byte array so it can be encrypted by the Encrypt method
       //--------------------------------------------------------------------------
      byte[] data1 = xmlStr.toString().getBytes("UTF-8");

      //--------------------------------------------------------------------------
      //Encrypt the XML string
      //--------------------------------------------------------------------------
      AesEncryptor aes1 = new AesEncryptor();
      aes1.setProvider("SunJCE");
      aes1.setKey(Utility.key);
      //encrypt the byte array and return an encrypted byte array
      byte[] result = aes1.Encrypt(data1);
      //convert the encrypted byte array to a hex string
      String encrypted_data = Utility.toHexString(result);

       out.print(encrypted_data);
       
    } catch(Exception ex) {
      BO_AuditLog.add("Server", Email, "Svt_SearchAddresses", "SearchAddresses", ex, ExceptionSeverity.HIGH, "");

      
      String error ="";
      try {
         //--------------------------------------------------------------------------
         //Encrypt the error message before returning
         //--------------------------------------------------------------------------
         //Initialize the encrypted error message byte array
         byte result[] = null;
         error = "ERROR: " + ex.getMessage();
         //Convert the error message to a byte array
         byte[] data1 = error.getBytes();

         //--------------------------------------------------------------------------
         //Encrypt the error message
         //--------------------------------------------------------------------------
         AesEncryptor aes1 = new AesEncryptor();
         aes1.setProvider("SunJCE");
         aes1.setKey(Utility.key);
         result = aes1.Encrypt(data1);
         //--------------------------------------------------------------------------
         //Convert the error message to a hex string
         //--------------------------------------------------------------------------
         error = Utility.toHexString(result);

      } catch(Exception e) {
         //Ignore this exception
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
