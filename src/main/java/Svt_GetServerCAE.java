/*
 * Serves a device's pull for changed contacts, calls and events, and returns them as one
 * AES-encrypted, hex-encoded XML document. The Email, Timestamp and GetAddresses parameters are
 * hex-decoded, decrypted and URL-decoded. Those values are passed to BO_Synchronization, which
 * returns flat vectors of (record id, action, sync id) triples. processRequest sorts the ids of
 * each section into add, update and delete lists, and hands each list to getContactString,
 * getCallString or getEventString. Those helpers render "$##$"-separated records and count them in
 * the shared fields aLen, cLen and eLen, which then decide which sections are kept and which
 * counts are reported. Errors and the NEWDAY reply go back encrypted in the same way. With debug
 * enabled, an HTML trace is printed.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import static AesEncryption.Utility.escapeHtml;

import BusinessEntity.Call;
import BusinessEntity.Contact;
import BusinessEntity.Event;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Call;
import BusinessObjects.BO_Contact;
import BusinessObjects.BO_Event;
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
 * Pull request by device to get latest data
 **/
public class Svt_GetServerCAE extends HttpServlet {

    // One instance serves every request: processRequest is synchronized so that requests never
    // share the per-request counters and flags kept in these fields.
    int aLen = 0;
    /**
     * Together with aLen, these count the records written by getContactString, getCallString and
     * getEventString during one request. The totals fill the cno, ano, eno and rno tags, and a
     * section is appended only when its count is non-zero.
     */
    int cLen = 0;
    int eLen = 0;
    // Boolean flag is used for debugging to display the detailed calculations
    boolean debugFlag = false;

    /**
     * Processes requests for both HTTP
     * <code>GET</code> and
     * <code>POST</code> methods.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        System.out.println("**********Svt_GetServerCAE*****");
        String Email = "";

        // This type stays in effect only when debug is on, because the non-debug path replaces it
        // further down.
        response.setContentType("text;latin1");
        PrintWriter out = response.getWriter();
        BO_Synchronization lv_BOSynchronization = null;
        // The ie envelope opened here is closed only after all three sections and the count tags
        // have been appended. The whole string is encrypted as one block at the end.
        StringBuffer xmlStr = new StringBuffer();
        xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xmlStr.append("<ie>");
        // addrCount and callCount are the per-section row quotas. They stay 0 unless the
        // environment lookups below succeed.
        int addrCount = 0;
        int callCount = 0;
        String action = "";
        String GetAddresses = "";
        String lv_Timestamp = "";
        int totalLen = 0;
        int CpullCount = 0;
        int ApullCount = 0;
        int EPullCount = 0;
        // The instance fields are reset here because the servlet instance outlives the request,
        // and the helpers only ever increment these counters.
        aLen = 0;
        cLen = 0;
        eLen = 0;
        lv_BOSynchronization = new BO_Synchronization();
        // Reading pull sizes from the environment
        try {
            // The pull sizes come from java:comp/env entries. One catch covers all three parses.
            // If PullEventSize is missing or non-numeric, CpullCount and ApullCount are already
            // set, but addrCount and callCount stay 0 because they are assigned after the third
            // parse. In that case the contact and call loops only get the quota carried over
            // through diff.
            InitialContext context = new InitialContext();
            Context env = (Context) context.lookup("java:comp/env");
            CpullCount = Integer.parseInt(env.lookup("PullCallSize").toString());
            ApullCount = Integer.parseInt(env.lookup("PullContactSize").toString());
            EPullCount = Integer.parseInt(env.lookup("PullEventSize").toString());
            System.out.println(CpullCount);
            System.out.println(ApullCount);
            // These copies are the quotas that the contact loop and the call loop compare against.
            addrCount = ApullCount;
            callCount = CpullCount;

        } catch (Exception e) {
        }

        try {
            // Debug output needs both a DebugLog value of TRUE (any case) and
            // Utility.debugAllowed(). Any failure to read or decode the parameter, including a
            // missing one, lands in the catch and turns debug off.
            String DebugLog = URLDecoder.decode(request.getParameter("DebugLog"), "UTF-8");
            if (DebugLog.trim().equalsIgnoreCase("TRUE") && Utility.debugAllowed()) {
                debugFlag = true;
            } else {
                debugFlag = false;
            }
        } catch (Exception ex) {
            debugFlag = false;
        }
        try {
            if (!(debugFlag)) {
                response.setContentType("text/html;charset=UTF-8");

            }

            byte[] data = null;
            AesEncryptor aes = null;
            byte[] decdata = null;
            String timestamp = "";
            String Emailget = "";
            String getAdd = "";
            try {
                /* Email : */
                Emailget = request.getParameter("Email");
                // Each encrypted parameter goes through the same chain: the hex text becomes
                // bytes, is decrypted with the shared Utility.key through the SunJCE provider, and
                // is turned back into a String. The URL decoding happens later, outside this try.
                data = Utility.fromHexString(Emailget); //Convert string-byte to byte
                aes = new AesEncryptor();
                aes.setProvider("SunJCE");
                aes.setKey(Utility.key);
                decdata = aes.Decrypt(data); //Decrypt data
                Emailget = new String(decdata); //Convert byte to string
                /* Timestamp : */
                String timestampget = request.getParameter("Timestamp");
                data = Utility.fromHexString(timestampget);
                // These are the same decryption steps as for Email, using the two-argument
                // constructor instead of the setters.
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                timestamp = new String(decdata);
                /* GetAddresses : */
                getAdd = request.getParameter("GetAddresses");
                data = Utility.fromHexString(getAdd);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                getAdd = new String(decdata);
            } catch (Exception ex) {
                // At this point Email, GetAddresses and lv_Timestamp are still empty strings,
                // because they are assigned only after every decryption has succeeded. The audit
                // entry therefore records empty values.
                BO_AuditLog.add("Server", Email, "Svt_GetServerCAE decryption", "GetCallsAddressesEvents", ex, ExceptionSeverity.HIGH, "Get Addresses : " + GetAddresses + ", Timestamp: " + lv_Timestamp);
                String error = "";
                try {
                    // The error text is encrypted and hex-encoded like a normal reply, so the
                    // device decodes both the same way. If that encryption throws, error still
                    // holds the plain "ERROR: " text, and that text is what gets printed.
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

            Email = URLDecoder.decode(Emailget, "UTF-8");
            lv_Timestamp = URLDecoder.decode(timestamp, "UTF-8");
            GetAddresses = URLDecoder.decode(getAdd, "UTF-8");
            BO_AuditLog.add("Servlets", Email, "Svt_GetServerCAE", "Background thread called", "", "", "Get Addresses : " + GetAddresses + ", Timestamp: " + lv_Timestamp);

            // These six comma-joined lists hold the record ids and sync ids for each action. The
            // same variables are reused for contacts, calls and events, and they are cleared
            // before each later section.
            String ARecIds = "";
            String ASyncIDs = "";
            String DRecIds = "";
            String DSyncIDs = "";
            String URecIds = "";
            String USyncIDs = "";

            if (debugFlag) {
                // The quota adjustment described here is done by diff, which is computed after the
                // contact section.
                out.print("<b>Note : Currently the logic works so as to get " + addrCount + " Contacts and " + callCount + " Calls. </b><br>");
                out.print("<b> In case the Contacts details obtained are less than " + addrCount + ", the deficit of contacts is adjusted in calls so as to return a total of " + (addrCount + callCount) + " records.</b></br><hr></br>");
            }

            if (debugFlag) {
                out.print("<b>PullCallSize = </b>" + CpullCount + "<br/>");
                out.print("<b>PullContactSize = </b>" + ApullCount + "<br/>");
                out.print("<b>PullEventSize = </b>" + EPullCount + "<br/>");
            }

            // message is an out-parameter shared by all three BO_Synchronization calls. Any entry
            // left after a call is rethrown at once as an Exception, so the outer catch sends an
            // encrypted ERROR reply.
            Vector message = new Vector();
            // Contacts are fetched only when GetAddresses decrypts to TRUE (any case). Otherwise
            // aLen stays 0, so diff equals addrCount and the whole contact quota passes to calls.
            if (GetAddresses.equalsIgnoreCase("TRUE")) {
                if (debugFlag) {
                    out.print("<b>Calling getSynchronizationDataAddress (DB Proc : getSynchronizationData_Address) with Email= " + escapeHtml(Email) + ", Timestamp= " + escapeHtml(lv_Timestamp) + "</b><br/>");
                }
                // The returned vector is read as consecutive triples: index i holds the record id,
                // i+1 the action letter and i+2 the sync id. A single-element result is handled
                // separately below.
                Vector vectContact = lv_BOSynchronization.getSynchronizationDataAddress(Email, lv_Timestamp, message);
                System.out.println("***************************************** timestamp " + timestamp);
                System.out.println("********************************************  Size for new day : " + vectContact.size());
                if (message.size() > 0) {
                    throw new Exception(message.elementAt(0).toString());
                }
                // A one-element result is answered with just the encrypted word NEWDAY, and the
                // request ends here. Calls and events are not fetched, and the ie XML is never
                // sent.
                if (vectContact.size() == 1) {
                    if (debugFlag) {
                        out.print("<br/>Procedure returned " + escapeHtml(vectContact.get(0).toString()) + " .<br/>");
                    }
                    String newday = "NEWDAY";
                    byte[] data1 = newday.getBytes(); //Convert string to byte
                    AesEncryptor aes1 = new AesEncryptor();
                    aes1.setProvider("SunJCE");
                    aes1.setKey(Utility.key);
                    byte[] result = aes1.Encrypt(data1); //Encrypt bytes
                    String encrypted_data = Utility.toHexString(result);  //Convert byte to string-hex
                    out.print(encrypted_data);  //Send response to device
                    return;
                }
                if (debugFlag) {
                    // The row count is size divided by three because each row takes three vector
                    // slots.
                    out.print("Procedure returned " + (vectContact.size() / 3) + " Contacts.<br/>");
                }
                BO_AuditLog.add("Servlets", Email, "Svt_GetServerCAE", "getSynchronizationData_Address", "", "", "Procedure returned: " + (vectContact.size() / 3) + " Contacts");

                StringBuffer contactStrBuff = new StringBuffer();
                // The stride of three walks whole rows, bounded by both the quota and the vector
                // length. For example, with addrCount 50 and a 90-element vector, the bound is
                // min(150, 90), so 30 rows are read. A row whose action is not A, U or D is
                // skipped but still uses up its share of the quota.
                for (int i = 0; i < (addrCount * 3) && i < vectContact.size(); i += 3) {
                    action = vectContact.elementAt(i + 1).toString();
                    if (action.trim().equalsIgnoreCase("A")) {
                        // add
                        ARecIds += vectContact.elementAt(i).toString() + ",";
                        ASyncIDs += vectContact.elementAt(i + 2).toString() + ",";
                    } else if (action.trim().equalsIgnoreCase("U")) {
                        // update
                        URecIds += vectContact.elementAt(i).toString() + ",";
                        USyncIDs += vectContact.elementAt(i + 2).toString() + ",";
                    } else if (action.trim().equalsIgnoreCase("D")) {
                        // delete
                        DRecIds += vectContact.elementAt(i).toString() + ",";
                        DSyncIDs += vectContact.elementAt(i + 2).toString() + ",";
                    }
                }

                // The contact section is built only when at least one of the add, update or delete
                // lists has an id.
                if (!(ARecIds.trim().equals("") && URecIds.trim().equals("") && DRecIds.trim().equals(""))) {
                    if (debugFlag) {
                        out.print("<br/><b> Getting Contact details...: </b>");
                    }
                    // The CDATA wrapper keeps the braces and delimiter strings of the records from
                    // being parsed as XML markup.
                    contactStrBuff.append("<A><![CDATA[");
                    if (!ARecIds.trim().equals("")) {
                        // The trailing comma left by the loop is dropped before the split in the
                        // helper. For example, "12,15," becomes "12,15", and the matching sync
                        // list is trimmed the same way.
                        ARecIds = ARecIds.substring(0, ARecIds.length() - 1);
                        ASyncIDs = ASyncIDs.substring(0, ASyncIDs.length() - 1);
                        // Records always appear in the order adds, updates, then deletes, because
                        // the three helper calls run in that order and append to one buffer.
                        contactStrBuff.append(getContactString(ARecIds, "A", ASyncIDs, out, Email));
                    }
                    if (!URecIds.trim().equals("")) {
                        URecIds = URecIds.substring(0, URecIds.length() - 1);
                        USyncIDs = USyncIDs.substring(0, USyncIDs.length() - 1);
                        contactStrBuff.append(getContactString(URecIds, "U", USyncIDs, out, Email));
                    }
                    if (!DRecIds.trim().equals("")) {
                        DRecIds = DRecIds.substring(0, DRecIds.length() - 1);
                        DSyncIDs = DSyncIDs.substring(0, DSyncIDs.length() - 1);
                        contactStrBuff.append(getContactString(DRecIds, "D", DSyncIDs, out, Email));
                    }
                    //check for $##$ in last and remove it
                    int indRecSeparator = contactStrBuff.lastIndexOf("$##$");
                    // Every record ends in "$##$", so the last occurrence is the trailing one. For
                    // example, "{D}!@#${7}$##$" becomes "{D}!@#${7}". The buffer is rebuilt from
                    // that substring.
                    contactStrBuff.replace(0, contactStrBuff.length(), (indRecSeparator != -1 ? contactStrBuff.substring(0, indRecSeparator) : contactStrBuff.toString()));
                    contactStrBuff.append("]]></A>");

                    // aLen counts what the helpers actually rendered. If the lookups returned no
                    // rows, the buffer holding only an empty CDATA wrapper is left out of the XML.
                    if (aLen != 0) {
                        xmlStr.append(contactStrBuff);
                    }
                    if (debugFlag) {
                        out.print("<br/><b>No of contacts : </b>" + aLen);
                    }
                    BO_AuditLog.add("Servlets", Email, "Svt_GetServerCAE", "getAddressDataByRecID", "", "", "Procedure returned: " + aLen + " Contacts");
                }

                if (debugFlag) {
                    out.print("<hr>");
                }
            }

            //					 **********************************************CALLS**********************************************
            

            int diff = addrCount - aLen;
            // diff is the unused part of the contact quota. For example, addrCount 50 with aLen 20
            // gives diff 30, which is added to the call quota. The lists are cleared here so that
            // contact ids do not leak into the call section.
            ARecIds = "";
            ASyncIDs = "";
            DRecIds = "";
            DSyncIDs = "";
            URecIds = "";
            USyncIDs = "";

            if (debugFlag) {
                out.print("<br/><b>Calling getSynchronizationDataCalls (DB Proc : getSynchronizationData_Calls) with Email= " + escapeHtml(Email) + " Timestamp= " + escapeHtml(lv_Timestamp) + "</b>");
            }
            // Calls are fetched whether or not GetAddresses was TRUE, using the same Email,
            // timestamp and shared message vector.
            Vector vectCall = lv_BOSynchronization.getSynchronizationDataCalls(Email, lv_Timestamp, message);
            
            if (message.size() > 0) {
                throw new Exception(message.elementAt(0).toString());
            }
            System.out.println("******************************************** Size for new day: " + vectCall.size());

            // As with contacts, a one-element result ends the request with only the encrypted
            // NEWDAY reply, and any contact records built so far are not sent.
            if (vectCall.size() == 1) {
                if (debugFlag) {
                    out.print("<br/>Procedure returned " + escapeHtml(vectCall.get(0).toString()) + " .<br/>");
                }
                String newday = "NEWDAY";
                byte[] data1 = newday.getBytes(); //Convert string to byte
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1); //Encrypt bytes
                String encrypted_data = Utility.toHexString(result);  //Convert byte to string-hex
                out.print(encrypted_data);  //Send response to device

                return;
            }
            if (debugFlag) {
                out.print("<br/>Procedure returned " + (vectCall.size() / 3) + " Calls.");
            }
            BO_AuditLog.add("Servlets", Email, "Svt_GetServerCAE", "getSynchronizationData_Calls", "", "", "Procedure returned: " + (vectCall.size() / 3) + " Calls");

            StringBuffer callStrBuff = new StringBuffer();
            // The call quota includes the carried-over diff. For example, with callCount 50 and
            // diff 30, the bound is 240 slots, which is at most 80 call rows.
            for (int i = 0; i < (callCount + diff) * 3 && i < vectCall.size(); i += 3) {
                action = vectCall.elementAt(i + 1).toString();
                if (action.trim().equalsIgnoreCase("A")) {
                    // add
                    ARecIds += vectCall.elementAt(i).toString() + ",";
                    ASyncIDs += vectCall.elementAt(i + 2).toString() + ",";
                } else if (action.trim().equalsIgnoreCase("U")) {
                    // update
                    URecIds += vectCall.elementAt(i).toString() + ",";
                    USyncIDs += vectCall.elementAt(i + 2).toString() + ",";
                }
                // This is a separate if rather than an else-if, but an action string can equal
                // only one of A, U or D, so each row still lands in at most one list.
                if (action.trim().equalsIgnoreCase("D")) {
                    // delete
                    DRecIds += vectCall.elementAt(i).toString() + ",";
                    DSyncIDs += vectCall.elementAt(i + 2).toString() + ",";
                }
            }

            if (!(ARecIds.trim().equals("") && URecIds.trim().equals("") && DRecIds.trim().equals(""))) {
                if (debugFlag) {
                    out.print("<br/><br/><b> Getting Call details...: </b>");
                }
                // The calls section uses the same CDATA framing, trailing-separator trim and count
                // gate as the contacts section, with cLen as the counter.
                callStrBuff.append("<C><![CDATA[");
                if (!ARecIds.trim().equals("")) {
                    ARecIds = ARecIds.substring(0, ARecIds.length() - 1);
                    ASyncIDs = ASyncIDs.substring(0, ASyncIDs.length() - 1);
                    callStrBuff.append(getCallString(ARecIds, "A", ASyncIDs, out, Email));
                }
                if (!URecIds.trim().equals("")) {
                    URecIds = URecIds.substring(0, URecIds.length() - 1);
                    USyncIDs = USyncIDs.substring(0, USyncIDs.length() - 1);
                    callStrBuff.append(getCallString(URecIds, "U", USyncIDs, out, Email));
                }
                if (!DRecIds.trim().equals("")) {
                    DRecIds = DRecIds.substring(0, DRecIds.length() - 1);
                    DSyncIDs = DSyncIDs.substring(0, DSyncIDs.length() - 1);
                    callStrBuff.append(getCallString(DRecIds, "D", DSyncIDs, out, Email));
                }

                //check for $##$ in last and remove it
                int indRecSeparator = callStrBuff.lastIndexOf("$##$");
                // The last "$##$" is cut here, as in the contacts section, so the section does not
                // end with an empty record.
                callStrBuff.replace(0, callStrBuff.length(), (indRecSeparator != -1 ? callStrBuff.substring(0, indRecSeparator) : callStrBuff.toString()));
                callStrBuff.append("]]></C>");

                // An empty C wrapper is dropped when getCallString rendered no rows.
                if (cLen != 0) {
                    xmlStr.append(callStrBuff.toString());
                }
                if (debugFlag) {
                    out.print("<br/><b>No of Calls : </b>" + cLen);
                }
                BO_AuditLog.add("Servlets", Email, "Svt_GetServerCAE", "getCallDataByRecordID", "", "", "Procedure returned: " + cLen + " Calls");
            }

            if (debugFlag) {
                out.print("<hr>");
            }

//			**********************************************EVENTS**********************************************
            ARecIds = "";
            // The lists are cleared again so the event section starts with no call ids.
            ASyncIDs = "";
            DRecIds = "";
            DSyncIDs = "";
            URecIds = "";
            USyncIDs = "";

            if (debugFlag) {
                out.print("<br/><b>Calling getSynchronizationDataEvents (DB Proc : getSynchronizationData_Events) with Email= " + escapeHtml(Email) + ", Timestamp= " + escapeHtml(lv_Timestamp) + "</b><br/>");
            }
            // Unlike contacts and calls, a one-element event result gets no NEWDAY check here, and
            // it goes through the same triple loop.
            Vector vectEvents = lv_BOSynchronization.getSynchronizationDataEvents(Email, lv_Timestamp, message);
            if (message.size() > 0) {
                throw new Exception(message.elementAt(0).toString());
            }
            if (debugFlag) {
                out.print("Procedure returned " + (vectEvents.size() / 3) + " Events.<br/>");
            }
            BO_AuditLog.add("Servlets", Email, "Svt_GetServerCAE", "getSynchronizationData_Events", "", "", "Procedure returned: " + (vectEvents.size() / 3) + " Events");

            StringBuffer eventStrBuff = new StringBuffer();
            // Events are bounded only by EPullCount, and no unused quota carries over from
            // contacts or calls. For example, EPullCount 20 reads at most 60 vector slots.
            for (int i = 0; i < EPullCount * 3 && i < vectEvents.size(); i += 3) {
                action = vectEvents.elementAt(i + 1).toString();
                if (action.trim().equalsIgnoreCase("A")) {
                    // add
                    ARecIds += vectEvents.elementAt(i).toString() + ",";
                    ASyncIDs += vectEvents.elementAt(i + 2).toString() + ",";
                } else if (action.trim().equalsIgnoreCase("U")) {
                    // update
                    URecIds += vectEvents.elementAt(i).toString() + ",";
                    USyncIDs += vectEvents.elementAt(i + 2).toString() + ",";
                } else if (action.trim().equalsIgnoreCase("D")) {
                    // delete
                    DRecIds += vectEvents.elementAt(i).toString() + ",";
                    DSyncIDs += vectEvents.elementAt(i + 2).toString() + ",";
                }
            }

            // The events section follows the same build, trim and count-gate steps, with eLen as
            // the counter.
            if (!(ARecIds.trim().equals("") && DRecIds.trim().equals("") && URecIds.trim().equals(""))) {
                if (debugFlag) {
                    out.print("<br/><b> Getting Event details...: </b>");
                }
                eventStrBuff.append("<E><![CDATA[");
                if (!ARecIds.trim().equals("")) {
                    ARecIds = ARecIds.substring(0, ARecIds.length() - 1);
                    ASyncIDs = ASyncIDs.substring(0, ASyncIDs.length() - 1);
                    eventStrBuff.append(getEventString(ARecIds, "A", ASyncIDs, out, Email));
                }
                if (!URecIds.trim().equals("")) {
                    URecIds = URecIds.substring(0, URecIds.length() - 1);
                    USyncIDs = USyncIDs.substring(0, USyncIDs.length() - 1);
                    eventStrBuff.append(getEventString(URecIds, "U", USyncIDs, out, Email));
                }
                if (!DRecIds.trim().equals("")) {
                    DRecIds = DRecIds.substring(0, DRecIds.length() - 1);
                    DSyncIDs = DSyncIDs.substring(0, DSyncIDs.length() - 1);
                    eventStrBuff.append(getEventString(DRecIds, "D", DSyncIDs, out, Email));
                }

                //check for $##$ in last and remove it
                int indRecSeparator = eventStrBuff.lastIndexOf("$##$");
                // The trailing record separator is removed, as in the contacts and calls sections.
                eventStrBuff.replace(0, eventStrBuff.length(), (indRecSeparator != -1 ? eventStrBuff.substring(0, indRecSeparator) : eventStrBuff.toString()));
                eventStrBuff.append("]]></E>");

                if (eLen != 0) {
                    xmlStr.append(eventStrBuff);
                }
                if (debugFlag) {
                    out.print("<br/><b>No of Events : </b>" + eLen);
                }
                BO_AuditLog.add("Servlets", Email, "Svt_GetServerCAE", "getEventDataByRecordID", "", "", "Procedure returned: " + eLen + " Events");
            }

            // rno is the sum of the three counters. For example, 20 contacts, 80 calls and 5
            // events give 105.
            totalLen = aLen + cLen + eLen;

            // The count tags are always written, even for a section that was left out. An absent
            // section then shows as 0 in its tag.
            xmlStr.append("<cno>" + cLen + "</cno>");
            xmlStr.append("<ano>" + aLen + "</ano>");
            xmlStr.append("<eno>" + eLen + "</eno>");
            xmlStr.append("<rno>" + totalLen + "</rno>");
            xmlStr.append("</ie>");
            if (debugFlag) {
                out.print("<br/><br/>");
                out.print("<b>ALL DONE. Final XML : </b><br/>");
            }
            // The finished XML is encoded as UTF-8, encrypted with the shared key and sent as hex
            // text. This is the same wrapping the device sees for the NEWDAY and ERROR replies.
            byte[] data1 = xmlStr.toString().getBytes("UTF-8"); //Convert string to byte
            AesEncryptor aes1 = new AesEncryptor();
	            aes1.setProvider("SunJCE");
	            aes1.setKey(Utility.key);
	            byte[] result = aes1.Encrypt(data1); //Encrypt bytes
	            String encrypted_data = Utility.toHexString(result);  //Convert byte to string-hex
            out.print(encrypted_data);  //Send response to device

        } catch (Exception ex) {
            // This catch handles any exception thrown after decryption. That includes the rethrown
            // message entries and the exceptions that the helpers log and rethrow. The reply is
            // the encrypted "ERROR: " text, or that text in plain form if encryption itself fails.
            BO_AuditLog.add("Server", Email, "Svt_GetServerCAE", "GetCallsAddressesEvents", ex, ExceptionSeverity.HIGH, "Get Addresses : " + GetAddresses + ", Timestamp: " + lv_Timestamp);
            String error = "";
            try {
                error = "ERROR: " + ex.getMessage();
                byte[] data1 = error.getBytes(); //Convert string to byte
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1); //Encrypt bytes
                error = Utility.toHexString(result);  //Convert byte to string-hex
            } catch (Exception e) {
            }
            out.print(error);
        }

        // The writer is closed here after both the normal path and the outer-catch path.
        out.close();
    }

    // used for add, update and delete cases
    private String getCallString(String recIds, String Action, String SyncIds, PrintWriter out, String Email)
            throws Exception {
        // getCallString renders one comma-separated id list for a single action. For D, no lookup
        // is made, and each id becomes "{D}!@#${id}$##$". For A and U, one BO_Call lookup is made
        // for the whole list. Each returned Call becomes a braced, "!@#$"-separated record with 11
        // fields, plus a sync id if one matches, ending in "$##$". cLen grows by one per record.
        // Failures are audited and rethrown so processRequest sends the ERROR reply.
        BO_Call lv_BOCall = new BO_Call();
        StringBuffer callXml = new StringBuffer();
        try {
            int j, k;
            // The pattern "[,]" is a character class matching a literal comma. The id list and the
            // sync list were built in lockstep, so their positions line up.
            String[] arrRecIds = recIds.split("[,]");
            String[] arrSyncIds = SyncIds.split("[,]");
            Call CallObj;

            // SyncIDs are only for Add/Update data
            if (Action.equalsIgnoreCase("D")) {
                if (debugFlag) {
                    out.print("<br/>Getting details of " + recIds.split(",").length
                            + " call ids to be deleted : " + recIds);
                }
                // Delete records carry only the id, and the count equals the number of ids sent
                // in.
                for (j = 0; j < arrRecIds.length; j++) {
                    callXml.append("{D}!@#$");
                    callXml.append("{" + arrRecIds[j] + "}");
                    callXml.append("$##$");
                    cLen++;
                }
                if (debugFlag) {
                    out.print("<br/>DONE. Delete Call XML : " + escapeHtml(callXml));
                }
            } else {
                if (debugFlag) {
                    out.print("<br/>Getting details of " + recIds.split(",").length
                            + " Call record ids for Add/Update : " + recIds);
                    out.print("<br/><br/><b>Calling getCallDataByRecordID (DB Proc : getCallDataByRecID) with Email= "
                            + Email + ", Rec IDs : " + recIds + "</b><br/>");
                }
                // This single lookup covers every id in recIds, so the number of rows rendered
                // depends on what comes back, not on how many ids were passed in.
                Vector vect = lv_BOCall.getCallDataByRecordID(Email, recIds);
                CallObj = new Call();
                if (vect.size() > 0) {
                    if (Action.equalsIgnoreCase("A") || Action.equalsIgnoreCase("U")) {
                        for (k = 0; k < vect.size(); k++) {
                            StringBuffer localCallXML = new StringBuffer();
                            CallObj = (Call) vect.elementAt(k);
                            localCallXML.append("{" + Action + "}!@#$");
                            // The field order is positional: record id, contact record id, name,
                            // company, work phone, kind, status, priority, timestamp, notes and
                            // notes size. Null strings become empty braces so that each field
                            // keeps its place.
                            localCallXML.append("{" + CallObj.get_RecordID() + "}");
                            localCallXML.append("!@#${" + CallObj.get_Contact().get_RecordID() + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Name() == null ? "" : CallObj.get_Name()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Contact().get_CompanyName() == null ? "" : CallObj.get_Contact().get_CompanyName()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Contact().get_WorkPhone1() == null ? "" : CallObj.get_Contact().get_WorkPhone1()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Kind().get_kind() == null ? "" : CallObj.get_Kind().get_kind()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Status().get_Status() == null ? "" : CallObj.get_Status().get_Status()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Priority() == null ? "" : CallObj.get_Priority()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Timestamp() == null ? "" : CallObj.get_Timestamp()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Notes() == null ? "" : CallObj.get_Notes()) + "}");
                            localCallXML.append("!@#${" + CallObj.get_NotesSize() + "}");
                            // sync ID
                            for (j = 0; j < arrSyncIds.length; j++) {
                                // A non-numeric id makes Long.parseLong throw, and the catch below
                                // audits and rethrows that exception.
                                if (Long.parseLong(arrRecIds[j]) == CallObj.get_RecordID()) {
                                    localCallXML.append("!@#${" + arrSyncIds[j] + "}");
                                    break;
                                }
                            }
                            localCallXML.append("$##$");
                            callXml.append(localCallXML);
                            // Each rendered row increments the shared cLen counter.
                            cLen++;

                            if (debugFlag) {
                                out.print("<br/><b>" + k + " # " + CallObj.get_RecordID() + ". </b> " + escapeHtml(localCallXML));
                            }
                        }
                    }

                }
                if (debugFlag) {
                    out.print("<br/><br/><b>DONE.</b> Call Add/Update XML : " + escapeHtml(callXml));
                }
            }
        } catch (Exception ex) {
            // The failure is audited here, then rethrown so the outer catch in processRequest
            // builds the reply.
            BO_AuditLog.add("Server", Email, "Svt_GetServerCAE", "BO_Call.getCallDataByRecordID", ex, ExceptionSeverity.HIGH,
                    "Action : " + Action + ", Rec IDs : " + recIds);
            throw ex;
        }
        return callXml.toString();
    }

    /**
     * getContactString builds contact records the same way getCallString builds call records, but
     * it increments aLen and looks rows up through BO_Contact. An A or U record holds 34
     * positional fields after the action. The record id is the 29th field, after Categories, and
     * the sync id follows WebPage when one matches. Delete records hold only the action and the
     * id.
     */
    private String getContactString(String recIds, String Action, String SyncIds, PrintWriter out, String Email)
            throws Exception {
        BO_Contact lv_BOContact = new BO_Contact();
        StringBuffer contactXml = new StringBuffer();
        try {
            int j, k;
            String[] arrRecIds = recIds.split("[,]");
            String[] arrSyncIds = SyncIds.split("[,]");
            Contact Contactobj;

            // SyncIDs are only for Add/Update data
            if (Action.equalsIgnoreCase("D")) {

                // This debug line is the only output on the delete path before the records are
                // rendered, because deletes make no database call.
                if (debugFlag) {
                    out.print("<br/>Getting details of " + recIds.split(",").length
                            + " Contact record ids to be deleted : " + recIds);
                }
                for (j = 0; j < arrRecIds.length; j++) {
                    contactXml.append("{D}!@#$");
                    contactXml.append("{" + arrRecIds[j] + "}");
                    contactXml.append("$##$");
                    aLen++;
                }
                if (debugFlag) {
                    out.print("<br/>DONE. Delete Contact XML : " + escapeHtml(contactXml));
                }
            } else {
                if (debugFlag) {
                    out.print("<br/>Received " + recIds.split(",").length + " Contact record ids for Add/Update : " + escapeHtml(recIds));
                    out.print("<br/><br/><b>Calling getAddressDataByRecID (DB Proc : getAddressDataByRecID) with Email= " + escapeHtml(Email) + ", Rec IDs : " + escapeHtml(recIds) + "</b><br/>");
                }
                // Rows come from one lookup for the whole id list, so the number of rendered
                // contacts can differ from the number of ids sent in.
                Vector vect = lv_BOContact.getAddressDataByRecID(Email, recIds);
                Contactobj = new Contact();
                if (vect.size() > 0) {
                    if (Action.equalsIgnoreCase("A") || Action.equalsIgnoreCase("U")) {
                        for (k = 0; k < vect.size(); k++) {
                            StringBuffer localContactXML = new StringBuffer();
                            Contactobj = (Contact) vect.elementAt(k);
                            localContactXML.append("{" + Action + "}!@#$");
                            // Each getter that returns null becomes empty braces, so the positions
                            // of the later fields never shift.
                            localContactXML.append("{" + (Contactobj.get_Title() == null ? "" : Contactobj.get_Title()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_FirstName() == null ? "" : Contactobj.get_FirstName()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_LastName() == null ? "" : Contactobj.get_LastName()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_Email() == null ? "" : Contactobj.get_Email()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_CompanyName() == null ? "" : Contactobj.get_CompanyName()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_JobTitle() == null ? "" : Contactobj.get_JobTitle()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_WorkPhone1() == null ? "" : Contactobj.get_WorkPhone1()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_WorkPhone2() == null ? "" : Contactobj.get_WorkPhone2()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_HomePhone1() == null ? "" : Contactobj.get_HomePhone1()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_HomePhone2() == null ? "" : Contactobj.get_HomePhone2()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_Mobile() == null ? "" : Contactobj.get_Mobile()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_Pager() == null ? "" : Contactobj.get_Pager()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_Fax() == null ? "" : Contactobj.get_Fax()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_Other() == null ? "" : Contactobj.get_Other()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_Pin() == null ? "" : Contactobj.get_Pin()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_WAddress1() == null ? "" : Contactobj.get_WAddress1()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_WAddress2() == null ? "" : Contactobj.get_WAddress2()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_WCity() == null ? "" : Contactobj.get_WCity()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_WState() == null ? "" : Contactobj.get_WState()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_WZip() == null ? "" : Contactobj.get_WZip()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_WCountry() == null ? "" : Contactobj.get_WCountry()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_HAddress1() == null ? "" : Contactobj.get_HAddress1()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_HAddress2() == null ? "" : Contactobj.get_HAddress2()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_HCity() == null ? "" : Contactobj.get_HCity()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_HState() == null ? "" : Contactobj.get_HState()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_HZip() == null ? "" : Contactobj.get_HZip()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_HCountry() == null ? "" : Contactobj.get_HCountry()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_Categories() == null ? "" : Contactobj.get_Categories()) + "}");
                            // The record id is written as is, without a null check, so this field
                            // is never empty.
                            localContactXML.append("!@#${" + Contactobj.get_RecordID() + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_User2() == null ? "" : Contactobj.get_User2()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_User3() == null ? "" : Contactobj.get_User3()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_User4() == null ? "" : Contactobj.get_User4()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_Notes() == null ? "" : Contactobj.get_Notes()) + "}");
                            localContactXML.append("!@#${" + (Contactobj.get_WebPage() == null ? "" : Contactobj.get_WebPage()) + "}");
                            // sync ID
                            for (j = 0; j < arrSyncIds.length; j++) {
                                if (Long.parseLong(arrRecIds[j]) == Contactobj.get_RecordID()) {
                                    localContactXML.append("!@#${" + arrSyncIds[j] + "}");
                                    break;
                                }
                            }

                            localContactXML.append("$##$");
                            contactXml.append(localContactXML);
                            // aLen counts rendered contacts across the add, update and delete
                            // calls. processRequest uses it for the section gate and for diff.
                            aLen++;

                            if (debugFlag) {
                                out.print("<br/><b>" + k + " # " + Contactobj.get_RecordID() + ". </b> " + escapeHtml(localContactXML));
                            }
                        }
                    }
                }
                if (debugFlag) {
                    out.print("<br/><br/><b>DONE.</b> Contact Add/Update XML : " + escapeHtml(contactXml));
                }
            }
        } catch (Exception ex) {
            BO_AuditLog.add("Server", Email, "Svt_GetServerCAE", "BO_Contact.getAddressDataByRecID", ex, ExceptionSeverity.HIGH,
                    "Action : " + Action + ", Rec IDs : " + recIds);
            throw ex;
        }
        return contactXml.toString();
    }

    // used for add, update and delete cases
    private String getEventString(String recIds, String Action, String SyncIds, PrintWriter out, String Email)
            throws Exception {

        // getEventString builds event records with eLen as the counter. The delete path is the
        // same as in the other helpers. An A or U record holds the record id, subject, location,
        // all-day flag, start, end, time zone, show-as, reminder, private flag and notes. It has
        // no sync-id field.
        StringBuffer eventXml = new StringBuffer();
        try {
            int j, k;
            String[] arrRecIds = recIds.split("[,]");
            SyncIds.split("[,]");

            if (Action.equalsIgnoreCase("D")) {
                if (debugFlag) {
                    out.print("<br/>Getting details of " + recIds.split(",").length
                            + " Event record ids to be deleted : " + recIds);
                }
                // Each event id to delete becomes one "{D}" record and one eLen increment, with no
                // database lookup.
                for (j = 0; j < arrRecIds.length; j++) {
                    eventXml.append("{D}!@#$");
                    eventXml.append("{" + arrRecIds[j] + "}");
                    eventXml.append("$##$");
                    eLen++;
                }

                if (debugFlag) {
                    out.print("<br/>DONE. Event Delete XML : " + escapeHtml(eventXml));
                }
            } else {
                if (debugFlag) {

                    out.print("<br/>Received " + recIds.split(",").length + " Event record ids for Add/Update : " + escapeHtml(recIds));
                    out.print("<br/><br/><b>Calling getEventDataByRecordID (DB Proc : getEventDataByRecID) with Email= " + escapeHtml(Email) + ", Rec IDs : " + escapeHtml(recIds) + "</b><br/>");
                }
                BO_Event lv_BOEvent = new BO_Event();

                // One BO_Event lookup covers every id in recIds, and the rows it returns are
                // rendered in the order they come back.
                Vector vect = lv_BOEvent.getEventDataByRecordID(Email, recIds);
                Event eventObj = new Event();
                if (vect.size() > 0) {
                    if (Action.equalsIgnoreCase("A") || Action.equalsIgnoreCase("U")) {
                        for (k = 0; k < vect.size(); k++) {
                            StringBuffer localEventXML = new StringBuffer();
                            eventObj = (Event) vect.elementAt(k);
                            localEventXML.append("{" + Action + "}!@#$");
                            localEventXML.append("{" + eventObj.get_RecordID() + "}");
                            localEventXML.append("!@#${" + (eventObj.get_Subject() == null ? "" : eventObj.get_Subject()) + "}");
                            localEventXML.append("!@#${" + (eventObj.get_Location() == null ? "" : eventObj.get_Location()) + "}");
                            // The all-day flag, the reminder and the private flag are appended
                            // without a null check. Their values go in as text.
                            localEventXML.append("!@#${" + eventObj.get_IsAllDayEvent() + "}");
                            localEventXML.append("!@#${" + (eventObj.get_StartDateTime() == null ? "" : eventObj.get_StartDateTime()) + "}");
                            localEventXML.append("!@#${" + (eventObj.get_EndDateTime() == null ? "" : eventObj.get_EndDateTime()) + "}");
                            localEventXML.append("!@#${" + (eventObj.get_Timezone() == null ? "" : eventObj.get_Timezone()) + "}");
                            localEventXML.append("!@#${" + (eventObj.get_ShowTimeAs() == null ? "" : eventObj.get_ShowTimeAs()) + "}");
                            localEventXML.append("!@#${" + eventObj.get_Reminder() + "}");
                            localEventXML.append("!@#${" + eventObj.get_IsPrivate() + "}");
                            localEventXML.append("!@#${" + (eventObj.get_Notes() == null ? "" : eventObj.get_Notes()) + "}");
                            localEventXML.append("$##$");
                            eventXml.append(localEventXML);
                            // eLen grows once per rendered event, so the E section is kept
                            // whenever this path renders at least one row.
                            eLen++;

                            if (debugFlag) {
                                out.print("<br/><b>" + k + " # " + eventObj.get_RecordID() + ". </b> " + escapeHtml(localEventXML));
                            }
                        }
                    }

                }
                if (debugFlag) {
                    out.print("<br/><br/><b>DONE.</b> Event Add/Update XML : " + escapeHtml(eventXml));
                }
            }
        } catch (Exception ex) {
            // The failure is audited with the action and the id list, then rethrown so
            // processRequest answers with the encrypted ERROR reply.
            BO_AuditLog.add("Server", Email, "Svt_GetServerCAE", "BO_Event.getEventDataByRecordID", ex, ExceptionSeverity.HIGH,
                    "Action : " + Action + ", Rec IDs : " + recIds);
            throw ex;
        }
        return eventXml.toString();
    }

    /**
     * Handles the HTTP
     * <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST share one handler, so the encrypted parameters may arrive in either the
        // query string or a form body.
        processRequest(request, response);
    }

    /**
     * Handles the HTTP
     * <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // POST goes through the same synchronized processRequest, so POST and GET requests are
        // handled one at a time on this instance.
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a
     * <code>String</code> containing servlet description
     */
    @Override
    public String getServletInfo() {
        return "Short description";
    }
}
