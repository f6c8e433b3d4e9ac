/*
 * Carries one search hit's display fields and key as a mutable bean whose setters store values
 * unchanged.
 */
package BusinessEntity;

/**
 * One search hit for a project or property: display fields and its record ID.
 */
public class SearchProjectObject
{
	private String title;
	private String type;
	private String status;
	/**
	 * The timestamp and last-modified values are two separate strings, set independently, with
	 * neither derived from the other.
	 */
	private String timestamp;
	private String lastModified;
	/**
	 * Zero until set.
	 */
	private long recID;
	
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String aTitle)
	{
		this.title = aTitle;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String aType)
	{
		this.type = aType;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String aStatus)
	{
		this.status = aStatus;
	}
	public String getTimestamp()
	{
		return timestamp;
	}
	public void setTimestamp(String aTimestamp)
	{
		this.timestamp = aTimestamp;
	}
	public String getLastModified()
	{
		return lastModified;
	}
	public void setLastModified(String aLastModified)
	{
		this.lastModified = aLastModified;
	}
	public long getRecID()
	{
		return recID;
	}
	public void setRecID(long aRecID)
	{
		this.recID = aRecID;
	}
}
