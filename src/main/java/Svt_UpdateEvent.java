/*
 * Updates one calendar event from a request whose fields arrive as hex text holding AES-encrypted
 * data. processRequest, called from doGet and doPost, decrypts the EventInfo parameter into one
 * string of 21 fields joined by a fixed separator. It copies those fields into an Event and its
 * attached Recurrence. It then decrypts Timestamp, RecordID and HHSyncID, URL-decodes them, and
 * hands the Event to BO_Event.update. The response is the long that update returns, or an ERROR
 * line written after an audit entry.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.Event;
import BusinessEntity.ExceptionSeverity;
import BusinessEntity.Recurrence;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Event;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Svt_UpdateEvent - Servlet to update an event
 */
public class Svt_UpdateEvent extends HttpServlet {
   
    /** 
     * Decrypts the event data from the request and updates the event.
     * 
     * @param request servlet request
     * @param response servlet response
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        String Email = "";
        // Created before the try so every catch can log its toString(), which reflects whichever
        // fields were filled before the failure.
        Event eventObj = new Event();
        try {
            BO_Event lv_BOEvent = new BO_Event();
            // Attaches a fresh Recurrence, which the recurrence setters below reach through
            // get_RecurEvent().
            eventObj.set_RecurEvent(new Recurrence());
            String eventInfo = request.getParameter("EventInfo");
            
            byte[] data = null;
            AesEncryptor aes = null;
            byte[] decdata = null;
            try {
                // Decrypting crendential EventInfo
                data = Utility.fromHexString(eventInfo);
                aes = new AesEncryptor();
                aes.setProvider("SunJCE");
                aes.setKey(Utility.key);
                decdata = aes.Decrypt(data);
                eventInfo = new String(decdata);
            } catch (Exception ex) {
            	// add audit log if decryption error
                BO_AuditLog.add("Server", Email, "Svt_UpdateEvent", "BO_Event.update", ex, ExceptionSeverity.HIGH, eventObj.toString());
                out.print("ERROR: " + ex.getMessage());
                return;
            }
			
            String[] eventInfoArr = eventInfo.split("[}][!][@][#][$][{]");
            // Field 0 carries the opening brace, so substring(1) drops it before parsing: "{5"
            // gives 5. This ID is replaced later by the decrypted RecordID parameter.
            eventObj.set_RecordID(Long.parseLong(eventInfoArr[0].substring(1)));
            // From here on, audit entries carry this email, which is also stored as the event's
            // BBId.
            Email = eventInfoArr[1];
            eventObj.set_BBId(Email);
            eventObj.set_Subject(eventInfoArr[2]);
            eventObj.set_Location(eventInfoArr[3]);
            // Boolean.parseBoolean never throws: only "true" in any letter case gives true, and
            // any other text, including an empty field, gives false.
            eventObj.set_IsAllDayEvent(Boolean.parseBoolean(eventInfoArr[4]));
            eventObj.set_StartDateTime(eventInfoArr[5]);
            eventObj.set_EndDateTime(eventInfoArr[6]);
            eventObj.set_Timezone(eventInfoArr[7]);
            eventObj.set_IsDST(Boolean.parseBoolean(eventInfoArr[8]));
            eventObj.set_ShowTimeAs(eventInfoArr[9]);
            // Reminder here and RecurrenceEvery in field 12 must be integers; other text throws
            // NumberFormatException into the outer catch.
            eventObj.set_Reminder(Integer.parseInt(eventInfoArr[10]));
           
            
            eventObj.get_RecurEvent().set_RecurrenceType(eventInfoArr[11]);
            eventObj.get_RecurEvent().set_RecurrenceEvery(Integer.parseInt(eventInfoArr[12]));
            eventObj.get_RecurEvent().set_RecurrenceEndType(eventInfoArr[13]);
            eventObj.get_RecurEvent().set_RecurrenceEndDate(eventInfoArr[14]);
            eventObj.get_RecurEvent().set_RecurrenceDays(eventInfoArr[15]);
            eventObj.get_RecurEvent().set_IsRelativeDate(Boolean.parseBoolean(eventInfoArr[16]));
            
            eventObj.set_IsPrivate(Boolean.parseBoolean(eventInfoArr[17]));
            eventObj.set_Notes(eventInfoArr[18]);
            eventObj.set_CreatedBy(eventInfoArr[19]); 
            eventObj.set_Attendees(eventInfoArr[20].substring(0, eventInfoArr[20].length()-1));
           
             
			String timestamp="";
            String HHSyncID="";
            String RecordID="";
            try{
            
                //Decrypting crendential Timestamp
                String timestampget = request.getParameter("Timestamp");
                // These three values come from their own parameters and are decrypted the same way
                // as EventInfo; a failure here logs and returns before update is called, even
                // though the Event is already filled.
                data = Utility.fromHexString(timestampget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                timestamp = new String(decdata);
               
                //Decrypting crendential RecordID
                String RecordIDget = request.getParameter("RecordID");
                data = Utility.fromHexString(RecordIDget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                RecordID = new String(decdata);
            
                //Decrypting crendential HHSyncID
                String HHSyncIDget = request.getParameter("HHSyncID");
                data = Utility.fromHexString(HHSyncIDget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);
                HHSyncID = new String(decdata);
            } catch (Exception ex) {
            	// add audit log if decryption error
            	BO_AuditLog.add("Server", Email, "Svt_UpdateEvent", "BO_Event.update", ex, ExceptionSeverity.HIGH, eventObj.toString());
                out.print("ERROR: " + ex.getMessage());
                return;
            }
            
             // URL-decode the decrypted values; empty IDs default to 0
            eventObj.set_RecordID(Long.parseLong(URLDecoder.decode(RecordID.isEmpty() ? "0" : RecordID,"UTF-8")));
            // Unlike the two IDs, an empty timestamp gets no default and is stored as an empty
            // string.
            eventObj.set_Timestamp(URLDecoder.decode(timestamp, "UTF-8"));
            eventObj.set_HHSyncID(Long.parseLong(URLDecoder.decode(HHSyncID.isEmpty() ? "0" : HHSyncID,"UTF-8")));
			
            // The long returned by update is the whole response body.
            long ReturnId = lv_BOEvent.update(eventObj);
            out.print(ReturnId);
        } catch (Exception ex) {
        	// add audit log if update error
            BO_AuditLog.add("Server", Email, "Svt_UpdateEvent", "BO_Event.update", ex, ExceptionSeverity.HIGH, eventObj.toString());
            out.print("ERROR: " + ex.getMessage());
        }
        out.close();
    }

    /** 
     * Handles the HTTP GET method.
     * 
     * @param request servlet request
     * @param response servlet response
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST share one handler, so the parameters may arrive in the query string or the
        // form body.
        processRequest(request, response);
    }

    /** 
     * Handles the HTTP POST method.
     * 
     * @param request servlet request
     * @param response servlet response
     * 
     * @throws ServletException
     * @throws IOException
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /** Returns a short description of the servlet.
     * 
     */
    public String getServletInfo() {
        return "Short description";
    }
}
