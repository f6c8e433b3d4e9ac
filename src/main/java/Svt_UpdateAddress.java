/*
 * Handles a contact update request. Each request parameter arrives as a hex string of AES
 * ciphertext and is decoded and decrypted with the shared key. The ContactInfo payload is then
 * split into fields, copied into a Contact and saved through BO_Contact. The decrypted FullAddress
 * flag picks the layout: a flat one with separate phone and address fields, or a compact one with
 * combined emails, phone numbers and addresses. The same flag picks the save method, update or
 * updateFullContact. Any failure is written to the audit log and answered with text starting with
 * "ERROR: "; on success the body holds only the numeric result.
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

/**
 * Keeps no instance state; every value lives in locals of processRequest, so concurrent requests
 * share no data through this class.
 */
public class Svt_UpdateAddress extends HttpServlet 
{        
    /**
     * The reply is either an integer from the business object or an error line, so a client has to
     * check for the "ERROR: " prefix before reading a number.
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
                                                        throws ServletException, IOException 
            {
        
                response.setContentType("text/html;latin1");
                PrintWriter out = response.getWriter();

                // Declared before the try so every catch can pass it to the audit log; it stays
                // empty until the payload is parsed, so decryption failures are logged without an
                // email.
                String Email ="";
                // Defaults to the flat layout; it becomes true only when a FullAddress parameter
                // is present and decrypts to "true" in any letter case.
                boolean FullAddress=false;
                BO_Contact lv_BOContact = new BO_Contact();
                // Lives outside the try so the catches can log its toString; when a failure
                // happens before parsing it holds only default values.
                Contact Contactobj = new Contact();
                
                try
                {   
                    String ContactInfo = request.getParameter("ContactInfo");

                    byte[] data = null;
                    AesEncryptor aes = null;
                    byte[] decdata = null;
                
                    try
                    {
                        data = Utility.fromHexString(ContactInfo);
                        aes = new AesEncryptor();

                        // This object is configured through setters, and the later ones through
                        // the two-argument constructor, each with Utility.key and the SunJCE
                        // provider.
                        aes.setProvider("SunJCE");   
                        aes.setKey(Utility.key);
                        decdata = aes.Decrypt(data);      
                        // new String(byte[]) decodes with the platform default charset; this
                        // payload is not URL-decoded, unlike Timestamp, RecordID and HHSyncID
                        // below.
                        ContactInfo = new String(decdata);
                        
                        String fullAddress = request.getParameter("FullAddress");
                       
                        // An absent parameter leaves the flat layout selected.
                        if(fullAddress != null )
                        {                       
                          data = Utility.fromHexString(fullAddress);
                          aes = new AesEncryptor(Utility.key,"SunJCE");    

                          decdata = aes.Decrypt(data);      
                          fullAddress = new String(decdata);

                          // For example, a decrypted value of "TRUE" selects the full layout,
                          // while "yes" or an empty string keeps the flat one.
                          if(fullAddress!=null && fullAddress.length()>0&&fullAddress.equalsIgnoreCase("true")==true)
                              FullAddress = true;
                        }
                        
                    }
                    catch(Exception ex)
                    {
                        // A decryption error is logged with severity HIGH and the method returns
                        // at once, before any update runs.
                        BO_AuditLog.add("Server", Email, "Svt_UpdateAddress", "BO_Contact.update", ex, ExceptionSeverity.HIGH, Contactobj.toString());
                        out.print("ERROR: " + ex.getMessage());
                        return;
                    }
                    
                    // Both layouts split on the same separator; a payload with fewer fields than
                    // the highest index read throws ArrayIndexOutOfBoundsException, which reaches
                    // the outer catch.
                    if(!FullAddress)
                    {
                        // Fields are separated by "}!@#${"; the first field starts and the last field ends with an extra character
                        String[] ContactInfoArr=ContactInfo.split("[}][!][@][#][$][{]");

                        // substring(1) drops the leading extra character, so "~Mr" gives "Mr"; an
                        // empty payload throws here. Each value passes through
                        // BO_General.chkNullString before it is stored.
                        Contactobj.set_Title(BO_General.chkNullString(ContactInfoArr[0].substring(1)));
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
                        // Field 28 is the creator's email; from here on it also identifies the
                        // user in audit-log entries.
                        Email = BO_General.chkNullString(ContactInfoArr[28]);
                        Contactobj.set_CreatedBy(Email);
                        Contactobj.set_User2(BO_General.chkNullString(ContactInfoArr[30]));
                        Contactobj.set_User3(BO_General.chkNullString(ContactInfoArr[31]));
                        Contactobj.set_User4(BO_General.chkNullString(ContactInfoArr[32]));
                        Contactobj.set_Notes(BO_General.chkNullString(ContactInfoArr[33]));                        

                        // Strips the trailing extra character of the last field, so "pageX"
                        // becomes "page"; an empty last field throws
                        // StringIndexOutOfBoundsException.
                        Contactobj.set_WebPage(BO_General.chkNullString(ContactInfoArr[34].substring(0, ContactInfoArr[34].length()-1)));                                                
                    }
                    else
                    {
                        // Full layout: at least fourteen fields, with emails, phone numbers and
                        // addresses each held as one combined string.
                        String[] ContactInfoArr=ContactInfo.split("[}][!][@][#][$][{]");

                        Contactobj.set_Title(BO_General.chkNullString(ContactInfoArr[0].substring(1)));
                        Contactobj.set_FirstName(BO_General.chkNullString(ContactInfoArr[1]));
                        Contactobj.set_LastName(BO_General.chkNullString(ContactInfoArr[2]));
                        Contactobj.setSuffix(BO_General.chkNullString(ContactInfoArr[3]));
                        Contactobj.setFullEmails(BO_General.chkNullString(ContactInfoArr[4]));
                        Contactobj.set_CompanyName(BO_General.chkNullString(ContactInfoArr[5]));
                        Contactobj.set_JobTitle(BO_General.chkNullString(ContactInfoArr[6]));
                        Contactobj.setFullPhoneNumbers(BO_General.chkNullString(ContactInfoArr[7]));
                      
                        Contactobj.setFullAddresses(BO_General.chkNullString(ContactInfoArr[8]));                                              
                        
                        Contactobj.set_Categories(BO_General.chkNullString(ContactInfoArr[9]));
                        // In this layout the creator's email is field 10 instead of field 28.
                        Email = BO_General.chkNullString(ContactInfoArr[10]);
                        Contactobj.set_CreatedBy(Email);
                        
                        Contactobj.set_Notes(BO_General.chkNullString(ContactInfoArr[12]));                        

                        // The same trailing-character strip as in the flat layout, applied here to
                        // field 13.
                        Contactobj.set_WebPage(BO_General.chkNullString(ContactInfoArr[13].substring(0, ContactInfoArr[13].length()-1)));                                                
                    }                

                    // The three sync values are decrypted the same way; a missing or malformed
                    // parameter aborts with an ERROR reply before any update.
                    String timestamp = "";
                    String HHSyncID = "";
                    String RecordID = "";

                    try
                    {                        
                        String timestampget = request.getParameter("Timestamp");

                        data = Utility.fromHexString(timestampget);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                  

                        decdata = aes.Decrypt(data);      
                        timestamp = new String(decdata);
                        
                        String RecordIDget = request.getParameter("RecordID");

                        data = Utility.fromHexString(RecordIDget);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                  

                        decdata = aes.Decrypt(data);      
                        RecordID = new String(decdata);

                        String HHSyncIDget = request.getParameter("HHSyncID");

                        data = Utility.fromHexString(HHSyncIDget);
                        aes = new AesEncryptor(Utility.key,"SunJCE");                  

                        decdata = aes.Decrypt(data);      
                        HHSyncID = new String(decdata);

                    }
                    catch(Exception ex)
                    {
                        BO_AuditLog.add("Server", Email, "Svt_UpdateAddress", "BO_Contact.update", ex, ExceptionSeverity.HIGH, Contactobj.toString());
                        out.print("ERROR: " + ex.getMessage());
                        return;
                    }

                    // These values are URL-decoded after decryption, so percent-escapes in the
                    // decrypted text are resolved here.
                    Contactobj.set_Timestamp(URLDecoder.decode(timestamp, "UTF-8"));
                    // An empty RecordID or HHSyncID maps to zero: "" becomes "0", then 0L.
                    // Non-numeric text throws NumberFormatException into the outer catch.
                    Contactobj.set_RecordID(Long.parseLong((URLDecoder.decode("".equals(RecordID) ? "0" : RecordID, "UTF-8"))));                
                    Contactobj.set_HHSyncID(Long.parseLong((URLDecoder.decode("".equals(HHSyncID) ? "0" : HHSyncID, "UTF-8"))));

                    // Collects messages reported by the business object during the save.
                    Vector message=new Vector();

                    // The layout flag also picks the save method, so the fields that were filled
                    // always match the method that reads them.
                    int RetValue=FullAddress ? lv_BOContact.updateFullContact(Contactobj,message) : lv_BOContact.update(Contactobj,message);
                    // Any message turns the request into a failure. The first message becomes the
                    // exception text, so the client receives "ERROR: " plus that message instead
                    // of RetValue.
                    if(message.size()>0){
                        throw new Exception(message.elementAt(0).toString());
                    }

                    out.print(RetValue);                
                }
                catch(Exception ex)
                {
                        // Catches parsing, number-format and update failures alike; Email and
                        // Contactobj hold whatever was set before the failure.
                        BO_AuditLog.add("Server", Email, "Svt_UpdateAddress", "BO_Contact.update", ex, ExceptionSeverity.HIGH, Contactobj.toString());
                       out.print("ERROR: " + ex.getMessage());
                    }
                // Closes the writer after a success or a caught error; the early returns above
                // skip this line.
                out.close();
            } 
    /**
     * GET and POST requests are handled the same way.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    } 
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }
    /** 
     * Returns a short description of the servlet.
     */
    public String getServletInfo() {
        return "Short description";
    } 
}
