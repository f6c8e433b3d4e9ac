/*
 * Builds one JSON reply describing a project. Email, Module and RecID are decrypted from hex AES
 * text with Utility.key and URL-decoded, then each BO_Projects query fills one section of a
 * project object. The sections are detail and date_info objects plus arrays for notes, principals,
 * job_dates, summary, documents and roles. The reply holds response_type "success" with the
 * project under "response", or "error" with error_message. It is encrypted back to hex unless
 * debug mode skips both decryption and encryption.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.DocumentObject;
import BusinessEntity.ExceptionSeverity;
import BusinessEntity.PrincipalsObject;
import BusinessEntity.ProjectDateInfoObject;
import BusinessEntity.ProjectDetailObject;
import BusinessEntity.ProjectJobDatesObject;
import BusinessEntity.ProjectNoteObject;
import BusinessEntity.ProjectRolesObject;
import BusinessEntity.ProjectSummaryObject;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Projects;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Svt_GetProject extends HttpServlet {

   
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        // These three values are overwritten in place, first by their decrypted form and then by
        // their URL-decoded form, before the queries use them.
        String email = request.getParameter("Email");
        String module = request.getParameter("Module");
        String recID = request.getParameter("RecID");
        String debugLog =  request.getParameter("DebugLog");
        
        boolean debug = false;

        // Debug needs both the DebugLog flag, matched without regard to case, and
        // Utility.debugAllowed(). Either one alone leaves debug off, so the inputs stay encrypted
        // and the reply is encrypted.
        if (debugLog != null && debugLog.equalsIgnoreCase("TRUE") && Utility.debugAllowed())
        {
            debug = true;
        }

        BO_Projects projectQueries = new BO_Projects();

        // jsonResult is a json-simple JSONObject, which is a HashMap underneath, so key order in
        // the printed JSON is not fixed. By the time it is printed it holds either the success
        // keys or the error keys.
        JSONObject jsonResult = new JSONObject();

        try
        {
            // All three parameters must be present. If any is missing, decryption and every query
            // are skipped and the fixed null-parameter error is returned instead.
            if (email!=null &&  module != null  && recID!= null)
            {
                // error stays empty unless decryption fails, and that alone decides between the
                // success and error replies below.
                String error = "";
                if (!debug)
                {
                    // The parameters are decrypted one after another, each with a new
                    // AesEncryptor. If one fails, the ones after it are never decrypted and still
                    // hold their hex form.
                    try
                    {
                        // Decrypt
                        byte[] data = Utility.fromHexString(email);
                        AesEncryptor aes = new AesEncryptor();
                        aes.setProvider("SunJCE"); aes.setKey(Utility.key);
                        byte[] decdata = aes.Decrypt(data);

                        // Set
                        email = new String(decdata);        

                        // Decrypt
                        data = Utility.fromHexString(module);
                        aes = new AesEncryptor();
                        aes.setProvider("SunJCE"); aes.setKey(Utility.key);
                        decdata = aes.Decrypt(data);

                        // Set
                        module = new String(decdata);

                        // Decrypt
                        data = Utility.fromHexString(recID);
                        aes = new AesEncryptor();
                        aes.setProvider("SunJCE"); aes.setKey(Utility.key);
                        decdata = aes.Decrypt(data);

                        // Set
                        recID = new String(decdata);

                    }
                    catch(Exception ex)
                    {
                        // email here holds whichever form it had reached: decrypted if its own
                        // step succeeded, still hex if it failed. The log gets no extra detail
                        // text.
                        BO_AuditLog.add("Server", email, "Svt_GetProject", "GetProject", ex, ExceptionSeverity.HIGH,"");
                        error = "ERROR:" + ex.getMessage();
                    }
                }
                
                // URL decoding runs even after a decryption failure, on whatever values are left;
                // the error reply then ignores them. In debug mode this decodes the raw request
                // values, so for example "%20" becomes a space.
                email = URLDecoder.decode(email,"UTF-8");
                module = URLDecoder.decode(module, "UTF-8");
                recID = URLDecoder.decode(recID, "UTF-8");

                if (error.length()==0)
                {
                    /////////////////// Details /////////////////////////////////////////////////////////

                    JSONObject project = new JSONObject();

                    // Each section query takes the decoded email and recID. If getDetails returned
                    // null, these getter calls would throw, and the outer catch would turn the
                    // request into an error reply.
                    ProjectDetailObject details = projectQueries.getDetails(email, recID);
                    JSONObject aDetail = new JSONObject();
                    aDetail.put("title", details.getTitle());
                    aDetail.put("aka", details.getAka());
                    aDetail.put("type", details.getType());
                    aDetail.put("list_value", details.getListValue());
                    aDetail.put("bd_date", details.getBdDate());
                    aDetail.put("episode_name", details.getEpisodeName());
                    aDetail.put("date", details.getDate());
                    aDetail.put("wrap_date", details.getWrapDate());
                    aDetail.put("genre", details.getGenre());
                    aDetail.put("union_name", details.getUnionName());
                    aDetail.put("budget", details.getBudget());
                    aDetail.put("format", details.getFormat());
                    aDetail.put("shooting_location", details.getShootingLocation());
                    aDetail.put("has_script", details.getHasScript());
                    aDetail.put("synopsis", details.getAltSynopsis());
                    
                    project.put("detail", aDetail);

                    //////////////////// Notes ////////////////////////////////////////////////////////////////////////
                    ArrayList<ProjectNoteObject> notes = projectQueries.getNotes(email, recID);
                    JSONArray notesArray = new JSONArray();
                    // Each row becomes one JSON object in the array, and an empty list gives an
                    // empty "notes" array; the same pattern is used for the other array sections
                    // below.
                    for(ProjectNoteObject note : notes)
                    {
                        JSONObject aNote = new JSONObject();

                        aNote.put("last_modified", note.getLastModified());
                        aNote.put("note", note.getNote());
                        aNote.put("user_group_name", note.getUserGroupName());
                        aNote.put("type", note.getType());
                        aNote.put("username", note.getUserName());
                        aNote.put("rec_id", note.getRecID());

                        notesArray.add(aNote);
                    }

                    project.put("notes",notesArray);

                        ////////////////// Principals ////////////////////////////////////////////////////////////
                    ArrayList<PrincipalsObject> principals = projectQueries.getPrincipals(email, recID);
                    JSONArray principalsArray = new JSONArray();
                    // Principals keep the order the query returns; group_num and sort_order are
                    // copied through as values, and no sorting is done on them here.
                    for(PrincipalsObject principal : principals)
                    {
                        JSONObject aPrincipal = new JSONObject();

                        aPrincipal.put("heading", principal.getHeading());
                        aPrincipal.put("principal",principal.getPrincipal());
                        aPrincipal.put("company", principal.getCompany());
                        aPrincipal.put("title", principal.getTitle());
                        aPrincipal.put("group_num", principal.getGroupNumber());
                        aPrincipal.put("sort_order", principal.getSortOrder());

                        principalsArray.add(aPrincipal);
                    }

                    project.put("principals",principalsArray);

                    ////////////// Job Dates ///////////////////////////////////////////////////////////////
                    ArrayList<ProjectJobDatesObject> jobDates = projectQueries.getJobDates(email, recID);
                    JSONArray jobDatesArray = new JSONArray();
                    // Each job date row becomes one object with date, time, activity, detail and
                    // its day-of-year value under "doy".
                    for(ProjectJobDatesObject jobDate : jobDates)
                    {
                        JSONObject aJobDate = new JSONObject();

                        aJobDate.put("date", jobDate.getDate());
                        aJobDate.put("time", jobDate.getTime());
                        aJobDate.put("activity",jobDate.getActivity());
                        aJobDate.put("detail",jobDate.getDetail());
                        aJobDate.put("doy",jobDate.getDayOfYear());

                        jobDatesArray.add(aJobDate);
                    }

                    project.put("job_dates",jobDatesArray);

                        ////////////////////////// date info
                    ProjectDateInfoObject dateInformation = projectQueries.getDateInfo(email, recID);
                    JSONObject dateInfo = new JSONObject();
                    // date_info is a single object rather than an array; each of its four keys
                    // takes whatever value the matching getter returns.
                    dateInfo.put("callback_date", dateInformation.getCallbackDates());
                    dateInfo.put("travel_date", dateInformation.getTravelDates());
                    dateInfo.put("job_date", dateInformation.getJobDates());
                    dateInfo.put("audition_date", dateInformation.getAuditionDates());

                    project.put("date_info", dateInfo);

                                            // Summary ///////////////////////////////////////////
                    ArrayList<ProjectSummaryObject> summaries = projectQueries.getSummary(email, recID);
                    JSONArray summaryArray = new JSONArray();
                    for(ProjectSummaryObject summary : summaries)
                    {
                        JSONObject aSummary = new JSONObject();

                        aSummary.put("date",summary.getDate());
                        aSummary.put("client", summary.getClient());
                        aSummary.put("role_position", summary.getRolePosition());
                        aSummary.put("activity", summary.getActivity());
                        // Both tracking dates are stored through toString, so a null start or end
                        // date throws a NullPointerException here and the whole request becomes an
                        // error reply.
                        aSummary.put("tracking_start", summary.getTrackingStartDate().toString()    );
                        aSummary.put("tracking_end", summary.getTrackingEndDate().toString());
                        aSummary.put("notes", summary.getNotes());
                        aSummary.put("reaction_status", summary.getReactionStatus());
                        aSummary.put("entered_by", summary.getEnteredBy());

                        summaryArray.add(aSummary);
                    }

                    project.put("summary",summaryArray);
                    
                                        ///////////////////// Documents ///////////////////////////////////////////
                    ArrayList<DocumentObject> documents = projectQueries.getDocuments(email, module, recID);
                    JSONArray documentArray = new JSONArray();
                    for(DocumentObject document: documents)
                    {
                        JSONObject aDocument = new JSONObject();

                        aDocument.put("title", document.getTitle());
                        aDocument.put("doc_type", document.getDocType());
                        aDocument.put("file_type",document.getFileType());
                        aDocument.put("username", document.getUserName());
                        aDocument.put("create_date", document.getCreateDate());
                        aDocument.put("attachment", document.getAttachment());
                        aDocument.put("file_size", document.getFileSize());
                        aDocument.put("path",document.getPath());
                        aDocument.put("document_id",document.getDocumentID());
                        aDocument.put("document_join_id",document.getDocumentJoinID());

                        documentArray.add(aDocument);
                    }

                    project.put("documents",documentArray);
                    
                    ////////////////////// Roles ///////////////////////////////////////////////////////////////
                    ArrayList<ProjectRolesObject> roles = projectQueries.getRoles(email, recID);
                    JSONArray rolesArray = new JSONArray();
                    for(ProjectRolesObject role : roles)
                    {
                        JSONObject aRole = new JSONObject();

                        aRole.put("order", role.getOrder());
                        aRole.put("name", role.getName());
                        aRole.put("priority", role.getPriority());
                        aRole.put("gender",role.getGender());
                        aRole.put("age_range",role.getAgeRange());
                        aRole.put("ethnicity",role.getEthnicity());
                        aRole.put("description",role.getDescription());
                        aRole.put("cast", role.getCast());
                        aRole.put("considering_text",role.getConsideringText());
                        aRole.put("date", role.getDate());

                        rolesArray.add(aRole);
                    }
                    
                    project.put("roles",rolesArray);

                    ////////////////////// Done /////////////////////////////////////////////////////////////////
                    jsonResult.put("response_type", "success");
                    jsonResult.put("response",project);
                }
                else
                {
                    jsonResult.put("response_type", "error");
                    jsonResult.put("error_message",error);
                }
            }
            else
            {
                // Fixed message for a missing Email, Module or RecID; like any other reply, it is
                // encrypted below unless debug is on.
                String error = "ERROR: One of the incoming parameters was null.";

                jsonResult.put("response_type", "error");
                jsonResult.put("error_message", error);

            }

            // Both the success and the error JSON reach this point, so outside debug mode each
            // normal reply is hex ciphertext of the JSON text.
            if (!debug)
            {
                //Encrypt
                byte[] data1 = jsonResult.toJSONString().getBytes();

                AesEncryptor aes1 = new AesEncryptor();

                aes1.setProvider("SunJCE" );
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt( data1 );

                String encrypted_data = Utility.toHexString(result);

                //Print Encrypted
                out.print(encrypted_data);
            }
            else
           {
                    out.print(jsonResult.toJSONString());
           }
        }
        catch(Exception e)
        {
                // This overwrites response_type. If the failure came after the success result was
                // built, for instance while encrypting it, the "response" key stays next to
                // error_message.
                jsonResult.put("response_type", "error");
                jsonResult.put("error_message",e.getLocalizedMessage());

                if (!debug)
                {
                   
                    // Encrypting the error can fail as well; in that case a fixed plain-text
                    // message is printed instead of the JSON.
                    try
                    {
                            //Encrypt
                        byte[] data1 = jsonResult.toJSONString().getBytes();

                        AesEncryptor aes1 = new AesEncryptor();

                        aes1.setProvider("SunJCE" );
                        aes1.setKey(Utility.key);
                        byte[] result = aes1.Encrypt( data1 );

                        String encrypted_data = Utility.toHexString(result);

                        //Print Encrypted
                        out.print(encrypted_data);
                    } catch (Exception encryptException)
                    {
                        out.print("ERROR:Couldn't encrypt error.");
                    }
                }
                else
                {
                    out.print(jsonResult.toJSONString());
                }
        } finally
        {
              // The finally block runs on every path, including after the catch has printed its
              // reply, so the writer is closed whether the request succeeded or failed.
              out.close();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /** 
     * Handles the HTTP <code>GET</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST are handled the same way.
        processRequest(request, response);
    } 

    /** 
     * Handles the HTTP <code>POST</code> method.
     * @param request servlet request
     * @param response servlet response
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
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
