/*
 * Groups four project date fields (callback, travel, job, audition) as free-form strings with
 * plain getters and setters, doing no parsing or checking.
 */
package BusinessEntity;

public class ProjectDateInfoObject
{
	/**
	 * No field has an initializer, so each getter returns null until its setter runs.
	 */
	private String callbackDates;
	private String travelDates;
	private String jobDates;
	private String auditionDates;
	
	public String getCallbackDates()
	{
		return callbackDates;
	}
	public void setCallbackDates(String aCallbackDates)
	{
		this.callbackDates = aCallbackDates;
	}
	public String getTravelDates()
	{
		return travelDates;
	}
	public void setTravelDates(String aTravelDates)
	{
		this.travelDates = aTravelDates;
	}
	public String getJobDates()
	{
		return jobDates;
	}
	public void setJobDates(String aJobDates)
	{
		this.jobDates = aJobDates;
	}
	public String getAuditionDates()
	{
		return auditionDates;
	}
	public void setAuditionDates(String aAuditionDates)
	{
		this.auditionDates = aAuditionDates;
	}

}
