package BusinessEntity;

/**
 * One user assigned to a property, with the heading and status of the assignment.
 */
public class PropertyAssignedObject
{
	private String heading;
	private String user;
	private String status;
	
	public String getHeading()
	{
		return heading;
	}
	public void setHeading(String aHeading)
	{
		this.heading = aHeading;
	}
	public String getUser()
	{
		return user;
	}
	public void setUser(String aUser)
	{
		this.user = aUser;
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
