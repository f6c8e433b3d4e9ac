/*
 * Holds descriptive fields of a project as strings, with one getter and setter each. Values are
 * stored exactly as passed: nothing is parsed, trimmed or validated, so dates, budget and the
 * script flag are free text whose format is set by whoever fills the object.
 */
package BusinessEntity;

public class ProjectDetailObject
{
	/**
	 * None of these fields is initialized, so each getter returns null until its setter is called,
	 * unlike Event and Recurrence, whose string fields start as empty strings.
	 */
	private String title;
	private String aka;
	private String type;
	private String listValue;
	private String bdDate;
	private String episodeName;
	/**
	 * The three date fields (bdDate, date, wrapDate) are plain strings, so no ordering between
	 * them is checked or enforced here.
	 */
	private String date;
	private String wrapDate;
	private String genre;
	private String unionName;
	private String budget;
	private String format;
	private String shootingLocation;
	/**
	 * hasScript is text rather than a boolean, so callers must agree on its values; the setter
	 * accepts any string, including null.
	 */
	private String hasScript;
	private String altSynopsis;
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
	public String getListValue()
	{
		return listValue;
	}
	public void setListValue(String aListValue)
	{
		this.listValue = aListValue;
	}
	public String getBdDate()
	{
		return bdDate;
	}
	public void setBdDate(String aBdDate)
	{
		this.bdDate = aBdDate;
	}
	public String getEpisodeName()
	{
		return episodeName;
	}
	public void setEpisodeName(String aEpisodeName)
	{
		this.episodeName = aEpisodeName;
	}
	public String getDate()
	{
		return date;
	}
	public void setDate(String aDate)
	{
		this.date = aDate;
	}
	public String getWrapDate()
	{
		return wrapDate;
	}
	public void setWrapDate(String aWrapDate)
	{
		this.wrapDate = aWrapDate;
	}
	public String getGenre()
	{
		return genre;
	}
	public void setGenre(String aGenre)
	{
		this.genre = aGenre;
	}
	public String getUnionName()
	{
		return unionName;
	}
	public void setUnionName(String aUnionName)
	{
		this.unionName = aUnionName;
	}
	public String getBudget()
	{
		return budget;
	}
	public void setBudget(String aBudget)
	{
		this.budget = aBudget;
	}
	public String getFormat()
	{
		return format;
	}
	public void setFormat(String aFormat)
	{
		this.format = aFormat;
	}
	public String getShootingLocation()
	{
		return shootingLocation;
	}
	public void setShootingLocation(String aShootingLocation)
	{
		this.shootingLocation = aShootingLocation;
	}
	public String getHasScript()
	{
		return hasScript;
	}
	public void setHasScript(String aHasScript)
	{
		this.hasScript = aHasScript;
	}
	public String getAltSynopsis()
	{
		return altSynopsis;
	}
	public void setAltSynopsis(String aAltSynopsis)
	{
		this.altSynopsis = aAltSynopsis;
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
