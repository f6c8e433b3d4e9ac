/*
 * Relays an application version check to a remote SOAP service. processRequest, reached from doGet
 * and doPost, decrypts the hex-encoded parameters currVersion, ProductKey and Email with the
 * shared AES key, then URL-decodes them. It reads the service base URL from the java:comp/env
 * naming context and calls the CheckUpdates operation of BBAppVersionCheck.asmx through
 * HTTPConnectionStream. The reply text is written unchanged as the response. Decryption and lookup
 * failures print an ERROR line and go to standard output, not to an audit log.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_ieAppUpdator extends HttpServlet {
   
    /** 
     * Decrypts the request parameters and asks the version check service for updates.
     * @param request servlet request
     * @param response servlet response
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        byte[] encData = null;
        AesEncryptor aes = null;
        byte[] decdata = null;
        String currVersionget = "", ProductKeyGet = "", emailget = "";
        try {
            //Decrypting currVersion
            currVersionget = request.getParameter("currVersion");
            // Each parameter gets hex decoding, AES decryption through SunJCE and a String built
            // with the platform default charset; a failure on any of the three stops the request
            // before the remote call.
            encData = Utility.fromHexString(currVersionget);
            aes = new AesEncryptor(Utility.key, "SunJCE");
            decdata = aes.Decrypt(encData);
            currVersionget = new String(decdata);
            //Decrypting ProductKey
            ProductKeyGet = request.getParameter("ProductKey");
             encData = Utility.fromHexString(ProductKeyGet);
            aes = new AesEncryptor(Utility.key, "SunJCE");
            decdata = aes.Decrypt(encData);
            ProductKeyGet = new String(decdata);
            //Decrypting Email
           emailget = request.getParameter("Email");
            encData = Utility.fromHexString(emailget);
            aes = new AesEncryptor(Utility.key, "SunJCE");
            decdata = aes.Decrypt(encData);
            emailget = new String(decdata);
            
        } catch (Exception ex) {
            System.out.println(ex.toString());
            out.print("ERROR: " + ex.getMessage());
            return;
        }

        // Decoding runs outside any try, so a malformed percent escape throws
        // IllegalArgumentException out of processRequest to the container instead of producing an
        // ERROR line.
        String currVersion = URLDecoder.decode(currVersionget, "UTF-8");
        String productKey = URLDecoder.decode(ProductKeyGet, "UTF-8");
        String email = URLDecoder.decode(emailget, "UTF-8");
        String url="";
        try{
        // The base URL comes from the component environment, so it is set in deployment
        // configuration rather than in code.
        InitialContext context = new InitialContext();
        Context env = (Context)context.lookup("java:comp/env");
        url = env.lookup("REGARDService").toString();
        }catch(Exception e){ System.out.println(e.toString()); out.print("ERROR: " + e.getMessage()); return; }
        // The endpoint is formed by plain concatenation, so the configured base must end with a
        // slash: a base ending in "/svc/" gives ".../svc/BBAppVersionCheck.asmx".
        HTTPConnectionStream con = new HTTPConnectionStream(url+"BBAppVersionCheck.asmx");
        // The keys are the parameter names sent with CheckUpdates, and they match the names this
        // servlet reads from the request.
        Hashtable data = new Hashtable();
        data.put("currVersion", currVersion);
        data.put("ProductKey", productKey);
        data.put("Email", email);
        String validdata = con.doSoapRequest("CheckUpdates", data);
        
        out.print(validdata);
        out.close();
    }

    /** 
     * Handles the HTTP GET method.
     * 
     * @param request servlet request
     * @param response servlet response
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST share one handler, so the parameters may arrive in the query string or the
        // form body.
        processRequest(request, response);
    }

    /** 
     * Handles the HTTP POST method.
     * 
     * @param request servlet request
     * @param response servlet response
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /** Returns a short description of the servlet.
     * 
     */
    public String getServletInfo() {
        return "Short description";
    }
}
