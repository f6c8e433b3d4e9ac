import static AesEncryption.Utility.escapeHtml;

import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_General;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Svt_GetErrorLogs extends HttpServlet {

	/** 
	 * Processes requests for both HTTP <code>GET</code> and <code>POST</code>
	 * methods.
	 * Webservice : Svt_GetErrorLogs
	 * Desc:	This servlet returns error logs.
	 * @param request servlet request
	 * @param response servlet response
	 * @throws ServletException if a servlet-specific error occurs
	 * @throws IOException if an I/O error occurs
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		response.setContentType("text/html;latin1");
		PrintWriter out = response.getWriter();
		String Email = "";
		String FromDate = "";
		String ToDate = "";
		String Module = "";
		String NoOfLogs = "0";
		
		try {
			//Retrieve passed parameters
			Email = URLDecoder.decode(request.getParameter("Email"), "UTF-8");
			FromDate = URLDecoder.decode(request.getParameter("FromDate"), "UTF-8");
			ToDate = URLDecoder.decode(request.getParameter("ToDate"), "UTF-8");
			Module = URLDecoder.decode(request.getParameter("Module"), "UTF-8");
			NoOfLogs = URLDecoder.decode(request.getParameter("NoOfLogs"), "UTF-8");
			BO_General lv_BOGeneral = new BO_General();
			if (NoOfLogs == null || NoOfLogs.equalsIgnoreCase("")) {
				NoOfLogs = "0";
			}
			Vector vectErr = lv_BOGeneral.getErrorLogs(Email, FromDate, ToDate, Module, Long.parseLong(NoOfLogs));
			out.println("<b>Errors Count : " + (vectErr.size()/9) + "</b><hr/>");
			out.println("<table width=@%\" border=\"1\" cellspacing=\"-1\" bordercolor=\"DARKGRAY\">");
			out.println("<tr>");
			out.println("<td><b>Rec ID</b></td>");
			out.println("<td><b>ErrorDate</b></td>");
			out.println("<td><b>Module</b></td>");
			out.println("<td><b>Function</b></td>");
			out.println("<td><b>Error Message</b></td>");
			out.println("<td><b>Extra Info</b></td>");
			out.println("<td><b>User Link</b></td>");
			out.println("<td><b>Severity</b></td>");
			out.println("<td><b>Source</b></td>");
			out.println("</tr>");
			for (int i = 0; i < vectErr.size(); i+=9) {
				out.println("<tr>");
				out.println("<td>" + escapeHtml(vectErr.elementAt(i)) + "</td>");
				out.println("<td>" + escapeHtml(vectErr.elementAt(i+1)) + "</td>");
				out.println("<td>" + escapeHtml(vectErr.elementAt(i+4)) + "</td>");
				out.println("<td>" + escapeHtml(vectErr.elementAt(i+5)) + "</td>");
				out.println("<td>" + escapeHtml(vectErr.elementAt(i+7)) + "</td>");
				out.println("<td>" + escapeHtml(vectErr.elementAt(i+8)) + "</td>");
				out.println("<td>" + escapeHtml(vectErr.elementAt(i+3)) + "</td>");
				out.println("<td>" + escapeHtml(vectErr.elementAt(i+6)) + "</td>");
				out.println("<td>" + escapeHtml(vectErr.elementAt(i+2)) + "</td>");
				out.println("</tr>");
			}
		} catch (Exception ex) {
			BO_AuditLog.add ("Server", Email, "Svt_GetErrorLogs", "BO_General.getErrorLogs", ex, ExceptionSeverity.HIGH, 
				"Received info-Email:" + Email + ", FromDate:" + FromDate + ", ToDate:" + ToDate + ", Module:" + Module + ", NoOfLogs:" + NoOfLogs);
			out.print("ERROR: " + escapeHtml(ex.getMessage()));
		}
		out.println("</table>");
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
