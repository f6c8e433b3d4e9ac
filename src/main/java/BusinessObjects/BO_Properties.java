/*
 * Loads the parts of a property record for a user (submissions sent out, details, principals,
 * notes, assignees and attached document metadata) using the same pattern as BO_Projects. Each
 * method builds a parameter array led by the email, runs a named query through a new
 * MySqlDataHelper, maps columns by position, logs and rethrows on failure, and closes the RowSet
 * in finally. List methods return an empty list when nothing matches and getPropertyDetails
 * returns a default object, so no method returns null. The class keeps no fields, so methods can
 * be called independently and in any order.
 */
package BusinessObjects;

import BusinessEntity.DocumentObject;
import BusinessEntity.ExceptionSeverity;
import BusinessEntity.PrincipalsObject;
import BusinessEntity.PropertyAssignedObject;
import BusinessEntity.PropertyDetailsObject;
import BusinessEntity.PropertyNoteObject;
import BusinessEntity.PropertySubsObject;

import DataHelper.MySqlDataHelper;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.RowSet;

public class BO_Properties {

	/**
	 * Builds one PropertySubsObject per row from nine string columns read by position. The audit
	 * entry is tagged with the name BO_Projects.getPropertySubs and labels the property ID as
	 * RecID, so search the log under those names.
	 */
	public ArrayList<PropertySubsObject> getPropertySubs(String _email, String _propertyID) throws Exception
	{
		ArrayList<PropertySubsObject> results = new ArrayList<PropertySubsObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _propertyID};
			rss = sqlObj.executeQuery("queryPropertiesSubs", params,0);
			while (rss.next()) 
			{
				PropertySubsObject subs = new PropertySubsObject();
				subs.setDateSent(rss.getString(1));
				subs.setSentTo(rss.getString(2));
				subs.setCompany(rss.getString(3));
				subs.setSentBy(rss.getString(4));
				subs.setHowSent(rss.getString(5));
				subs.setRegarding(rss.getString(6));
				subs.setPositionType(rss.getString(7));
				subs.setProject(rss.getString(8));
				subs.setStatus(rss.getString(9));
				results.add(subs);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.getPropertySubs","getPropertySubs", e,ExceptionSeverity.HIGH,"RecID : " + _propertyID);
			throw e;
		}
		finally
		{
			// The null check covers executeQuery failing before rss is assigned, and close errors
			// are swallowed so they cannot mask the rethrown exception.
			if(rss !=null)
			{
				try {
					rss.close();
				} catch (SQLException se) {}
			}
		}
		return results;
	}

	/**
	 * Uses the first row only; with no row the result is the default-constructed object, with no
	 * setters called.
	 */
	public PropertyDetailsObject getPropertyDetails(String _email, String _propertyID) throws Exception
	{
		PropertyDetailsObject results = new PropertyDetailsObject();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _propertyID};
			rss = sqlObj.executeQuery("queryPropertiesDetail", params,0);
			if (rss.next()) 
			{
				// Ten columns by position, all read as strings, with the synopsis last in column
				// 10.
				results.setTitle(rss.getString(1));
				results.setAka(rss.getString(2));
				results.setType(rss.getString(3));
				results.setGenre(rss.getString(4));
				results.setMarket(rss.getString(5));
				results.setSubsOutStatus(rss.getString(6));
				results.setSubmissionIn(rss.getString(7));
				results.setEvaluationStatus(rss.getString(8));
				results.setCoveredBy(rss.getString(9));
				results.setSynopsis(rss.getString(10));
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.getPropertyDetails","getPropertyDetails", e,ExceptionSeverity.HIGH,"RecID : " + _propertyID);
			throw e;
		}
		finally
		{
			if(rss !=null)
			{
				try {
					rss.close();
				} catch (SQLException se) {}
			}
		}
		return results;
	}
	
	/**
	 * Maps the same six principal columns as BO_Projects.getPrincipals but runs
	 * queryPropertiesPrincipals, so both queries must keep that column order.
	 */
	public ArrayList<PrincipalsObject> getPrincipals(String _email, String _recID) throws Exception
	{
		ArrayList<PrincipalsObject> results = new ArrayList<PrincipalsObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _recID};
			rss = sqlObj.executeQuery("queryPropertiesPrincipals", params,0);
			while (rss.next()) 
			{
				PrincipalsObject principal = new PrincipalsObject();
				principal.setHeading(rss.getString(1));
				principal.setPrincipal(rss.getString(2));
				principal.setCompany(rss.getString(3));
				principal.setTitle(rss.getString(4));
				principal.setGroupNumber(rss.getString(5));
				principal.setSortOrder(rss.getString(6));
				results.add(principal);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Properties.getPrincipals","getPrincipals", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
			throw e;
		}
		finally
		{
			if(rss !=null)
			{
				try {
					rss.close();
				} catch (SQLException se) {}
			}
		}
		return results;
	}
	
	/**
	 * Property notes have four columns, not the six of project notes, with no user group or type;
	 * column 4 is read with getLong, so a NULL ID becomes 0.
	 */
	public ArrayList<PropertyNoteObject> getNotes(String _email, String _recID) throws Exception
	{
		ArrayList<PropertyNoteObject> results = new ArrayList<PropertyNoteObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _recID};
			rss = sqlObj.executeQuery("queryPropertiesNotes", params,0);
			while (rss.next()) 
			{
				PropertyNoteObject note = new PropertyNoteObject();
				note.setLastModified(rss.getString(1));
				note.setNote(rss.getString(2));
				note.setUserName(rss.getString(3));
				note.setRecID(rss.getLong(4));
				results.add(note);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Property.getNotes","getNotes", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
			throw e;
		}
		finally
		{
			if(rss !=null)
			{
				try {
					rss.close();
				} catch (SQLException se) {}
			}
		}
		return results;
	}
	
	/**
	 * Three string columns per row: heading, user and status.
	 */
	public ArrayList<PropertyAssignedObject> getAssigned(String _email, String _recID) throws Exception
	{
		ArrayList<PropertyAssignedObject> results = new ArrayList<PropertyAssignedObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _recID};
			rss = sqlObj.executeQuery("queryPropertiesAssigned", params,0);
			while (rss.next()) 
			{
				PropertyAssignedObject assigned = new PropertyAssignedObject();
				assigned.setHeading(rss.getString(1));
				assigned.setUser(rss.getString(2));
				assigned.setStatus(rss.getString(3));
				results.add(assigned);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Property.getAssigned","getAssigned", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
			throw e;
		}
		finally
		{
			if(rss !=null)
			{
				try {
					rss.close();
				} catch (SQLException se) {}
			}
		}
		return results;
	}
	
	/**
	 * Passes the fixed module string "Properties" as the second parameter of queryDocuments, so it
	 * returns the same ten-column document list that BO_Projects.getDocuments returns for a module
	 * the caller chooses.
	 */
	public ArrayList<DocumentObject> getDocuments(String _email, String _recID ) throws Exception
	{
		ArrayList<DocumentObject> results = new ArrayList<DocumentObject>();
		RowSet rss = null; 
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, "Properties", _recID};
			rss = sqlObj.executeQuery("queryDocuments", params,0);
			while (rss.next()) 
			{
				DocumentObject aDocument = new DocumentObject();
				aDocument.setTitle(rss.getString(1));
				aDocument.setDocType(rss.getString(2));
				aDocument.setFileType(rss.getString(3));
				aDocument.setUserName(rss.getString(4));
				aDocument.setCreateDate(rss.getString(5));
				aDocument.setAttachment(rss.getString(6));
				// getLong turns an SQL NULL size or ID into 0.
				aDocument.setFileSize(rss.getLong(7));
				aDocument.setPath(rss.getString(8));
				aDocument.setDocumentID(rss.getLong(9));
				aDocument.setDocumentJoinID(rss.getLong(10));
				results.add(aDocument);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Properties.getDocuments","getDocuments", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
			throw e;
		}
		finally
		{
			if(rss !=null)
			{
				try {
					rss.close();
				} catch (SQLException se) {}
			}
		}
		return results;
	}
}
