/*
 * Pairs a status code, empty by default, with a description, null by default. toString shows only
 * the code, so a status "open" prints "Status:open".
 */
package BusinessEntity;

public class CallStatus {

	 private String _Status = "";
	 private String _Description;

		public CallStatus(){
		}
		
		public CallStatus(String Status, String Description){
			_Status = Status;		
			_Description = Description;
			
		}

		public String get_Status(){
			return _Status;
		}
		public void set_Status(String Status){
			_Status = Status;
		} 
		
		public String get_Description(){
			return _Description;
		}
		public void set_Description(String Description){
			_Description = Description;
		} 
		
		@Override
		public String toString(){
			String strToReturn = 
				 "Status:" + _Status;
			return strToReturn;
		}
		
	}
