/*
 * Serves a project-name search: Email, SearchText and IsCommercial arrive as hex-encoded AES
 * ciphertext, are decrypted with Utility.key and passed to BO_Projects.searchProjectsNames. The
 * matches become a JSON "response" array under "response_type" "success", and failures become an
 * "error" reply with "error_message". The JSON is then encrypted and sent as hex. In debug mode,
 * the parameters are echoed, escaped through escapeHtml, ahead of the plain JSON, so the client
 * must expect text before the JSON.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import static AesEncryption.Utility.escapeHtml;

import BusinessEntity.ExceptionSeverity;
import BusinessEntity.SearchProjectObject;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Projects;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Declares no fields, so nothing is carried between requests; every value lives in
 * processRequest's local variables.
 */
public class Svt_SearchProjectsNames extends HttpServlet {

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
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();

        String email = request.getParameter("Email");
        String searchText = request.getParameter("SearchText");
        String isCommercial = request.getParameter("IsCommercial");
        if (isCommercial != null) {
            // Runs before decryption, so outside debug mode only the hex text is lowercased; in
            // debug mode the plain flag itself is normalized, e.g. "False" to "false".
            isCommercial = isCommercial.toLowerCase();
        }

        String debugLog = request.getParameter("DebugLog");
        boolean debug = false;

        // Both the DebugLog value (true in any letter case) and Utility.debugAllowed() must hold;
        // otherwise the request takes the encrypted path.
        if (debugLog != null && debugLog.equalsIgnoreCase("TRUE") && Utility.debugAllowed()) {
            debug = true;
        }

        BO_Projects projectQueries = new BO_Projects();
        // This echo runs before the null check, so a missing parameter is passed to escapeHtml as
        // null.
        if (debug) {
            out.print("Email:" + escapeHtml(email) + " SearchTerm:" + escapeHtml(searchText) + " IsCommercial" + escapeHtml(isCommercial));
        }
        JSONObject jsonResult = new JSONObject();

        try {
            // A missing parameter skips the search and produces the null-parameter error reply,
            // which is still encrypted outside debug mode.
            if (email != null && searchText != null && isCommercial != null) {
                String error = "";
                if (!debug) {
                    // Each value gets its own AesEncryptor set to the SunJCE provider and
                    // Utility.key; bytes become text with the platform default charset, and any
                    // failure leaves the later values undecrypted.
                    try {
                        //Decrypt the Email
                        byte[] data = Utility.fromHexString(email);
                        AesEncryptor aes = new AesEncryptor();
                        aes.setProvider("SunJCE");
                        aes.setKey(Utility.key);
                        byte[] decdata = aes.Decrypt(data);
                        email = new String(decdata);

                        //Decrypt the searchText
                        data = Utility.fromHexString(searchText);
                        aes = new AesEncryptor();
                        aes.setProvider("SunJCE");
                        aes.setKey(Utility.key);
                        decdata = aes.Decrypt(data);
                        searchText = new String(decdata);

                        //Decrypt the isCommercial flag
                        data = Utility.fromHexString(isCommercial);
                        aes = new AesEncryptor();
                        aes.setProvider("SunJCE");
                        aes.setKey(Utility.key);
                        decdata = aes.Decrypt(data);
                        isCommercial = new String(decdata);
                    } catch (Exception ex) {
                        // email may still be hex here if its own decryption failed. Keeping the
                        // message in error rather than rethrowing lets the code below still build
                        // and encrypt an error reply.
                        BO_AuditLog.add("Server", email, "Svt_SearchProjectsNames", "SearchProjectsNames", ex, ExceptionSeverity.HIGH, "");
                        error = "ERROR:" + ex.getMessage();
                    }
                }

                // Prints the values a second time after the decryption step; in debug mode they
                // are unchanged, so the client sees the same echo twice before the JSON.
                if (debug) {
                    out.print("Email:" + escapeHtml(email) + " SearchTerm:" + escapeHtml(searchText) + " IsCommercial" + escapeHtml(isCommercial));
                }

                // An exception thrown by searchProjectsNames or while building JSON is not caught
                // here; it goes to the outer catch.
                if (error.length() == 0) {

                    ArrayList<SearchProjectObject> searchResults = projectQueries.searchProjectsNames(email, searchText, isCommercial);

                    JSONArray results = new JSONArray();

                    // Six fields are copied per result; zero results still give success with an
                    // empty array.
                    for (SearchProjectObject se : searchResults) {
                        JSONObject aProject = new JSONObject();

                        aProject.put("title", se.getTitle());
                        aProject.put("type", se.getType());
                        aProject.put("status", se.getStatus());
                        aProject.put("timestamp", se.getTimestamp());
                        aProject.put("last_modified", se.getLastModified());
                        aProject.put("recID", se.getRecID());

                        results.add(aProject);
                    }

                    jsonResult.put("response_type", "success");
                    jsonResult.put("response", results);

                } else {
                    jsonResult.put("response_type", "error");
                    jsonResult.put("error_message", error);
                }
            } else {
                String error = "ERROR: One of the incoming parameters was null.";
                jsonResult.put("response_type", "error");
                jsonResult.put("error_message", error);
            }

            // getBytes uses the platform default charset; the encrypted bytes are sent as a hex
            // string, and an encryption failure falls to the outer catch.
            if (!debug) {
                //encrypt the results and send
                byte[] data1 = jsonResult.toJSONString().getBytes();
                AesEncryptor aes1 = new AesEncryptor();
                aes1.setProvider("SunJCE");
                aes1.setKey(Utility.key);
                byte[] result = aes1.Encrypt(data1);
                String
                        encrypted_data = Utility.toHexString(result);

                out.print(encrypted_data);
            } else {

                out.print(jsonResult.toJSONString());
            }

        } catch (Exception e) {
            // put replaces earlier keys, so a reply already marked success becomes an error, while
            // any stored response array remains alongside it.
            jsonResult.put("response_type", "error");
            jsonResult.put("error_message", "ERROR:" + e.getLocalizedMessage());

            if (!debug) {
                try {
                    //encrypt the results and send
                    byte[] data1 = jsonResult.toJSONString().getBytes();
                    AesEncryptor aes1 = new AesEncryptor();
                    aes1.setProvider("SunJCE");
                    aes1.setKey(Utility.key);
                    byte[] result = aes1.Encrypt(data1);
                    String
                            encrypted_data = Utility.toHexString(result);

                    out.print(encrypted_data);
                } catch (Exception encryptException) {
                    // Falls back to fixed plain text when the error reply itself cannot be
                    // encrypted.
                    out.print("ERROR:Couldn't encrypt error.");
                }
            } else {
                out.print(jsonResult.toJSONString());
            }
        } finally {
            // Runs on every path, so the writer is closed even after an exception.
            out.close();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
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
        // GET and POST share one handler, so parameters may come from the URL or a form body.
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
