/*
 * Carries one project role's fields as a mutable bean whose setters store values unchanged, with
 * no validation.
 */
package BusinessEntity;

/**
 * One role of a project.
 */
public class ProjectRolesObject
{
	/**
	 * The one int field: it starts at zero, so a role whose order was never set has the same order
	 * as one set to zero.
	 */
	private int order;
	private String name;
	private String priority;
	private String gender;
	private String ageRange;
	private String ethnicity;
	private String description;
	private String cast;
	private String consideringText;
	/**
	 * The date is a string as supplied; nothing here parses, formats or checks it.
	 */
	private String date;
	
	public int getOrder()
	{
		return order;
	}
	public void setOrder(int aOrder)
	{
		this.order = aOrder;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String aName)
	{
		this.name = aName;
	}
	public String getPriority()
	{
		return priority;
	}
	public void setPriority(String aPriority)
	{
		this.priority = aPriority;
	}
	public String getGender()
	{
		return gender;
	}
	public void setGender(String aGender)
	{
		this.gender = aGender;
	}
	public String getAgeRange()
	{
		return ageRange;
	}
	public void setAgeRange(String aAgeRange)
	{
		this.ageRange = aAgeRange;
	}
	public String getEthnicity()
	{
		return ethnicity;
	}
	public void setEthnicity(String aEthnicity)
	{
		this.ethnicity = aEthnicity;
	}
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String aDescription)
	{
		this.description = aDescription;
	}
	public String getCast()
	{
		return cast;
	}
	public void setCast(String aCast)
	{
		this.cast = aCast;
	}
	public String getConsideringText()
	{
		return consideringText;
	}
	public void setConsideringText(String aConsideringText)
	{
		this.consideringText = aConsideringText;
	}
	public String getDate()
	{
		return date;
	}
	public void setDate(String aDate)
	{
		this.date = aDate;
	}
}
