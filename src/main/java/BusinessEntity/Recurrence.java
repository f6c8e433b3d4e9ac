/*
 * Stores recurrence settings as plain fields with getters and setters: a type, an int every value,
 * days, an end type and end date, and a relative-date flag. Event holds one instance and, when it
 * is non-null, appends this class's toString text to its own.
 */
package BusinessEntity;

public class Recurrence
{
    private long _RecordID;
    /**
     * String fields start as empty strings, so a shell built by the no-argument constructor
     * returns "" rather than null; the long, int and boolean fields default to 0 and false.
     */
    private String _RecurrenceType = "";
    private int _RecurrenceEvery;
    private String _RecurrenceEndDate = "";
    private String _RecurrenceEndType = "";
    private String _RecurrenceDays = "";
    private boolean _IsRelativeDate;

    //Creates an empty shell
    public Recurrence()
    {
    }

    /**
     * Assigns every argument directly, so a null argument replaces the empty-string default; no
     * value, including an every count of zero or below, is checked.
     */
    public Recurrence(long RecordID, String RecurrenceType, int RecurrenceEvery, String RecurrenceEndDate, String RecurrenceEndType,
            String RecurrenceDays, boolean IsRelativeDate)
    {
        _RecordID = RecordID;
        _RecurrenceType = RecurrenceType;
        _RecurrenceEvery = RecurrenceEvery;
        _RecurrenceEndDate = RecurrenceEndDate;
        _RecurrenceEndType = RecurrenceEndType;
        _RecurrenceDays = RecurrenceDays;
        _IsRelativeDate = IsRelativeDate;
    }

    public long get_RecordID()
    {
        return _RecordID;
    }

    public void set_RecordID(long RecID)
    {
        _RecordID = RecID;
    }

    public String get_RecurrenceType()
    {
        return _RecurrenceType;
    }

    public void set_RecurrenceType(String RecurrenceType)
    {
        _RecurrenceType = RecurrenceType;
    }

    public int get_RecurrenceEvery()
    {
        return _RecurrenceEvery;
    }
    
    public void set_RecurrenceEvery(int RecurrenceEvery)
    {
    	_RecurrenceEvery = RecurrenceEvery;
    }
    
    public String get_RecurrenceEndDate()
    {
        return _RecurrenceEndDate;
    }

    public void set_RecurrenceEndDate(String RecurrenceEndDate)
    {
        _RecurrenceEndDate = RecurrenceEndDate;
    }

    public String get_RecurrenceEndType()
    {
        return _RecurrenceEndType;
    }
    
    public void set_RecurrenceEndType(String RecurrenceEndType)
    {
    	_RecurrenceEndType = RecurrenceEndType;
    }
    
    public String get_RecurrenceDays()
    {
        return _RecurrenceDays;
    }

    public void set_RecurrenceDays(String RecurrenceDays)
    {
        _RecurrenceDays = RecurrenceDays;
    }

    public boolean get_IsRelativeDate()
    {
        return _IsRelativeDate;
    }

    public void set_IsRelativeDate(boolean IsRelativeDate)
    {
        _IsRelativeDate = IsRelativeDate;
    }

    @Override
    public String toString()
    {
        // Lists Days before Type, not in field order; Event.toString embeds this text after its
        // own fields, separated by a comma.
        return "Recurrence RecID:" + _RecordID + ", Days:" + _RecurrenceDays + ", Type:" + _RecurrenceType + ", RecurEvery:" +
                _RecurrenceEvery + ", EndType:" + _RecurrenceEndType + ", EndDate:" + _RecurrenceEndDate +
                ", IsRelativeDate:" + _IsRelativeDate;
    }
}
