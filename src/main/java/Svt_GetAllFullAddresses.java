/*
 * Serves one page of a user's contacts. It decrypts the hex-encoded Email, Timestamp and Received
 * parameters and asks BO_Contact for the user's list of address record ids. It then takes up to
 * RECS ids starting at the Received offset, fetches their details, and returns the page as an XML
 * document that is AES-encrypted and hex-encoded. processRequest drives the flow and calls
 * getContactString, which renders the records, counts them in the aLen field and appends to
 * _strToLog; processRequest resets both before each page. Failures are audit-logged and answered
 * with an encrypted ERROR message, and with debugging on, readable HTML trace lines precede the
 * encrypted result.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import static AesEncryption.Utility.escapeHtml;

import BusinessEntity.Contact;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Contact;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_GetAllFullAddresses extends HttpServlet 
{

    // One instance serves every request: processRequest is synchronized so that requests never
    // share the per-request counters and flags kept in these fields.
    int aLen=0;
    
    /**
     * Page size, meaning how many record ids one request returns; static, so it is shared by every
     * instance, and each request overwrites it from the GetAllContactSize entry, keeping the last
     * value (50 at start) if that lookup fails.
     */
    static int RECS = 50;
    boolean debugFlag = false;
    /**
     * When true, _strToLog collects paging details that are sent to the audit log at the end of a
     * successful request.
     */
    boolean DBExtraLog = false;
    StringBuffer _strToLog;
    int rec;
    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
		System.out.println("**********Svt_GetAllAddresses*****");
        String Email = "";
        try {
            // Any lookup or parse failure is ignored, so RECS and DBExtraLog keep whatever the
            // previous request left in them.
            InitialContext context = new InitialContext();
            Context env = (Context) context.lookup("java:comp/env");
            RECS = Integer.parseInt(env.lookup("GetAllContactSize").toString());
            DBExtraLog = Boolean.parseBoolean(env.lookup("DBExtraLogging").toString());
            
        } catch (Exception e) {
        }

        response.setContentType("text;latin1");
        PrintWriter out = response.getWriter();

        StringBuffer xmlStr = new StringBuffer();
        _strToLog = new StringBuffer();
        xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xmlStr.append("<ie>");

        // aLen is shared with getContactString, so it must be zeroed before each page is built.
        aLen = 0;
        int i = 0;
        String lv_Received = "0", lv_Timestamp = "";
        BO_Contact lv_BOContact = new BO_Contact();

        try 
        {
            try
            {
                // A missing DebugLog parameter makes decode throw, which the catch turns into
                // debug off; TRUE also needs Utility.debugAllowed() to agree.
                String DebugLog = java.net.URLDecoder.decode(request.getParameter("DebugLog"), "UTF-8");
                if(DebugLog.trim().equalsIgnoreCase("TRUE") && Utility.debugAllowed())
                    debugFlag = true;
                else
                    debugFlag = false;
            }
            catch(Exception ex)
            {
                debugFlag = false;
            }

        if (!debugFlag) 
            response.setContentType("text/html;charset=UTF-8");
        AesEncryptor aes =null;
        byte[] data = null;
        byte[] decdata =null;
        String timestamp="";
        String Receivedget="";
        String Emailget="";
        try
        {
       // Each parameter arrives as hex of AES ciphertext under Utility.key: it is hex-decoded and
       // decrypted here, and URL-decoded only afterwards.
       Emailget = request.getParameter("Email");
      data = Utility.fromHexString(Emailget);
      aes= new AesEncryptor();
        aes.setProvider("SunJCE");
	 
	    aes.setKey(Utility.key);
	    decdata = aes.Decrypt(data);
        Emailget = new String(decdata);
        
        
        String timestampget = request.getParameter("Timestamp");
        data = Utility.fromHexString(timestampget);
         aes= new AesEncryptor (Utility.key,"SunJCE");
        decdata = aes.Decrypt(data);
         timestamp = new String(decdata);
        
        Receivedget = request.getParameter("Received");
        data = Utility.fromHexString(Receivedget);
        
       aes= new AesEncryptor (Utility.key,"SunJCE");
        decdata = aes.Decrypt(data);
        Receivedget = new String(decdata);
    }
    catch(Exception ex)
    {
               // Email, lv_Received and lv_Timestamp still hold their initial values here, so the
               // log entry carries no request data; the reply is the exception message encrypted
               // like a normal one, or an empty string if that encryption fails too.
               BO_AuditLog.add("Server", Email, "Svt_GetAllAddresses decryption", "BO_Contact.getAllAddressDataforUser", ex, ExceptionSeverity.HIGH, "Received : " + lv_Received + ", Timestamp: " + lv_Timestamp);
             
               String error="";
               try
               {
            	   error="ERROR: " + ex.getMessage();
                   byte[] data1 = error.getBytes();
                   AesEncryptor aes1= new AesEncryptor();
                   aes1.setProvider("SunJCE");
           	 
           	    aes1.setKey(Utility.key);
           	    byte[] result;
                   result = aes1.Encrypt(data1);
                   
                   error =Utility.toHexString(result);
                   
               }
               catch (Exception e)
               {}
    		
              out.print(error);
              return;
    }
 
         Email = java.net.URLDecoder.decode(Emailget, "UTF-8"); 
            lv_Timestamp = java.net.URLDecoder.decode(timestamp, "UTF-8");
            lv_Received = java.net.URLDecoder.decode(Receivedget, "UTF-8");
                    
            // A non-numeric Received value throws here and ends in the outer catch's encrypted
            // error reply.
            rec = Integer.parseInt(lv_Received);
            
            if (debugFlag) 
                out.print("<b>GetAllContactSize = </b>" + RECS + "<br/>");

            if (debugFlag) 
                out.print("<b>Calling getAllAddressDataforUser (DB Proc : getAddressRecIDs) with Email= " + escapeHtml(Email) + ", Timestamp= " + escapeHtml(lv_Timestamp) + ", Received= " + rec + " </b><br/>");
                

            Vector vect = lv_BOContact.getAllAddressDataforUser(Email, lv_Timestamp, rec);

            if (debugFlag) 
                out.print("Procedure Returned " + vect.size() + " Contacts : " + "<br/>");

            if (DBExtraLog)
                _strToLog.append("getAddressRecIDs returned : " + vect.size() + " Contacts." );

            String ARecIds = "";
            StringBuffer contactStrBuff = new StringBuffer();

		System.out.println("******************************************** : "+vect.toString());
		System.out.println("lv_Received : "+lv_Received);
            // Collect at most RECS record ids, starting after the ones already received
            for (i = rec; i < vect.size(); i++) 
            {
                ARecIds += vect.elementAt(i).toString() + ",";
                
                // Stops once RECS ids are taken. With RECS 50 and 120 ids, Received 0 breaks at i
                // 49, while Received 100 runs off the end with i at 120.
                if((i + 1) == rec + RECS)
                    break;
            }
            
            // sentRecs is the index just past the last id taken: i + 1 after a break, or the list
            // size when the loop reached the end or never ran. In the example above it is 50, then
            // 120; a Received at or past the size gives the size and no ids.
            int sentRecs = 0;
            if(i >= vect.size())
                sentRecs = vect.size();
            else
                sentRecs = i + 1;

            if (ARecIds.trim() != "") 
            {
                if (debugFlag) 
                {
                    if (rec == 0)
                            out.print("<br/><b> Getting Contact details for first " + (sentRecs - rec) + " record IDs.... </b>");
                    else
                            out.print("<br/><b> Getting Contact details for next " + (sentRecs - rec) + " record IDs.... </b>");
                }
                contactStrBuff.append("<A><![CDATA[");

                // Drops the trailing comma so recIds is a plain comma-separated list.
                ARecIds = ARecIds.substring(0, ARecIds.length() - 1);

                contactStrBuff.append(getContactString(ARecIds, "A", out, Email));

                //******************** Substring to remove last record separator
                int indRecSeparator = contactStrBuff.lastIndexOf("$##$");
                // Cuts at the last $##$ so records are separated rather than terminated:
                // "...rec1$##$rec2$##$" becomes "...rec1$##$rec2"; with no separator the buffer is
                // put back unchanged.
                contactStrBuff.replace(0, contactStrBuff.length(), indRecSeparator != -1 ? contactStrBuff.substring(0, indRecSeparator) : contactStrBuff.toString());
                //*********************************************************************
                contactStrBuff.append("]]></A>");

                // If no details came back, the whole <A> element is left out, although those ids
                // still count toward sentno.
                if (aLen != 0) 
                    xmlStr.append(contactStrBuff);

                if (debugFlag) 
                    out.print("<br/><b>No of Contacts : </b>" + aLen);
            }

            if (debugFlag) 
                out.print("<br/>Sent records till now : " + (rec + aLen) +" / "+ vect.size());
            System.out.print("sentno : "+sentRecs);
            System.out.print("rno : "+vect.size());
            // sentno equals the start index the paging loop would use for the next page if sent
            // back as Received; rno is the total number of ids.
            xmlStr.append("<sentno>" + sentRecs + "</sentno>");

            xmlStr.append("<rno>" + vect.size() + "</rno>");

            xmlStr.append("</ie>");
            if (debugFlag) 
            {
                out.print("<br/><br/>");
                out.print("<b>ALL DONE. Final XML : </b><br/>");
            }
         // The XML is encrypted as UTF-8 bytes with Utility.key and sent as hex; in debug mode it
         // follows the HTML trace in the same body.
         byte[] data1 = xmlStr.toString().getBytes("UTF-8");
     	    
          AesEncryptor aes1= new AesEncryptor();
         aes1.setProvider("SunJCE");
       
         aes1.setKey(Utility.key);
       byte[] result;
         result = aes1.Encrypt(data1);
        
        String encrypted_data =Utility.toHexString(result);
        
         System.out.print("Getcalll sussesses......"+xmlStr.length()+" characters");
            out.print(encrypted_data);

            // The paging notes in _strToLog are written only on success; the catch below does not
            // write them.
            if (DBExtraLog) 
                BO_AuditLog.add("Servlets", Email, "Svt_GetAllAddresses", "GetAllAddresses", "DEBUG", ExceptionSeverity.MEDIUM, _strToLog.toString());

        }
        catch (Exception ex) 
        {
            // Also reached by exceptions rethrown from getContactString; any debug output already
            // printed stays ahead of the encrypted error.
            BO_AuditLog.add("Server", Email, "Svt_GetAllAddresses", "BO_Contact.getAllAddressDataforUser", ex, ExceptionSeverity.HIGH, "Received : " + lv_Received + ", Timestamp: " + lv_Timestamp);
            
            
            
            String error="";
            try
            {
            	error="ERROR: " + ex.getMessage();
                byte[] data1 = error.getBytes();
                AesEncryptor aes1= new AesEncryptor();
                aes1.setProvider("SunJCE");
        	 
        	    aes1.setKey(Utility.key);
        	    byte[] result;
                result = aes1.Encrypt(data1);
                
                error =Utility.toHexString(result);
                
            }
            catch (Exception e)
            {}
 		
           out.print(error);
           
           
        }
        out.close();
    } 

    /**
     * Fetches details for the comma-separated recIds and renders each contact as brace-wrapped
     * fields joined by !@#$ and ended by $##$, led by the Action tag. It counts contacts in aLen
     * and, with DBExtraLog, logs which ids came back and which did not; exceptions are
     * audit-logged and rethrown.
     */
    private String getContactString(String recIds, String Action, PrintWriter out, String Email) throws Exception
    {
        BO_Contact lv_BOContact = new BO_Contact();
        StringBuffer contactXml = new StringBuffer();

        int lv_Count = recIds.split(",").length;
        String[] strArr = recIds.split(",");
        // Mutable copy of the requested ids; each returned contact removes its own id, so what
        // remains are the ids with no details.
        ArrayList arrLstRecs = new ArrayList(Arrays.asList(strArr));
        String DetailsReceived = "";
        
        try 
        {
             if (debugFlag) 
             {
                out.print("<br/>Getting details of " + lv_Count + " Contact record ids : " + escapeHtml(recIds));
                out.print("<br/><br/><b>Calling getFullAddressDataByRecID (DB Proc: getFullAddressDataByRecID) with Email=" + escapeHtml(Email) + ", Rec IDs : " + escapeHtml(recIds) + "</b><br/>");
            } 
            
            Vector vect = lv_BOContact.getFullAddressDataByRecID(Email, recIds);
            
            Contact Contactobj = new Contact();
            
            if (vect.size() > 0) 
            {
                for (int k = 0; k < vect.size(); k++) 
                {
                    StringBuffer localContactXML = new StringBuffer();
                    Contactobj = (Contact) vect.elementAt(k);
                    
                    // Null fields become empty braces so every record keeps the same field
                    // positions.
                    localContactXML.append("{" + Action + "}!@#$");
                    localContactXML.append("{" + (Contactobj.get_Title() == null ? "" : Contactobj.get_Title()) + "}");
                    localContactXML.append("!@#${" + (Contactobj.get_FirstName() == null ? "" : Contactobj.get_FirstName()) + "}");
                    localContactXML.append("!@#${" + (Contactobj.get_LastName() == null ? "" : Contactobj.get_LastName()) + "}");
                    localContactXML.append("!@#${" + (Contactobj.getSuffix() == null ? "" : Contactobj.getSuffix()) + "}");
                    localContactXML.append("!@#${" + (Contactobj.getFullEmails() == null ? "" : Contactobj.getFullEmails()) + "}");
                    localContactXML.append("!@#${" + (Contactobj.get_CompanyName() == null ? "" : Contactobj.get_CompanyName()) + "}");
                    localContactXML.append("!@#${" + (Contactobj.get_JobTitle() == null ? "" : Contactobj.get_JobTitle()) + "}");
                    localContactXML.append("!@#${" + (Contactobj.getFullPhoneNumbers() == null ? "" : Contactobj.getFullPhoneNumbers()) + "}");
                    localContactXML.append("!@#${" + (Contactobj.getFullAddresses() == null ? "" : Contactobj.getFullAddresses()) + "}");                     
                    localContactXML.append("!@#${" + (Contactobj.get_Categories() == null ? "" : Contactobj.get_Categories()) + "}");
                    localContactXML.append("!@#${" + Contactobj.get_RecordID() + "}");
                    localContactXML.append("!@#${" + (Contactobj.get_Notes() == null ? "" : Contactobj.get_Notes()) + "}");
                    localContactXML.append("!@#${" + (Contactobj.get_WebPage() == null ? "" : Contactobj.get_WebPage()) + "}");
                    localContactXML.append("!@#${0}");
                    localContactXML.append("!@#${" + (Contactobj.getLinkedContacts() == null ? "" : Contactobj.getLinkedContacts()) + "}");
                    
                    /** $##$ --- Record Separator in Contact **/
                    localContactXML.append("$##$");

                    contactXml.append(localContactXML);
                    aLen++;
                    DetailsReceived += Contactobj.get_RecordID() + ",";
                    // Removal matches by String equality, so an id counts as found only if
                    // String.valueOf the record id spells it exactly as in recIds.
                    arrLstRecs.remove(String.valueOf(Contactobj.get_RecordID()));
                    if (debugFlag) 
                    {
                        out.print("<br/><b>" + k + " # " + Contactobj.get_RecordID() + ". </b> " + escapeHtml(localContactXML));
                    }
                }
            }
            if (debugFlag) 
                out.print("<br/><br/><b>DONE.</b> Contact XML : " + escapeHtml(contactXml));
            
            if (DBExtraLog)
            {
                _strToLog.append(_newLine + "Received : " + recIds);
                // Logs the intended range, not the actual count: rec 50 and RECS 50 read "51 -
                // 100" even if fewer ids were requested.
                _strToLog.append(_newLine + "Getting Details of: " + (rec + 1) + " - " + (rec + RECS) + " contacts.");
                if(DetailsReceived.length() > 1)
                    DetailsReceived = DetailsReceived.substring(0, DetailsReceived.length() - 1);
                if (DetailsReceived.equalsIgnoreCase("")) 
                    _strToLog.append(_newLine + "Got Details of 0.");
                else
                    _strToLog.append(_newLine + "Got Details of " + DetailsReceived.split(",").length + ": " + DetailsReceived);
                if(arrLstRecs.size() > 0)
                    _strToLog.append(_newLine + "Could not get details of " + arrLstRecs.size() + ": " + arrLstRecs.toString());
            }
        }
        catch (Exception ex)
        {
            if (debugFlag)
                out.print("Exception Retrieving getContactString Details: " + escapeHtml(ex.getLocalizedMessage()));
            
            BO_AuditLog.add("Server", Email, "Svt_GetAllAddresses", "GetAllAddresses", ex, ExceptionSeverity.HIGH, "Action: " + Action + ", Rec IDs : " + recIds);
            // Rethrown so processRequest abandons the page and replies with an encrypted error.
            throw(ex);
        }
        return contactXml.toString();
    } 
     /**
      * Carriage return used as the line break between _strToLog entries.
      */
     char _newLine = (char) 13;


    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
        processRequest(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
        processRequest(request, response);
    }

    public String getServletInfo() 
    {
        return "Short description";
    }
}
