/*
 * Pairs a call-kind code, empty by default, with a description, null by default. toString shows
 * only the code, so a default instance prints "Kind:".
 */
package BusinessEntity;

public class CallKind {

	 private String _kind = "";
	 private String _Description;

		public CallKind(){
		}
		
		public CallKind(String Kind, String Description){
			_kind = Kind;		
			_Description = Description;
			
		}

		public String get_kind(){
			return _kind;
		}
		public void set_kind(String Kind){
			_kind = Kind;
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
				 "Kind:" + _kind;
			return strToReturn;
		}
		
	}
