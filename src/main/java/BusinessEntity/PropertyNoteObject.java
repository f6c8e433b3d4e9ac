/*
 * Carries one property note as a mutable bean; setters store values unchanged, with no validation.
 */
package BusinessEntity;

/**
 * One note on a property.
 */
public class PropertyNoteObject
{
	private String lastModified;
	private String note;
	private String userName;
	/**
	 * Zero until set.
	 */
	private long recID;
	
	public String getLastModified()
	{
		return lastModified;
	}
	public void setLastModified(String aLastModified)
	{
		this.lastModified = aLastModified;
	}
	public String getNote()
	{
		return note;
	}
	public void setNote(String aNote)
	{
		this.note = aNote;
	}
	public String getUserName()
	{
		return userName;
	}
	public void setUserName(String aUserName)
	{
		this.userName = aUserName;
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
