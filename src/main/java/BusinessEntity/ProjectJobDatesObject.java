package BusinessEntity;

/**
 * One job date of a project; date, time and day of year are kept as strings.
 */
public class ProjectJobDatesObject
{
	private String date;
	private String time;
	private String activity;
	private String detail;
	private String dayOfYear;
	
	public String getDate()
	{
		return date;
	}
	public void setDate(String aDate)
	{
		this.date = aDate;
	}
	public String getTime()
	{
		return time;
	}
	public void setTime(String aTime)
	{
		this.time = aTime;
	}
	public String getActivity()
	{
		return activity;
	}
	public void setActivity(String aActivity)
	{
		this.activity = aActivity;
	}
	public String getDetail()
	{
		return detail;
	}
	public void setDetail(String aDetail)
	{
		this.detail = aDetail;
	}
	public String getDayOfYear()
	{
		return dayOfYear;
	}
	public void setDayOfYear(String aDayOfYear)
	{
		this.dayOfYear = aDayOfYear;
	}
}
