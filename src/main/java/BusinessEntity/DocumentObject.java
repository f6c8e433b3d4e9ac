/*
 * Holds one attached document's listing fields as a mutable bean: each getter returns exactly what
 * its setter stored, with no checks, so null strings and zero numbers pass through as given.
 */
package BusinessEntity;

/**
 * A document attached to a project or property; the bytes are read separately by its ID.
 */
public class DocumentObject
{
	private String title;
	private String docType;
	private String fileType;
	private String userName;
	/**
	 * The creation date is text in whatever form the caller sets; nothing here parses or orders
	 * it.
	 */
	private String createDate;
	private String attachment;
	/**
	 * A long, so sizes past the int range still fit; it is zero until set.
	 */
	private long fileSize;
	private String path;
	/**
	 * The two long keys are set separately and neither is derived from the other; both stay zero
	 * until a caller sets them.
	 */
	private long documentID;
	private long documentJoinID;
	
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String aTitle)
	{
		this.title = aTitle;
	}
	public String getDocType()
	{
		return docType;
	}
	public void setDocType(String aDocType)
	{
		this.docType = aDocType;
	}
	public String getFileType()
	{
		return fileType;
	}
	public void setFileType(String aFileType)
	{
		this.fileType = aFileType;
	}
	public String getUserName()
	{
		return userName;
	}
	public void setUserName(String aUserName)
	{
		this.userName = aUserName;
	}
	public String getCreateDate()
	{
		return createDate;
	}
	public void setCreateDate(String aCreateDate)
	{
		this.createDate = aCreateDate;
	}
	public String getAttachment()
	{
		return attachment;
	}
	public void setAttachment(String aAttachment)
	{
		this.attachment = aAttachment;
	}
	public long getFileSize()
	{
		return fileSize;
	}
	public void setFileSize(long aFileSize)
	{
		this.fileSize = aFileSize;
	}
	public String getPath()
	{
		return path;
	}
	public void setPath(String aPath)
	{
		this.path = aPath;
	}
	public long getDocumentID()
	{
		return documentID;
	}
	public void setDocumentID(long aDocumentID)
	{
		this.documentID = aDocumentID;
	}
	public long getDocumentJoinID()
	{
		return documentJoinID;
	}
	public void setDocumentJoinID(long aDocumentJoinID)
	{
		this.documentJoinID = aDocumentJoinID;
	}
}
