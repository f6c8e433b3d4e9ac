/*
 * Holds one contact record as mutable strings plus two long identifiers. The strings cover name
 * parts, company and job title, e-mail, phone and fax numbers, work and home address blocks,
 * categories, creator, timestamp, PIN, user fields, notes and web page. They also include
 * aggregate e-mail, phone and address strings and linked contacts. Every string field starts
 * empty, so a default-built contact returns no null string until a setter or the long constructor
 * stores one. toString joins most fields into one labelled line.
 */
package BusinessEntity;

public class Contact {
	
		/**
		 * Read and written as the record ID through get_RecordID and set_RecordID.
		 */
		private long   _ID;
		private long   _HHSyncID;
		private String _Title = "";
		private String _CompanyName = "";
		private String _FirstName = "";
		private String _LastName = "";
		/**
		 * Reachable only through setSuffix, since the long constructor leaves it empty.
		 */
		private String _Suffix = "";
		
		/**
		 * A single address field, kept apart from the aggregate _FullEmails.
		 */
		private String _Email =	"";		
		private String _JobTitle = "";				
		/**
		 * Each phone kind is its own field, kept apart from the aggregate _FullPhoneNumbers.
		 */
		private String _WorkPhone1 = "";
		private String _WorkPhone2 = "";
		private String _HomePhone1 = "";
		private String _HomePhone2 = "";
		private String _Mobile = "";
		private String _Pager = ""; 
		private String _Fax	= ""; 
		private String _Other = "";
		private String _WAddress1 = ""; 
		private String _WAddress2 = ""; 
		private String _WCity = ""; 
		private String _WState = "";
		private String _WZip = "";
		private String _WCountry = ""; 
		private String _HAddress1 = "";
		private String _HAddress2 = "";
		private String _HCity = ""; 
		private String _HState = ""; 
		private String _HZip = ""; 
		private String _HCountry = ""; 
		private String _Categories = ""; 
		private String _CreatedBy = ""; 
		private String _Timestamp = ""; 
		private String _Pin = ""; 
		/**
		 * Numbering starts at 2, and no User1 field exists.
		 */
		private String _User2 = ""; 
		private String _User3 = ""; 
		private String _User4 = ""; 
		private String _Notes = ""; 
		private String _WebPage = "";
		
		/**
		 * Aggregate strings stored as given, with no parsing here. Their accessors use getX/setX
		 * naming instead of get_X/set_X.
		 */
		private String _FullEmails = "";
		private String _FullPhoneNumbers = "";
		private String _FullAddresses = "";		
		/**
		 * Set only through setLinkedContacts and left out of toString.
		 */
		private String _LinkedContacts = "";
		
		 
	public Contact(){
	}

	/**
	 * Assigns each argument to its field, while _Suffix and _LinkedContacts keep their empty
	 * defaults. All arguments are Strings except ID and HHSyncID. HHSyncID sits between TimeStamp
	 * and User2, so callers must match this order exactly.
	 */
	public Contact(long ID, String Title, String CompanyName, String FirstName, String LastName, 
			String Email, String JobTitle, String WorkPhone1, String WorkPhone2, String HomePhone1, 
			String HomePhone2, String Mobile, String Pager, String Fax, String Other, 
			String Pin, 
			String WAddress1, String WAddress2, String WCity, String WState, String WZip, String WCountry, 
			String HAddress1, String HAddress2, String HCity, String HState, String HZip, String HCountry, 
			String Categories, String CreatedBy, String TimeStamp, 
			long HHSyncID, 
			String User2, String User3, String User4, String Notes, String WebPage, String FullEmails, 
			String FullPhoneNumbers, String FullAddresses				
			 	){
		_ID = ID;
		_Title = Title;
		_CompanyName = CompanyName;
		_FirstName = FirstName;
		_LastName = LastName;		
		_Email = Email;
		_JobTitle = JobTitle;
		_WorkPhone1 = WorkPhone1;
		_WorkPhone2 = WorkPhone2;
		_HomePhone1 = HomePhone1; 
		_HomePhone2 = HomePhone2;
		_Mobile = Mobile;
		_Pager = Pager;
		_Fax = Fax;
		_Other = Other;
		
		// The PIN argument comes between Other and WAddress1 in the argument list.
		_Pin = Pin;
		
		_WAddress1 = WAddress1;
		_WAddress2 = WAddress2;
		_WCity = WCity;
		_WState = WState;
		_WZip = WZip;
		_WCountry = WCountry;
		
		_HAddress1 = HAddress1;
		_HAddress2 = HAddress2;
		_HCity = HCity;
		_HState = HState;
		_HZip = HZip;
		_HCountry = HCountry;
		
		_Categories = Categories;
		_CreatedBy = CreatedBy;
		// The TimeStamp argument fills _Timestamp, which get_Timestamp reads back.
		_Timestamp = TimeStamp;
		
		_HHSyncID = HHSyncID;
		
		_User2 = User2;
		_User3 = User3;
		_User4 = User4;
		_Notes = Notes;
		_WebPage = WebPage;
		
		_FullEmails = FullEmails;
		_FullPhoneNumbers = FullPhoneNumbers;
		_FullAddresses = FullAddresses;
		 
	}
	
	/**
	 * Returns _ID under the record-ID name.
	 */
	public long get_RecordID(){
		return _ID;
	}
	public void set_RecordID(long ID){
		_ID = ID;
	} 


	public String get_Title(){
		return _Title;
	}
	public void set_Title(String Title){
		_Title = Title;
 	} 
	
	public String get_CompanyName(){
		return _CompanyName;
	}
	public void set_CompanyName(String CompanyName){
		_CompanyName = CompanyName;
	} 
	
	public String get_FirstName(){
		return _FirstName;
	}
	public void set_FirstName(String FirstName){
		_FirstName = FirstName;
	}
	
	public String get_LastName(){
		return _LastName;
	}
	public void set_LastName(String LastName){
		_LastName = LastName;
	}
	
	public String get_JobTitle(){
		return _JobTitle;
	}
	public void set_JobTitle(String JobTitle){
		_JobTitle = JobTitle;
	}
	
	public String get_Email(){
		return _Email;
	}
	public void set_Email(String Email){
		_Email = Email;
	}
	

	public String get_WorkPhone1(){
		return _WorkPhone1;
	}
	public void set_WorkPhone1(String WorkPhone1){
		_WorkPhone1 = WorkPhone1;
	} 
	
	public String get_WorkPhone2(){
		return _WorkPhone2;
	}
	public void set_WorkPhone2(String WorkPhone2){
		_WorkPhone2 = WorkPhone2;
	} 

	
	public String get_HomePhone1(){
		return _HomePhone1;
	}
	public void set_HomePhone1(String HomePhone1){
		_HomePhone1 = HomePhone1;
	}
	
	public String get_HomePhone2(){
		return _HomePhone2;
	}
	public void set_HomePhone2(String HomePhone2){
		_HomePhone2 = HomePhone2;
	}
	
	public String get_Mobile(){
		return _Mobile;
	}
	public void set_Mobile(String Mobile){
		_Mobile = Mobile;
	}
	

	
	public String get_Pager(){
		return _Pager;
	}  
	public void set_Pager(String Pager){
		_Pager = Pager;
	} 
	
	public String get_Fax(){
		return _Fax;
	}  
	public void set_Fax(String Fax){
		_Fax = Fax;
	} 
	
	public String get_Other(){
		return _Other;
	}  
	public void set_Other(String Other){
		_Other = Other;
	} 


	/**
	 * The work address setters store each part independently; nothing here keeps street, city,
	 * state, zip and country consistent.
	 */
	public String get_WAddress1(){
		return _WAddress1;
	}  
	public void set_WAddress1(String WAddress1){
		_WAddress1 = WAddress1;
	} 

	public String get_WAddress2(){
		return _WAddress2;
	}  
	public void set_WAddress2(String WAddress2){
		_WAddress2 = WAddress2;
	} 
	
	public String get_WCity(){
		return _WCity;
	}  
	public void set_WCity(String WCity){
		_WCity = WCity;
	}
	
	public String get_WState(){
		return _WState;
	}  
	public void set_WState(String WState){
		_WState = WState;
	}
	
	public String get_WZip(){
		return _WZip;
	}  
	public void set_WZip(String WZip){
		_WZip = WZip;
	}
	
	public String get_WCountry(){
		return _WCountry;
	}  
	public void set_WCountry(String WCountry){
		_WCountry = WCountry;
	}
	

	/**
	 * Home address parts mirror the work ones and are equally independent.
	 */
	public String get_HAddress1(){
		return _HAddress1;
	}  
	public void set_HAddress1(String HAddress1){
		_HAddress1 = HAddress1;
	} 

	public String get_HAddress2(){
		return _HAddress2;
	}  
	public void set_HAddress2(String HAddress2){
		_HAddress2 = HAddress2;
	} 
	
	public String get_HCity(){
		return _HCity;
	}  
	public void set_HCity(String HCity){
		_HCity = HCity;
	}
	
	public String get_HState(){
		return _HState;
	}  
	public void set_HState(String HState){
		_HState = HState;
	}
	
	public String get_HZip(){
		return _HZip;
	}  
	public void set_HZip(String HZip){
		_HZip = HZip;
	}
	
	public String get_HCountry(){
		return _HCountry;
	}  
	public void set_HCountry(String HCountry){
		_HCountry = HCountry;
	}
	
	public String get_Categories(){
		return _Categories;
	}  
	public void set_Categories(String Categories){
		_Categories = Categories;
	}
	
	public String get_CreatedBy(){
		return _CreatedBy;
	}  
	public void set_CreatedBy(String CreatedBy){
		_CreatedBy = CreatedBy;
	}
	 
	public String get_Timestamp(){
		return _Timestamp;
	}  
	/**
	 * The argument is named Time, but it sets _Timestamp.
	 */
	public void set_Timestamp(String Time){
		_Timestamp = Time;
	}

	public long get_HHSyncID(){
		return _HHSyncID;
	}  
	public void set_HHSyncID(long HHSyncID){
		_HHSyncID = HHSyncID;
	}

	public String get_Pin(){
		return _Pin;
	}  
	public void set_Pin(String Pin){
		_Pin = Pin;
	}
	
	/**
	 * User2 to User4 are free string slots, stored and returned unchanged.
	 */
	public String get_User2(){
		return _User2;
	}  
	public void set_User2(String User2){
		_User2 = User2;
	}
	
	public String get_User3(){
		return _User3;
	}  
	public void set_User3(String User3){
		_User3 = User3;
	}
	
	public String get_User4(){
		return _User4;
	}  
	public void set_User4(String User4){
		_User4 = User4;
	}
	
	public String get_Notes(){
		return _Notes;
	}  
	public void set_Notes(String Notes){
		_Notes = Notes;
	}
	
	public String get_WebPage(){
		return _WebPage;
	}  
	public void set_WebPage(String WebPage){
		_WebPage = WebPage;
	}
	
	@Override
	public String toString(){
		// Only WorkPhone1 and HomePhone1 appear, and WorkPhone2, HomePhone2 and LinkedContacts are
		// omitted. Null fields print as "null", while a default contact prints each label with
		// nothing after it, e.g. "Contact RecID:0, Title:, FName:, ...". The Suffix and
		// FullAddresses labels carry a space after the colon, unlike the rest.
		return "Contact RecID:" + _ID + ", Title:" + _Title + ", FName:" +_FirstName + ", Lname:" + _LastName + ", Suffix: " + _Suffix + ", Email:" + _Email + 
				", Company:" + _CompanyName + ", JobTitle:" + _JobTitle + ", Pin:" + _Pin +
				", Wphone1:" + _WorkPhone1 + ", Hphone1:" + _HomePhone1 + ", Mobile:" + _Mobile + ", Pager:" + _Pager + ", Fax:" + _Fax + ", Other:" + _Other +
				", WAddress1:" + _WAddress1 + ", WAddress2:" + _WAddress2 + ", WCity:" + _WCity + ", WState:" + _WState + ", WZip:" + _WZip + ", WCountry:" + _WCountry +
				", HAddress1:" + _HAddress1 + ", HAddress2:" + _HAddress2 + ", HCity:" + _HCity + ", HState:" + _HState + ", HZip:" + _HZip + ", HCountry:" + _HCountry +
				", Categories:" + _Categories +  ", CreatedBy:" + _CreatedBy + ", HHSyncID:" + _HHSyncID + ", Timestamp:" + _Timestamp +  ", Notes:" + _Notes + ", WebPage:" + _WebPage +
				", FullEmails:" + _FullEmails + ", FullPhoneNums:" + _FullPhoneNumbers  + ", FullAddresses: " + _FullAddresses;
	}
	
	 public String getFullEmails() {
		  return _FullEmails ;
	}
	
	public void setFullEmails(String FullEmails) {
		  _FullEmails = FullEmails;
	}

	
	/**
	 * Returned unchanged, so a null passed to the constructor comes back as null.
	 */
	public String getFullPhoneNumbers() {
		  return _FullPhoneNumbers ;
	}
	
	public void setFullPhoneNumbers(String FullPhoneNumbers) {
		  _FullPhoneNumbers = FullPhoneNumbers;
	}

	public String getFullAddresses() {
		  return _FullAddresses ;
	}
	
	public void setFullAddresses(String FullAddresses) {
		  _FullAddresses = FullAddresses;
	}
	
	/**
	 * Suffix is settable only through setSuffix, and it shows in toString.
	 */
	public String getSuffix(){
		return _Suffix;
	} 
	public void setSuffix(String Suffix){
		_Suffix = Suffix;
	} 

	/**
	 * LinkedContacts can be read back only through this getter.
	 */
	public String getLinkedContacts(){
		return _LinkedContacts;
	} 
	public void setLinkedContacts(String LinkedContacts){
		_LinkedContacts = LinkedContacts;
	} 

	
	
}
