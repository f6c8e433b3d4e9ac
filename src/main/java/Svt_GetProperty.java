/*
 * Serves one property record as JSON to a client that sends an email and a record id. Both
 * parameters normally arrive AES-encrypted as text. They are decrypted with the shared
 * Utility.key, URL-decoded, and passed to six BO_Properties lookups whose results are copied field
 * by field into one nested JSON object. The whole reply, success or error, is then encrypted the
 * same way and written as text. When debug is both requested and allowed, decryption and
 * encryption are skipped, so parameters and JSON travel in plain form.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.DocumentObject;
import BusinessEntity.ExceptionSeverity;
import BusinessEntity.PrincipalsObject;
import BusinessEntity.PropertyAssignedObject;
import BusinessEntity.PropertyDetailsObject;
import BusinessEntity.PropertyNoteObject;
import BusinessEntity.PropertySubsObject;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Properties;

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

/**
 * Holds no fields, so each request builds its own BO_Properties and AesEncryptor instances and no
 * state is shared between calls.
 */
public class Svt_GetProperty extends HttpServlet {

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
        // These are read raw: in normal mode they hold encrypted text, and in debug mode they hold
        // plain URL-encoded text.
        String email = request.getParameter("Email");
        String recID = request.getParameter("RecID");
        String debugLog = request.getParameter("DebugLog");

        boolean debug = false;
        // Debug needs both a DebugLog value of "TRUE" in any letter case and a true result from
        // Utility.debugAllowed(); the request parameter alone does not turn it on.
        if(debugLog != null && debugLog.equalsIgnoreCase("TRUE") && Utility.debugAllowed()){
            debug = true;
        }

        // The content type follows the mode: plain JSON in debug, and encrypted text otherwise.
        if(debug){
            response.setContentType("application/json");
        }
        else{
            response.setContentType("text/plain");
        }

        PrintWriter out = response.getWriter();
        BO_Properties propertyQueries = new BO_Properties();

        if(debug){
            // This prefix is written before the JSON. With Email=x and RecID=7, the debug body
            // begins "Email:x recID:7" and the JSON object follows directly.
            out.print("Email:"+email+" recID:"+recID);
        }

        JSONObject jsonResult = new JSONObject();
        try{
            // If either parameter is missing, the null-parameter error reply is sent and no lookup
            // runs.
            if(email != null && recID != null) {
                String error = "";

                // In the non-debug path, each value goes through Utility.fromHexString and is
                // decrypted with a fresh SunJCE AesEncryptor keyed by Utility.key. The bytes then
                // become a String in the platform default charset.
                if(!debug){
                    //We need to decrypt the inputs
                    try{
                        byte[] data = Utility.fromHexString(email);
                        AesEncryptor aes = new AesEncryptor();
                        aes.setProvider("SunJCE");
                        aes.setKey(Utility.key);
                        byte[] decdata = aes.Decrypt(data);
                        email = new String(decdata);

                        // recID gets its own encryptor. If its decryption fails, email has already
                        // been replaced by its decrypted value, and that value is what the audit
                        // log entry records.
                        data = Utility.fromHexString(recID);
                        aes = new AesEncryptor();
                        aes.setProvider("SunJCE");
                        aes.setKey(Utility.key);
                        decdata = aes.Decrypt(data);
                        recID = new String(decdata);
                    }
                    catch(Exception ex){
                        BO_AuditLog.add("Server",email,"Svt_GetProject", "GetProject", ex, ExceptionSeverity.HIGH,"");
                        // A non-empty error skips all lookups and becomes the error_message of the
                        // reply.
                        error = "ERROR:"+ex.getMessage();
                    }
                }
                // URL-decoding runs in both modes, after decryption. A value such as "a%2Bb"
                // reaches the queries as "a+b", and a plain "+" becomes a space.
                email = URLDecoder.decode(email,"UTF-8");
                recID = URLDecoder.decode(recID,"UTF-8");


                //=====We need to go through BO and just parse it into JSON
                if(error.length() == 0) {

                    // Collects the six sections under the keys subs, detail, documents,
                    // principals, assigned and notes. json-simple objects are maps, so the key
                    // order in the output is not fixed.
                    JSONObject property = new JSONObject();

                    // Each lookup is keyed by the decoded email and recID. An empty list still
                    // produces the key with an empty JSON array rather than leaving the key out.
                    ArrayList<PropertySubsObject> subs = propertyQueries.getPropertySubs(email,recID);
                    JSONArray subsArray = new JSONArray();

                    for(PropertySubsObject aSub : subs){
                        JSONObject sub = new JSONObject();
                        sub.put("date_sent",aSub.getDateSent());
                        sub.put("sent_to", aSub.getSentTo());
                        sub.put("company", aSub.getCompany());
                        sub.put("sent_by", aSub.getSentBy());
                        sub.put("how_sent", aSub.getHowSent());
                        sub.put("regarding", aSub.getRegarding());
                        sub.put("position_type", aSub.getPositionType());
                        sub.put("project", aSub.getProject());
                        sub.put("status", aSub.getStatus());
                        subsArray.add(sub);
                    }
                    property.put("subs", subsArray);

                    // Details come back as a single object, not a list. If this call returned
                    // null, the getter calls below would throw, and the outer catch would send an
                    // error reply.
                    PropertyDetailsObject deatils = propertyQueries.getPropertyDetails(email,recID);

                    JSONObject detail = new JSONObject();
                    detail.put("title", deatils.getTitle());
                    detail.put("aka",deatils.getAka());
                    detail.put("type",deatils.getType());
                    detail.put("genre",deatils.getGenre());
                    detail.put("market",deatils.getMarket());
                    detail.put("subs_out_status", deatils.getSubsOutStatus());
                    detail.put("submission_in", deatils.getSubmissionIn());
                    detail.put("eval_status", deatils.getEvaluationStatus());
                    detail.put("synopsis", deatils.getSynopsis());
                    detail.put("covered_by", deatils.getCoveredBy());
                    property.put("detail", detail);

                    ArrayList<DocumentObject> documents = propertyQueries.getDocuments(email,recID);

                    JSONArray documentArray = new JSONArray();
                    for(DocumentObject document : documents){
                        JSONObject aDocument = new JSONObject();
                        aDocument.put("title",document.getTitle());
                        aDocument.put("doc_type",document.getDocType());
                        aDocument.put("file_type",document.getFileType());
                        aDocument.put("username",document.getUserName());
                        aDocument.put("create_date",document.getCreateDate());
                        aDocument.put("attachment",document.getAttachment());
                        aDocument.put("file_size",document.getFileSize());
                        aDocument.put("path",document.getPath());
                        aDocument.put("document_id",document.getDocumentID());
                        aDocument.put("document_join_id",document.getDocumentJoinID());
                        documentArray.add(aDocument);
                    }
                    property.put("documents", documentArray);

                    ArrayList<PrincipalsObject> principals = propertyQueries.getPrincipals(email,recID);

                    JSONArray principalsArray = new JSONArray();
                    for(PrincipalsObject principal : principals){
                        JSONObject aPrincipal = new JSONObject();
                        aPrincipal.put("heading",principal.getHeading());
                        aPrincipal.put("principal",principal.getPrincipal());
                        aPrincipal.put("company",principal.getCompany());
                        aPrincipal.put("title",principal.getTitle());
                        // group_num and sort_order are copied as they are and nothing here sorts
                        // them, so principals keep the order that getPrincipals returns.
                        aPrincipal.put("group_num",principal.getGroupNumber());
                        aPrincipal.put("sort_order",principal.getSortOrder());
                        principalsArray.add(aPrincipal);
                    }
                    property.put("principals", principalsArray);

                    ArrayList<PropertyAssignedObject> assigned = propertyQueries.getAssigned(email,recID);

                    JSONArray assignedArray = new JSONArray();
                    for(PropertyAssignedObject assign : assigned){
                        JSONObject asignee = new JSONObject();
                        asignee.put("heading",assign.getHeading());
                        asignee.put("user",assign.getUser());
                        asignee.put("status",assign.getStatus());
                        assignedArray.add(asignee);
                    }
                    property.put("assigned", assignedArray);

                    ArrayList<PropertyNoteObject> notes = propertyQueries.getNotes(email,recID);
                    JSONArray notesArray = new JSONArray();
                    for(PropertyNoteObject note : notes){
                        JSONObject aNote = new JSONObject();
                        aNote.put("last_modified",note.getLastModified());
                        aNote.put("note",note.getNote());
                        aNote.put("username",note.getUserName());
                        aNote.put("rec_id",note.getRecID());
                        notesArray.add(aNote);
                    }
                    property.put("notes",notesArray);

                    // Set only after every lookup has finished; any exception before this point
                    // means no success marker is written.
                    jsonResult.put("response_type", "success");
                    jsonResult.put("response", property);
                }
                else{
                    jsonResult.put("response_type", "error");
                    jsonResult.put("error_message", error);
                }
            }
            else{
                String error = "ERROR: One of the incoming parameters was null.";
                jsonResult.put("response_type","error");
                jsonResult.put("error_message",error);
            }

            // The reply is serialized with the platform default charset, encrypted under the same
            // key with a new encryptor, and sent through Utility.toHexString, mirroring how the
            // inputs were decoded.
            if(!debug){
                byte[] data = jsonResult.toJSONString().getBytes();

                AesEncryptor aes = new AesEncryptor();
                aes.setProvider("SunJCE");
                aes.setKey(Utility.key);
                byte[] result = aes.Encrypt(data);
                String encrypted_data = Utility.toHexString(result);
                out.print(encrypted_data);
            }
            else{
                out.print(jsonResult.toJSONString());
            }
        }
        catch(Exception e){
            // If the failure happened during the final encryption, jsonResult already holds
            // response_type success and the property. response_type is overwritten with error, but
            // the response entry stays beside error_message.
            jsonResult.put("response_type","error");
            jsonResult.put("error_message",e.getLocalizedMessage());

            if(!debug) {
                // Encrypting the error reply can itself fail. In that case the fallback sends a
                // fixed plain-text message instead of encrypted text.
                try {
                    byte[] data = jsonResult.toJSONString().getBytes();
                    AesEncryptor aes = new AesEncryptor();
                    aes.setProvider("SunJCE");
                    aes.setKey(Utility.key);
                    byte[] result = aes.Encrypt(data);
                    String encrypted_data = Utility.toHexString(result);
                    out.print(encrypted_data);
                } catch (Exception encryptException) {
                    out.print("ERROR:Couldn't encrypt error.");
                }
            }
            else {
                out.print(jsonResult.toJSONString());
            }
        }
        finally {
            // Runs on every path, including after the fallback message, so the writer is closed
            // once whatever reply was produced has been written.
            out.close();
        }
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
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST are handled the same way, since getParameter reads both query-string and
        // form-body values.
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
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Same delegation as doGet, so any change to processRequest affects both methods.
        processRequest(request, response);
    }

    /**
     * Returns a short description of the servlet.
     *
     * @return a String containing servlet description
     */
    @Override
    public String getServletInfo() {
        // Fixed text returned to the container; it does not describe how requests are handled.
        return "Short description";
    }// </editor-fold>

}
