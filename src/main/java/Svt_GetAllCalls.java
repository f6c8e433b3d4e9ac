import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import static AesEncryption.Utility.escapeHtml;

import BusinessEntity.Call;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Call;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Processes GetAllCalls requests.
 */
public class Svt_GetAllCalls extends HttpServlet {
    // One instance serves every request: processRequest is synchronized so that requests never
    // share the per-request counters and flags kept in these fields.
    int cLen = 0;
    static int RECS = 50; // Max records to be fetched in each individual call to Call Details
    boolean debugFlag = false; //Flag to decide whether to print logging statements
    boolean DBExtraLog = false; //Flag to decide whether to pass data to DB Audit for subsequent logging
    //Extra logging parameters
    StringBuffer _strToLog;
    int rec;
    char _newLine = (char) 13;

    /**
     * Processes requests for both HTTP    <code>GET</code> and    <code>POST</code> methods.
     *
     * @param request  servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException      if an I/O error occurs
     */
    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        System.out.println("**********Svt_GetAllCalls*****");
        String Email = "";
        try {
            InitialContext context = new InitialContext();
            Context env = (Context) context.lookup("java:comp/env");
            RECS = Integer.parseInt(env.lookup("GetAllCallSize").toString());
            DBExtraLog = Boolean.parseBoolean(env.lookup("DBExtraLogging").toString());
        } catch (Exception e) {
        }
        response.setContentType("text;latin1");
        PrintWriter out = response.getWriter();
        StringBuffer xmlStr = new StringBuffer();
        _strToLog = new StringBuffer();
        xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xmlStr.append("<ie>");
        cLen = 0;
        int i = 0;
        BO_Call lv_BOCall = new BO_Call();
        String lv_Received = "0", lv_Timestamp = "";
        try {
            try {
                String DebugLog = URLDecoder.decode(request.getParameter("DebugLog"), "UTF-8");
                if (DebugLog.trim().equalsIgnoreCase("TRUE") && Utility.debugAllowed()) {
                    debugFlag = true;
                } else {
                    debugFlag = false;
                }
            } catch (Exception ex) {
                debugFlag = false;
            }

            if (debugFlag) {
            } else {
                response.setContentType("text/html;charset=UTF-8");
            }

            /* Get the encrypted Parameters from the URL
             *  First convert the Hex string to a byte array
             *  Use the Class AesEncryptor and its corresponding functions for decryption
             *  Convert the data thus obtained in the form of a byte array to a String and store it in a temporary variable
             */
            byte[] data = null;
            AesEncryptor aes = null;
            byte[] decdata = null;
            String timestamp = "";
            String Receivedget = "";
            String Emailget = "";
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

                Receivedget = request.getParameter("Received");
                data = Utility.fromHexString(Receivedget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                Receivedget = new String(decdata);
            } catch (Exception ex) {
                BO_AuditLog.add("Server", Email, "Svt_GetAllCalls", "BO_Call.getAllCallDataforUser", ex, ExceptionSeverity.HIGH, "Received : " + lv_Received + ", Timestamp: " + lv_Timestamp);
                String error = "";
                try {
                    error = "ERROR: " + ex.getMessage();
                    byte[] data1 = error.getBytes();
                    AesEncryptor aes1 = new AesEncryptor();
                    aes1.setProvider("SunJCE");
                    aes1.setKey(Utility.key);
                    byte[] result = aes1.Encrypt(data1);//encrypt it
                    error = Utility.toHexString(result);//convert to hex and send
                } catch (Exception e) {
                }
                out.print(error);
                return;
            }
            /*
             *  This decoder will decode the incoming parameter (UTF-8 characters within), just in case any funny characters are used
             */
            Email = URLDecoder.decode(Emailget, "UTF-8");

            lv_Timestamp = URLDecoder.decode(timestamp, "UTF-8");
            lv_Received = URLDecoder.decode(Receivedget, "UTF-8");
            rec = Integer.parseInt(lv_Received);

            if (debugFlag) {
                out.print("<b>GetAllCallSize = </b>" + RECS + "<br/>");
            }
            if (debugFlag) {
                out.print("<b>Calling getAllCallDataforUser (DB Proc : getCallListRecIDs) with Email= " + escapeHtml(Email) + ", Timestamp= " + escapeHtml(lv_Timestamp) + ", Received= " + rec + " </b><br/>");
            }
            Vector message = new Vector();
            Vector vect = lv_BOCall.getAllCallDataforUser(Email, lv_Timestamp, rec, message);
            if (message.size() > 0) {
                throw new Exception(message.elementAt(0).toString());
            }
            if (debugFlag) {
                out.print("Procedure Returned " + vect.size() + " Calls : " + escapeHtml(vect.toString()) + "<br/>");
            }
            if (DBExtraLog) {
                _strToLog.append("getCallListRecIDs returned : " + vect.size() + " Calls.");
            }

            String ARecIds = "";
            StringBuffer callStrBuff = new StringBuffer();
            for (i = rec; i < vect.size(); i++) {
                ARecIds = ARecIds + vect.elementAt(i).toString() + ",";
                if (i + 1 == rec + RECS) {
                    break;
                }
            }

            int sentRecs = 0;
            if (i >= vect.size()) {
                sentRecs = vect.size();
            } else {
                sentRecs = i + 1;
            }
            if (ARecIds.trim() != "") {
                if (debugFlag) {
                    if (rec == 0) {
                        out.print("<br/><b> Getting Call details for first " + (sentRecs - rec) + " record IDs.... </b>");
                    } else {
                        out.print("<br/><b> Getting Call details for next " + (sentRecs - rec) + " record IDs.... </b>");
                    }
                }
                callStrBuff.append("<C><![CDATA[");//<!CDATA opener
                ARecIds = ARecIds.substring(0, ARecIds.length() - 1);//Remove trailing ,
                callStrBuff.append(getCallString(ARecIds, "A", out, Email));
                int indRecSeparator = callStrBuff.lastIndexOf("$##$");
                callStrBuff.replace(0, callStrBuff.length(), (indRecSeparator != -1) ? callStrBuff.substring(0, indRecSeparator) : callStrBuff.toString());
                callStrBuff.append("]]></C>"); //<!CDATA closer
                if (cLen != 0) {
                    xmlStr.append(callStrBuff.toString());
                }
                if (debugFlag) {
                    out.print("<br/><b>No of Calls : </b>" + cLen);
                }
            }
            if (debugFlag) {
                out.print("<br/>Sent records till now : " + (rec + cLen) + " / " + vect.size());
            }
            System.out.println("sentno : " + sentRecs);
            System.out.println("rno : " + vect.size());
            xmlStr.append("<sentno>" + (sentRecs) + "</sentno>");
            xmlStr.append("<rno>" + vect.size() + "</rno>");

            xmlStr.append("</ie>");
            if (debugFlag) {
                out.print("<br/><br/>");
                out.print("<b>ALL DONE. Final XML : </b><br/>");
            }

            /**
             *  Encrypt it now before sending back
             */
            byte[] data1 = xmlStr.toString().getBytes("UTF-8");//Convert it to bytes
            AesEncryptor aes1 = new AesEncryptor();
            aes1.setProvider("SunJCE");
            aes1.setKey(Utility.key);
            byte[] result = aes1.Encrypt(data1);//encrypt it
            String encrypted_data = Utility.toHexString(result);//convert to hex and send
            out.print(encrypted_data);
            if (DBExtraLog) {
                BO_AuditLog.add("Servlets", Email, "Svt_GetAllCalls", "GetAllCalls", "DEBUG", ExceptionSeverity.MEDIUM, _strToLog.toString());
            }

        } catch (Exception ex) {
            BO_AuditLog.add("Server", Email, "Svt_GetAllCalls", "BO_Call.getAllCallDataforUser", ex, ExceptionSeverity.HIGH, "Received : " + lv_Received + ", Timestamp: " + lv_Timestamp);
            String error = "";
            try {
                error = "ERROR: " + ex.getMessage();
                byte[] data1 = error.getBytes();
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1);//encrypt it
                error = Utility.toHexString(result);//convert to hex and send
            } catch (Exception e) {
            }
            out.print(error);
        }
        out.close();
    }
    /**
     * Hex encoding helpers
     */
    static char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // look up high nibble char
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);

            // look up low nibble char
            sb.append(hexChar[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Gets the Call details of all the records having IDs as 'recIds'
     *
     * @param recIds
     * @return
     * @throws Exception
     */
    private String getCallString(String recIds, String Action, PrintWriter out, String Email) throws Exception {

        BO_Call lv_BOCall = new BO_Call();
        StringBuffer callXml = new StringBuffer();
        //Convert to ArrayList for use with Add To/Remove From Logs - User with getCallString
        String strArr[] = recIds.split(",");
        ArrayList arrLstRecs = new ArrayList(Arrays.asList(strArr));
        String DetailsReceived = "";
        try {
            if (debugFlag) {
                out.print("<br/>Getting details of " + recIds.split(",").length + " Call record ids : " + escapeHtml(recIds));
                out.print("<br/><br/><b>Calling getCallDataByRecordID (DB Proc: getCallDataByRecID) with Email=" + escapeHtml(Email)
                        + ", Rec IDs : " + escapeHtml(recIds) + "</b><br/>");
            }
            Vector vect = lv_BOCall.getCallDataByRecordID(Email, recIds);
            Call CallObj = new Call();
            if (vect.size() > 0) {
                //Loop for each
                for (int k = 0; k < vect.size(); k++) {
                    StringBuffer localCallXML = new StringBuffer();
                    CallObj = (Call) vect.elementAt(k);
                    localCallXML.append("{" + Action + "}!@#$"); //Acion
                    localCallXML.append("{" + (CallObj.get_RecordID()) + "}");//Rec ID
                    localCallXML.append("!@#${" + (CallObj.get_Contact().get_RecordID()) + "}");//Contact Rec ID
                    localCallXML.append("!@#${" + (CallObj.get_Name() == null ? "" : CallObj.get_Name()) + "}");//Call Name
                    localCallXML.append("!@#${" + (CallObj.get_Contact().get_CompanyName() == null
                            ? "" : CallObj.get_Contact().get_CompanyName()) + "}");//Contact Company Name
                    localCallXML.append("!@#${" + (CallObj.get_Contact().get_WorkPhone1() == null
                            ? "" : CallObj.get_Contact().get_WorkPhone1()) + "}");//Contact Work Phone 1
                    localCallXML.append("!@#${" + (CallObj.get_Kind().get_kind() == null
                            ? "" : CallObj.get_Kind().get_kind()) + "}");//kind
                    localCallXML.append("!@#${" + (CallObj.get_Status().get_Status() == null
                            ? "" : CallObj.get_Status().get_Status()) + "}");//status
                    localCallXML.append("!@#${" + (CallObj.get_Priority() == null
                            ? "" : CallObj.get_Priority()) + "}");//priority
                    localCallXML.append("!@#${" + (CallObj.get_Timestamp() == null
                            ? "" : CallObj.get_Timestamp()) + "}");//Last Updated
                    localCallXML.append("!@#${" + (CallObj.get_Notes() == null
                            ? "" : CallObj.get_Notes()) + "}");//Call Notes
                    localCallXML.append("!@#${" + CallObj.get_NotesSize() + "}");//Call Notes Size
                    localCallXML.append("!@#${0}");//Project ID, Currently passing 0
                    localCallXML.append("!@#${" + (CallObj.get_CallListLinks() == null
                            ? "" : CallObj.get_CallListLinks()) + "}");

                    //Additional Parameters, If required, before $##$
                    localCallXML.append("$##$"); //End of current record
                    callXml.append(localCallXML);
                    cLen++;

                    //Add to log in DB
                    //If record exists, remove from the ArrayList
                    arrLstRecs.remove(String.valueOf(CallObj.get_RecordID()));
                    DetailsReceived = DetailsReceived + CallObj.get_RecordID() + ",";
                    if (debugFlag) {
                        out.print("<br/><b>" + k + " # " + CallObj.get_RecordID() + ". </b> " + escapeHtml(localCallXML));
                    }
                }
            }
            if (debugFlag) {
                out.print("<br/><br/><b>DONE.</b> Call XML : " + escapeHtml(callXml));
            }

            //Log extra details
            if (DBExtraLog) {
                _strToLog.append(_newLine + "Received : " + recIds);
                _strToLog.append(_newLine + "Getting Details of: " + (rec + 1) + " - " + (rec + RECS) + " calls.");

                //Remove COMMA and then check length again for Details Received
                if (DetailsReceived.length() > 1) {
                    DetailsReceived = DetailsReceived.substring(0, DetailsReceived.length() - 1);
                }
                if (DetailsReceived.equalsIgnoreCase("")) {
                    _strToLog.append(_newLine + "Got Details of 0.");
                } else {
                    _strToLog.append(_newLine + "Got Details of " + DetailsReceived.split(",").length + ": " + DetailsReceived);
                }
                if (arrLstRecs.size() > 0) {
                    _strToLog.append(_newLine + "Could not get details of "
                            + arrLstRecs.size() + ": " + arrLstRecs.toString());
                }
            }
        } catch (Exception ex) {
            BO_AuditLog.add("Server", Email, "Svt_GetAllCalls", "GetAllCalls", ex, ExceptionSeverity.HIGH, "Action: " + Action + "Rec IDs : " + recIds);
            throw ex;
        }
        return callXml.toString();
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**
     * Handles the HTTP    <code>GET</code> method.
     *
     * @param request  servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException      if an I/O error occurs
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP    <code>POST</code> method.
     *
     * @param request  servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException      if an I/O error occurs
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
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
