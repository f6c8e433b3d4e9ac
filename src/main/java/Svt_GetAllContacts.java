import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Contact;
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

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Processes GetAllContacts requests.
 */
public class Svt_GetAllContacts extends HttpServlet {

    /**
     * The maximum number of contacts that will be sent in one request.
     */
    static int MAX_CONTACTS = 1500;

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
            throws ServletException, IOException
    {
        //The parameters needed from the request
        String email = request.getParameter("Email");
        String timestamp = request.getParameter("Timestamp");
        String numReceived = request.getParameter("Received");

        String debugLog = request.getParameter("DebugLog");
        boolean debug = false;

        if ((debugLog != null) && (debugLog.equalsIgnoreCase("TRUE")) && Utility.debugAllowed())
            debug = true;
        
        if (debug)
            //We are sending the message, so we should specify a content-type
            response.setContentType("application/json");
        else
            //It'll be encrypted hex message, send MIME for plain text
            response.setContentType("text/plain");
        
        PrintWriter out = response.getWriter();

        BO_Contact contactQueries = new BO_Contact();
        JSONObject jsonResult = new JSONObject();
        
        try
        {
            if((email != null) && (timestamp != null) && (numReceived != null))
            {
                String error = "";

                try
                {
                    //Decrypt the incoming parameters.
                    byte[] data = Utility.fromHexString(email);

                    AesEncryptor aes = new AesEncryptor();
                    aes.setProvider("SunJCE");
                    aes.setKey(Utility.key);

                    byte[] decdata = aes.Decrypt(data);
                    email = new String(decdata);

                    data = Utility.fromHexString(timestamp);

                    aes = new AesEncryptor();
                    aes.setProvider("SunJCE");
                    aes.setKey(Utility.key);

                    decdata = aes.Decrypt(data);
                    timestamp = new String(decdata);

                    data = Utility.fromHexString(numReceived);

                    aes = new AesEncryptor();
                    aes.setProvider("SunJCE");
                    aes.setKey(Utility.key);

                    decdata = aes.Decrypt(data);
                    numReceived = new String(decdata);
                }
                catch (Exception ex)
                {
                    BO_AuditLog.add("Server", email, "Svt_GetAllContacts", "GetProject", ex, ExceptionSeverity.HIGH, "");
                    error = "ERROR:" + ex.getMessage();
                }

                //Decode any special characters in our incoming params
                email = URLDecoder.decode(email, "UTF-8");
                timestamp = URLDecoder.decode(timestamp, "UTF-8");
                numReceived = URLDecoder.decode(numReceived, "UTF-8");

                //Figure out which record IDs to send
                int received = Integer.parseInt(numReceived);

                Vector vect = contactQueries.getAllAddressDataforUser(email, timestamp, received);
                int fromIndex = received;
                int toIndex;

                if (received + MAX_CONTACTS > vect.size())
                    toIndex = vect.size();
                else
                    toIndex = received + MAX_CONTACTS;

                //Collect the Record ID's.
                StringBuffer sb = new StringBuffer();

                for (int i = fromIndex; i < toIndex; i++)
                {
                    if (i == fromIndex)
                        sb.append(vect.get(i).toString());
                    else
                        sb.append(",").append(vect.get(i).toString());
                }

                //Get the contact record for each of the ID's.
                if(error.length() == 0 && sb.length() > 0)
                {
                    //We're in the clear, return the Contacts
                    JSONArray contacts = getContactsAsJSONArray(sb.toString(), email);
                    jsonResult.put("response_type", "success");
                    jsonResult.put("response", contacts);
                }
                else if(error.length() > 0)
                {
                    //We have an error.  Put together a message and exit...
                    jsonResult.put("response_type", "error");
                    jsonResult.put("error_message", error);
                }
                else if(sb.length() == 0)
                {
                    jsonResult.put("response_type", "error");
                    jsonResult.put("error_message", "No ID's were returned for the user.");
                }
            }
            else
            {
                String error = "ERROR: One of the incoming parameters was null.";
                jsonResult.put("response_type", "error");
                jsonResult.put("error_message", error);
            }

            //Return the results
            out.print(jsonResult.toJSONString());
        }
        catch(Exception e)
        {
            jsonResult.put("response_type", "error");
            jsonResult.put("error_message", e.getLocalizedMessage());

            out.print(jsonResult.toJSONString());
        }
        finally
        {
            //Make sure we clean up..
            out.close();
        }
    }

    /**
     * Builds a JSON array of the contacts with the given record IDs.
     *
     * @param _recIds The comma separated record IDs to get
     * @param _email The user's email
     */
    private JSONArray getContactsAsJSONArray(String _recIds, String _email) throws Exception
    {
        
        BO_Contact contactQuery = new BO_Contact();
        JSONArray contacts = new JSONArray();
        
        try
        {
            Vector vect = contactQuery.getFullAddressDataByRecID(_email, _recIds);
            Contact Contactobj = new Contact();

            if (vect.size() > 0) 
            {
                for (int k = 0; k < vect.size(); k++) 
                {
                    JSONObject aContact = new JSONObject();
                    
                    Contactobj = (Contact) vect.elementAt(k);
                    
                    aContact.put("action", "A");
                    aContact.put("title", (Contactobj.get_Title() == null ? "" : Contactobj.get_Title()));
                    aContact.put("first_name", Contactobj.get_FirstName() == null ? "" : Contactobj.get_FirstName());
                    aContact.put("last_name", Contactobj.get_LastName() == null ? "" : Contactobj.get_LastName());
                    aContact.put("suffix", Contactobj.getSuffix() == null ? "" : Contactobj.getSuffix());
                    aContact.put("emails", Contactobj.getFullEmails() == null ? "" : Contactobj.getFullEmails());
                    aContact.put("company", Contactobj.get_CompanyName() == null ? "" : Contactobj.get_CompanyName());
                    aContact.put("job_title", Contactobj.get_JobTitle() == null ? "" : Contactobj.get_JobTitle());
                    aContact.put("phone_numbers", (Contactobj.getFullPhoneNumbers() == null ? "" : Contactobj.getFullPhoneNumbers()));
                    aContact.put("addresses", (Contactobj.getFullAddresses() == null ? "" : Contactobj.getFullAddresses()));
                    aContact.put("categories", (Contactobj.get_Categories() == null ? "" : Contactobj.get_Categories()));
                    aContact.put("rec_id", Contactobj.get_RecordID());
                    aContact.put("notes", Contactobj.get_Notes() == null ? "" : Contactobj.get_Notes());
                    aContact.put("web_pages", Contactobj.get_WebPage() == null ? "" : Contactobj.get_WebPage());

                    contacts.add(aContact);
                }
            }
            return contacts;
        }
        catch (Exception ex)
        {
            BO_AuditLog.add("Server", _email, "Svt_GetAllContacts", "GetAllContacts", ex, ExceptionSeverity.HIGH, "Action: " + "A" + ", Rec IDs : " + _recIds);
            throw ex;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**
     * Handles the HTTP <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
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
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>
}
