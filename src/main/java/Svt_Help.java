import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_Help extends HttpServlet {
    
    /** 
     * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
     * @param request servlet request
     * @param response servlet response
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        response.setContentType("text/html;latin1");
        PrintWriter out = response.getWriter();
        String goToSection = "";

        try{
            goToSection = URLDecoder.decode(request.getParameter("HelpSection"),"UTF-8");
        }
        catch(Exception ex){
            //Things are gonna be nulled, just go to the top of the page
        }

        /* User-Agent = DOTMOBI-PM/1.2 (BlackBerry9650/4.7.0.62; RC2)
         * User-Agent = DOTMOBI-PM/1.2 (BlackBerry8900/4.3.0.136; RC1)
         * User-Agent = DOTMOBI-PM/1.2 (BlackBerry9230/4.5.0.86;Intl)
         * User-Agent = DOTMOBI-PM/1.2 (BlackBerry8320/4.3.1.43; RC2)
         * User-Agent = DOTMOBI-PM/1.2 (BlackBerry8800/4.2.1.36;Intl)
         */
        String agent = request.getHeader("USER-AGENT");
        //Keep the part of the agent before the first "/", if it has one
        if (agent == null) agent = "";
        if (agent.indexOf("/") >= 0) agent = agent.substring(0,agent.indexOf("/"));

        String profile = request.getHeader("PROFILE");

        // A profile without a "." after its last "/" names no OS version
        if(profile == null || profile.trim().equalsIgnoreCase("") || profile.lastIndexOf('.') <= profile.lastIndexOf('/'))
        {
            response.sendRedirect("Help.html?BBVersion=&OS=#"+goToSection);
        }
        else{
            //take the text between the last "/" and the last "."
            profile = profile.substring(profile.lastIndexOf("/")+1,profile.lastIndexOf('.'));
            if(profile.lastIndexOf('.') >= 0 && profile.substring(0,profile.lastIndexOf('.')).equalsIgnoreCase("4.2")){
                response.sendRedirect("Help4_2.html?BBVersion="+agent+"&OS="+profile+"#"+goToSection);
            }
            else{
                response.sendRedirect("Help.html?BBVersion="+agent+"&OS="+profile+"#"+goToSection);
            }
        }
        out.close();
    }
    
    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /** 
     * Handles the HTTP <code>GET</code> method.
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
     * @return a String containing servlet description
     */
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>
    
}
