/*
 * Carries one principal's display fields as a mutable bean whose setters store each string as
 * given, with no validation or defaults beyond null.
 */
package BusinessEntity;

/**
 * One principal of a project or property, as listed under its heading.
 */
public class PrincipalsObject
{
	private String heading;
	private String principal;
	private String company;
	private String title;
	/**
	 * The group number and sort order are kept as strings, so any comparison a caller makes on
	 * them is textual, where "10" comes before "9".
	 */
	private String groupNumber;
	private String sortOrder;
	
	public String getHeading()
	{
		return heading;
	}
	public void setHeading(String aHeading)
	{
		this.heading = aHeading;
	}
	public String getPrincipal()
	{
		return principal;
	}
	public void setPrincipal(String aPrincipal)
	{
		this.principal = aPrincipal;
	}
	public String getCompany()
	{
		return company;
	}
	public void setCompany(String aCompany)
	{
		this.company = aCompany;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String aTitle)
	{
		this.title = aTitle;
	}
	public String getGroupNumber()
	{
		return groupNumber;
	}
	public void setGroupNumber(String aGroupNumber)
	{
		this.groupNumber = aGroupNumber;
	}
	public String getSortOrder()
	{
		return sortOrder;
	}
	public void setSortOrder(String aSortOrder)
	{
		this.sortOrder = aSortOrder;
	}
}
