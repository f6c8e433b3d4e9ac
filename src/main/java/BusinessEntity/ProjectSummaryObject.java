/*
 * Carries one project summary line as a mutable bean of strings; each setter stores its argument
 * unchanged and each getter returns it.
 */
package BusinessEntity;

/**
 * One summary row of a project; dates are kept as the query returns them.
 */
public class ProjectSummaryObject
{
	private String date;
	private String client;
	private String rolePosition;
	private String activity;
	/**
	 * The tracking start and end are independent strings: nothing here checks that the start comes
	 * before the end or that either is a valid date.
	 */
	private String trackingStartDate;
	private String trackingEndDate;
	private String notes;
	private String reactionStatus;
	/**
	 * Who entered the row, as plain text, with no link to any user key.
	 */
	private String enteredBy;
	
	public String getDate()
	{
		return date;
	}
	public void setDate(String aDate)
	{
		this.date = aDate;
	}
	public String getClient()
	{
		return client;
	}
	public void setClient(String aClient)
	{
		this.client = aClient;
	}
	public String getRolePosition()
	{
		return rolePosition;
	}
	public void setRolePosition(String aRolePosition)
	{
		this.rolePosition = aRolePosition;
	}
	public String getActivity()
	{
		return activity;
	}
	public void setActivity(String aActivity)
	{
		this.activity = aActivity;
	}
	public String getTrackingStartDate()
	{
		return trackingStartDate;
	}
	public void setTrackingStartDate(String aTrackingStartDate)
	{
		this.trackingStartDate = aTrackingStartDate;
	}
	public String getTrackingEndDate()
	{
		return trackingEndDate;
	}
	public void setTrackingEndDate(String aTrackingEndDate)
	{
		this.trackingEndDate = aTrackingEndDate;
	}
	public String getNotes()
	{
		return notes;
	}
	public void setNotes(String aNotes)
	{
		this.notes = aNotes;
	}
	public String getReactionStatus()
	{
		return reactionStatus;
	}
	public void setReactionStatus(String aReactionStatus)
	{
		this.reactionStatus = aReactionStatus;
	}
	public String getEnteredBy()
	{
		return enteredBy;
	}
	public void setEnteredBy(String aEnteredBy)
	{
		this.enteredBy = aEnteredBy;
	}
}
