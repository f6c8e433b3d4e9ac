/*
 * Serves a client's call-sync request by decrypting its email, timestamp and already-received
 * count, fetching pending call changes, and replying with a hex string of AES-encrypted XML.
 * processRequest reads the batch size from the JNDI environment, decodes the parameters, and asks
 * BO_Synchronization for change records as flat triples. It sorts them by action into add, update
 * and delete id lists, and getCallString turns each list into delimited record text. getCallString
 * also bumps the shared cLen counter. Replies are the encrypted XML, an encrypted NEWDAY marker,
 * or an encrypted "ERROR: ..." message.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import static AesEncryption.Utility.escapeHtml;

import BusinessEntity.Call;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Call;
import BusinessObjects.BO_Synchronization;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_GetCallUpdates extends HttpServlet {

    // One instance serves every request: processRequest is synchronized so that requests never
    // share the per-request counters and flags kept in these fields.
    int cLen = 0;//no of calls being sent
    /**
     * Set from the DebugLog parameter on each request; when true, HTML trace text is written into
     * the same response ahead of the encrypted payload.
     */
    boolean debugFlag = false;
    /**
     * Client-reported count of records it already holds, kept in its URL-decoded text form.
     */
    String lv_Received = "0";
    /**
     * Integer form of lv_Received; it is passed to the sync query and used as the base for the
     * sentno and rno totals.
     */
    int rec;

    /**
     * Every exit, including the early returns, passes through the finally block, so the writer is
     * closed exactly once per request.
     */
    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
       // cLen is incremented by getCallString, so it must be zeroed here before any records for
       // this request are counted.
       cLen = 0;
       String Email = "";
        response.setContentType("text;latin1");
        PrintWriter out = response.getWriter();
        try {
            StringBuffer xmlStr = new StringBuffer();

            xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            xmlStr.append("<ie>");
            String lv_Timestamp = "";
            String action = "";
            
            // If the JNDI lookup below fails, this stays 0, and the collection loop then stops
            // after its first triple, so at most one record goes out.
            int ApullCount = 0;// Number of Records to be sent

            BO_Synchronization lv_BOSynchronization = new BO_Synchronization();
            
             
            try {
                javax.naming.Context context = null;
                context = new javax.naming.InitialContext();
                javax.naming.Context env = (javax.naming.Context) context.lookup("java:comp/env");
                // PullUpdatedCAESize comes from the web application's java:comp/env entries; a
                // missing entry or non-numeric value is swallowed by the empty catch.
                ApullCount = Integer.parseInt(env.lookup("PullUpdatedCAESize").toString());
                System.out.println(ApullCount);
            } catch (Exception e) {
            }
            
            // A missing DebugLog parameter makes decode throw, which lands in the catch and leaves
            // debugging off.
            try {
                // Show debug log flag
                String DebugLog = URLDecoder.decode(request.getParameter("DebugLog"), "UTF-8");
                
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

            // Each parameter is hex text holding AES ciphertext made with Utility.key. If any of
            // the three is missing or fails to decrypt, this request ends with an encrypted error
            // reply.
            try {
                
                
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

                   Receivedget = request.getParameter("Received"); // Received records count
                data = Utility.fromHexString(Receivedget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                Receivedget = new String(decdata);

                
            } catch (Exception ex) {
                // The decryption-failure entry is written before Email and lv_Timestamp are
                // assigned from the request, so they hold their initial values here.
                BO_AuditLog.add("Server", Email, "Svt_GetAllCalls", "BO_Call.getAllCallDataforUser", ex, ExceptionSeverity.HIGH, "Received : "+lv_Received+", Timestamp: " + lv_Timestamp);
               String error = "";
                try {
                    error = "ERROR: " + ex.getMessage();
                    byte[] data1 = error.getBytes();
                    AesEncryptor aes1 = new AesEncryptor();
                    aes1.setProvider("SunJCE");
                    aes1.setKey(Utility.key);
                    byte[] result = aes1.Encrypt(data1);
                    // If encrypting the error fails, the empty catch leaves the plain message text
                    // in error, and that is what gets printed.
                    error = Utility.toHexString(result);
                } catch (Exception e1) {
                }
                out.print(error);
                return;
            }
            
          // Decryption yields URL-encoded text, so each value is URL-decoded as a second step; a
          // non-numeric count makes parseInt throw into the outer catch.
          lv_Received = URLDecoder.decode(Receivedget, "UTF-8"); // Received records count
          rec=Integer.parseInt(lv_Received);  
            
            Email = URLDecoder.decode(Emailget, "UTF-8");  
            lv_Timestamp = URLDecoder.decode(timestamp, "UTF-8");

            String ARecIds = "", ASyncIDs = "";
            String DRecIds = "", DSyncIDs = "";
            String URecIds = "", USyncIDs = "";                        
            Vector message = new Vector();
            if (debugFlag) {
                out.print("<br/><b>Calling getSynchronizationDataCalls (DB Proc : getSynchronizationData_Calls) with Email= " + escapeHtml(Email) + " Timestamp= " + escapeHtml(lv_Timestamp) + "</b>");
            }
            int totalnoofrec = 0;
             // Returns flat triples (record id, action, sync id); message collects errors from the
             // query instead of an exception being thrown. pCount must be read right after this
             // call on the same object.
             Vector vectCall = lv_BOSynchronization.getSynchronizationDataCallsAll(Email, lv_Timestamp, message,rec,1);
             totalnoofrec=lv_BOSynchronization.pCount;
            // A message from the query is turned into an exception so the outer catch sends it
            // back as an encrypted error.
            if (message.size() > 0) {
                throw new Exception(message.elementAt(0).toString());
            } else if (vectCall.size() == 1) {
                if (debugFlag) {
                    out.print("<br/>Procedure returned " + escapeHtml(vectCall.get(0).toString()) + " .<br/>");
                }
                String newday="NEWDAY";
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
                    out.print("<br/>Procedure returned " + vectCall.size() / 3 + " Calls.");
                }
                // Each call spans three vector elements, so the count logged is size / 3, e.g. 30
                // elements is 10 calls.
                BO_AuditLog.add("Servlets", Email, "GetCallUpdates", "getSynchronizationData_Calls", "", "", "Procedure returned: " + (vectCall.size()) / 3 + " Calls");
            }

            StringBuffer callStrBuff = new StringBuffer();
            int i = 0;
            
            // Each record is a triple: record id, action, sync id
            for (i = 0; i < vectCall.size(); i = i + 3) {

                // Only A, U and D are collected; a triple with any other action is skipped but
                // still counts toward the batch limit.
                action = vectCall.elementAt(i + 1).toString();
                if (action.trim().equalsIgnoreCase("A")) {
                    ARecIds = ARecIds + vectCall.elementAt(i).toString() + ",";
                    ASyncIDs = ASyncIDs + vectCall.elementAt(i + 2).toString() + ",";
                } else if (action.trim().equalsIgnoreCase("U")) {
                    URecIds = URecIds + vectCall.elementAt(i).toString() + ",";
                    USyncIDs = USyncIDs + vectCall.elementAt(i + 2).toString() + ",";
                }

                if (action.trim().equalsIgnoreCase("D")) {
                    DRecIds = DRecIds + vectCall.elementAt(i).toString() + ",";
                    DSyncIDs = DSyncIDs + vectCall.elementAt(i + 2).toString() + ",";
                }
                
                // Caps the batch at ApullCount records. With ApullCount 50, the triple at i = 147
                // is the 50th, and 147 + 3 >= 150 ends the loop.
                if((i+3)>=(ApullCount*3))
                    break;
            }

            

            if (ARecIds.trim() != "" || URecIds.trim() != "" || DRecIds.trim() != "") {
                if (debugFlag) {
                    out.print("<br/><br/><b> Getting Call details...: </b>");
                }
                callStrBuff.append("<C><![CDATA[");
                if (ARecIds.trim() != "") {
                    // Drops the trailing comma left by the loop, e.g. "5,9," becomes "5,9", before
                    // the list is passed to getCallString.
                    ARecIds = ARecIds.substring(0, (ARecIds.length() - 1));
                    ASyncIDs = ASyncIDs.substring(0, (ASyncIDs.length() - 1));
                    callStrBuff.append(getCallString(ARecIds, "A", ASyncIDs, out, Email));
                }
                
               if (URecIds.trim() != "") {
                    URecIds = URecIds.substring(0, (URecIds.length() - 1));
                    USyncIDs = USyncIDs.substring(0, (USyncIDs.length() - 1));
                    callStrBuff.append(getCallString(URecIds, "U", USyncIDs, out, Email));
                }

                if (DRecIds.trim() != "") {
                    DRecIds = DRecIds.substring(0, (DRecIds.length() - 1));
                    DSyncIDs = DSyncIDs.substring(0, (DSyncIDs.length() - 1));
                    callStrBuff.append(getCallString(DRecIds, "D", DSyncIDs, out, Email));
                }

                // Each record from getCallString ends with "$##$"; removing the last one leaves
                // the separator only between records, e.g. "r1$##$r2$##$" becomes "r1$##$r2".
                int indRecSeparator = callStrBuff.lastIndexOf("$##$");
                callStrBuff.replace(0, callStrBuff.length(), (indRecSeparator != -1) ? callStrBuff.substring(0, indRecSeparator) : callStrBuff.toString());

                callStrBuff.append("]]></C>");
                // The C element joins the XML only if at least one record was actually produced.
                if (cLen != 0) {

                    xmlStr.append(callStrBuff.toString());
                }
                if (debugFlag) {
                    out.print("<br/><b>No of Calls : </b>" + cLen);
                }
                BO_AuditLog.add("Servlets", Email, "Svt_GetServerCAE", "getCallDataByRecordID", "", "", "Procedure returned: " + (cLen) + " Calls");
            }
             if (debugFlag) {
                    out.print("<hr>");
                }
            if (debugFlag) {
                    out.print("<br/>Sent records till now : "+(rec+cLen)+" / "+(totalnoofrec+rec));
                } 
             System.out.print("sentno : "+(rec+cLen) );
              System.out.print("rno : "+(totalnoofrec+rec) );
             
               
                // sentno is the client's previous count plus this batch; rno adds pCount to the
                // same base. With rec 100, cLen 50 and pCount 30, these are 150 and 130.
                xmlStr.append("<sentno>"+(rec+cLen)+"</sentno>");
                xmlStr.append("<rno>"+(totalnoofrec+rec)+"</rno>");
                
                
                
            xmlStr.append("</ie>");


            if (debugFlag) {
                out.print("<br/><br/>");
                out.print("<b>ALL DONE. Final XML : </b><br/>");
            }
            
             // The XML is encoded as UTF-8 before encryption and then sent as hex text, as in the
             // other replies.
             byte[] data1 = xmlStr.toString().getBytes("UTF-8");
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1);
                String encrypted_data = Utility.toHexString(result);
                
                out.print(encrypted_data);
            

        } catch (Exception ex) {
           // Any failure after decryption, including errors rethrown by getCallString, ends here
           // and is sent as an encrypted "ERROR: ..." string.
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
        } finally {
            out.close();
        }
    }

    /**
     * recIds and SyncIds are comma lists built side by side in processRequest, so position n in
     * one matches position n in the other. Each output record is a run of brace-wrapped fields
     * joined by "!@#$" and ending in "$##$", and each one increments cLen.
     */
    private String getCallString(String recIds, String Action, String SyncIds, PrintWriter out, String Email) throws Exception {
        BO_Call lv_BOCall = new BO_Call();
        StringBuffer callXml = new StringBuffer();
        try {
            String[] arrRecIds = recIds.split("[,]");
            String[] arrSyncIds = SyncIds.split("[,]");
            if (Action.equalsIgnoreCase("D")) {
                if (debugFlag) {
                    out.print("<br/>Getting details of " + recIds.split(",").length + " call ids to be deleted : " + escapeHtml(recIds));
                }
                for (int j = 0; j < arrRecIds.length; j++) {
                    // Deletes need no database lookup; each id becomes "{D}!@#${id}$##$".
                    callXml.append("{D}" + "!@#$");
                    callXml.append("{" + arrRecIds[j] + "}");
                    callXml.append("$##$");
                    cLen++;
                 
                }
                if (debugFlag) {
                    out.print("<br/>DONE. Delete Call XML : " + escapeHtml(callXml));
                }
            } else {
                if (debugFlag) {
                    out.print("<br/>Getting details of " + recIds.split(",").length + " Call record ids for Add/Update : " + escapeHtml(recIds));
                    out.print("<br/><br/><b>Calling getCallDataByRecordID (DB Proc : getCallDataByRecID) with Email= " + escapeHtml(Email) + ", Rec IDs : " + escapeHtml(recIds) + "</b><br/>");
                }
                // Fetches all add/update calls in one query; the vector's order follows the query,
                // not recIds, which is why sync ids are matched by value below.
                Vector vect = lv_BOCall.getCallDataByRecordID(Email, recIds);
                Call CallObj = new Call();
                if (vect.size() > 0) {
                    if (Action.equalsIgnoreCase("A") || Action.equalsIgnoreCase("U")) {
                        for (int k = 0; k < vect.size(); k++) {
                            StringBuffer localCallXML = new StringBuffer();
                            CallObj = (Call) vect.elementAt(k);
                            localCallXML.append("{" + Action + "}" + "!@#$");
                            localCallXML.append("{" + CallObj.get_RecordID() + "}");
                            localCallXML.append("!@#${" + CallObj.get_Contact().get_RecordID() + "}");
                            // Null text fields are written as empty braces so the field count per
                            // record stays fixed.
                            localCallXML.append("!@#${" + (CallObj.get_Name() == null ? "" : CallObj.get_Name()) + "}");
                             localCallXML.append("!@#${" + (CallObj.get_Contact().get_CompanyName() ==null?"":CallObj.get_Contact().get_CompanyName()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Contact().get_WorkPhone1() ==null?"":CallObj.get_Contact().get_WorkPhone1()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Kind().get_kind() ==null?"":CallObj.get_Kind().get_kind()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Status().get_Status() == null ? "" : CallObj.get_Status().get_Status()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Priority() ==null?"":CallObj.get_Priority()) + "}");
                            localCallXML.append("!@#${" + (CallObj.get_Timestamp() ==null?"":CallObj.get_Timestamp()) + "}");
                             localCallXML.append("!@#${" + (CallObj.get_Notes() ==null?"":CallObj.get_Notes()) + "}");
                              localCallXML.append("!@#${" + CallObj.get_NotesSize() + "}");
                             // Finds this call's sync id by scanning recIds for an equal numeric
                             // id; if none matches, no sync-id field is added to that record.
                             for (int l = 0; l < arrSyncIds.length; l++) {
                                if (Long.parseLong(arrRecIds[l]) == CallObj.get_RecordID()) {
                                    localCallXML.append("!@#${" + arrSyncIds[l] + "}");
                                    break;
                                }
                            }
                            localCallXML.append("!@#${" + (CallObj.get_CallListLinks() ==null?"":CallObj.get_CallListLinks()) + "}");
                            localCallXML.append("$##$");

                            callXml.append(localCallXML);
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
            // The failure is audit-logged here with the action and ids, then rethrown so
            // processRequest sends the encrypted error reply.
            BO_AuditLog.add("Server", Email, "Svt_GetServerCAE", "BO_Call.getCallDataByRecordID", ex, ExceptionSeverity.HIGH, "Action : " + Action + ", Rec IDs : " + recIds);
            throw ex;
        }
        return callXml.toString();
    }
    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET and POST are handled the same way, through the synchronized processRequest.
        processRequest(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    public String getServletInfo() {
        return "Short description";
    }
    // </editor-fold>
}
