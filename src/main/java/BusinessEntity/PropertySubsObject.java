/*
 * Describes one sent item as strings (date, recipient, company, sender, method, what it regards,
 * position type, project and status), each with a getter and setter that pass the value through
 * unchanged.
 */
package BusinessEntity;

public class PropertySubsObject
{
	/**
	 * Fields have no initializers, so each getter yields null until set; dateSent is unparsed
	 * text, so its format and any sorting by it depend on callers.
	 */
	private String dateSent;
	private String sentTo;
	private String company;
	private String sentBy;
	private String howSent;
	private String regarding;
	private String positionType;
	private String project;
	/**
	 * status takes any string; no allowed set is checked.
	 */
	private String status;
	
	public String getDateSent()
	{
		return dateSent;
	}
	public void setDateSent(String aDateSent)
	{
		this.dateSent = aDateSent;
	}
	public String getSentTo()
	{
		return sentTo;
	}
	public void setSentTo(String aSentTo)
	{
		this.sentTo = aSentTo;
	}
	public String getCompany()
	{
		return company;
	}
	public void setCompany(String aCompany)
	{
		this.company = aCompany;
	}
	public String getSentBy()
	{
		return sentBy;
	}
	public void setSentBy(String aSentBy)
	{
		this.sentBy = aSentBy;
	}
	public String getHowSent()
	{
		return howSent;
	}
	public void setHowSent(String aHowSent)
	{
		this.howSent = aHowSent;
	}
	public String getRegarding()
	{
		return regarding;
	}
	public void setRegarding(String aRegarding)
	{
		this.regarding = aRegarding;
	}
	public String getPositionType()
	{
		return positionType;
	}
	public void setPositionType(String aPositionType)
	{
		this.positionType = aPositionType;
	}
	public String getProject()
	{
		return project;
	}
	public void setProject(String aProject)
	{
		this.project = aProject;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String aStatus)
	{
		this.status = aStatus;
	}

	
}
