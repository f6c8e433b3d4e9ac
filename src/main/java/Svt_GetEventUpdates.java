/*
 * Answers a device's background poll for changed calendar events. The hex-encoded, AES-encrypted
 * Email, Timestamp and Received parameters are decrypted, then a synchronization query lists
 * changed records as id, action (A, U or D) and sync id, and the ids are grouped by action.
 * getEventString turns each group into delimited text, fetching full event details for adds and
 * updates, and counts each emitted record in the shared eLen field. processRequest wraps that text
 * in a CDATA element inside an XML envelope with sent and total counters, then encrypts and
 * hex-encodes the whole reply; failures are answered with an "ERROR: " message encrypted the same
 * way. With DebugLog enabled, readable trace lines are written to the same response ahead of the
 * encrypted payload.
 */
import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import static AesEncryption.Utility.escapeHtml;

import BusinessEntity.Event;
import BusinessEntity.ExceptionSeverity;

import BusinessObjects.BO_AuditLog;
import BusinessObjects.BO_Event;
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

public class Svt_GetEventUpdates extends HttpServlet {

	// One instance serves every request: processRequest is synchronized so that requests never
	// share the per-request counters and flags kept in these fields.
	int eLen = 0;
	/**
	 * Set afresh on every request from the DebugLog parameter; it is a field because
	 * getEventString also reads it to decide whether to write trace output.
	 */
	boolean debugFlag = false;
	/**
	 * Holds the decrypted Received count as text; it is also written into the audit entry logged
	 * when decryption fails.
	 */
	String lv_Received = "0";

	/**
	 * Count of records the device reports it already holds; it is added to eLen for sentno and to
	 * the query's pCount for rno.
	 */
	int rec;

	/** 
	 * Processes requests for both HTTP <code>GET</code> and <code>POST</code>
	 * methods.
	 * Webservice : Svt_GetEventUpdates
	 * Desc:	This servlet is used by background threads at device for retrieving updated events from server
	 * @param request servlet request
	 * @param response servlet response
	 * @throws ServletException if a servlet-specific error occurs
	 * @throws IOException if an I/O error occurs
	 */
	protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		// Must be reset here because getEventString increments it for every emitted record and the
		// field outlives each request.
		eLen = 0;
		String Email = "";
		response.setContentType("text;latin1");
		PrintWriter out = response.getWriter();
		try {
			StringBuffer xmlStr = new StringBuffer();

			xmlStr.append ("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xmlStr.append ("<ie>");//<ie>

			String action = "";
			String GetAddresses = "true";
			String lv_Timestamp = "";
			// Default batch size; the PullUpdatedCAESize environment entry replaces it when the
			// lookup succeeds and parses as an integer, and any failure silently keeps 50.
			int ApullCount = 50;

			BO_Synchronization lv_BOSynchronization = new BO_Synchronization();

			try {
				InitialContext context = new InitialContext();
				Context env = (Context) context.lookup("java:comp/env"); 
				ApullCount = Integer.parseInt(env.lookup("PullUpdatedCAESize").toString());
				System.out.println(ApullCount);
			} catch (Exception e) {

			}

			try {
				// A missing DebugLog parameter makes URLDecoder.decode throw, which the catch
				// turns into debugging off; tracing needs both the text TRUE and
				// Utility.debugAllowed().
				String DebugLog = URLDecoder.decode(request.getParameter("DebugLog"), "UTF-8");
				if (DebugLog.trim().equalsIgnoreCase("TRUE") && Utility.debugAllowed()) {
					debugFlag = true;
				} else {
					debugFlag = false;
				}
			} catch (Exception ex) {
				debugFlag = false;
			}

			//Decrypt info
			byte[] data = null;
			AesEncryptor aes = null;
			byte[] decdata = null;
			String timestamp = "";
			String Receivedget = "";
			String Emailget = "";
			// Each parameter is hex text turned into bytes and decrypted with the shared key; a
			// missing or undecryptable value lands in the catch below, which answers with an
			// encrypted error before any query runs.
			try {
				Emailget = request.getParameter("Email");
				data = Utility.fromHexString(Emailget);
				aes = new AesEncryptor();
				aes.setProvider("SunJCE");
				aes.setKey(Utility.key);
				decdata = aes.Decrypt(data);
				Emailget = new String(decdata);

				String timestampget = request.getParameter("Timestamp");
				data = Utility.fromHexString (timestampget);
				aes = new AesEncryptor(Utility.key, "SunJCE");
				decdata = aes.Decrypt(data);
				timestamp = new String(decdata);


				Receivedget = request.getParameter("Received");
				data = Utility.fromHexString (Receivedget);
				aes = new AesEncryptor(Utility.key, "SunJCE");
				decdata = aes.Decrypt(data);
				Receivedget = new String(decdata);

			} catch(Exception ex) {
				BO_AuditLog.add ("Server", Email, "Svt_GetAllCalls", "BO_Call.getAllCallDataforUser", ex, ExceptionSeverity.HIGH, 
						"Received : " + lv_Received + ", Timestamp: " + lv_Timestamp);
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
				// Returning here still runs the finally block at the end of the outer try, so the
				// writer is closed.
				return;
			}

			lv_Received = URLDecoder.decode(Receivedget, "UTF-8");
			// Received must parse as an int, otherwise the outer catch replies with an error; for
			// example "100" gives rec 100.
			rec = Integer.parseInt(lv_Received);
			
			Email = URLDecoder.decode(Emailget, "UTF-8");
			lv_Timestamp = URLDecoder.decode(timestamp, "UTF-8");
			BO_AuditLog.add("Servlets", Email, "GetEventUpdates", "Background thread called", "", "", 
					"Get Addresses : " + GetAddresses + ", Timestamp: " + lv_Timestamp);




			String ARecIds = "";
			String ASyncIDs = "";
			String DRecIds = "";
			String DSyncIDs = "";
			String URecIds = "";
			String USyncIDs = "";
			Vector message = new Vector();


			if (debugFlag) {
				out.print ("<br/><b>Calling getSynchronizationDataEvents (DB Proc : getSynchronizationData_Events) with Email= " + escapeHtml(Email) + ", Timestamp= " + escapeHtml(lv_Timestamp) +  "</b><br/>");
			}

			// Returns a flat vector holding three entries per changed record: id, action and sync
			// id. Errors are reported through the message vector rather than thrown, so the first
			// message is raised as an exception right after.
			Vector vectEvents = lv_BOSynchronization.getSynchronizationDataEventsAll(Email, lv_Timestamp, message, rec, 1);

			// pCount is read from the business object after the call and later combined with rec
			// to form rno.
			int totalnoofrec=lv_BOSynchronization.pCount;
			if (message.size()>0) {
				throw new Exception(message.elementAt(0).toString());
			}

			if (debugFlag) {
				out.print ("Procedure returned " + vectEvents.size()/3 + " Events.<br/>");
			}

			//Logging
			BO_AuditLog.add("Servlets", Email, "GetEventUpdates", "getSynchronizationData_Events", "", "", 
					"Procedure returned: " + vectEvents.size()/3 + " Events");


			StringBuffer eventStrBuff = new StringBuffer();
			int i = 0;
			for (i=0; i < vectEvents.size(); i+=3) {
				action = vectEvents.elementAt(i+1).toString();
				if (action.trim().equalsIgnoreCase("A")) {
					ARecIds = ARecIds + vectEvents.elementAt(i).toString() + ",";
					ASyncIDs = ASyncIDs + vectEvents.elementAt(i+2).toString() + ",";
				} else if (action.trim().equalsIgnoreCase("U")){
					URecIds = URecIds + vectEvents.elementAt(i).toString() + ",";
					USyncIDs = USyncIDs + vectEvents.elementAt(i+2).toString() + ",";
				} else if (action.trim().equalsIgnoreCase("D")) {
					DRecIds = DRecIds + vectEvents.elementAt(i).toString() + ",";
					DSyncIDs = DSyncIDs + vectEvents.elementAt(i+2).toString() + ",";
				}
				// Stops after ApullCount triples: with 50, i reaches 147 on the 50th triple and
				// 147 + 3 >= 150 ends the loop. Triples whose action is not A, U or D still count
				// toward the limit.
				if (i+3>= ApullCount * 3) {
					break;
				}
			}

			// Each id list still ends with a comma here; the comma is cut off before the list is
			// passed to getEventString.
			if (ARecIds.trim() != "" || DRecIds.trim() != "" || URecIds.trim() != "") {
				if (debugFlag) {
					out.print("<br/><b> Getting Event details...: </b>");
				}
				// Records are emitted in the order adds, updates, then deletes.
				eventStrBuff.append("<E><![CDATA[");//<E>
				if (ARecIds.trim() != "") {
					ARecIds = ARecIds.substring(0, ARecIds.length() - 1);
					ASyncIDs = ASyncIDs.substring(0, ASyncIDs.length() - 1);
					eventStrBuff.append(getEventString(ARecIds, "A", ASyncIDs, out, Email));
				}

				if (URecIds.trim() != "") {
					URecIds = URecIds.substring(0, URecIds.length() - 1);
					USyncIDs = USyncIDs.substring(0, USyncIDs.length() - 1);
					eventStrBuff.append(getEventString(URecIds, "U", USyncIDs, out, Email));
				}

				if (DRecIds.trim() != "") {
					DRecIds = DRecIds.substring(0, DRecIds.length() - 1);
					DSyncIDs = DSyncIDs.substring(0, DSyncIDs.length() - 1);
					eventStrBuff.append(getEventString(DRecIds, "D", DSyncIDs, out, Email));
				}


				// Drop the trailing record separator
				int indRecSeparator = eventStrBuff.lastIndexOf("$##$");
				// Every record ends with the separator, so cutting at its last occurrence removes
				// only the final one; for example "{D}!@#${7}$##$" becomes "{D}!@#${7}". With no
				// separator the buffer is kept as is.
				eventStrBuff.replace(0, eventStrBuff.length(), (indRecSeparator != -1) ? eventStrBuff.substring(0, indRecSeparator): eventStrBuff.toString());
				eventStrBuff.append("]]></E>");//</E>

				// When no record was emitted, for example when the detail query returns no rows
				// for the ids, the E element is left out of the reply entirely.
				if (eLen != 0) {
					xmlStr.append(eventStrBuff);
				}


				if (debugFlag) {
					out.print ("<br/><b>No of Events : </b>" + eLen);
				}

				//Logging
				BO_AuditLog.add("Servlets", Email, "GetEventUpdates", "getEventDataByRecordID", "", "", 
						"Procedure returned: " + eLen + " Events");

			}
			if (debugFlag) {
				out.print ("<br/>Sent records till now : " + (rec + eLen) +  " / " + (totalnoofrec + rec));
			}
			System.out.print("sentno : "+(rec + eLen));
			System.out.print("rno : "+(totalnoofrec + rec));

			// Example: rec 100, eLen 50 and pCount 120 give sentno 150 and rno 220.
			xmlStr.append("<sentno>"+(rec + eLen)+"</sentno>");
			xmlStr.append("<rno>"+(totalnoofrec + rec)+"</rno>");

			xmlStr.append("</ie>");//</ie>




			if (debugFlag) {
				out.print ("<br/><br/>");
				out.print ("<b>ALL DONE. Final XML : </b><br/>");
			}

			// The XML is encrypted as UTF-8 bytes and sent as hex; any debug text already printed
			// precedes it in the same response.
			byte[] data1 = xmlStr.toString().getBytes("UTF-8");
			AesEncryptor aes1 = new AesEncryptor();
			aes1.setProvider("SunJCE");
			aes1.setKey(Utility.key);
			byte[] result = aes1.Encrypt(data1);
			String encrypted_data = Utility.toHexString(result);
			out.print(encrypted_data);

		} catch (Exception ex) {
			String error = "";
			try {
				error = "ERROR: " + ex.getMessage();
				// If encryption fails, error keeps the unencrypted "ERROR: " text assigned above
				// and that is what gets printed.
				byte[] data1 = error.getBytes();


				AesEncryptor aes1 = new AesEncryptor();
				aes1.setProvider("SunJCE");
				aes1.setKey(Utility.key);
				byte[] result = aes1.Encrypt(data1);

				error = Utility.toHexString(result);
			} catch(Exception e) {

			}
			out.print(error);
		} finally {
			// Runs on every path, including the early return after a decryption failure.
			out.close();
		}
	} 

	/**
	 * Builds the text for one action group and adds one to eLen per record it emits. Each record
	 * is "{action}" followed by fields joined with "!@#$" and ends with "$##$". Deletes carry only
	 * the id; adds and updates fetch all listed events in one query, so the record count follows
	 * the rows returned, not the ids passed. Any failure is audit-logged and rethrown so
	 * processRequest answers with an error.
	 */
	private String getEventString(String recIds, String Action, String SyncIds, PrintWriter out, String Email) throws Exception {
		StringBuffer eventXml = new StringBuffer();

		String[] arrRecIds;
		String[] arrSyncIds;

		try {
			// The character class splits on each comma, so "5,9" yields "5" and "9".
			arrRecIds = recIds.split("[,]");
			arrSyncIds = SyncIds.split("[,]");
			if (Action.equalsIgnoreCase("D")) { //DELETE
				if (debugFlag) {
					out.print ("<br/>Getting details of " + recIds.split(",").length + " Event record ids to be deleted : " + escapeHtml(recIds));
				}
				for (int j=0; j<arrRecIds.length; j++) {
					// For id 7 this produces "{D}!@#${7}$##$".
					eventXml.append("{D}!@#$");
					eventXml.append("{" + arrRecIds[j] + "}");
					eventXml.append("$##$");
					eLen ++;
				}
				if (debugFlag) {
					out.print ("<br/>DONE. Event Delete XML : " + escapeHtml(eventXml));
				}
			} else {	//ADD or UPDATE

				if (debugFlag) {
					out.print ("<br/>Received " + recIds.split(",").length + " Event record ids for Add/Update : " + escapeHtml(recIds));
					out.print ("<br/><br/><b>Calling getEventDataByRecordID (DB Proc : getEventDataByRecID) with Email= " + escapeHtml(Email) + ", Rec IDs : " + escapeHtml(recIds) + "</b><br/>");
				}

				BO_Event lv_BOEvent = new BO_Event();
				Vector vect = lv_BOEvent.getEventDataByRecordID(Email, recIds);
				Event eventObj = new Event();
				if (vect.size() > 0) {
					if (Action.equalsIgnoreCase("A")  ||  Action.equalsIgnoreCase("U")) {
						for (int k=0; k<vect.size(); k++) {
							StringBuffer localEventXML = new StringBuffer();
							eventObj = (Event)vect.elementAt(k);
							localEventXML.append("{" + Action + "}!@#$");
							localEventXML.append("{" + eventObj.get_RecordID() + "}");
							// Text fields that are null are written as empty braces, for example
							// "!@#${}" for a missing location; the all-day, reminder and private
							// values are appended without that check.
							localEventXML.append("!@#${" + ((eventObj.get_Subject() == null)? "" : eventObj.get_Subject()) + "}");
							localEventXML.append("!@#${" + ((eventObj.get_Location() == null)? "" : eventObj.get_Location()) + "}");
							localEventXML.append("!@#${" + eventObj.get_IsAllDayEvent() + "}");
							localEventXML.append("!@#${" + ((eventObj.get_StartDateTime() == null)? "" : eventObj.get_StartDateTime()) + "}");
							localEventXML.append("!@#${" + ((eventObj.get_EndDateTime() == null)? "" : eventObj.get_EndDateTime()) + "}");
							localEventXML.append("!@#${" + ((eventObj.get_Timezone() == null)? "" : eventObj.get_Timezone()) + "}");
							localEventXML.append("!@#${" + ((eventObj.get_ShowTimeAs() == null)? "" : eventObj.get_ShowTimeAs()) + "}");
							localEventXML.append("!@#${" + eventObj.get_Reminder() + "}");
							localEventXML.append("!@#${" + eventObj.get_IsPrivate() + "}");
							localEventXML.append("!@#${" + ((eventObj.get_Notes() == null)? "": eventObj.get_Notes()) + "}");
							localEventXML.append("$##$");

							eventXml.append(localEventXML);
							eLen ++;
							if (debugFlag) {
								out.print ("<br/><b>" + k + " # " + eventObj.get_RecordID() + ". </b> " + escapeHtml(localEventXML));
							}
						}
					}
				}
				if (debugFlag) {
					out.print ("<br/><br/><b>DONE.</b> Event Add/Update XML : " + escapeHtml(eventXml));
				}
			}
		} catch (Exception ex) {
			//Log error
			BO_AuditLog.add ("Server", Email, "GetEventUpdates", "BO_Event.getEventDataByRecordID", ex, ExceptionSeverity.HIGH, 
					"Action : " + Action + ", Rec IDs : " + recIds);
			// Rethrown so the caller's outer catch replaces the whole reply with an encrypted
			// error.
			throw ex;
		}
		return (eventXml.toString());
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
		// GET and POST are answered identically; because processRequest is synchronized,
		// concurrent polls through either method run one at a time.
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
