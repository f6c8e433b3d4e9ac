import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import BusinessEntity.CallKind;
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

public class Svt_GetKinds extends HttpServlet {

	/** 
	 * Processes requests for both HTTP <code>GET</code> and <code>POST</code>
	 * methods.
	 * Webservice : Svt_GetKinds
	 * Desc:	This servlet is used for retrieving Kinds info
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
		BO_General lv_BOGeneral = new BO_General();
		try {
			//Decrypt info
			byte[] data = null;
			AesEncryptor aes = null;
			byte[] decdata = null;
			String Emailget = "";
			try {
				Emailget = request.getParameter("Email");
				data = Utility.fromHexString(Emailget);
				aes = new AesEncryptor();
				aes.setProvider("SunJCE");
				aes.setKey(Utility.key);
				decdata = aes.Decrypt(data);
				Emailget = new String(decdata);
			} catch(Exception ex) {
				BO_AuditLog.add ("Server", Email, "Svt_GetKinds", "GetKinds encryption", ex, ExceptionSeverity.HIGH, "");
				String error = "";
				try {
					error = "ERROR: " + ex.getMessage();
					byte[] data1 = error.getBytes();
					AesEncryptor aes1 = new AesEncryptor();
					aes1.setProvider("SunJCE");
					aes1.setKey(Utility.key);
					byte[] result = aes1.Encrypt(data1);
					error = Utility.toHexString(result);
				} catch(Exception e) {

				}
				out.print(error);
				return;
			}
			Email = URLDecoder.decode(Emailget, "UTF-8");
			Vector message = new Vector();

			Vector vect = lv_BOGeneral.getKindList(Email, message);
			if (message.size()>0) {
				throw new Exception(message.elementAt(0).toString());
			}
			if (vect == null || vect.size() == 0) {//Return
				out.print("");
				return;
			}
			CallKind kindObj = new CallKind();
			String kinds = "";
			for (int i=0; i<vect.size(); i++) {
				kindObj = (CallKind)vect.elementAt(i);
				if (kindObj.get_kind() != null && !kindObj.get_kind().trim().equals("")) {
					kinds = kinds + kindObj.get_kind().trim() + ",";
				}
			}
			if (kinds.length() > 0) {
				kinds = kinds.substring(0, kinds.length() - 1);
			}
			if (!kinds.trim().equals("")) {
				byte[] data2 = kinds.getBytes();
				AesEncryptor aes2 = new AesEncryptor();
				aes2.setProvider("SunJCE");
				aes2.setKey(Utility.key);
				byte[] result = aes2.Encrypt(data2);
				String encrypted_data = Utility.toHexString(result);
				out.print(encrypted_data);
			} else 
				out.print(kinds);
		} catch (Exception ex) {
			BO_AuditLog.add ("Server", Email, "Svt_GetKinds", "GetKinds", ex, ExceptionSeverity.HIGH, "");
			String error = "";
			try {
				error = "ERROR: " + ex.getMessage();
				byte[] data1 = error.getBytes();
				AesEncryptor aes1 = new AesEncryptor();
				aes1.setProvider("SunJCE");
				aes1.setKey(Utility.key);
				byte[] result = aes1.Encrypt(data1);
				error = Utility.toHexString(result);
			} catch(Exception e) {

			}
			out.print(error);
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
