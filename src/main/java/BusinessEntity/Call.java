/*
 * Holds one call record: identifiers, kind and status objects, an optional Contact, notes with a
 * separately stored size, priority, two timestamps and call-list links, all reached through plain
 * getters and setters. Strings start empty and objects start null. toString fills in a missing
 * kind or status before building a one-line summary.
 */
package BusinessEntity;

public class Call {

	private long    _RecID;
	private String  _Name = "";			
	private long    _HHSyncID;
	private CallKind _Kind;
	private CallStatus _Status;
	private Contact _Contact;
	private String  _Notes = "";
	/**
	 * Stored as given; nothing here ties it to the length of _Notes.
	 */
	private long    _NotesSize;
	private String  _Timestamp = "";
	private String  _Priority = "";
	private String 	_CallTimestamp = "";
	private String _CallListLinks = "";
	   
	public Call(){
	} 

	/**
	 * Sets every field except _CallListLinks, which keeps its empty default.
	 */
	public Call(long RecID, String Name, long HHSyncID, CallKind Kind, CallStatus Status, String Notes, long NotesSize, Contact Contact, String Priority, String CallTimestamp,String Timestamp){
		_RecID = RecID;
		_Name = Name;
		_Kind = Kind;
		_Status = Status;
		_Notes = Notes;
		_Timestamp = Timestamp;
		_Contact = Contact;
		_Priority = Priority;
		_NotesSize = NotesSize;
		_HHSyncID = HHSyncID;
	    _CallTimestamp = CallTimestamp;
	}
	
	public long get_RecordID(){
			return _RecID;
	}
	public void set_RecordID(long RecID){
			_RecID = RecID;
	}
	
	public String get_Name(){
		return _Name;
	}
	public void set_Name(String Name){
		_Name = Name;
	} 
	
	public CallKind get_Kind(){
		return _Kind;
	}
	public void set_Kind(CallKind Kind){
		_Kind = Kind;
	} 
	
	public CallStatus get_Status(){
		return _Status;
	}
	public void set_Status(CallStatus Status){
		_Status = Status;
	} 
	
	//Returns the Contact Entity	
	public Contact get_Contact(){
		return _Contact;
	}
	//Sets the Contact for the Call
	public void set_Contact(Contact Contact){
		_Contact = Contact;
	} 
	
	public String get_Notes(){
		return _Notes;
	}
	public void set_Notes(String Notes){
		_Notes = Notes;
	}
	
	public String get_Timestamp(){
		return _Timestamp;
	}  
	public void set_Timestamp(String Timestamp){
		_Timestamp = Timestamp;
	} 

	public String get_Priority(){
		return _Priority;
	}  
	public void set_Priority(String Priority){
		_Priority = Priority;
	} 

	public long get_NotesSize(){
		return _NotesSize;
	}  
	public void set_NotesSize(long NotesSize){
		_NotesSize = NotesSize;
	} 
	

	public long get_HHSyncID(){
		return _HHSyncID;
	}  
	public void set_HHSyncID(long HHSyncID){
		_HHSyncID = HHSyncID;
	} 

	public String get_CallTimestamp(){
		return _CallTimestamp;
	}  
	public void set_CallTimestamp(String CallTimestamp){
		_CallTimestamp = CallTimestamp;
	} 

	public String get_CallListLinks(){
		return _CallListLinks;
	}  
	public void set_CallListLinks(String CallListLinks){
		_CallListLinks = CallListLinks;
	} 
	
	@Override
	public String toString(){
		// A null kind or status is replaced with an empty one before formatting, so printing an
		// incomplete call also changes it. Later get_Kind and get_Status calls return those empty
		// objects instead of null.
		if (_Kind == null)
			_Kind = new CallKind();
		if (_Status == null)
			_Status = new CallStatus();
		// Null string fields print as "null" through concatenation.
		String strToReturn = 
			"Call RecID:" + _RecID + ", Name:" + _Name + ", "+ _Kind.toString()+ ", " + 
					_Status.toString() + 	"Priority:" + _Priority + ", Call Timestamp:" + _CallTimestamp + ", Timestamp:" + _Timestamp 
					+ ", HHSync ID:" + _HHSyncID + ", Notes:" + _Notes + ", CallListLinks:" + _CallListLinks;
		// The contact summary is appended only when a contact is set.
		if (_Contact != null)
			strToReturn += ", " + _Contact.toString();
		return strToReturn;
	}
	
}
