/*
 * Serves one page of a user's calendar events to a client that sends AES-encrypted, hex-encoded
 * parameters and receives an AES-encrypted, hex-encoded XML reply. processRequest decrypts the
 * user's email, a timestamp and the count of records the client already holds, then asks BO_Event
 * for the ordered list of the user's event record IDs. It takes up to RECS IDs from that offset
 * and has getEventString fetch their details and flatten each event into a delimited string. The
 * reply reports how far the client has now read and the total ID count, so the client can send the
 * next offset back on its following call. The eLen, rec and _strToLog fields are set by
 * processRequest and read or updated by getEventString within the same request.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Event;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Event;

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

public class Svt_GetAllEvents extends HttpServlet {
    // One instance serves every request: processRequest is synchronized so that requests never
    // share the per-request counters and flags kept in these fields.
    int eLen =0; 
    /**
     * Page size, the most record IDs sent per request. It is static, so every instance shares it,
     * and it is overwritten from JNDI on each request; it keeps its previous value, initially 50,
     * when the lookup fails.
     */
    static int RECS = 50;
    /**
     * Set per request from the DebugLog parameter; when true, readable HTML trace lines are
     * written to the response ahead of the encrypted payload.
     */
    boolean debugFlag = false;
    /**
     * When true, progress text is gathered in _strToLog and written to the audit log as a DEBUG
     * entry after a successful reply.
     */
    boolean DBExtraLog = false;
    StringBuffer _strToLog;
    /**
     * Offset sent by the client as Received, meaning the number of IDs it has already been sent;
     * getEventString also reads it to word its log line.
     */
    int rec;
    /**
     * Carriage return (char 13) that separates the entries appended to _strToLog.
     */
    char _newLine = (char)13;
    /**
   * Processes requests for both HTTP
   *
   * @param request servlet request
   * @param response servlet response
   * @throws ServletException if a servlet-specific error occurs
   * @throws IOException if an I/O error occurs
   */
    protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        System.out.println("**********Svt_GetAllEvents*****");
        String Email = "";
        try
        {
            InitialContext context=null;
            context= new InitialContext();
            Context env = (Context) context.lookup("java:comp/env");
            // Both settings are read inside one try, so if GetAllEventSize is missing or not
            // numeric, DBExtraLogging is not read either, and both keep their previous values.
            RECS = Integer.parseInt(env.lookup("GetAllEventSize").toString());
            //Extra logging in db - true / false.
            DBExtraLog = Boolean.parseBoolean(env.lookup("DBExtraLogging").toString());
        } catch(Exception e){
        }
        // This content type stays in place only when debug output is on; otherwise it is replaced
        // below.
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        StringBuffer xmlStr = new StringBuffer();
        _strToLog = new StringBuffer();
        xmlStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xmlStr.append("<ie>");
        eLen =0;
        int i = 0;
        BO_Event lv_BOEvent = new BO_Event();
        String lv_Received = "0"; 
        String lv_Timestamp = "";
        try {
            try {
                // A missing DebugLog parameter makes decode throw, which the catch turns into
                // debugFlag = false. Debug output also needs Utility.debugAllowed() to return
                // true.
                String DebugLog = URLDecoder.decode(request.getParameter( "DebugLog" ) , "UTF-8");
                if (DebugLog.trim().equalsIgnoreCase("TRUE") && Utility.debugAllowed())
                    debugFlag = true;
                else
                    debugFlag = false;
            } catch(Exception ex){
                debugFlag = false;
            }
            if (!debugFlag)
            {
                response.setContentType("text/html;charset=UTF-8");
            }
            byte [] data=null;
            AesEncryptor aes=null;
            byte [] decdata=null;
            String timestamp="";
            String Receivedget="";
            String Emailget="";
            try
            {
                // Each parameter is hex-decoded, then AES-decrypted with the shared Utility.key
                // through the SunJCE provider, and only after that URL-decoded below.
                Emailget=request.getParameter( "Email" );
                data=Utility.fromHexString(Emailget);
        		aes=new AesEncryptor();
                aes.setProvider("SunJCE");
        		aes.setKey(Utility.key); 	
        	    decdata=aes.Decrypt(data);
        	    Emailget=new String(decdata);
                
                String timestampget=request.getParameter( "Timestamp" );
                data=Utility.fromHexString(timestampget);
        		aes=new AesEncryptor(Utility.key,"SunJCE");
        		decdata=aes.Decrypt(data);
        		timestamp=new String(decdata);
                
        		Receivedget=request.getParameter( "Received" ) ;
                data=Utility.fromHexString(Receivedget);
        		aes=new AesEncryptor(Utility.key,"SunJCE");
        		decdata=aes.Decrypt(data);
        		Receivedget=new String(decdata);
            }
            catch(Exception ex)
            {
                // Any failure in hex decoding or decryption lands here. At this point lv_Received
                // and lv_Timestamp still hold their initial values, so the log shows "0" and an
                // empty timestamp.
                BO_AuditLog.add("Server", Email, "Svt_GetAllCalls", "BO_Call.getAllCallDataforUser", ex, ExceptionSeverity.HIGH, "Received : " + lv_Received + ", Timestamp: " + lv_Timestamp);
                String error="";
                try
                {
                    // The error text is encrypted like a normal reply, using the platform default
                    // charset. If that encryption fails, an empty string is printed instead.
                    error = "ERROR: "+ex.getMessage();
                    byte[] data1 = error.getBytes();
                    AesEncryptor aes1 = new AesEncryptor();
        		    aes1.setProvider("SunJCE");
        		    aes1.setKey(Utility.key);
        		    byte[] result = aes1.Encrypt(data1);
                    error = Utility.toHexString(result);  
                }
                catch(Exception e) {}
                out.print(error);
                return;
            }
            Email = URLDecoder.decode(Emailget , "UTF-8");
            lv_Timestamp = URLDecoder.decode(timestamp, "UTF-8");
            lv_Received = URLDecoder.decode(Receivedget, "UTF-8");
            // A non-numeric Received value throws NumberFormatException, which the outer catch
            // reports as an encrypted error.
            rec = Integer.parseInt(lv_Received);
            
            if (debugFlag)
                out.print("<b>GetAllEventSize = </b>" + RECS + "<br/>");
            if (debugFlag)
            {
                out.print("<b>Calling getAllEventDataforUser (DB Proc : getEventRecIDs) with Email= " + htmlEncode(Email) + ", Timestamp= " + htmlEncode(lv_Timestamp) + ", Received= " + rec + " </b><br/>");
            }
            Vector message = new Vector();
            // The message vector is an output parameter. Any entry means the lookup failed, and
            // the first entry becomes the error sent back to the client.
            Vector vect = lv_BOEvent.getAllEventDataforUser(Email, lv_Timestamp, rec, message);
            if (message.size() > 0)
                throw new Exception (message.elementAt(0).toString());
            if (debugFlag)
                out.print("Procedure Returned " + vect.size() + " Events : " + htmlEncode(vect.toString()) + "<br/>");
            if (DBExtraLog)
            {
                _strToLog.append("getEventRecIDs returned : " + vect.size() + " Events.");
            }
            String ARecIds = "";
            StringBuffer eventStrBuff = new StringBuffer();
            // Collects IDs from the offset up to rec + RECS - 1. For example, with rec = 50, RECS
            // = 50 and 120 IDs, the loop takes indexes 50 to 99 and breaks at i = 99.
            for ( i = rec; i < vect.size(); i++)
            {
                ARecIds += vect.elementAt(i).toString() + ",";
                if (((i + 1) == (rec + RECS)))
                    break;
            }
            int indRecSeparator;
            int sentRecs = 0;
            // sentRecs becomes the client's new offset. In the example above, i = 99 gives 100.
            // With only 80 IDs, the loop exits with i = 80, so sentRecs = 80. If rec is already at
            // or past the end, the loop never runs and sentRecs equals the total.
            if (i >= vect.size())
                sentRecs = vect.size();
            else
                sentRecs = i + 1;
            if (ARecIds.trim() != "")
            {
                if (debugFlag)
                {
                    if (rec == 0)
                        out.print("<br/><b> Getting Event details for first " + (sentRecs - rec) + " record IDs.... </b>");
                    else
                        out.print("<br/><b> Getting Event details for next " + (sentRecs - rec) + " record IDs.... </b>");
                }
                eventStrBuff.append("<E><![CDATA[");
                // Removes the trailing comma added after the last ID.
                ARecIds = ARecIds.substring(0, (ARecIds.length() - 1));
                eventStrBuff.append(getEventString(ARecIds, "A", out, Email));
                // Every record from getEventString ends with "$##$". Cutting the buffer at the
                // last occurrence drops the final terminator, so the terminator remains only
                // between records.
                indRecSeparator = eventStrBuff.lastIndexOf("$##$");
                eventStrBuff.replace(0, eventStrBuff.length(),
                        (indRecSeparator != -1 ?
                            eventStrBuff.substring(0, indRecSeparator) : eventStrBuff.toString())
                        );
                eventStrBuff.append("]]></E>");
                // If no details came back, the <E> element is left out, though sentno still
                // advances past the requested IDs.
                if (eLen != 0){
                    xmlStr.append(eventStrBuff.toString());
                }
                if (debugFlag)
                    out.print("<br/><b>No of Events : </b>" + eLen);
            }

            if (debugFlag)
                out.print("<br/>Sent records till now : " + (rec + eLen) + " / " + vect.size());
            System.out.println("sentno : " + sentRecs);
            System.out.println("rno : " + vect.size());
            // sentno is the offset for the client's next call, and rno is the total number of IDs
            // for the user.
            xmlStr.append("<sentno>" + sentRecs + "</sentno>");
            xmlStr.append("<rno>" + vect.size() + "</rno>");
            xmlStr.append("</ie>");
            if (debugFlag)
            {
                out.print("<br/><br/>");
                out.print("<b>ALL DONE. Final XML : </b><br/>");
            }
            // The finished XML is encoded as UTF-8, encrypted with the same key and provider used
            // for the request, then hex-encoded. In debug mode the trace lines above come before
            // it in the body.
            byte [] data1 = xmlStr.toString().getBytes("UTF-8");
				AesEncryptor aes1=new AesEncryptor();
		    aes1.setProvider("SunJCE");
		    aes1.setKey(Utility.key);
		    byte[] result=aes1.Encrypt(data1);
            String encrypted_data=Utility.toHexString(result);
							
            out.print(encrypted_data);
            if (DBExtraLog)
                BO_AuditLog.add("Servlets", Email, "Svt_GetAllEvents", "GetAllEvents", "DEBUG", ExceptionSeverity.MEDIUM, _strToLog.toString());
        } catch(Exception ex) {
            // Reached for lookup errors, parse errors and exceptions rethrown by getEventString;
            // the client gets the message in the same encrypted hex form as a normal reply.
            BO_AuditLog.add("Server", Email, "Svt_GetAllEvents", "BO_Event.getAllEventDataforUser", ex, ExceptionSeverity.HIGH, "Received: " + lv_Received + ", Timestamp: " + lv_Timestamp);
            String error="";
            try
            {
                error = "ERROR: "+ex.getMessage();
                byte[] data1 = error.getBytes();
                AesEncryptor aes1 = new AesEncryptor();
        		aes1.setProvider("SunJCE");
        		aes1.setKey(Utility.key);
        		byte[] result = aes1.Encrypt(data1);
                error = Utility.toHexString(result);                        
            }
            catch(Exception e) {}
            out.print(error);
        }
        out.close();
    }
  
    /**
     * Fetches details for a comma-separated list of record IDs and returns one record per event.
     * Each record is the Action tag, then the ID, subject, location, all-day flag, start, end,
     * timezone, show-as, reminder, private flag, notes and a fixed 0. Every field is wrapped in
     * braces, fields are joined by "!@#$", and each record ends with "$##$". Null text fields
     * become "{}". For example, record 7 begins "{A}!@#${7}". It increments eLen for each event
     * and, when DBExtraLog is on, logs which requested IDs had no details. Any failure is
     * audit-logged and rethrown to processRequest.
     */
    private String getEventString(String recIds, String Action, PrintWriter out, String Email) throws Exception
    {
        BO_Event lv_BOEvent = new BO_Event();
        StringBuffer eventXml = new StringBuffer();
        int lv_Count = recIds.split(",").length;
        String[] strArr = recIds.split(",");
        // A mutable copy of the requested IDs. Each ID that returns details is removed, so
        // whatever is left at the end is reported as not found.
        ArrayList arrLstRecs = new ArrayList(Arrays.asList(strArr));
        String DetailsReceived = "";
        try 
        {
            
            if (debugFlag){
                out.print("<br/>Getting details of " + lv_Count + " Event record ids : " + htmlEncode(recIds));
                out.print("<br/><br/><b>Calling getEventDataByRecordID (DB Proc: getEventDataByRecID) with Email=" + htmlEncode(Email) + ", Rec IDs : " + htmlEncode(recIds) + "</b><br/>");
            }
            Vector vect = lv_BOEvent.getEventDataByRecordID(Email, recIds);

            Event objEvent =  new Event();
            if (vect.size() > 0)
            {
                for ( int k = 0; k < vect.size(); k++)
                {
                    StringBuffer localEventXML = new StringBuffer();
                    objEvent=(Event) vect.elementAt(k);
                    localEventXML.append("{" + Action + "}" + "!@#$");
                    localEventXML.append("{" + objEvent.get_RecordID() + "}");
                    localEventXML.append("!@#${" + (objEvent.get_Subject() == null ? "" : objEvent.get_Subject()) + "}");
                    localEventXML.append("!@#${" + (objEvent.get_Location() == null ? "" : objEvent.get_Location()) + "}");
                    localEventXML.append("!@#${" + objEvent.get_IsAllDayEvent() + "}");
                    localEventXML.append("!@#${" + (objEvent.get_StartDateTime() == null ? "" : objEvent.get_StartDateTime()) + "}");
                    localEventXML.append("!@#${" + (objEvent.get_EndDateTime() == null ? "" : objEvent.get_EndDateTime()) + "}");
                    localEventXML.append("!@#${" + (objEvent.get_Timezone() == null ? "" : objEvent.get_Timezone()) + "}");
                    localEventXML.append("!@#${" + (objEvent.get_ShowTimeAs() == null ? "" : objEvent.get_ShowTimeAs()) + "}");
                    localEventXML.append("!@#${" + objEvent.get_Reminder() + "}");
                    localEventXML.append("!@#${" + objEvent.get_IsPrivate() + "}");
                    localEventXML.append("!@#${" + (objEvent.get_Notes() == null ? "" : objEvent.get_Notes()) + "}");
                    localEventXML.append("!@#${0}");
                    localEventXML.append("$##$");
                    eventXml.append(localEventXML);
                    eLen += 1;
                    DetailsReceived += objEvent.get_RecordID() + ",";
                    // The ID is compared as a String, so it must match the text form of the
                    // requested ID, and only its first occurrence is removed.
                    arrLstRecs.remove(String.valueOf(objEvent.get_RecordID()));
                    if (debugFlag)
                        out.print("<br/><b>" + k + " # " + htmlEncode(objEvent.get_RecordID()) + ". </b> " + htmlEncode(localEventXML));
                }
            }
            if (debugFlag)
                out.print("<br/><br/><b>DONE.</b> Call XML : " + htmlEncode(eventXml));
            if (DBExtraLog)
            {
                _strToLog.append(_newLine + "Received : " + recIds);
                // The logged range is the full page window rec + 1 to rec + RECS, even when fewer
                // IDs were requested.
                _strToLog.append(_newLine + "Getting Details of: " + (rec+1) + " - " + (rec+RECS) + " events.");
                // Removes the trailing comma so that splitting gives the true count of IDs that
                // returned details.
                if(DetailsReceived.length() > 1){
                    DetailsReceived = DetailsReceived.substring(0, DetailsReceived.length() - 1);
                }
                if(DetailsReceived.equalsIgnoreCase("")){
                    _strToLog.append(_newLine + "Got Details of 0.");
                } else{
                    _strToLog.append(_newLine + "Got Details of " + DetailsReceived.split(",").length + ": " + DetailsReceived);
                }
                if (arrLstRecs.size() > 0){
                    _strToLog.append(_newLine + "Could not get details of " + arrLstRecs.size() + ": " + arrLstRecs.toString());
                }
            }

        }   catch(Exception ex)
        {
            BO_AuditLog.add("Server", Email, "Svt_GetAllEvents", "BO_Event.getEventDataByRecordID", ex, ExceptionSeverity.HIGH, "Action: " + Action + "Rec IDs : " + recIds);
            throw ex;
        }
        return eventXml.toString();
    }

    /**
     * Escapes the five HTML-special characters so that values echoed in debug output show as text.
     * A null value becomes "null".
     */
    private static String htmlEncode(Object value)
    {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int j = 0; j < s.length(); j++)
        {
            char c = s.charAt(j);
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
  
  /** 
   * Handles the HTTP <code>GET</code> method.
   * @param request servlet request
   * @param response servlet response
   * @throws ServletException if a servlet-specific error occurs
   * @throws IOException if an I/O error occurs
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // GET and POST go through the same synchronized handler, so both read their parameters the
    // same way.
    processRequest(request, response);
  } 

  /** 
   * Handles the HTTP <code>POST</code> method.
   * @param request servlet request
   * @param response servlet response
   * @throws ServletException if a servlet-specific error occurs
   * @throws IOException if an I/O error occurs
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    processRequest(request, response);
  }

  /** 
   * Returns a short description of the servlet.
   * @return a String containing servlet description
   */
  public String getServletInfo() {
    return "Short description";
  }// </editor-fold>
}
