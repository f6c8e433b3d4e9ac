/*
 * Answers a sync request with an AES-encrypted, hex-encoded XML document listing the contact and
 * call changes made since a client timestamp. processRequest decrypts the Email, Timestamp and
 * GetAddresses parameters and asks BO_Synchronization for change rows as flat triples of record
 * ID, action code and sync ID. It splits those rows into add/update and delete ID lists and passes
 * them to getContactString and getCallString, which build delimited record strings and raise aLen
 * and cLen. Contacts are taken first, and any shortfall below the contact quota is given to calls.
 * A one-element result from either sync query ends the request with an encrypted NEWDAY marker,
 * and failures are logged and returned as encrypted "ERROR: " text.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import static AesEncryption.Utility.escapeHtml;

import BusinessEntity.Call;
import BusinessEntity.Contact;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Call;
import BusinessObjects.BO_Contact;
import BusinessObjects.BO_Synchronization;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Both doGet and doPost lead into processRequest, so GET and POST requests produce the same
 * response.
 */
public class Svt_GetServerCallsAndAddresses extends HttpServlet {

    // One instance serves every request: processRequest is synchronized so that requests never
    // share the per-request counters and flags kept in these fields.
    int aLen = 0;
    /**
     * Counts the call records written by getCallString and is reported as <cno>.
     */
    int cLen = 0;
    /**
     * Set from the DebugLog parameter on each request. When true, the helpers print HTML trace
     * lines to the same writer that later receives the encrypted payload.
     */
    boolean debugFlag = false;
    /**
     * Builds the response in a fixed order: it reads the configuration, decrypts the parameters,
     * fetches contacts when asked, then fetches calls, then encrypts the XML. Each step uses
     * counters or ID lists left by the step before it.
     */
    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String Email = "";
        // This content type is replaced with text/html further down only when debugging is off, so
        // debug responses keep this value.
        response.setContentType("text;latin1");
        PrintWriter out = response.getWriter();
        StringBuffer xmlStr = new StringBuffer();        
        xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xmlStr.append("<ie>");
        String lv_Timestamp = "";
        String GetAddresses = "";
        String action = "";
        int totalLen = 0;
        // The counters are fields that outlive a request, so they are reset before any helper
        // increments them.
        aLen = 0;
        cLen = 0;
        BO_Synchronization lv_BOSynchronization = new BO_Synchronization();


        try {
            InitialContext context = new InitialContext();           
            Context env = (Context) context.lookup("java:comp/env");
            // The pull sizes come from JNDI environment entries. A missing or non-numeric entry
            // throws, and the outer catch returns it as an encrypted error.
            int CpullCount = Integer.parseInt(env.lookup("PullCallSize").toString());
            int ApullCount = Integer.parseInt(env.lookup("PullContactSize").toString());
            System.out.println(CpullCount);
            System.out.println(ApullCount);
            int addrCount = ApullCount;
            int callCount = CpullCount;
            Vector message = new Vector();
            try {
                // A missing DebugLog parameter makes getParameter return null, and
                // URLDecoder.decode then throws. The catch below turns that into debugging off.
                String DebugLog  = java.net.URLDecoder.decode(request.getParameter("DebugLog"), "UTF-8");
                // Debug output needs both a trimmed, case-insensitive "TRUE" and permission from
                // Utility.debugAllowed().
                if (DebugLog.trim().equalsIgnoreCase("TRUE") && Utility.debugAllowed()){
                    debugFlag = true;
                }else{
                   debugFlag = false;
                }
            }catch (Exception ex){
                debugFlag = false;
            }
            
            if (!debugFlag){
                response.setContentType("text/html;charset=UTF-8");
            }
            byte[] data = null;
            AesEncryptor aes = null;
            byte[] decdata = null;
            String Timestamp = "";
            String getAdd = "";
            String Emailget = "";

            try {
                // Each parameter arrives as hex text of AES ciphertext. It is decrypted with the
                // shared Utility.key through the SunJCE provider and turned back into a String
                // with the platform default charset.
                Emailget = request.getParameter("Email");
                //decrypt
                data = Utility.fromHexString(Emailget);
                aes= new AesEncryptor();
                aes.setProvider("SunJCE");
                aes.setKey(Utility.key);
                decdata = aes.Decrypt(data);
                Emailget = new String(decdata);
                  
                String encryptedTimestamp = request.getParameter("Timestamp");
                //decrypt
                data = Utility.fromHexString(encryptedTimestamp);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                Timestamp = new String(decdata);

                getAdd = request.getParameter("GetAddresses");
                data = Utility.fromHexString(getAdd);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                getAdd = new String(decdata);
            } catch (Exception ex) {
                BO_AuditLog.add("Server", Email, "Svt_GetServerCallsAndAddresses",	"GetServerCallsAndAddresses", ex, ExceptionSeverity.HIGH,	"Get Addresses : " + GetAddresses + ", Timestamp: " + lv_Timestamp);
                String error = "";
                try {
                    // The error text is encrypted with the same key as a normal payload, so the
                    // client reads both kinds of response the same way.
                    error = "ERROR: " + ex.getMessage();
                    byte[] data1 = error.getBytes();
                    AesEncryptor aes1 = new AesEncryptor();
                    aes1.setProvider("SunJCE");
                    aes1.setKey(Utility.key);
                    byte[] result = aes1.Encrypt(data1);
                    error = Utility.toHexString(result);
                } catch (Exception e) {
                }
                out.print(error);
                return;
            }
            
          
            // The decrypted values are then URL-decoded as UTF-8. The client therefore URL-encodes
            // each value before encrypting it.
            Email = java.net.URLDecoder.decode(Emailget, "UTF-8");
            lv_Timestamp = java.net.URLDecoder.decode(Timestamp, "UTF-8");
            GetAddresses = java.net.URLDecoder.decode(getAdd, "UTF-8");


            // These lists hold comma-separated IDs with a trailing comma. They are filled for
            // contacts, cleared, and then filled again for calls.
            String ARecIds = "";
            String DRecIds = "";
            String DSyncIDs = "";
            String ASyncIDs = "";
                       
            if (debugFlag){
                out.print("<b>Note : Currently the logic works so as to get " + addrCount + " Contacts and " + callCount + " Calls. </b><br>");
                out.print("<b> In case the Contacts details obtained are less than " +
                addrCount + ", the deficit of contacts is adjusted in calls "+
                "so as to return a total of " + (addrCount + callCount) + " records.</b></br><hr></br>");
            }

            //We now check for Addresses, then Calls. If the Addresses returned by the procedure is less than the number of records to be fetched, rest of the records is filled with Calls.
            if (GetAddresses.equalsIgnoreCase("TRUE")) {
                if (debugFlag){
                    out.print("<b>Calling getSynchronizationDataAddress (DB Proc : getSynchronizationData_Address) with Email= " + escapeHtml(Email) + ", Timestamp= " + escapeHtml(lv_Timestamp) + "</b><br/>");
                }
                //We call an SP that returns the added, updated and deleted addresses since the timestamp.
                Vector vectContact = lv_BOSynchronization.getSynchronizationDataAddress(Email, lv_Timestamp, message);
                // The business layer reports a failure by adding text to the message vector
                // instead of throwing. The first message is rethrown so the outer catch handles
                // it.
                if (message.size() > 0) {
                    throw new Exception(message.elementAt(0).toString());
                }
                // A single element means the procedure returned one value instead of change
                // triples. The reply is then the encrypted NEWDAY marker alone, with no XML and no
                // call lookup.
                if (vectContact.size() == 1) {
                    if (debugFlag){
                        out.print("<br/>Procedure returned " + escapeHtml(vectContact.get(0).toString()) + " .<br/>");
                    }
                    String newday = "NEWDAY";
                    byte[] data1 = newday.getBytes();
                    AesEncryptor aes1 = new AesEncryptor();
                    aes1.setProvider("SunJCE");
                    aes1.setKey(Utility.key);
                    byte[] result = aes1.Encrypt(data1);

                    String encrypted_data = Utility.toHexString(result);


                    out.print(encrypted_data);
                    return;
                }
                
                if (debugFlag){
                    // The vector holds three entries per contact, so its size divided by three
                    // gives the contact count.
                    out.print("Procedure returned " + (vectContact.size() / 3) + " Contacts.<br/>");
                }
                StringBuffer contactStrBuff = new StringBuffer();

                // The loop visits at most addrCount triples. For example, addrCount 50 stops at i
                // = 147, the 50th triple, or sooner if the vector is shorter. Actions other than
                // D, A or U are skipped but still use up a place in the quota.
                for (int i = 0; i < (addrCount * 3) && i < vectContact.size(); i = i + 3) {
                    action = vectContact.elementAt(i + 1).toString();
                    if (action.trim().equalsIgnoreCase("D")) {
                        //We store the record and sync IDs of the deleted addresses.
                        DRecIds = DRecIds + vectContact.elementAt(i).toString() + ",";
                        DSyncIDs = DSyncIDs + vectContact.elementAt(i + 2).toString() + ",";
                    } else if (action.trim().equalsIgnoreCase("A") || action.trim().equalsIgnoreCase("U")) {
                        //We store the record and sync IDs of the added/updated addresses.
                        ARecIds = ARecIds + vectContact.elementAt(i).toString() + ",";
                        ASyncIDs = ASyncIDs + vectContact.elementAt(i + 2).toString() + ",";
                    }
                }
                if (ARecIds.trim() != "" || DRecIds.trim() != "") {
                    if (debugFlag){
                        out.print("<br/><b> Getting Contact details...: </b>");
                    }
                    // The contact records go inside a CDATA section, so their field text and
                    // separators are not parsed as XML markup.
                    contactStrBuff.append("<A><![CDATA[");

                    //We get all the Added contacts.
                    if (ARecIds.trim() != "") {
                        // This removes the trailing comma before the IDs are passed to the helper,
                        // which splits them on commas.
                        ARecIds = ARecIds.substring(0, ARecIds.length() - 1);
                        ASyncIDs = ASyncIDs.substring(0, ASyncIDs.length() - 1);
                        // Add/update records are appended before delete records, so within <A>
                        // every {A} record comes before any {D} record.
                        contactStrBuff.append(getContactString(ARecIds, "A", ASyncIDs, out,Email));
                    }
                    //We get all the deleted contacts.
                    if (DRecIds.trim() != "") {
                        DRecIds = DRecIds.substring(0, DRecIds.length() - 1);
                        DSyncIDs = DSyncIDs.substring(0, DSyncIDs.length() - 1);
                        contactStrBuff.append(getContactString(DRecIds, "D", DSyncIDs, out,Email));
                    }
                    
                    // Every helper record ends with "$##$". Here the last separator is cut, so
                    // separators fall only between records. For example,
                    // "{D}!@#${7}$##${D}!@#${9}$##$" becomes "{D}!@#${7}$##${D}!@#${9}". If no
                    // separator is present, the buffer is left as it is.
                    int indRecSeparator = contactStrBuff.lastIndexOf("$##$");
                    contactStrBuff.replace(0, contactStrBuff.length(),(indRecSeparator != -1) ? contactStrBuff.substring(0, indRecSeparator) : contactStrBuff.toString());
                    contactStrBuff.append("]]></A>");
                    // If the helpers wrote no records, the <A> element is left out entirely rather
                    // than sent empty.
                    if (aLen != 0){
                        xmlStr.append(contactStrBuff);
                    }
                    if (debugFlag){
                        out.print("<br/><b>No of contacts : </b>" + aLen);
                    }
                }
                if(debugFlag){
                   out.print("<hr>");
                }
            }


            
            // Unused contact quota is handed to calls. With addrCount 50 and aLen 20, diff is 30,
            // so the call loop may take callCount + 30 triples. If GetAddresses was not TRUE, aLen
            // is 0 and calls receive the whole contact quota.
            int diff = addrCount - aLen;
            ARecIds = "";
            DRecIds = "";
            ASyncIDs = "";
            DSyncIDs = "";
                      
            
            if (debugFlag){
                out.print("<br/><b>Calling getSynchronizationDataCalls (DB Proc : getSynchronizationData_Calls) with Email= " + escapeHtml(Email) + " Timestamp= " + escapeHtml(lv_Timestamp) + "</b>");
            }
            //We get all the call records which have been added/updated/deleted
            Vector vectCall = lv_BOSynchronization.getSynchronizationDataCalls(Email, lv_Timestamp, message);
            if (message.size() > 0) {
                throw new Exception(message.elementAt(0).toString());
            }
            // This is the same one-element NEWDAY case as for contacts. Any contact XML built so
            // far is dropped and only the marker is returned.
            if (vectCall.size() == 1) {

                if (debugFlag){
                    out.print("<br/>Procedure returned " + escapeHtml(vectCall.get(0).toString()) + " .<br/>");
                }
                String newday = "NEWDAY";
                byte[] data1 = newday.getBytes();
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1);

                String encrypted_data = Utility.toHexString(result);

                out.print(encrypted_data);
                return;
            }
            
            
            if (debugFlag){
                out.print("<br/>Procedure returned " + (vectCall.size() / 3) + " Calls.");
            }
            StringBuffer callStrBuff = new StringBuffer();
            // With callCount 50 and diff 30, the limit is 240 entries, which is 80 call triples.
            // It is capped earlier when the vector is shorter.
            for (int i = 0; i < ((callCount + diff) * 3) && i < vectCall.size(); i = i + 3) {
                action = vectCall.elementAt(i + 1).toString();
                if (action.trim().equalsIgnoreCase("D")) {
                    //Deleted call record IDs are stored.
                    DRecIds = DRecIds + vectCall.elementAt(i).toString() + ",";
                    DSyncIDs = DSyncIDs + vectCall.elementAt(i + 2).toString() + ",";
                } else if (action.trim().equalsIgnoreCase("A") || action.trim().equalsIgnoreCase("U")) {
                    //Added/updated call record IDs are stored.
                    ARecIds = ARecIds + vectCall.elementAt(i).toString() + ",";
                    ASyncIDs = ASyncIDs + vectCall.elementAt(i + 2).toString() + ",";
                }
            }
            if (ARecIds.trim() != "" || DRecIds.trim() != "") {
                if (debugFlag){
                    out.print("<br/><br/><b> Getting Call details...: </b>");
                }
                // Call records use the same CDATA wrapping, add-before-delete order and separator
                // trimming as the contact section above.
                callStrBuff.append("<C><![CDATA[");
                //We get all the Added calls.
                if (ARecIds.trim() != "") {
                    ARecIds = ARecIds.substring(0, ARecIds.length() - 1);
                    ASyncIDs = ASyncIDs.substring(0, ASyncIDs.length() - 1);
                    callStrBuff.append(getCallString(ARecIds, "A", ASyncIDs, out,Email));
                }
                //We get all the deleted Calls.
                if (DRecIds.trim() != "") {
                    DRecIds = DRecIds.substring(0, DRecIds.length() - 1);
                    DSyncIDs = DSyncIDs.substring(0, DSyncIDs.length() - 1);
                    callStrBuff.append(getCallString(DRecIds, "D", DSyncIDs, out,Email));
                }
                
                int indRecSeparator = callStrBuff.lastIndexOf("$##$");
                callStrBuff.replace(0, callStrBuff.length(),(indRecSeparator != -1) ? callStrBuff.substring(0, indRecSeparator) : callStrBuff.toString());
                callStrBuff.append("]]></C>");                
                // As with contacts, the <C> element appears only when at least one call record was
                // written.
                if (cLen != 0){
                    xmlStr.append(callStrBuff.toString());
                }
                if (debugFlag){
                    out.print("<br/><b>No of Calls : </b>" + cLen);
                }
            }
            totalLen = aLen + cLen;

            // The counts follow the data elements, and <rno> is their sum. For example, 20
            // contacts and 35 calls give <rno>55</rno>.
            xmlStr.append("<cno>" + cLen + "</cno>");
            xmlStr.append("<ano>" + aLen + "</ano>");
            xmlStr.append("<rno>" + totalLen + "</rno>");
            xmlStr.append("</ie>");

            if (debugFlag){
                out.print("<br/><br/>");
                out.print("<b>ALL DONE. Final XML : </b><br/>");
            }
            //Encrypt the final XML
            byte[] data1 = xmlStr.toString().getBytes("UTF-8");
            AesEncryptor aes1 = new AesEncryptor();
            aes1.setProvider("SunJCE");
            aes1.setKey(Utility.key);
            byte[] result = aes1.Encrypt(data1);

            String encrypted_data = Utility.toHexString(result);


            out.print(encrypted_data);
        } catch (Exception ex) {
            BO_AuditLog.add("Server", Email, "Svt_GetServerCallsAndAddresses",	"GetServerCallsAndAddresses", ex, ExceptionSeverity.HIGH,	"Get Addresses : " + GetAddresses + ", Timestamp: " + lv_Timestamp);
            String error = "";
            try {
                error = "ERROR: " + ex.getMessage();
                byte[] data1 = error.getBytes();
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1);
                error = Utility.toHexString(result);
            } catch (Exception e) {
            }
            out.print(error);
        }
        out.close();
    }

    /**
     * Returns "$##$"-terminated call records for one action, adding one to cLen for each record.
     * Delete records need only the IDs. Add/update records are fetched through BO_Call and written
     * with their fields in a fixed order.
     */
    private String getCallString(String recIds, String Action, String SyncIds, PrintWriter out,String Email) throws Exception {
        BO_Call lv_BOCall = new BO_Call();
        StringBuffer callXml =  new StringBuffer();

        try {
            // The character class "[,]" splits on commas. The two arrays are parallel, because
            // processRequest appends the record ID and the sync ID of each change together.
            String[] arrRecIds = recIds.split("[,]");
            String[] arrSyncIds = SyncIds.split("[,]");
            //For Deleted Calls
            if (Action.equalsIgnoreCase("D")) {
                if (debugFlag){
                    out.print("<br/>Getting details of " + recIds.split(",").length + " call ids to be deleted : " + escapeHtml(recIds));
                }
                for (int j = 0; j < arrRecIds.length; j++) {
                      // A delete record is just the tag and the ID, for example {D}!@#${42}$##$,
                      // with "!@#$" separating fields.
                      callXml.append("{D}!@#$");
                      callXml.append("{" + arrRecIds[j] + "}");
                      callXml.append("$##$");
                      cLen++;                     
                }
                if (debugFlag){
                    out.print("<br/>DONE. Delete Call XML : " + escapeHtml(callXml));
                }
            } //For Add Calls
            else {
                if (debugFlag){
                    out.print("<br/>Getting details of " + recIds.split(",").length + " Call record ids for Add/Update : " + escapeHtml(recIds));
                    out.print("<br/><br/><b>Calling getCallDataByRecordID (DB Proc : getCallDataByRecID) with Email= " + escapeHtml(Email) + ", Rec IDs : " + escapeHtml(recIds) + "</b><br/>");
                }
                //vector to hold the results
                Vector vect = lv_BOCall.getCallDataByRecordID(Email, recIds);               
                Call CallObj = new Call();
                if (vect.size() > 0 && (Action.equalsIgnoreCase("A") || Action.equalsIgnoreCase("U"))) {
                    for (int k = 0; k < vect.size(); k++) {                        
                        StringBuffer localCallXML = new StringBuffer();
                        CallObj = (Call) vect.elementAt(k);
                        // Every add/update record is tagged {A}, whether the change was an add or
                        // an update. The fields follow in this order: call ID, contact ID, name,
                        // company, work phone, kind, status, priority, timestamp, notes and notes
                        // size. Null strings become empty braces.
                        localCallXML.append("{A}!@#$");
                        localCallXML.append("{" + CallObj.get_RecordID() + "}");
                        localCallXML.append("!@#${" + CallObj.get_Contact().get_RecordID() + "}");
                        localCallXML.append("!@#${" + ((CallObj.get_Name() == null) ? "" : CallObj.get_Name()) + "}");
                        localCallXML.append("!@#${" + ((CallObj.get_Contact().get_CompanyName() == null) ? "" : CallObj.get_Contact().get_CompanyName()) + "}");
                        localCallXML.append("!@#${" + ((CallObj.get_Contact().get_WorkPhone1() == null) ? "" : CallObj.get_Contact().get_WorkPhone1()) + "}");
                        localCallXML.append("!@#${" + ((CallObj.get_Kind().get_kind() == null) ? "" : CallObj.get_Kind().get_kind()) + "}");
                        localCallXML.append("!@#${" + ((CallObj.get_Status().get_Status() == null) ? "" : CallObj.get_Status().get_Status()) + "}");
                        localCallXML.append("!@#${" + ((CallObj.get_Priority() == null) ? "" : CallObj.get_Priority()) + "}");
                        localCallXML.append("!@#${" + ((CallObj.get_Timestamp() == null) ? "" : CallObj.get_Timestamp()) + "}");
                        localCallXML.append("!@#${" + ((CallObj.get_Notes() == null) ? "" : CallObj.get_Notes()) + "}");
                        localCallXML.append("!@#${" + CallObj.get_NotesSize() + "}");
                        // Each row is matched to its sync ID by finding the row's record ID in
                        // arrRecIds, since rows may come back in a different order. With IDs
                        // "12,15" and sync IDs "3,4", row 15 matches at l = 1 and gets {4}. A row
                        // with no match gets no sync field.
                        for (int l = 0; l < arrSyncIds.length; l++) {
                            if (Long.parseLong(arrRecIds[l]) == CallObj.get_RecordID()) {
                                localCallXML.append("!@#${" + arrSyncIds[l] + "}");
                                break;
                            }
                        }   
                       localCallXML.append("$##$");
                        callXml.append(localCallXML);
                        cLen++;

                        if (debugFlag){
                            out.print("<br/><b>" + k + " # " + CallObj.get_RecordID() + ". </b> " + escapeHtml(localCallXML));
                        }
                    }
                }
                if (debugFlag){
                    out.print("<br/><br/><b>DONE.</b> Call Add/Update XML : " + escapeHtml(callXml));
                }
            }
        } catch (Exception ex) {
            BO_AuditLog.add("Server", Email, "Svt_GetServerCallsAndAddresses",
                    "getCallString", ex, ExceptionSeverity.HIGH,
                    "RecIds : " + recIds);
            throw ex;
        }
        return callXml.toString();
    }

    /**
     * Does the same for contacts as getCallString does for calls: delete records carry only the
     * ID, add/update rows come from BO_Contact, and each record adds one to aLen.
     */
    private String getContactString(String recIds, String Action, String SyncIds, PrintWriter out,String Email) throws Exception {
        BO_Contact lv_BOContact = new BO_Contact();
        StringBuffer contactXml =  new StringBuffer();
      
        try {
            String[] arrRecIds = recIds.split("[,]");
            String[] arrSyncIds = SyncIds.split("[,]");
            //For Deleted Contacts
            if (Action.equalsIgnoreCase("D")) {
                if (debugFlag){
                    out.print("<br/>Getting details of " + recIds.split(",").length + " Contact record ids to be deleted : " + escapeHtml(recIds));
                }
                for (int j = 0; j < arrRecIds.length; j++) {
                    contactXml.append("{D}!@#$");
                    contactXml.append("{" + arrRecIds[j] + "}");
                    contactXml.append("$##$");
                    aLen ++;
                }
                if (debugFlag){
                    out.print("<br/>DONE. Delete Contact XML : " + escapeHtml(contactXml));
                }
            } //For Add Contacts
            else {
                if (debugFlag){
                    out.print("<br/>Received " + recIds.split(",").length + " Contact record ids for Add/Update : " + escapeHtml(recIds));
                    out.print("<br/><br/><b>Calling getAddressDataByRecID (DB Proc : getAddressDataByRecID) with Email= " + escapeHtml(Email) + ", Rec IDs : " + escapeHtml(recIds) + "</b><br/>");
                }
                //vector to hold the results
                Vector vect = lv_BOContact.getAddressDataByRecID(Email, recIds);
                Contact Contactobj = new Contact();
                if (vect.size() > 0 && (Action.equalsIgnoreCase("A") || Action.equalsIgnoreCase("U"))) {
                    for (int k = 0; k < vect.size(); k++) {
                        StringBuffer localContactXML = new StringBuffer();
                        Contactobj = (Contact) vect.elementAt(k);
                        // The contact fields are written in a fixed order that the client must
                        // read by position. The record ID comes after categories, followed by
                        // User2 to User4, notes, web page and, last, the matched sync ID.
                        localContactXML.append("{A}!@#$");
                        localContactXML.append("{"+ ((Contactobj.get_Title() == null) ? "" : Contactobj.get_Title()) + "}");
                        localContactXML.append("!@#${"+((Contactobj.get_FirstName() == null) ? "" : Contactobj.get_FirstName())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_LastName() == null) ? "" : Contactobj.get_LastName())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_Email() == null) ? "" : Contactobj.get_Email())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_CompanyName() == null) ? "" : Contactobj.get_CompanyName())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_JobTitle() == null) ? "" : Contactobj.get_JobTitle())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_WorkPhone1() == null) ? "" : Contactobj.get_WorkPhone1())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_WorkPhone2() == null) ? "" : Contactobj.get_WorkPhone2())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_HomePhone1() == null) ? "" : Contactobj.get_HomePhone1())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_HomePhone2() == null) ? "" : Contactobj.get_HomePhone2())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_Mobile() == null) ? "" : Contactobj.get_Mobile())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_Pager() == null) ? "" : Contactobj.get_Pager())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_Fax() == null) ? "" : Contactobj.get_Fax())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_Other() == null) ? "" : Contactobj.get_Other())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_Pin() == null) ? "" : Contactobj.get_Pin())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_WAddress1() == null) ? "" : Contactobj.get_WAddress1())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_WAddress2() == null) ? "" : Contactobj.get_WAddress2())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_WCity() == null) ? "" : Contactobj.get_WCity())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_WState() == null) ? "" : Contactobj.get_WState())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_WZip() == null) ? "" : Contactobj.get_WZip())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_WCountry() == null) ? "" : Contactobj.get_WCountry())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_HAddress1() == null) ? "" : Contactobj.get_HAddress1())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_HAddress2() == null) ? "" : Contactobj.get_HAddress2())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_HCity() == null) ? "" : Contactobj.get_HCity())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_HState() == null) ? "" : Contactobj.get_HState())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_HZip() == null) ? "" : Contactobj.get_HZip())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_HCountry() == null) ? "" : Contactobj.get_HCountry())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_Categories() == null) ? "" : Contactobj.get_Categories())+"}");
                        localContactXML.append("!@#${" + Contactobj.get_RecordID() + "}");
                        localContactXML.append("!@#${"+((Contactobj.get_User2() == null) ? "" : Contactobj.get_User2())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_User3() == null) ? "" : Contactobj.get_User3())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_User4() == null) ? "" : Contactobj.get_User4())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_Notes() == null) ? "" : Contactobj.get_Notes())+"}");
                        localContactXML.append("!@#${"+((Contactobj.get_WebPage() == null) ? "" : Contactobj.get_WebPage())+"}");
                        // The sync ID is matched by position in the same way as for calls. A
                        // contact whose record ID is not in the list gets no sync field.
                        for (int l = 0; l < arrSyncIds.length; l++) {
                            if (Long.parseLong(arrRecIds[l]) == Contactobj.get_RecordID()) {
                                localContactXML.append("!@#${" + arrSyncIds[l] + "}");                               
                                break;
                            }
                        }  
                        localContactXML.append("$##$");
                        contactXml.append(localContactXML);                        
                        aLen++;
                        if (debugFlag){
                            out.print("<br/><b>" + k + " # " + Contactobj.get_RecordID() + ". </b> " + escapeHtml(localContactXML));
                        }
                    }
                }
                if (debugFlag){
                    out.print("<br/><br/><b>DONE.</b> Contact Add/Update XML : " + escapeHtml(contactXml));
                }
            }

        } catch (Exception ex) {
            BO_AuditLog.add("Server", Email, "Svt_GetServerCallsAndAddresses", "getContactString", ex, ExceptionSeverity.HIGH, "RecIds: " + recIds);
            throw ex;
        }
        return contactXml.toString();
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**
     * Handles the HTTP <code>GET</code> method.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET is handled by the same synchronized processRequest, so a GET waits behind any
        // request already running.
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // POST follows the same path as GET, so parameters may arrive either in the query string
        // or in the form body.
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
