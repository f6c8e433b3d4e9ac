package AesEncryption;

/**
 * The pass phrase that the handheld and the server share, and the hex text form in which the
 * encrypted bytes travel in requests and answers.
 */
public class Utility {

	// Both ends must hold the same pass phrase; AesEncryptor uses its first 16 bytes as the key.
	public static String key = "ieHandheldSyncPw";

	static char[] hexChar = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	// Two lower-case hex digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
	public static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
			sb.append(hexChar[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	// The reverse of toHexString; either case of digit is read.
	public static byte[] fromHexString(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	// Debug output is HTML: text from requests or the database is escaped before it is written there.
	public static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// A request's DebugLog may skip the encryption only where web.xml's AllowDebugLog is true.
	public static boolean debugAllowed() {
		try {
			return Boolean.TRUE.equals(new javax.naming.InitialContext().lookup("java:comp/env/AllowDebugLog"));
		} catch (javax.naming.NamingException ex) {
			return false;
		}
	}
}
