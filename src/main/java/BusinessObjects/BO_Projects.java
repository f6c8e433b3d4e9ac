/*
 * Reads a user's project and property records from the database and turns each result row into a
 * business entity, or a list of them. Every public method follows one pattern: it builds a
 * parameter array that starts with the caller's email, runs a named query through a new
 * MySqlDataHelper, copies columns by 1-based position onto setters, and closes the RowSet in
 * finally. A failure inside the try block is written to BO_AuditLog with the request's identifiers
 * and then rethrown unchanged, so callers still see the original exception. The class has no
 * fields, so calls share no state and can come in any order.
 */
package BusinessObjects;

import BusinessEntity.DocumentObject;
import BusinessEntity.ExceptionSeverity;
import BusinessEntity.PrincipalsObject;
import BusinessEntity.ProjectDateInfoObject;
import BusinessEntity.ProjectDetailObject;
import BusinessEntity.ProjectJobDatesObject;
import BusinessEntity.ProjectNoteObject;
import BusinessEntity.ProjectRolesObject;
import BusinessEntity.ProjectSummaryObject;
import BusinessEntity.SearchProjectObject;

import DataHelper.MySqlDataHelper;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.RowSet;

public class BO_Projects {

	/**
	 * Returns one SearchProjectObject per row of queryProjects, in the order the query returns
	 * them; with no rows the result is an empty list, never null. Email, search term and
	 * commercial flag are sent in that order, so their positions must match what the named query
	 * expects.
	 */
	public ArrayList<SearchProjectObject> searchProjects(String _email, String _searchTerm, String _isCommercial) throws Exception
	{
		ArrayList<SearchProjectObject> results = new ArrayList<SearchProjectObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _searchTerm, _isCommercial};
			rss = sqlObj.executeQuery("queryProjects", params,0);
			// Columns are read by position (1 title, 2 type, 3 status, 4 timestamp, 5
			// last-modified, 6 record ID), so changing the query's column order would silently
			// move values into the wrong fields.
			while (rss.next()) 
			{
				SearchProjectObject aProject = new SearchProjectObject();
				aProject.setTitle(rss.getString(1));
				aProject.setType(rss.getString(2));
				aProject.setStatus(rss.getString(3));
				aProject.setTimestamp(rss.getString(4));
				aProject.setLastModified(rss.getString(5));
				// getLong returns 0 for an SQL NULL, so a row without an ID yields recID 0 rather
				// than an error.
				aProject.setRecID(rss.getLong(6));
				results.add(aProject);
			}
		}
		catch(Exception e)
		{
			// Logs at HIGH severity with the search inputs as context, then rethrows the same
			// exception so the failure still reaches the caller.
			BO_AuditLog.add("Server",_email,"BO_Projects.searchProjects","searchProjectes", e,ExceptionSeverity.HIGH,"SearchTerm : " + _searchTerm + " IsCommercial:" + _isCommercial);
			throw e;
		}
		finally
		{
			// rss is still null if executeQuery threw, and this guard keeps finally from raising a
			// NullPointerException over the real error.
			if(rss !=null)
			{
				// A failure while closing is swallowed so it cannot replace the exception being
				// rethrown or discard a result that is already built.
				try {
					rss.close();
				} catch (SQLException se) {}
			}
		}
		return results;
	}

	/**
	 * Same parameters and mapping as searchProjects, but runs queryProjectsNames; both fill
	 * SearchProjectObject from the same six column positions, so the two queries must keep the
	 * same column layout.
	 */
	public ArrayList<SearchProjectObject> searchProjectsNames(String _email, String _searchTerm, String _isCommercial) throws Exception
	{
		ArrayList<SearchProjectObject> results = new ArrayList<SearchProjectObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _searchTerm, _isCommercial};
			rss = sqlObj.executeQuery("queryProjectsNames", params,0);
			while (rss.next()) 
			{
				SearchProjectObject aProject = new SearchProjectObject();
				aProject.setTitle(rss.getString(1));
				aProject.setType(rss.getString(2));
				aProject.setStatus(rss.getString(3));
				aProject.setTimestamp(rss.getString(4));
				aProject.setLastModified(rss.getString(5));
				aProject.setRecID(rss.getLong(6));
				results.add(aProject);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.searchProjectsNames","searchProjectsNames", e,ExceptionSeverity.HIGH,"SearchTerm : " + _searchTerm + " IsCommercial:" + _isCommercial);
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
	 * Takes no commercial flag, so only two parameters are sent; results reuse SearchProjectObject
	 * with the same six-column layout as the project searches.
	 */
	public ArrayList<SearchProjectObject> searchProperties(String _email, String _searchTerm) throws Exception
	{
		ArrayList<SearchProjectObject> results = new ArrayList<SearchProjectObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _searchTerm};
			rss = sqlObj.executeQuery("queryProperties", params,0);
			while (rss.next()) 
			{
				SearchProjectObject aProject = new SearchProjectObject();
				aProject.setTitle(rss.getString(1));
				aProject.setType(rss.getString(2));
				aProject.setStatus(rss.getString(3));
				aProject.setTimestamp(rss.getString(4));
				aProject.setLastModified(rss.getString(5));
				aProject.setRecID(rss.getLong(6));
				results.add(aProject);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.searchProperties","searchProperties", e,ExceptionSeverity.HIGH,"SearchTerm : " + _searchTerm);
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
	 * Builds one ProjectSummaryObject per row from nine positional columns, where columns 5 and 6
	 * hold the tracking start and end dates.
	 */
	public ArrayList<ProjectSummaryObject> getSummary(String _email, String _recID) throws Exception
	{
		ArrayList<ProjectSummaryObject> results = new ArrayList<ProjectSummaryObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _recID};
			rss = sqlObj.executeQuery("queryProjectSummary", params,0);
			while (rss.next()) 
			{
				ProjectSummaryObject aSummary = new ProjectSummaryObject();
				aSummary.setDate(rss.getString(1));
				aSummary.setClient(rss.getString(2));
				aSummary.setRolePosition(rss.getString(3));
				aSummary.setActivity(rss.getString(4));
				// Each row writes two extra audit entries at HIGH severity that carry the tracking
				// start and end dates, with an empty string in place of an exception, so a summary
				// of 3 rows adds 6 entries to BO_AuditLog.
				String sDate = rss.getString(5);
				BO_AuditLog.add("Server",_email,"BO_Projects.querySummary","querySummary", "",ExceptionSeverity.HIGH,"NOT NULL:" + sDate);
				aSummary.setTrackingStartDate(sDate);
				String eDate = rss.getString(6);
				BO_AuditLog.add("Server",_email,"BO_Projects.querySummary","querySummary", "",ExceptionSeverity.HIGH,"eDate NOT NULL:" + eDate);
				aSummary.setTrackingEndDate(eDate);
				aSummary.setNotes(rss.getString(7));
				aSummary.setReactionStatus(rss.getString(8));
				aSummary.setEnteredBy(rss.getString(9));
				results.add(aSummary);
			}
		}
		catch(Exception e)
		{
			// The entry is filed under the name querySummary rather than getSummary, so search the
			// audit log under that name.
			BO_AuditLog.add("Server",_email,"BO_Projects.querySummary","querySummary", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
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
	 * Lists document metadata, not file content, for record _recID within _module; the module
	 * string goes straight to queryDocuments, which BO_Properties.getDocuments also calls with the
	 * fixed module "Properties".
	 */
	public ArrayList<DocumentObject> getDocuments(String _email, String _module, String _recID ) throws Exception
	{
		ArrayList<DocumentObject> results = new ArrayList<DocumentObject>();
		RowSet rss = null; 
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _module, _recID};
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
				// File size and both IDs are read with getLong, so an SQL NULL in any of them
				// becomes 0.
				aDocument.setFileSize(rss.getLong(7));
				aDocument.setPath(rss.getString(8));
				aDocument.setDocumentID(rss.getLong(9));
				aDocument.setDocumentJoinID(rss.getLong(10));
				results.add(aDocument);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.getDocuments","getDocuments", e,ExceptionSeverity.HIGH,"RecID : " + _recID + "Module: " + _module);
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
	 * The annotation silences the resource-leak warning for this method only. The method returns
	 * the bytes of column 1 from the first row of getDocumentBinary, or null when no row matches,
	 * so callers must check for null before using the content.
	 */
	@SuppressWarnings("resource")
	public byte[] getDocument(String _email, String _docID) throws Exception
	{
		byte [] documentBlob = null;
		RowSet rss = null; 
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _docID};
			rss = sqlObj.executeQuery("getDocumentBinary", params,0);
			if(rss.next())
			{
				// Two audit entries bracket the getBytes call, so the log shows whether execution
				// reached the read and whether it got past it.
				BO_AuditLog.add("Server",_email,"BO_Projects.getDocument","getDocument", "",ExceptionSeverity.HIGH,"Before getBlob");
				// getBytes returns the whole value as one array, so memory use grows with the size
				// of the document.
				documentBlob = rss.getBytes(1);
				BO_AuditLog.add("Server",_email,"BO_Projects.getDocument","getDocument", "",ExceptionSeverity.HIGH,"After getBlob");
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.getDocument","getDocument", e,ExceptionSeverity.HIGH,"Email : " + _email + "DocID: " + _docID);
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
		return documentBlob;
	}
	
	/**
	 * Fills one ProjectDetailObject from the first row only and ignores any further rows; with no
	 * row the caller gets the default-constructed object rather than null.
	 */
	public ProjectDetailObject getDetails(String _email, String _recID) throws Exception
	{
		ProjectDetailObject results = new ProjectDetailObject();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _recID};
			rss = sqlObj.executeQuery("queryProjectDetail", params,0);
			if (rss.next()) 
			{
				// Sixteen columns map by position and all are read as strings, including dates,
				// budget and the script flag, so no type conversion happens here.
				results.setTitle(rss.getString(1));
				results.setAka(rss.getString(2));
				results.setType(rss.getString(3));
				results.setCoveredBy(rss.getString(4));
				results.setListValue(rss.getString(5));
				results.setBdDate(rss.getString(6));
				results.setEpisodeName(rss.getString(7));
				results.setDate(rss.getString(8));
				results.setWrapDate(rss.getString(9));
				results.setGenre(rss.getString(10));
				results.setUnionName(rss.getString(11));
				results.setBudget(rss.getString(12));
				results.setFormat(rss.getString(13));
				results.setShootingLocation(rss.getString(14));
				results.setHasScript(rss.getString(15));
				results.setAltSynopsis(rss.getString(16));
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.getDetails","getDetails", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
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
	 * One ProjectNoteObject per row from six columns; column 6 is read with getLong, so a NULL
	 * record ID becomes 0.
	 */
	public ArrayList<ProjectNoteObject> getNotes(String _email, String _recID) throws Exception
	{
		ArrayList<ProjectNoteObject> results = new ArrayList<ProjectNoteObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _recID};
			rss = sqlObj.executeQuery("queryProjectNotes", params,0);
			while (rss.next()) 
			{
				ProjectNoteObject note = new ProjectNoteObject();
				note.setLastModified(rss.getString(1));
				note.setNote(rss.getString(2));
				note.setUserGroupName(rss.getString(3));
				note.setType(rss.getString(4));
				note.setUserName(rss.getString(5));
				note.setRecID(rss.getLong(6));
				results.add(note);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.getNotes","getNotes", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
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
	 * Group number and sort order are kept as strings, and the list keeps the row order the query
	 * returns without sorting on them.
	 */
	public ArrayList<PrincipalsObject> getPrincipals(String _email, String _recID) throws Exception
	{
		ArrayList<PrincipalsObject> results = new ArrayList<PrincipalsObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _recID};
			rss = sqlObj.executeQuery("queryProjectPrincipals", params,0);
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
			BO_AuditLog.add("Server",_email,"BO_Projects.getPrincipals","getPrincipals", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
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
	 * Ten columns per role; column 1 is read with getInt, so an SQL NULL order becomes 0, while
	 * the rest stay strings.
	 */
	public ArrayList<ProjectRolesObject> getRoles(String _email, String _recID) throws Exception
	{
		ArrayList<ProjectRolesObject> results = new ArrayList<ProjectRolesObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _recID};
			rss = sqlObj.executeQuery("queryProjectRoles", params,0);
			while (rss.next()) 
			{
				ProjectRolesObject role = new ProjectRolesObject();
				role.setOrder(rss.getInt(1));
				role.setName(rss.getString(2));
				role.setPriority(rss.getString(3));
				role.setGender(rss.getString(4));
				role.setAgeRange(rss.getString(5));
				role.setEthnicity(rss.getString(6));
				role.setDescription(rss.getString(7));
				role.setCast(rss.getString(8));
				role.setConsideringText(rss.getString(9));
				role.setDate(rss.getString(10));
				results.add(role);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.getRoles","getRoles", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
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
	 * Five string columns per row; day-of-year is kept as text, so callers must parse it if they
	 * need a number.
	 */
	public ArrayList<ProjectJobDatesObject> getJobDates(String _email, String _recID) throws Exception
	{
		ArrayList<ProjectJobDatesObject> results = new ArrayList<ProjectJobDatesObject>();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _recID};
			rss = sqlObj.executeQuery("queryProjectJobDates", params,0);
			while (rss.next()) 
			{
				ProjectJobDatesObject jobDates = new ProjectJobDatesObject();
				jobDates.setDate(rss.getString(1));
				jobDates.setTime(rss.getString(2));
				jobDates.setActivity(rss.getString(3));
				jobDates.setDetail(rss.getString(4));
				jobDates.setDayOfYear(rss.getString(5));
				results.add(jobDates);
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.getJobDates","getJobDates", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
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
	 * Like getDetails, this reads only the first row and returns an empty ProjectDateInfoObject,
	 * not null, when nothing matches; each of the four date groups arrives as a single string.
	 */
	public ProjectDateInfoObject getDateInfo(String _email, String _recID) throws Exception
	{
		ProjectDateInfoObject dateInfo = new ProjectDateInfoObject();
		RowSet rss = null;
		try
		{
			MySqlDataHelper sqlObj = new MySqlDataHelper();
			Object [] params = { _email, _recID};
			rss = sqlObj.executeQuery("queryProjectDateInfo", params,0);
			if (rss.next()) 
			{
				dateInfo.setCallbackDates(rss.getString(1));
				dateInfo.setTravelDates(rss.getString(2));
				dateInfo.setJobDates(rss.getString(3));
				dateInfo.setAuditionDates(rss.getString(4));
			}
		}
		catch(Exception e)
		{
			BO_AuditLog.add("Server",_email,"BO_Projects.getDateInfo","getDateInfo", e,ExceptionSeverity.HIGH,"RecID : " + _recID);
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
		return dateInfo;
	}
}
