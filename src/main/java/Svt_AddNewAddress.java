/*
 * Servlet that receives one contact from a device client, decrypts its hex-encoded parameters,
 * builds a Contact and saves it. The response body is the new record ID or an "ERROR: " message.
 * ContactInfo, Timestamp and HHSyncID are each hex-decoded and AES-decrypted with the shared
 * Utility key. The optional FullAddress parameter selects one of two field layouts for the
 * decrypted ContactInfo. The layout decides both how the split fields map onto the Contact and
 * whether BO_Contact.save or saveFullContact stores it. Failures are written to the audit log and
 * reported to the client rather than rethrown.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Contact;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Contact;
import BusinessObjects.BO_General;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_AddNewAddress extends HttpServlet {

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        boolean debug = false;
        // Contactobj is created before any parsing, so both catch blocks can pass it to the audit
        // log even when decryption fails first.
        BO_Contact lv_BOContact = new BO_Contact();
        Contact Contactobj = new Contact();
        // Email stays empty until field parsing reaches the owner's email, so audit entries from
        // the decryption stage carry an empty email.
        String Email = "";
        boolean FullAddress = false;

        //Getting details sent from device client
        try {

            byte[] data = null;
            AesEncryptor aes = null;
            byte[] decdata = null;
            String timestamp = "";
            String HHSyncID = "";
            String ContactInfo = "";

            try {
                ContactInfo = request.getParameter("ContactInfo");
                // Each encrypted parameter is a hex string that Utility.fromHexString turns into
                // bytes before AES decryption. The decrypted bytes are read back with the platform
                // default charset.
                data = Utility.fromHexString(ContactInfo);
                aes = new AesEncryptor();
                aes.setProvider("SunJCE");
                aes.setKey(Utility.key);
                decdata = aes.Decrypt(data); // decrypt the byte array
                ContactInfo = new String(decdata);

                String timestampget = request.getParameter("Timestamp");
                data = Utility.fromHexString(timestampget);
                System.out.println("********timestamp*******" + new String(data));
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data); // decrypt the byte array
                timestamp = new String(decdata);
                String HHSyncIDget = request.getParameter("HHSyncID");
                data = Utility.fromHexString(HHSyncIDget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data); // decrypt the byte array
                HHSyncID = new String(decdata);

                // FullAddress is optional. When it is absent the short layout is used. When it is
                // present it is decrypted like the others, and only the text "true", in any letter
                // case, switches to the full layout.
                String fullAddress = request.getParameter("FullAddress");
                if (fullAddress != null) {
                    data = Utility.fromHexString(fullAddress);
                    aes = new AesEncryptor(Utility.key, "SunJCE");
                    decdata = aes.Decrypt(data); // decrypt the byte array
                    fullAddress = new String(decdata);
                    if (fullAddress != null && fullAddress.length() > 0 && fullAddress.equalsIgnoreCase("true")) {
                        //This Contact uses the full address format
                        FullAddress = true;
                    }
                }

            } catch (Exception ex) {
                // Any exception while reading or decrypting the parameters ends the request here
                // with an audit entry and an error reply. Email is still empty at this point.
                BO_AuditLog.add("Server", Email, "Svt_AddNewAddress", "BO_Contact.save", ex, ExceptionSeverity.HIGH, Contactobj.toString());
                out.print("ERROR: " + ex.getMessage());
                if (debug) {
                    out.print("Error Parsing Params");
                }
                return;
            }
            // The short layout holds 35 fields (indices 0 to 34) with separate work and home
            // address parts. A payload with fewer fields throws ArrayIndexOutOfBoundsException,
            // which the outer catch reports as an error.
            if (!FullAddress) {
                String[] ContactInfoArr = ContactInfo.split("[}][!][@][#][$][{]"); //Splitting the string by "}!@#${"

                // For a payload "{Mr}!@#${Ann}!@#$...{site}", the split gives "{Mr", "Ann", ...,
                // "site}". The first field and field 34 each lose their wrapping brace.
                Contactobj.set_Title(BO_General.chkNullString(ContactInfoArr[0].substring(1)));   //Removing the first "{" in case of Title
                Contactobj.set_FirstName(BO_General.chkNullString(ContactInfoArr[1]));
                Contactobj.set_LastName(BO_General.chkNullString(ContactInfoArr[2]));
                Contactobj.set_Email(BO_General.chkNullString(ContactInfoArr[3]));
                Contactobj.set_CompanyName(BO_General.chkNullString(ContactInfoArr[4]));
                Contactobj.set_JobTitle(BO_General.chkNullString(ContactInfoArr[5]));
                Contactobj.set_WorkPhone1(BO_General.chkNullString(ContactInfoArr[6]));
                Contactobj.set_WorkPhone2(BO_General.chkNullString(ContactInfoArr[7]));
                Contactobj.set_HomePhone1(BO_General.chkNullString(ContactInfoArr[8]));
                Contactobj.set_HomePhone2(BO_General.chkNullString(ContactInfoArr[9]));
                Contactobj.set_Mobile(BO_General.chkNullString(ContactInfoArr[10]));
                Contactobj.set_Pager(BO_General.chkNullString(ContactInfoArr[11]));
                Contactobj.set_Fax(BO_General.chkNullString(ContactInfoArr[12]));
                Contactobj.set_Other(BO_General.chkNullString(ContactInfoArr[13]));
                Contactobj.set_Pin(BO_General.chkNullString(ContactInfoArr[14]));
                Contactobj.set_WAddress1(BO_General.chkNullString(ContactInfoArr[15]));
                Contactobj.set_WAddress2(BO_General.chkNullString(ContactInfoArr[16]));
                Contactobj.set_WCity(BO_General.chkNullString(ContactInfoArr[17]));
                Contactobj.set_WState(BO_General.chkNullString(ContactInfoArr[18]));
                Contactobj.set_WZip(BO_General.chkNullString(ContactInfoArr[19]));
                Contactobj.set_WCountry(BO_General.chkNullString(ContactInfoArr[20]));
                Contactobj.set_HAddress1(BO_General.chkNullString(ContactInfoArr[21]));
                Contactobj.set_HAddress2(BO_General.chkNullString(ContactInfoArr[22]));
                Contactobj.set_HCity(BO_General.chkNullString(ContactInfoArr[23]));
                Contactobj.set_HState(BO_General.chkNullString(ContactInfoArr[24]));
                Contactobj.set_HZip(BO_General.chkNullString(ContactInfoArr[25]));
                Contactobj.set_HCountry(BO_General.chkNullString(ContactInfoArr[26]));
                Contactobj.set_Categories(BO_General.chkNullString(ContactInfoArr[27]));
                // Field 28 is the owner's email. It also becomes CreatedBy and is kept in Email so
                // later audit entries name the user.
                Email = BO_General.chkNullString(ContactInfoArr[28]);
                Contactobj.set_CreatedBy(Email);
                //ContactInfoArr[29] is not mapped
                Contactobj.set_User2(BO_General.chkNullString(ContactInfoArr[30]));
                Contactobj.set_User3(BO_General.chkNullString(ContactInfoArr[31]));
                Contactobj.set_User4(BO_General.chkNullString(ContactInfoArr[32]));
                Contactobj.set_Notes(BO_General.chkNullString(ContactInfoArr[33]));
                Contactobj.set_WebPage(BO_General.chkNullString(ContactInfoArr[34].substring(0, ContactInfoArr[34].length() - 1)));        //Removing "}" char at the end
                // An empty decrypted HHSyncID is treated as "0". Any other value is URL-decoded
                // and must parse as a long, so "42" becomes 42, while non-numeric text raises
                // NumberFormatException into the outer catch.
                Contactobj.set_HHSyncID(Long.parseLong(URLDecoder.decode(HHSyncID.equals("") ? "0" : HHSyncID, "UTF-8")));
                Contactobj.set_Timestamp(URLDecoder.decode(timestamp, "UTF-8"));

                //SAVE TO DB
                Vector message = new Vector();
                // save reports validation problems through the message vector rather than by
                // throwing. RetId is the value it returns, printed as the whole response body on
                // success.
                long RetId = lv_BOContact.save(Contactobj, message);

                //Check if message populated and return an error
                if (message.size() > 0) {
                    // Only the first message is sent back. Throwing it routes the reply through
                    // the outer catch, so the client sees "ERROR: " followed by that text and the
                    // failure is audited.
                    throw new Exception(message.elementAt(0).toString());
                }
                out.print(RetId);
            } else {
                // The full layout has 14 fields (indices 0 to 13), where emails, phone numbers and
                // addresses each arrive as one combined field instead of the short layout's
                // separate parts.
                String[] ContactInfoArr = ContactInfo.split("[}][!][@][#][$][{]"); //Splitting the string by "}!@#${"

                Contactobj.set_Title(BO_General.chkNullString(ContactInfoArr[0].substring(1)));   //Removing the first "{" in case of Title
                Contactobj.set_FirstName(BO_General.chkNullString(ContactInfoArr[1]));
                Contactobj.set_LastName(BO_General.chkNullString(ContactInfoArr[2]));
                // Indices differ from the short layout after LastName: Suffix is field 3 here, and
                // every later field shifts accordingly.
                Contactobj.setSuffix(BO_General.chkNullString(ContactInfoArr[3]));
                Contactobj.setFullEmails(BO_General.chkNullString(ContactInfoArr[4]));
                Contactobj.set_CompanyName(BO_General.chkNullString(ContactInfoArr[5]));
                Contactobj.set_JobTitle(BO_General.chkNullString(ContactInfoArr[6]));
                // The combined phone and address fields are passed to the Contact unsplit.
                Contactobj.setFullPhoneNumbers(BO_General.chkNullString(ContactInfoArr[7]));
                Contactobj.setFullAddresses(BO_General.chkNullString(ContactInfoArr[8]));
                Contactobj.set_Categories(BO_General.chkNullString(ContactInfoArr[9]));
                // Field 10 is the owner's email in this layout, used as CreatedBy and for audit
                // entries.
                Email = BO_General.chkNullString(ContactInfoArr[10]);
                Contactobj.set_CreatedBy(Email);
                //ContactInfoArr[11] is not mapped
                Contactobj.set_Notes(BO_General.chkNullString(ContactInfoArr[12]));
                // In this layout the closing "}" sits on field 13.
                Contactobj.set_WebPage(BO_General.chkNullString(ContactInfoArr[13].substring(0, ContactInfoArr[13].length() - 1)));        //Removing "}" char at the end
                Contactobj.set_HHSyncID(Long.parseLong(URLDecoder.decode(HHSyncID.equals("") ? "0" : HHSyncID, "UTF-8")));
                Contactobj.set_Timestamp(URLDecoder.decode(timestamp, "UTF-8"));

                if (debug) {
                    out.print("Contact Object:" + Contactobj.toString());
                }
                //SAVE TO DB
                Vector message = new Vector();
                // saveFullContact is used only for this layout. Its result is checked through the
                // message vector exactly like save above.
                long RetId = lv_BOContact.saveFullContact(Contactobj, message);

                //Check if message populated and return an error
                if (message.size() > 0) {
                    throw new Exception(message.elementAt(0).toString());
                }
                out.print(RetId);
            }
        } catch (Exception ex) {
            // Catches field-count, number-format and save-message failures as well as storage
            // exceptions. The audit entry carries whatever Email and Contact fields were filled
            // before the failure.
            BO_AuditLog.add("Server", Email, "Svt_AddNewAddress", "BO_Contact.save", ex, ExceptionSeverity.HIGH, Contactobj.toString());
            out.print("ERROR: " + ex.getMessage());
            if (debug) {
                out.print("Error Parsing and Saving");
            }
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
        // GET and POST are handled identically, so the encrypted parameters may come from either
        // the query string or a form body.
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
    @Override
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>
}
