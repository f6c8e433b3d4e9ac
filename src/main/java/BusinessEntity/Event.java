package BusinessEntity;

/**
 * Plain data holder for one calendar event. Dates, times, time zone and timestamps are kept as
 * strings and are never parsed or validated here.
 */
public class Event
{
    /*
    RecordID - The ID of the event record
    BBId - The ID of the event on the BB
    Subject - The subject line for the event
    EventType - The type of event
    StartDateTime - Date and time that the event would start
    EndDateTime - Date and time that the event would end
    TimeZone - The timezone of the event
    ShowTimeAs - The transparency/opacity of the event in the calendar
    IsAllDayEvent - Flag to determine if the event is valid for the entire day
    CreatedBy - The name of the user that created the event
    LastModified - The date and time that the last update was performed
    Location - The location of the event
    IsConfirmed - Flag to denote whether or not an event has been confirmed
    IsPrivate - Flag to denote whether or not the event is private
    Reminder - Reminder setting for the event
    Notes - Any miscellaneous notes for the event.
    Attendees - String containing the attendees of the event
    Timestamp - Timestamp that records the last date/time that the event was updated
    */

    private long _RecordID;
    /**
     * String fields start as "" so an object built with the empty constructor returns "" rather
     * than null. A null passed to the full constructor or a setter replaces this default.
     */
    private String _BBId = "";
    private String _Subject = "";
    private String _Attendees = "";
    private String _EventType = "";
    private String _StartDateTime = "";
    private String _EndDateTime = "";
    private String _Timezone = "";
    private String _ShowTimeAs = "";
    private boolean _IsAllDayEvent;
    private String _CreatedBy = "";
    private String _LastModified = "";
    private String _Location = "";
    private boolean _IsConfirmed;
    private boolean _IsPrivate;
    private int _Reminder;
    private String _Notes = "";
    /**
     * Stays null unless a recurrence is given, so callers and toString must check for null.
     */
    private Recurrence _RecurEvent;
    private String _Timestamp = "";
    /**
     * _HHSyncID, _IsDST and _Timestamp are not set by the full constructor. They keep 0, false and
     * "" until their setters are called.
     */
    private long _HHSyncID;
    private boolean _IsDST;

    //Creates an empty shell
    public Event()
    {
    }

    /**
     * Copies every argument as given, with no null or range checks. The argument order must match
     * the parameter list exactly, because most parameters are Strings and a swap still compiles.
     */
    public Event(long RecordID, String BBId, String Subject, String EventType, String StartDateTime, String EndDateTime, String Timezone,
            String ShowTimeAs, boolean IsAllDayEvent, String CreatedBy, String LastModified, String Location, boolean IsConfirmed,
            boolean IsPrivate, int Reminder, String Notes, String Attendees, Recurrence RecurEvent)
    {
        _RecordID = RecordID;
        _BBId = BBId;
        _Subject = Subject;
        _EventType = EventType;
        _StartDateTime = StartDateTime;
        _EndDateTime = EndDateTime;
        _Timezone = Timezone;
        _ShowTimeAs = ShowTimeAs;
        _IsAllDayEvent = IsAllDayEvent;
        _CreatedBy = CreatedBy;
        _LastModified = LastModified;
        _Location = Location;
        _IsConfirmed = IsConfirmed;
        _IsPrivate = IsPrivate;
        _Reminder = Reminder;
        _Notes = Notes;
        _Attendees = Attendees;
        // Stores the caller's Recurrence reference itself, so later changes made through either
        // reference are seen by both.
        _RecurEvent = RecurEvent;
    }

    public long get_RecordID()
    {
        return _RecordID;
    }

    public void set_RecordID(long RecID)
    {
        _RecordID = RecID;
    }

    public String get_BBId()
    {
        return _BBId;
    }

    public void set_BBId(String BBId)
    {
        _BBId = BBId;
    }

    public String get_Subject()
    {
        return _Subject;
    }

    public void set_Subject(String Subject)
    {
        _Subject = Subject;
    }

    public String get_StartDateTime()
    {
        return _StartDateTime;
    }

    public void set_StartDateTime(String StartDateTime)
    {
        _StartDateTime = StartDateTime;
    }

    public String get_EndDateTime()
    {
        return _EndDateTime;
    }

    public void set_EndDateTime(String EndDateTime)
    {
        _EndDateTime = EndDateTime;
    }

    public String get_Timezone()
    {
        return _Timezone;
    }

    public void set_Timezone(String Timezone)
    {
        _Timezone = Timezone;
    }

    public boolean get_IsDST()
    {
        return _IsDST;
    }

    public void set_IsDST(boolean isDST)
    {
        _IsDST = isDST;
    }

    public String get_ShowTimeAs()
    {
        return _ShowTimeAs;
    }

    public void set_ShowTimeAs(String ShowTimeAs)
    {
        _ShowTimeAs = ShowTimeAs;
    }

    public boolean get_IsAllDayEvent()
    {
        return _IsAllDayEvent;
    }

    public void set_IsAllDayEvent(boolean IsAllDayEvent)
    {
        _IsAllDayEvent = IsAllDayEvent;
    }

    public String get_CreatedBy()
    {
        return _CreatedBy;
    }

    public void set_CreatedBy(String CreatedBy)
    {
        _CreatedBy = CreatedBy;
    }

    public String get_LastModified()
    {
        return _LastModified;
    }

    public void set_LastModified(String LastModified)
    {
        _LastModified = LastModified;
    }

    public String get_Location()
    {
        return _Location;
    }

    public void set_Location(String Location)
    {
        _Location = Location;
    }

    public boolean get_IsConfirmed()
    {
        return _IsConfirmed;
    }

    public void set_IsConfirmed(boolean IsConfirmed)
    {
        _IsConfirmed = IsConfirmed;
    }

    public boolean get_IsPrivate()
    {
        return _IsPrivate;
    }

    public void set_IsPrivate(boolean IsPrivate)
    {
        _IsPrivate = IsPrivate;
    }

    public int get_Reminder()
    {
        return _Reminder;
    }

    public void set_Reminder(int Reminder)
    {
        _Reminder = Reminder;
    }

    public String get_Attendees()
    {
        return _Attendees;
    }

    public void set_Attendees(String Attendees)
    {
        _Attendees = Attendees;
    }

    public String get_Notes()
    {
        return _Notes;
    }

    public void set_Notes(String Notes)
    {
        _Notes = Notes;
    }

    public Recurrence get_RecurEvent()
    {
        return _RecurEvent;
    }

    public void set_RecurEvent(Recurrence RecurEvent)
    {
        _RecurEvent = RecurEvent;
    }

    public String get_Timestamp()
    {
        return _Timestamp;
    }

    public void set_Timestamp(String Timestamp)
    {
        _Timestamp = Timestamp;
    }

    public long get_HHSyncID()
    {
        return _HHSyncID;
    }

    public void set_HHSyncID(long HHSyncID)
    {
        _HHSyncID = HHSyncID;
    }

    @Override
    public String toString()
    {
        // Null string fields print as "null". IsConfirmed, IsPrivate and IsDST are left out of
        // this output.
        String strToReturn = "Event RecID:" + _RecordID + ", BBID:" + _BBId + ", Subject:" + _Subject +
        ", Location:" + _Location + ", EventType:" + _EventType + ", Start:" + _StartDateTime + ", End:" + _EndDateTime + ", Timezone:" + _Timezone +
        ", ShowTimeAs:" + _ShowTimeAs + ", AllDay:" + _IsAllDayEvent + ", Reminder:" + _Reminder + ", Attendees:" + _Attendees +
        ", CreatedBy:" + _CreatedBy + ", Timestamp:" + _Timestamp + ", HHSyncID:" + _HHSyncID + ", Notes:" + _Notes;

        // The recurrence text is appended only when one is attached. Without this check, calling
        // toString on a null reference would throw.
        if (_RecurEvent != null)
        {
            strToReturn += ", " + _RecurEvent.toString();
        }

        return strToReturn;
    }
}
