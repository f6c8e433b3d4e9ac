import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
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
 * Servlet implementation class Svt_NotifyServerSyncCompleted
 */
public class Svt_NotifyServerSyncCompleted extends HttpServlet {

    /**
     * Processes requests for both HTTP <code>GET</code> and <code>POST</code>
     * methods.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        System.out.println("**********Svt_NotifyServerSyncCompleted*****");


        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        String Email = "";
        BO_Synchronization lv_BOSynchronization = new BO_Synchronization();
        int SyncType = 0;
        String lv_SyncData = "";
        StringBuffer strToLog = new StringBuffer();
        String Calls = "";
        String Contacts = "";
        String Events = "";
        char newLine = (char) 13;
        //Read a variable from the environment context
        //If the debug variable is set to true,then additional information is logged
        //Default value of variable -> false (No extra logging)
        boolean DBExtraLog = false;

        try {
            //Get the DBExtraLogging value from the environment context
            InitialContext context = null;

            // Create context
            context = new InitialContext();

            // Lookup context for Variable
            Context env = (Context) context.lookup("java:comp/env");
            DBExtraLog = Boolean.parseBoolean(env.lookup("DBExtraLogging").toString());
        } catch (Exception ex) {
            System.out.println("Error11:" + ex.getMessage());
        //There is a problem with reading the value, ignore it
        //DBExtraLog = false (No extra logging)
        }
        try {


            byte[] data = null;
            AesEncryptor aes = null;
            byte[] decdata = null;
            String SyncTypget = "";
            String SyncData = "";
            String emailget = "";

            try {
                //- Get SyncType
                SyncTypget = request.getParameter("SyncType");
                //-decription starts
                data = Utility.fromHexString(SyncTypget);

                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);

                SyncTypget = new String(decdata);
                //-decription ends


                //- Get SyncData
                SyncData = request.getParameter("SyncData");
                System.out.println("**********SyncData*****"+SyncData);
                //-decription starts
                data = Utility.fromHexString(SyncData);

                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);

                SyncData = new String(decdata);
                //-decription ends

                //- Get Email
                emailget = request.getParameter("Email");
                             
               //-decription starts
                data = Utility.fromHexString(emailget);

                aes = new AesEncryptor(Utility.key, "SunJCE");
                decdata = aes.Decrypt(data);

                emailget = new String(decdata);
                //-decription ends

                
            } catch (Exception ex) {

                System.out.println("Error1:" + ex.getMessage());
                BO_AuditLog.add("Server", Email, "Svt_NotifyServerSyncCompleted", "NotifyServerSyncCompleted", ex, ExceptionSeverity.HIGH, "Received Sync Type : " + SyncType + ", SyncData: " + lv_SyncData);
                out.print("ERROR: " + ex.getMessage());
                return;
            }
            Email = URLDecoder.decode(emailget, "UTF-8");
            lv_SyncData = URLDecoder.decode(SyncData, "UTF-8");
            SyncType = Integer.parseInt(URLDecoder.decode(SyncTypget, "UTF-8"));

            if (DBExtraLog) {
                try {
                    String[] arrRecords = lv_SyncData.split(",");
                    for (int i = 0; i < arrRecords.length; i++) {
                        String[] fields = arrRecords[i].split("#");

                        /*fields[0] = REC_ID
                         *fields[1] = SEND_ID
                         *fields[2] = CALLBACK_TYPE
                         */

                        switch (Integer.parseInt(fields[2])) {
                            case 1: {
                                //Contact

                                Contacts += fields[1] + ",";
                                break;
                            }
                            case 2: {
                                //Call
                                Calls += fields[1] + ",";
                                break;
                            }
                            case 3: {
                                //Event
                                Events += fields[1] + ",";
                                break;
                            }
                        }

                    }


                    if (Calls.length() > 1) {
                        Calls = Calls.substring(0, Calls.length() - 1);
                    }

                    if (Contacts.length() > 1) {
                        Contacts = Contacts.substring(0, Contacts.length() - 1);
                    }

                    if (Events.length() > 1) {
                        Events = Events.substring(0, Events.length() - 1);
                    }
                } catch (Exception ex) {
                    System.out.println("Error2:" + ex.getMessage());
                //As it catches the exception, we move on with the process
                }

                strToLog.append("Contacts: " + Contacts + ".");
                strToLog.append(newLine + "Calls: " + Calls + ".");
                strToLog.append(newLine + "Events: " + Events + ".");
            }

            long ReturnId = 0;
            Vector message = new Vector();

            switch (SyncType) {
                case 1:
                    //- Addresses - Contacts

                    //- 1- Call the BO
                    ReturnId = lv_BOSynchronization.SynchronizationCycleCompleteAddresses(Email, lv_SyncData, message);
                    if (DBExtraLog) {
                        strToLog.append(newLine + String.valueOf(Contacts.isEmpty() ? 0 : Contacts.split(",").length) + " Contacts Notified, DB proc returned: " + ReturnId + ".");
                    }
                    if (message.size() > 0) {
                        throw new Exception(message.elementAt(0).toString());
                    }
                    break;

                case 2:
                    //- the BO should call the sp to mark the calls as syncho completed
                    ReturnId = lv_BOSynchronization.SynchronizationCycleCompleteCalls(Email, lv_SyncData, message);

                    if (DBExtraLog) {
                        strToLog.append(newLine + String.valueOf(Calls.isEmpty() ? 0 : Calls.split(",").length) + " Calls Notified, DB proc returned: " + ReturnId + ".");
                    }

                    if (message.size() > 0) {
                        throw new Exception(message.elementAt(0).toString());
                    }

                    break;

                case 3:
                     //- Events - notification
                    //- the BO should call the sp to mark the event as syncho completed
                    ReturnId = lv_BOSynchronization.SynchronizationCycleCompleteEvents(Email, lv_SyncData, message);
                    if (DBExtraLog) {
                        strToLog.append(newLine + String.valueOf(Events.isEmpty() ? 0 : Events.split(",").length) + " Events Notified, DB proc returned: " + ReturnId + ".");
                    }
                    if (message.size() > 0) {
                        throw new Exception(message.elementAt(0).toString());
                    }
                    break;

                case 9:
                    //- the BO should call the sp to mark the calls as syncho completed
                    ReturnId = lv_BOSynchronization.SynchronizationCycleCompleteCalls(Email, lv_SyncData, message);

                    if (DBExtraLog) {
                        strToLog.append(newLine + String.valueOf(Calls.isEmpty() ? 0 : Calls.split(",").length) + " Calls Notified, DB proc returned: " + ReturnId + ".");
                    }

                    if (message.size() > 0) {
                        throw new Exception(message.elementAt(0).toString());
                    }

                    //- 1- Call the BO
                    ReturnId = lv_BOSynchronization.SynchronizationCycleCompleteAddresses(Email, lv_SyncData, message);
                    if (DBExtraLog) {
                         strToLog.append(newLine + String.valueOf(Contacts.isEmpty() ? 0 : Contacts.split(",").length) + " Contacts Notified, DB proc returned: " + ReturnId + ".");
                    }
                    if (message.size() > 0) {
                        throw new Exception(message.elementAt(0).toString());
                    }

                    //- Events - notification
                    //- the BO should call the sp to mark the event as syncho completed
                    ReturnId = lv_BOSynchronization.SynchronizationCycleCompleteEvents(Email, lv_SyncData, message);
                    if (DBExtraLog) {
                        strToLog.append(newLine + String.valueOf(Events.isEmpty() ? 0 : Events.split(",").length) + " Events Notified, DB proc returned: " + ReturnId + ".");
                    }
                    if (message.size() > 0) {
                        throw new Exception(message.elementAt(0).toString());
                    }
                    break;
            }

            System.out.println("***********************************:Test" + ReturnId);
            out.print(ReturnId);
            if (DBExtraLog) {
                System.out.println("Error3:" + DBExtraLog);

                //Logs the information sent to the procedure in order to check data received from device
                strToLog.append(newLine + "Data send to DB Procedure : " + lv_SyncData);

                //- We will write a message to the audit log to acknowledge this updating
                BO_AuditLog.add("Servlets", Email, "Svt_NotifyServerSyncCompleted", "NotifyServerSyncCompleted", "DEBUG", ExceptionSeverity.MEDIUM, strToLog.toString());
            }

        } catch (Exception ex) {
            System.out.println("Error4:" + ex.getMessage());
            BO_AuditLog.add("Server", Email, "Svt_NotifyServerSyncCompleted", "NotifyServerSyncCompleted", ex, ExceptionSeverity.HIGH, "Received Sync Type : " + SyncType + ", SyncData: " + lv_SyncData);
            out.print("ERROR: " + ex.getMessage());
        }
        out.close();
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**
     * Handles the HTTP <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>

}
