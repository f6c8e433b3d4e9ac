/*
 * Posts handheld error records to Svt_LogHHError and checks the errorLog rows and the key that
 * comes back, including a short record that stops the rest of a batch. It reads logs back through
 * Svt_GetErrorLogs, limited by module, date and count. It also follows the redirect of Svt_Help:
 * the User-Agent sets BBVersion and the Profile header's last path part sets the OS and which help
 * page is chosen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;

import org.junit.Test;

public class ErrorLogAndHelpTest extends ServiceTestBase {

	static String record(String module, String message) {
		// Seven fields joined by "@#@": the third is stored as the Function column, the fourth as
		// the Message, and the last as the Module.
		return "HH@#@user@t@#@sync@#@" + message + "@#@3@#@info@#@" + module;
	}

	@Test
	public void logHHErrorStoresEachRecordAndAnswersTheLastKey() throws Exception {
		String module = unique("M");
		// Records are joined by "$##$"; the answer must be the key of the last record stored,
		// which is the largest RecID for the module.
		String answer = post("Svt_LogHHError", "ErrorLog", enc(record(module, "first") + "$##$" + record(module, "second")));
		assertEquals(answer, sql("SELECT MAX(RecID) FROM errorLog WHERE Module = ?", module));
		assertEquals("second", sql("SELECT Message FROM errorLog WHERE RecID = ?", answer));
		assertEquals("2", sql("SELECT COUNT(*) FROM errorLog WHERE Module = ? AND `Function` = 'sync'", module));
	}

	@Test
	public void aShortRecordStopsTheRecordsAfterIt() throws Exception {
		String module = unique("M");
		String first = post("Svt_LogHHError", "ErrorLog", enc(record(module, "a")));
		// The middle record has only two fields, so "b" is stored, and neither the short record
		// nor "c" after it is.
		String answer = post("Svt_LogHHError", "ErrorLog", enc(record(module, "b") + "$##$HH@#@user$##$" + record(module, "c")));
		// Only one row was added after the first post, so the answer is that post's key plus one.
		assertEquals(String.valueOf(Long.parseLong(first) + 1), answer);
		assertEquals("2", sql("SELECT COUNT(*) FROM errorLog WHERE Module = ?", module));
	}

	@Test
	public void getErrorLogsReadsNewestFirstByModuleAndCount() throws Exception {
		String module = unique("M");
		post("Svt_LogHHError", "ErrorLog", enc(record(module, "one") + "$##$" + record(module, "two") + "$##$" + record(module, "three")));
		String today = LocalDate.now().toString();
		// NoOfLogs 2 limits the page to the two newest records, so "three" comes before "two" and
		// "one" is left out.
		String page = post("Svt_GetErrorLogs", "Email", "admin@t", "FromDate", today, "ToDate", today, "Module", module, "NoOfLogs", "2");
		assertTrue(page, page.contains("Errors Count : 2"));
		assertTrue(page, page.indexOf("<td>three</td>") > 0 && page.indexOf("<td>three</td>") < page.indexOf("<td>two</td>"));
		assertTrue(page, !page.contains("<td>one</td>"));
	}

	@Test
	public void helpRedirectsByTheHandheldsProfile() throws Exception {
		// The profile's last path part gives the OS, and version 4.2.1 picks Help4_2.html while
		// 4.7.0 picks Help.html; BBVersion is the User-Agent's part before the slash.
		assertTrue(helpLocation("http://example/profiles/9650/4.2.1.rdf").contains("Help4_2.html?BBVersion=DOTMOBI-PM&OS=4.2.1#Calls"));
		assertTrue(helpLocation("http://example/profiles/9650/4.7.0.rdf").contains("Help.html?BBVersion=DOTMOBI-PM&OS=4.7.0#Calls"));
		// Without a Profile header, both BBVersion and OS are empty.
		assertTrue(helpLocation(null).contains("Help.html?BBVersion=&OS=#Calls"));
		assertTrue(helpLocation("http://example/profiles/9650/4.rdf").contains("Help.html?BBVersion=DOTMOBI-PM&OS=4#Calls"));
		// A last part with no version leaves BBVersion and OS empty, as if there were no profile
		// at all.
		assertTrue(helpLocation("http://example/profiles/9650/rdf").contains("Help.html?BBVersion=&OS=#Calls"));
		HttpURLConnection page = (HttpURLConnection) new URL(base + "Help4_2.html").openConnection();
		assertEquals(200, page.getResponseCode());
	}

	static String helpLocation(String profile) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(base + "Svt_Help?HelpSection=Calls").openConnection();
		// Redirects are not followed, so the 302 answer and its Location header can be read.
		con.setInstanceFollowRedirects(false);
		con.setRequestProperty("User-Agent", "DOTMOBI-PM/1.2 (BlackBerry9650/4.7.0.62; RC2)");
		if (profile != null)
			con.setRequestProperty("Profile", profile);
		assertEquals(302, con.getResponseCode());
		return con.getHeaderField("Location");
	}
}
