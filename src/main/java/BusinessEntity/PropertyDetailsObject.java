/*
 * Holds a property's descriptive and status fields as strings, each with a getter and setter that
 * store and return the value unchanged; the class has no behaviour beyond that.
 */
package BusinessEntity;

public class PropertyDetailsObject
{
	/**
	 * No field is initialized, so every getter returns null until the matching setter is called.
	 */
	private String title;
	private String aka;
	private String type;
	private String genre;
	private String market;
	/**
	 * The two status fields and submissionIn are free text; no set of allowed values is enforced,
	 * so any string or null is accepted.
	 */
	private String subsOutStatus;
	private String submissionIn;
	private String evaluationStatus;
	private String synopsis;
	private String coveredBy;
	
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String aTitle)
	{
		this.title = aTitle;
	}
	public String getAka()
	{
		return aka;
	}
	public void setAka(String aAka)
	{
		this.aka = aAka;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String aType)
	{
		this.type = aType;
	}
	public String getGenre()
	{
		return genre;
	}
	public void setGenre(String aGenre)
	{
		this.genre = aGenre;
	}
	public String getMarket()
	{
		return market;
	}
	public void setMarket(String aMarket)
	{
		this.market = aMarket;
	}
	public String getSubsOutStatus()
	{
		return subsOutStatus;
	}
	public void setSubsOutStatus(String aSubsOutStatus)
	{
		this.subsOutStatus = aSubsOutStatus;
	}
	public String getSubmissionIn()
	{
		return submissionIn;
	}
	public void setSubmissionIn(String aSubmissionIn)
	{
		this.submissionIn = aSubmissionIn;
	}
	public String getEvaluationStatus()
	{
		return evaluationStatus;
	}
	public void setEvaluationStatus(String aEvaluationStatus)
	{
		this.evaluationStatus = aEvaluationStatus;
	}
	public String getSynopsis()
	{
		return synopsis;
	}
	public void setSynopsis(String aSynopsis)
	{
		this.synopsis = aSynopsis;
	}
	public String getCoveredBy()
	{
		return coveredBy;
	}
	public void setCoveredBy(String aCoveredBy)
	{
		this.coveredBy = aCoveredBy;
	}

	
}
