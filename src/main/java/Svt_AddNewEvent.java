/*
 * Servlet that stores one calendar event sent by a device client. EventInfo, Timestamp and
 * HHSyncID are hex-decoded and AES-decrypted with the shared key, and EventInfo is split into 21
 * fields. Those fields fill an Event and its attached Recurrence before BO_Event.save stores it.
 * The response body is the saved ID or "ERROR: " with the exception message, and failures are also
 * written to the audit log.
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

public class Svt_AddNewEvent extends HttpServlet {
    
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        String Email = "";
        Event eventObj = new Event();
        
        try {
            BO_Event lv_BOEvent = new BO_Event();            
             
            // The Recurrence is attached before parsing so the recurrence fields below can be set
            // through get_RecurEvent.
            eventObj.set_RecurEvent(new Recurrence());             
            
            byte data[] = null;
            AesEncryptor aes = null;
            byte[] decdata = null;
            String timestamp = "";
            String HHSyncID= "";
            String eventInfo = "";
                                   
            try{
                eventInfo = request.getParameter("EventInfo");                
                data = Utility.fromHexString(eventInfo);                       
                aes = new AesEncryptor();   
                aes.setProvider("SunJCE");
                aes.setKey(Utility.key);    
                decdata = aes.Decrypt(data); // decrypt the byte array                    
                eventInfo=new String(decdata);
                
                String timestampget = request.getParameter("Timestamp");
                data = Utility.fromHexString(timestampget);                
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data); // decrypt the byte array
                timestamp = new String(decdata);
                String HHSyncIDget = request.getParameter("HHSyncID");
                data = Utility.fromHexString(HHSyncIDget);
                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data); // decrypt the byte array
                HHSyncID = new String(decdata);                
            }
            catch(Exception ex){
                // Decryption failures stop here with an empty email in the audit entry, since no
                // field has been parsed yet.
                BO_AuditLog.add("Server", Email, "Svt_AddNewEvent", "BO_Event.save", ex, ExceptionSeverity.HIGH, eventObj.toString());
                out.print("ERROR: "+ex.getMessage()); 
                return;
            }
            
            // Example: "{9}!@#$...{a,b}" splits so that field 0 is "{9" and field 20 is "a,b}".
            // Field 0 becomes record ID 9 after dropping "{", and field 20 loses its "}".
            String[] eventInfoArr = eventInfo.split("[}][!][@][#][$][{]"); //Splitting the string by "}!@#${"  

            //Field 1 is not mapped
            eventObj.set_RecordID(Long.parseLong(eventInfoArr[0].substring(1)));
            // Field 1 is skipped, so the subject is field 2.
            eventObj.set_Subject(eventInfoArr[2]);
            eventObj.set_Location(eventInfoArr[3]);
            // Boolean.parseBoolean yields true only for "true" in any letter case. Any other text,
            // including "1" or "yes", becomes false without an error.
            eventObj.set_IsAllDayEvent(Boolean.parseBoolean(eventInfoArr[4]));
            eventObj.set_StartDateTime(eventInfoArr[5]);
            eventObj.set_EndDateTime(eventInfoArr[6]);
            eventObj.set_Timezone(eventInfoArr[7]);
            eventObj.set_IsDST(Boolean.parseBoolean(eventInfoArr[8]));
            eventObj.set_ShowTimeAs(eventInfoArr[9]);
            // The reminder and the recurrence interval must be integer text: "15" gives 15, while
            // "" or "abc" throws NumberFormatException into the outer catch.
            eventObj.set_Reminder(Integer.parseInt(eventInfoArr[10]));
            
            // Fields 11 to 16 describe the recurrence: type, interval, end type, end date, days,
            // and whether the date is relative.
            eventObj.get_RecurEvent().set_RecurrenceType(eventInfoArr[11]);
            eventObj.get_RecurEvent().set_RecurrenceEvery(Integer.parseInt(eventInfoArr[12]));
            eventObj.get_RecurEvent().set_RecurrenceEndType(eventInfoArr[13]);
            eventObj.get_RecurEvent().set_RecurrenceEndDate(eventInfoArr[14]);
            eventObj.get_RecurEvent().set_RecurrenceDays(eventInfoArr[15]);
            eventObj.get_RecurEvent().set_IsRelativeDate(Boolean.parseBoolean(eventInfoArr[16]));
            
            eventObj.set_IsPrivate(Boolean.parseBoolean(eventInfoArr[17]));
            eventObj.set_Notes(eventInfoArr[18]);
            
            // Field 19 is the creator email, kept in Email for any later audit entry.
            Email=eventInfoArr[19];
            eventObj.set_CreatedBy(Email);            
            
            eventObj.set_Attendees(eventInfoArr[20].substring(0,eventInfoArr[20].length()-1)); //ATTENDEES
            
            eventObj.set_Timestamp(URLDecoder.decode(timestamp,"UTF-8"));
            // An empty HHSyncID becomes 0. Otherwise it is URL-decoded and parsed as a long.
            eventObj.set_HHSyncID(Long.parseLong(URLDecoder.decode(HHSyncID.equals("")?"0":HHSyncID,"UTF-8")));
            
            // On success the returned ID is the whole response body.
            long ReturnId =lv_BOEvent.save(eventObj);
            out.print(ReturnId);
        }
        catch(Exception ex){
            BO_AuditLog.add("Server", Email, "Svt_AddNewEvent", "BO_Event.save", ex, ExceptionSeverity.HIGH, eventObj.toString());
            out.print("ERROR: "+ex.getMessage());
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
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>
}
