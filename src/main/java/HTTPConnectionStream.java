/*
 * Sends form-encoded POST requests to scripts under a fixed base URL and returns each response
 * body as a string. The constructor normalizes the base so that doSoapRequest can append a script
 * name directly. doSoapRequest turns an optional Hashtable into a form body through encodeData,
 * writes it, and reads the reply to the end of the stream. It returns that text, or null when any
 * step throws.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

class HTTPConnectionStream {

	String URL;
	String _scriptName;

	HTTPConnectionStream(String url) {

		// A slash is added only when it is missing, so a base of "svc" becomes "svc/" and a later
		// script name "Login" gives "svc/Login" with exactly one separator.
		if (!url.endsWith("/")) {
			url += "/";
		}
		this.URL = url;
	}

	// Used to do an HTTP request without post data
	protected String doSoapRequest(String scriptName) {
		// Start the query
		return doSoapRequest(scriptName, null);
	}

	/**
	 * A null data table sends an empty body. Any exception while connecting, writing or reading is
	 * printed and the method returns null, so callers must check for null rather than catch.
	 */
	protected String doSoapRequest(String scriptName, Hashtable data) {

		// Start the query
		HttpURLConnection httpurlconnection = null;
		InputStream input = null;
		OutputStream outputstream = null;

		String postData = null;
		if (data != null) {
			postData = encodeData(data);
		}
		if (postData == null) {
			postData = "";
		}
		try {

			String _url = this.URL + scriptName;

			URL _finalUrl=new URL(_url);
			
			httpurlconnection = (HttpURLConnection)_finalUrl.openConnection();
			httpurlconnection.setDoInput(true);
			httpurlconnection.setDoOutput(true);
			httpurlconnection.setRequestMethod("POST");
			httpurlconnection.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
			httpurlconnection.setRequestProperty("Content-Length", postData
					.length()
					+ "");
			httpurlconnection.setRequestProperty("SOAPAction",_url);
			if (postData != null) {
				outputstream = httpurlconnection.getOutputStream();
				byte[] res = postData.getBytes();
				outputstream.write(res);

			}

			input = httpurlconnection.getInputStream();

			byte[] rdata = new byte[256];
			int len = 0;
			StringBuffer raw = new StringBuffer();

			while (-1 != (len = input.read(rdata))) {
				raw.append(new String(rdata, 0, len));
			}
			String text = raw.toString();
			System.out.println("XMLString****" + text);
			return text;
		} catch (Exception e) {
			System.out.println("Error in Do Soap Request :" + e.toString());
		} finally {
			try {
				input.close();
				outputstream.close();
				httpurlconnection.disconnect();
				httpurlconnection = null;
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Each pair with a non-empty key becomes UTF-8 URL-encoded "key=value&", so key "q" with value
	 * "a b" adds "q=a+b&". Pair order follows the Hashtable enumeration.
	 */
	private String encodeData(Hashtable data) {
		String encodeData = "";
		String encoded = "";
		try {
			for (Enumeration keys = data.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				if (key != null && key.length() > 0) {
					String keydata = (String) data.get(key);
					try {
						encoded = URLEncoder.encode(key, "UTF-8") + "="
								+ URLEncoder.encode(keydata, "UTF-8") + "&";
					} catch (Exception e) {
						System.out.println("Error" + e);
					}
				}
				encodeData += encoded;
				System.out.println(encodeData);
			}
		} catch (Exception e) {
		}
		return encodeData;
	}
}
