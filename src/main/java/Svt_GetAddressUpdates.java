/*
 * Serves a client's incremental contact sync. It decrypts hex-encoded AES request parameters
 * (email, timestamp, count already received, and an optional full-format flag), asks
 * BO_Synchronization for the records changed since the timestamp, and returns an AES-encrypted hex
 * string. processRequest groups the change list into add, update and delete batches, capped at a
 * configured pull size, and hands each batch to getContactString or getFullContactString. Those
 * helpers render the records in a delimited text format and count them in the shared aLen field.
 * The XML wrapper carries the records plus running sent and total counts, so the client can page
 * through the changes with repeated calls; errors and a NEWDAY reply are also sent encrypted.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import static AesEncryption.Utility.escapeHtml;

import BusinessEntity.Contact;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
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

public class Svt_GetAddressUpdates extends HttpServlet {
    // One instance serves every request: processRequest is synchronized so that requests never
    // share the per-request counters and flags kept in these fields.
    int aLen = 0;
    /**
     * Set on each request from the DebugLog parameter; when true, the helpers print HTML trace
     * lines to the same writer ahead of the encrypted payload.
     */
    boolean debugFlag = false;
    /**
     * Holds the URL-decoded Received value; as a field, its value persists between requests.
     */
    String lv_Received = "0";
    /**
     * Number of contacts the client says it already has, parsed from lv_Received; added to aLen
     * and to the query total to build sentno and rno.
     */
    int rec;

    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // aLen is a field that getContactString and getFullContactString increment, so it must be
        // zeroed before any batch is rendered or counts from the previous request would leak into
        // sentno.
        aLen = 0;
        String Email = "";
        response.setContentType("text;latin1");
        PrintWriter out = response.getWriter();
        try {
            StringBuffer xmlStr = new StringBuffer();
            xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            xmlStr.append("<ie>");

            String action = "";
            // Fixed to "true", so the synchronization branch below is always taken.
            String GetAddresses = "true";
            String lv_Timestamp = "";
            // Read the pull count for the CAES file from the environment (web.xml)
            int ApullCount = 50;
            BO_Synchronization lv_BOSynchronization = new BO_Synchronization();
            try {
                InitialContext context = new InitialContext();
                Context env = (Context) context.lookup("java:comp/env");
                 // The pull size comes from the JNDI environment entry PullUpdatedCAESize; if the
                 // lookup or the integer parse fails, the empty catch keeps the default of 50.
                 ApullCount = Integer.parseInt(env.lookup("PullUpdatedCAESize").toString());
                System.out.println("#######################*********"+ApullCount);
            } catch (Exception e) {
            }

            // Check if there is a Debug Log checked...
            try {
                // A missing DebugLog parameter makes decode throw, which lands in the catch and
                // leaves debugging off; debugging also needs Utility.debugAllowed() to agree.
                String DebugLog = java.net.URLDecoder.decode(request.getParameter("DebugLog"), "UTF-8");
                if (DebugLog.trim().equalsIgnoreCase("TRUE") && Utility.debugAllowed()) {
                    debugFlag = true;
                } else {
                    debugFlag = false;
                }
            } catch (Exception ex) {
                debugFlag = false;
            }
            

            byte[] data = null;

            AesEncryptor aes = null;
            byte[] decdata = null;
            String timestamp = "";
            String Receivedget = "";
            String Emailget = "";
            boolean GetFullAddress = false;
            try {
                // Each parameter is a hex string that is turned into bytes and then AES-decrypted
                // with the shared Utility.key through the SunJCE provider; Email, Timestamp and
                // Received are required, so a missing or undecryptable one jumps to the catch
                // below.
                Emailget = request.getParameter("Email");
                data = Utility.fromHexString(Emailget);
                aes = new AesEncryptor();
                aes.setProvider("SunJCE");
                aes.setKey(Utility.key);
                decdata = aes.Decrypt(data);
                Emailget = new String(decdata);

                String timestampget = request.getParameter("Timestamp");
                data = Utility.fromHexString(timestampget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                timestamp = new String(decdata);

                Receivedget = request.getParameter("Received");
                data = Utility.fromHexString(Receivedget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                Receivedget = new String(decdata);
                
                // GetFullAddress is optional: when absent, the flag stays false and the shorter
                // record format is used; only a decrypted value equal to "true" (any case) selects
                // the full format.
                String getFullAddress = request.getParameter("GetFullAddress");
                if (getFullAddress != null) {
                  data = Utility.fromHexString(getFullAddress);
                  aes = new AesEncryptor(Utility.key, "SunJCE");
                  decdata = aes.Decrypt(data);
                  getFullAddress = new String(decdata);
                  if (getFullAddress != null && getFullAddress.length() > 0 && getFullAddress.equalsIgnoreCase("true")) GetFullAddress = true;
                }  
            } catch (Exception ex) {
                // At this point lv_Timestamp is still the empty local, and lv_Received is whatever
                // the field already held, so the audit entry records those values, not this
                // request's.
                BO_AuditLog.add("Server", Email, "Svt_GetAddressUpdates decryption", "Svt_GetAddressUpdates", ex, ExceptionSeverity.HIGH, "Received : " + lv_Received + ", Timestamp: " + lv_Timestamp);
                String error = "";
                try {
                    // The message is built before encryption, so if encryption throws, the empty
                    // catch leaves the plain "ERROR: ..." text to be printed.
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
                // Returning here still runs the outer finally, which closes the writer.
                return;
            }

            // Values are URL-decoded after decryption; a Received value that is not an integer
            // makes parseInt throw, and the outer catch then sends an encrypted error.
            lv_Received = java.net.URLDecoder.decode(Receivedget, "UTF-8");
            rec = Integer.parseInt(lv_Received);
            Email = java.net.URLDecoder.decode(Emailget, "UTF-8");
            lv_Timestamp = java.net.URLDecoder.decode(timestamp, "UTF-8");
            BO_AuditLog.add("Servlets", Email, "Svt_GetAddressUpdates", "Background thread called", "", "", "Get Addresses : " + GetAddresses + ", Timestamp: " + lv_Timestamp);
            String ARecIds = "", ASyncIDs = "";
            String DRecIds = "", DSyncIDs = "";
            String URecIds = "", USyncIDs = "";

            // Passed to the synchronization query to collect error messages; a non-empty vector
            // afterwards is turned into an exception.
            java.util.Vector message = new java.util.Vector();

            
            // If have to get new addresses from server...
            if (GetAddresses.equalsIgnoreCase("TRUE")) {

                // Build the comma separated strings of add, update and delete lists
                if (debugFlag) {
                    out.print("<b>Calling getSynchronizationDataAddress (DB Proc : getSynchronizationData_Address) with Email= " + escapeHtml(Email) + ", Timestamp= " + escapeHtml(lv_Timestamp) + "</b><br/>");
                }
                // Returns a flat vector in which each changed contact takes three consecutive
                // entries: record id, action letter, sync id.
                Vector vectContact = lv_BOSynchronization.getSynchronizationDataAddressAll(Email, lv_Timestamp, message,rec,1);
                // pCount is read from the business object after the query and later added to rec
                // to give the total the client should expect.
                int totalnoofrec = lv_BOSynchronization.pCount;
								if (message.size() > 0) throw new Exception(message.elementAt(0).toString());
                // A single-element result is treated as the day-rollover signal: the client gets
                // only the encrypted word NEWDAY and no XML.
                if (vectContact.size() == 1) {
                    if (debugFlag) {
                        out.print("<br/>Procedure returned " + escapeHtml(vectContact.get(0).toString()) + " .<br/>");
                    }
                    // OK, send the NEWDAY message to the client
                    String newday = "NEWDAY";

                    byte[] data1 = newday.getBytes();
                    AesEncryptor aes1 = new AesEncryptor();
                    aes1.setProvider("SunJCE");
                    aes1.setKey(Utility.key);
                    byte[] result = aes1.Encrypt(data1);
                    String encrypted_data = Utility.toHexString(result);

                    out.print(encrypted_data);
                    return;
                } else {
                    if (debugFlag) {
                        // Divides by three because each contact occupies three vector entries.
                        out.print("Procedure returned " + (vectContact.size() / 3) + " Contacts.<br/>");
                    }
                    BO_AuditLog.add("Servlets", Email, "Svt_GetAddressUpdates", "getSynchronizationData_Address", "", "", "Procedure returned: " + (vectContact.size() / 3) + " Contacts");

                    // For each contact found, get the complete details...
                    StringBuffer contactStrBuff = null;
                    int i = 0;
                    System.out.print("*****************Vect Size*********"+vectContact.size());
                    // Walks the triples, appending each record id and its sync id with a trailing
                    // comma to the list for its action; action letters other than A, U or D are
                    // skipped.
                    for (i = 0; i < vectContact.size(); i = i + 3) {
                        action = vectContact.elementAt(i + 1).toString();
                        if (action.trim().equalsIgnoreCase("A")) {
                            ARecIds += vectContact.elementAt(i).toString() + ",";
                            ASyncIDs += vectContact.elementAt(i + 2).toString() + ",";
                        } else if (action.trim().equalsIgnoreCase("U")) {
                            URecIds += vectContact.elementAt(i).toString() + ",";
                            USyncIDs += vectContact.elementAt(i + 2).toString() + ",";
                        } else if (action.trim().equalsIgnoreCase("D")) {
                            DRecIds += vectContact.elementAt(i).toString() + ",";
                            DSyncIDs += vectContact.elementAt(i + 2).toString() + ",";
                        }
                        // Each contact takes 3 entries; stop once ApullCount contacts are collected
                        if((i+3)>=ApullCount*3)
                        {
                            // With the default ApullCount of 50, the break happens after the
                            // triple at i=147 (147+3 >= 150), so at most 50 contacts go out per
                            // call; a pull count of 0 or less still lets the first contact through
                            // before breaking.
                            break;
                        }
                    }


                    // At least one action list is non-empty, so a CDATA block is opened and filled
                    // batch by batch in add, update, delete order.
                    if (ARecIds.trim() != "" || URecIds.trim() != "" || DRecIds.trim() != "") {
                        // get the added contacts
                        if (debugFlag) {
                            out.print("<br/><b> Getting Contact details...: </b>");
                        }
                        contactStrBuff = new StringBuffer();
                        contactStrBuff.append("<A>" + "<![CDATA[");
                        if (ARecIds.trim() != "") {
                            // Drops the trailing comma so that both lists split into equal-length
                            // arrays inside the helper; the record ids and sync ids stay
                            // position-aligned because they were appended together.
                            ARecIds = ARecIds.substring(0, ARecIds.length() - 1);
                            ASyncIDs = ASyncIDs.substring(0, ASyncIDs.length() - 1);
                            // The flag picks between the two record layouts; both throw on
                            // failure, which sends this request to the outer catch.
                            contactStrBuff.append(GetFullAddress ? getFullContactString(ARecIds, "A", ASyncIDs, out, Email) : getContactString(ARecIds, "A", ASyncIDs, out, Email));
                        }
                        // get the updated contacts
                        if (URecIds.trim() != "") {
                            URecIds = URecIds.substring(0, URecIds.length() - 1);
                            USyncIDs = USyncIDs.substring(0, USyncIDs.length() - 1);
                            contactStrBuff.append(GetFullAddress ? getFullContactString(URecIds, "U", USyncIDs, out, Email) : getContactString(URecIds, "U", USyncIDs, out, Email));
                        }
                        // get the deleted contacts
                        if (DRecIds.trim() != "") {
                            DRecIds = DRecIds.substring(0, DRecIds.length() - 1);
                            DSyncIDs = DSyncIDs.substring(0, DSyncIDs.length() - 1);
                            contactStrBuff.append(GetFullAddress ? getFullContactString(DRecIds, "D", DSyncIDs, out, Email) : getContactString(DRecIds, "D", DSyncIDs, out, Email));
                        }

                        //remove the last separater for records...
                        int indRecSeparator = contactStrBuff.lastIndexOf("$##$");
                        // Every record ends with $##$, so this cuts off only the last one. For
                        // example, "<A><![CDATA[{D}!@#${7}$##$" becomes "<A><![CDATA[{D}!@#${7}";
                        // if no record was written, the buffer is kept as is.
                        contactStrBuff.replace(0, contactStrBuff.length(), indRecSeparator != -1 ? contactStrBuff.substring(0, indRecSeparator) : contactStrBuff.toString());

                        contactStrBuff.append("]]>" + "</A>");
                        // Append the Contacts separately...
                        if (aLen != 0) {
                            // The A element is added to the XML only when at least one record was
                            // actually rendered; otherwise the reply carries only the counts.
                            xmlStr.append(contactStrBuff);
                        }
                        if (debugFlag) {
                            out.print("<br/><b>No of contacts : </b>" + aLen);
                        }
                        BO_AuditLog.add("Servlets", Email, "Svt_GetAddressUpdates", "getAddressDataByRecID", "", "", "Procedure returned: " + aLen + " Contacts");
                        
                    }
                    if (debugFlag) {
                        out.print("<hr>");
                    }
                    if (debugFlag) {
                        out.print("<br/>Sent records till now : " + (rec + aLen) + " / " + (totalnoofrec + rec));
                    }
                    System.out.print("sentno : " + (rec + aLen));
                    System.out.print("rno : " + (totalnoofrec + rec));
                    // sentno is the client's running total after this batch and rno is the overall
                    // target. For example, rec=100, aLen=50 and pCount=200 give sentno 150 and rno
                    // 300.
                    xmlStr.append("<sentno>" + (rec + aLen) + "</sentno>");
                    xmlStr.append("<rno>" + (totalnoofrec + rec) + "</rno>");
                }
            }
                        
            xmlStr.append("</ie>");

            if (debugFlag) {
                out.print("<br/><br/>");
                out.print("<b>ALL DONE. Final XML : </b><br/>");
            }


            // The XML is encoded as UTF-8 before encryption, whereas the error and NEWDAY strings
            // use the platform default charset via getBytes().
            byte[] data1 = xmlStr.toString().getBytes("UTF-8");
            AesEncryptor aes1 = new AesEncryptor();
            aes1.setProvider("SunJCE");
            aes1.setKey(Utility.key);
            byte[] result = aes1.Encrypt(data1);
            String encrypted_data = Utility.toHexString(result);

            System.out.print("svt Get addressUpdates......" + xmlStr.length() + " characters");
            out.print(encrypted_data);

        } catch (Exception ex) {
            String error = "";
            try {
                // Any failure after decryption, including a query error message or a helper
                // rethrow, ends up here and is sent as an encrypted "ERROR: " string.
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
        } finally {
            // Runs after every path, including the early NEWDAY and decryption-error returns, so
            // the writer is always closed.
            out.close();
        }
    }

    /**
     * Renders one batch in the short record layout and returns the concatenated records, each of
     * the form {action}!@#${field}...$##$, incrementing aLen once per record written.
     */
    private String getContactString(String recIds, String Action, String SyncIds, PrintWriter out, String Email) throws Exception {
        BO_Contact lv_BOContact = new BO_Contact();
        String[] arrRecIds = null, arrSyncIds = null;
        StringBuffer contactXml = new StringBuffer();

        try {
            arrRecIds = recIds.split("[,]");
            arrSyncIds = SyncIds.split("[,]");


            // Deletes need no database lookup: each record id becomes a two-field record
            // {D}!@#${id}.
            if (Action.equalsIgnoreCase("D")) {
                // Now, manually build the deletion data
                if (debugFlag) {
                    out.print("<br/>Getting details of " + recIds.split(",").length + " Contact record ids to be deleted : " + escapeHtml(recIds));
                }
                for (int j = 0; j < arrRecIds.length; j++) {
                    contactXml.append("{D}" + "!@#$");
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
                }


                if (debugFlag) {
                    out.print("<br/><br/><b>Calling getAddressDataByRecID (DB Proc : getAddressDataByRecID) with Email= " + escapeHtml(Email) + ", Rec IDs : " + escapeHtml(recIds) + "</b><br/>");
                }


                // Get all Contacts for Adds/Updates...
                java.util.Vector vect = lv_BOContact.getAddressDataByRecID(Email, recIds);

                Contact Contactobj = new Contact();
                // If the query returns no rows, nothing is appended and aLen is unchanged, so an
                // add or update batch can contribute zero records.
                if (vect.size() > 0 && (Action.equalsIgnoreCase("A") || Action.equalsIgnoreCase("U"))) {
                    for (int k = 0; k < vect.size(); k++) {
                        StringBuffer localContactXML = new StringBuffer();

                        Contactobj = (Contact) vect.elementAt(k);

                        localContactXML.append("{" + Action + "}" + "!@#$");


                        // Field order here is the wire format the client parses; null values
                        // become empty braces so that every record keeps the same field count.
                        localContactXML.append("{" + (Contactobj.get_Title() == null ? "" : Contactobj.get_Title()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_FirstName() == null ? "" : Contactobj.get_FirstName()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_LastName() == null ? "" : Contactobj.get_LastName()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_Email() == null ? "" : Contactobj.get_Email()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_CompanyName() == null ? "" : Contactobj.get_CompanyName()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_JobTitle() == null ? "" : Contactobj.get_JobTitle()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_WorkPhone1() == null ? "" : Contactobj.get_WorkPhone1()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_WorkPhone2() == null ? "" : Contactobj.get_WorkPhone2()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_HomePhone1() == null ? "" : Contactobj.get_HomePhone1()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_HomePhone2() == null ? "" : Contactobj.get_HomePhone2()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_Mobile() == null ? "" : Contactobj.get_Mobile()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_Pager() == null ? "" : Contactobj.get_Pager()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_Fax() == null ? "" : Contactobj.get_Fax()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_Other() == null ? "" : Contactobj.get_Other()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_Pin() == null ? "" : Contactobj.get_Pin()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_WAddress1() == null ? "" : Contactobj.get_WAddress1()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_WAddress2() == null ? "" : Contactobj.get_WAddress2()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_WCity() == null ? "" : Contactobj.get_WCity()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_WState() == null ? "" : Contactobj.get_WState()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_WZip() == null ? "" : Contactobj.get_WZip()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_WCountry() == null ? "" : Contactobj.get_WCountry()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_HAddress1() == null ? "" : Contactobj.get_HAddress1()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_HAddress2() == null ? "" : Contactobj.get_HAddress2()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_HCity() == null ? "" : Contactobj.get_HCity()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_HState() == null ? "" : Contactobj.get_HState()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_HZip() == null ? "" : Contactobj.get_HZip()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_HCountry() == null ? "" : Contactobj.get_HCountry()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_Categories() == null ? "" : Contactobj.get_Categories()) + "}");
                        // Record ID
                        localContactXML.append("!@#$" + "{" + Contactobj.get_RecordID() + "}");
                        // Custom fields
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_User2() == null ? "" : Contactobj.get_User2()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_User3() == null ? "" : Contactobj.get_User3()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_User4() == null ? "" : Contactobj.get_User4()) + "}");
                        // Notes
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_Notes() == null ? "" : Contactobj.get_Notes()) + "}");
                        // Webpage
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_WebPage() == null ? "" : Contactobj.get_WebPage()) + "}");                                                                
                        
                        
                        // Send the respective syncID
                        for (int l = 0; l < arrSyncIds.length; l++) {
                            // Finds this contact's position in the request list and emits the sync
                            // id stored at that same position; if no id matches, the sync field is
                            // left out of the record. A non-numeric id makes parseLong throw.
                            if (Long.parseLong(arrRecIds[l]) == (Contactobj.get_RecordID())) {
                                localContactXML.append("!@#$" + "{" + arrSyncIds[l] + "}");

                                break;
                            }
                        }

                        localContactXML.append("$##$");

                        contactXml.append(localContactXML);

                        // Counted only when a record is actually written, so aLen reflects rows
                        // the database returned rather than ids requested.
                        aLen++;
                        if (debugFlag) {
                            out.print("<br/><b>" + k + " # " + Contactobj.get_RecordID() + ". </b> " + escapeHtml(localContactXML));
                        }
                    }
                }

                if (debugFlag) {
                    out.print("<br/><br/><b>DONE.</b> Contact Add/Update XML : " + escapeHtml(contactXml));
                }
            }
        } catch (Exception ex) {
            // Logs the failure with the action and ids, then rethrows so that processRequest
            // replies with an encrypted error.
            BO_AuditLog.add("Server", Email, "Svt_GetAddressUpdates", "BO_Contact.getAddressDataByRecID", ex, ExceptionSeverity.HIGH, "Action : " + Action + ", Rec IDs : " + recIds);
            throw ex;
        }

        return contactXml.toString();
    }

    /**
     * Same flow as getContactString but uses getFullAddressDataByRecID and a different field
     * layout: it adds a suffix, uses combined email, phone and address fields in place of the
     * individual ones, drops the custom user fields, and adds linked contacts after the sync id.
     */
    private String getFullContactString(String recIds, String Action, String SyncIds, PrintWriter out, String Email) throws Exception {
        BO_Contact lv_BOContact = new BO_Contact();
        String[] arrRecIds = null, arrSyncIds = null;
        StringBuffer contactXml = new StringBuffer();

        try {
            arrRecIds = recIds.split("[,]");
            arrSyncIds = SyncIds.split("[,]");


            if (Action.equalsIgnoreCase("D")) {
                // Now, manually build the deletion data
                if (debugFlag) {
                    out.print("<br/>Getting details of " + recIds.split(",").length + " Contact record ids to be deleted : " + escapeHtml(recIds));
                }
                for (int j = 0; j < arrRecIds.length; j++) {
                    // Delete records have the same two-field form as in the short layout, so the
                    // client handles deletes the same way in both modes.
                    contactXml.append("{D}" + "!@#$");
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
                }


                if (debugFlag) {
                    out.print("<br/><br/><b>Calling getAddressDataByRecID (DB Proc : getAddressDataByRecID) with Email= " + escapeHtml(Email) + ", Rec IDs : " + escapeHtml(recIds) + "</b><br/>");
                }


                // Get all Contacts for Adds/Updates...
                java.util.Vector vect = lv_BOContact.getFullAddressDataByRecID(Email, recIds);

                Contact Contactobj = new Contact();
                if (vect.size() > 0 && (Action.equalsIgnoreCase("A") || Action.equalsIgnoreCase("U"))) {
                    for (int k = 0; k < vect.size(); k++) {
                        StringBuffer localContactXML = new StringBuffer();

                        Contactobj = (Contact) vect.elementAt(k);

                        localContactXML.append("{" + Action + "}" + "!@#$");


                        // In this layout the composite getters (getFullEmails,
                        // getFullPhoneNumbers, getFullAddresses) each fill a single braced field,
                        // so the record has fewer fields than the short layout.
                        localContactXML.append("{" + (Contactobj.get_Title() == null ? "" : Contactobj.get_Title()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_FirstName() == null ? "" : Contactobj.get_FirstName()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_LastName() == null ? "" : Contactobj.get_LastName()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.getSuffix() == null ? "" : Contactobj.getSuffix()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.getFullEmails() == null ? "" : Contactobj.getFullEmails()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_CompanyName() == null ? "" : Contactobj.get_CompanyName()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_JobTitle() == null ? "" : Contactobj.get_JobTitle()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.getFullPhoneNumbers() == null ? "" : Contactobj.getFullPhoneNumbers()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.getFullAddresses() == null ? "" : Contactobj.getFullAddresses()) + "}");
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_Categories() == null ? "" : Contactobj.get_Categories()) + "}");
                        // Record ID
                        localContactXML.append("!@#$" + "{" + Contactobj.get_RecordID() + "}");
                        // Notes
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_Notes() == null ? "" : Contactobj.get_Notes()) + "}");
                        // Webpage
                        localContactXML.append("!@#$" + "{" + (Contactobj.get_WebPage() == null ? "" : Contactobj.get_WebPage()) + "}");                                                                

                        
                        // Send the respective syncID
                        for (int l = 0; l < arrSyncIds.length; l++) {
                            // Same position-based lookup as in getContactString: the sync id is
                            // appended only when a request id matches this row's record id.
                            if (Long.parseLong(arrRecIds[l]) == (Contactobj.get_RecordID())) {
                                localContactXML.append("!@#$" + "{" + arrSyncIds[l] + "}");

                                break;
                            }
                        }

                        // Linked contacts come after the sync id, so when no sync id matched, this
                        // value shifts into the position the client expects for the sync id.
                        localContactXML.append("!@#$" + "{" + (Contactobj.getLinkedContacts() == null ? "" : Contactobj.getLinkedContacts()) + "}");
                        
                        localContactXML.append("$##$");

                        contactXml.append(localContactXML);

                        // Shares the aLen counter with the other helper, so a request's total
                        // combines every batch, whichever layout is used.
                        aLen++;
                        if (debugFlag) {
                            out.print("<br/><b>" + k + " # " + Contactobj.get_RecordID() + ". </b> " + escapeHtml(localContactXML));
                        }
                    }
                }

                if (debugFlag) {
                    out.print("<br/><br/><b>DONE.</b> Contact Add/Update XML : " + escapeHtml(contactXml));
                }
            }
        } catch (Exception ex) {
            // The audit entry reuses the short-format method's label, but the exception is still
            // rethrown to processRequest as in the other helper.
            BO_AuditLog.add("Server", Email, "Svt_GetAddressUpdates", "BO_Contact.getAddressDataByRecID", ex, ExceptionSeverity.HIGH, "Action : " + Action + ", Rec IDs : " + recIds);
            throw ex;
        }

        return contactXml.toString();
    }


    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST both run the same synchronized processRequest, so concurrent calls of
        // either kind are handled one at a time.
        processRequest(request, response);
    }

    /** 
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Identical to doGet; the parameters may be sent in either the query string or the POST
        // body.
        processRequest(request, response);
    }

    /** 
     * Returns a short description of the servlet.
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo() {
        return "Short description";
    }
}
