/*
 * Pairs a search result string with a record ID; recID defaults to 0 and searchResult to null
 * until set.
 */
package BusinessEntity;

public class SearchObject
{
	private String searchResult;
	private long recID;
	
	public String getSearchResult()
	{
		return searchResult;
	}
	public void setSearchResult(String aSearchResult)
	{
		this.searchResult = aSearchResult;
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
