/*
 * Drives the call services end to end through ServiceTestBase's helpers: each test makes a fresh
 * user, adds calls the way a handheld does, then reads them back through the services or checks
 * the rows directly with SQL. It covers adding, updating and deleting calls, changing notes,
 * status and kind, long notes sent in pieces, extra phone numbers, paging of the call list,
 * parallel requests, parameters that fail to decrypt, and unknown users. The last test runs
 * BO_TEST's data-helper methods inside the web application.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BusinessObjects.BO_TEST;

import java.util.Arrays;

import org.junit.Test;

public class CallsTest extends ServiceTestBase {

	/**
	 * Separates the fields inside a braced call record, both in what the tests send and in the
	 * records the services answer.
	 */
	static final String SEP = "}!@#${";

	/** Adds a call through Svt_AddNewCall as a handheld does, and answers its key. */
	static String addCall(String email, String contactID, String name, String phone, String notes) throws Exception {
		// The ten fields go in this order: contact ID, name, company, phone, kind, status,
		// priority, email, date and notes. The whole braced record is passed through encRaw, while
		// the other parameters go through enc.
		String info = "{" + String.join(SEP, contactID, name, "Acme", phone, "Phone", "Open", "High", email, "2026-12-01 10:00", notes) + "}";
		// Answers the new call's key as text; for an unknown email it answers "-2" instead.
		return post("Svt_AddNewCall", "CallInfo", encRaw(info), "Timestamp", enc("2026-12-01 10:05"), "HHSyncID", enc("7"));
	}

	static String getAllCalls(String email, int received) throws Exception {
		return call("Svt_GetAllCalls", "Email", email, "Timestamp", "2026-12-01", "Received", String.valueOf(received));
	}


	@Test
	public void addedCallIsReadBackByGetAllCalls() throws Exception {
		String email = newUser();
		String id = addCall(email, "12", "First call", "555-1234work", "Call back");
		String xml = getAllCalls(email, 0);
		// The record read back differs from what was sent: "work" becomes "Work", the priority
		// field is empty, the date is the 10:05 request Timestamp rather than the record's 10:00,
		// and "9" follows the notes as their length, since "Call back" has nine characters.
		assertTrue(xml, xml.contains("<C><![CDATA[{A}!@#${" + id + SEP + "12" + SEP + "First call" + SEP + "Acme" + SEP + "555-1234Work"
				+ SEP + "Phone" + SEP + "Open" + SEP + SEP + "2026-12-01 10:05" + SEP + "Call back" + SEP + "9" + SEP + "0" + SEP + "}]]></C>"));
		// One call was sent and one counted, so both sentno and rno are 1.
		assertTrue(xml, xml.endsWith("<sentno>1</sentno><rno>1</rno></ie>"));
	}

	@Test
	public void updateCallChangesItsFields() throws Exception {
		String email = newUser();
		String id = addCall(email, "12", "Old", "1", "n");
		String info = "{" + String.join(SEP, "13", "New", "Beta", "2", "Visit", "Done", "Low", email, "2026-12-03 11:00", "ignored") + "}";
		// The answer "1" counts the updated rows; the notes field "ignored" is not applied, so the
		// read-back below still shows the original notes "n".
		assertEquals("1", post("Svt_UpdateCall", "CallInfo", encRaw(info), "Timestamp", enc("2026-12-03 11:05"), "RecordID", enc(id), "HHSyncID", enc("9")));
		assertTrue(getAllCalls(email, 0).contains("{" + id + SEP + "13" + SEP + "New" + SEP + "Beta" + SEP + "2" + SEP + "Visit" + SEP + "Done" + SEP + SEP + "2026-12-03 11:05" + SEP + "n" + SEP));
	}

	@Test
	public void deleteCallRemovesOnlyTheUsersCall() throws Exception {
		String email = newUser(), other = newUser();
		String id = addCall(email, "1", "Gone", "1", "n");
		// A delete under another user's email matches nothing and answers "0", which leaves the
		// row in place for the owner's delete that follows.
		assertEquals("0", post("Svt_DeleteCall", "Email", enc(other), "RecordID", enc(id), "HHSyncID", enc("1")));
		assertEquals("1", post("Svt_DeleteCall", "Email", enc(email), "RecordID", enc(id), "HHSyncID", enc("1")));
		assertTrue(getAllCalls(email, 0).endsWith("<sentno>0</sentno><rno>0</rno></ie>"));
	}

	@Test
	public void updateCallNotesStatusAndKind() throws Exception {
		String email = newUser();
		String a = addCall(email, "1", "A", "1", "n"), b = addCall(email, "1", "B", "1", "n");
		assertEquals("1", post("Svt_UpdateCallNotes", "Email", enc(email), "RecordID", enc(a), "Timestamp", enc("t"), "HHSyncID", enc("2"), "Notes", encRaw("New notes")));
		// RecordID may hold a comma-separated list; "2" means both calls took the new status.
		assertEquals("2", post("Svt_UpdateCallStatus", "Email", enc(email), "RecordID", enc(a + "," + b), "Timestamp", enc("t"), "HHSyncID", enc("2"), "Status", enc("Closed")));
		assertEquals("1", post("Svt_UpdateCallKind", "Email", enc(email), "RecordID", enc(b), "Timestamp", enc("t"), "HHSyncID", enc("2"), "Kind", enc("Meeting")));
		// Call a has the new notes and status but still has its original kind; call b keeps its
		// notes "n" and has status and kind changed.
		assertEquals("New notes|Closed|Phone", sql("SELECT CONCAT_WS('|', Notes, Status, Kind) FROM calls WHERE RecID = ?", a));
		assertEquals("n|Closed|Meeting", sql("SELECT CONCAT_WS('|', Notes, Status, Kind) FROM calls WHERE RecID = ?", b));
	}

	@Test
	public void longNotesComeInPiecesOf200() throws Exception {
		String email = newUser();
		// The notes are 300 characters long: 199 x's, then one y, then 100 z's, so the first
		// 200-character piece ends exactly at the y.
		String notes = "x".repeat(199) + "y" + "z".repeat(100);
		String id = addCall(email, "1", "Long", "1", notes);
		// The call list carries only the first 200 characters of the notes, followed by the full
		// length, 300.
		assertTrue(getAllCalls(email, 0).contains(SEP + "x".repeat(199) + "y" + SEP + "300" + SEP));
		assertEquals(notes, call("Svt_GetAllNotes", "Email", email, "RecordID", id));
		// With ExistLength 200, the service answers the remaining 100 characters.
		assertEquals("z".repeat(100), call("Svt_GetMoreNotes", "Email", email, "RecordID", id, "ExistLength", "200"));
	}

	@Test
	public void getMorePhonesListsTheContactsOtherNumbers() throws Exception {
		String email = newUser();
		// RETURNING makes the insert answer the new contact's key, which the call then refers to.
		String contact = sql("INSERT INTO contacts (UserRecID, Mobile, Fax) SELECT RecID, '555-1', '555-2' FROM users WHERE Email = ? RETURNING RecID", email);
		String id = addCall(email, contact, "Phones", "1", "n");
		// Each extra number is given as its label and value, one per line, in the order mobile
		// then fax.
		assertEquals("Mobile 555-1\nFax 555-2", call("Svt_GetMorePhones", "Email", email, "RecordID", id));
		// A call key that matches nothing answers an empty string, not an error.
		assertEquals("", post("Svt_GetMorePhones", "Email", enc(email), "RecordID", enc("0")));
	}

	@Test
	public void getAllCallsPagesByGetAllCallSize() throws Exception {
		String email = newUser();
		// Joining with the 51-row sequence table inserts 51 calls, one more than the second
		// request's Received offset of 50.
		sql("INSERT INTO calls (UserRecID, Name) SELECT u.RecID, CONCAT('C', s.seq) FROM users u, seq_1_to_51 s WHERE u.Email = ?", email);
		String first = getAllCalls(email, 0), rest = getAllCalls(email, 50);
		assertPaged(first, rest, "C51");
	}

	@Test
	public void getAllCallsAtTheSameTimeKeepsEachUsersCount() throws Exception {
		String busy = newUser(), idle = newUser();
		addCall(busy, "1", "A", "1", "n");
		// The two users' requests run at the same time, and each answer must carry only its own
		// user's counts: 1 for the busy user and 0 for the idle one.
		assertKeptApart(() -> getAllCalls(busy, 0), "]]></C><sentno>1</sentno><rno>1</rno></ie>", () -> getAllCalls(idle, 0), "<sentno>0</sentno><rno>0</rno></ie>");
	}

	@Test
	public void aParameterThatDoesNotDecryptAnswersOneErrorAndChangesNothing() throws Exception {
		// "zz" is not hex, so Utility.fromHexString fails on it and the parameter cannot be
		// decrypted.
		String email = newUser(), id = addCall(email, "1", "Kept", "1", "n"), bad = "zz";
		String info = "{" + String.join(SEP, "1", "Changed", "Acme", "1", "Phone", "Open", "High", email, "2026-12-01 10:00", "n") + "}";
		// Each service gets one undecryptable parameter; the answers of the read services are
		// passed through dec before they are checked, while those of the write services are
		// checked as they come.
		String[] answers = {
				post("Svt_AddNewCall", "CallInfo", encRaw(info), "Timestamp", bad, "HHSyncID", enc("7")),
				post("Svt_UpdateCall", "CallInfo", encRaw(info), "Timestamp", enc("t"), "RecordID", bad, "HHSyncID", enc("9")),
				post("Svt_DeleteCall", "Email", bad, "RecordID", enc(id), "HHSyncID", enc("1")),
				post("Svt_UpdateCallNotes", "Email", bad, "RecordID", enc(id), "Timestamp", enc("t"), "HHSyncID", enc("2"), "Notes", encRaw("Changed")),
				post("Svt_UpdateCallStatus", "Email", bad, "RecordID", enc(id), "Timestamp", enc("t"), "HHSyncID", enc("2"), "Status", enc("Changed")),
				post("Svt_UpdateCallKind", "Email", bad, "RecordID", enc(id), "Timestamp", enc("t"), "HHSyncID", enc("2"), "Kind", enc("Changed")),
				dec(post("Svt_GetAllCalls", "Email", enc(email), "Timestamp", bad, "Received", enc("0"))),
				dec(post("Svt_GetAllNotes", "Email", bad, "RecordID", enc(id))),
				dec(post("Svt_GetMoreNotes", "Email", bad, "RecordID", enc(id), "ExistLength", enc("0"))),
				dec(post("Svt_GetMorePhones", "Email", bad, "RecordID", enc(id))) };
		for (String answer : answers)
			assertOneError(answer);
		// After all ten failed requests, the user still has exactly one call, with its original
		// name, notes, status and kind.
		assertEquals("Kept|n|Open|Phone|1", sql("SELECT CONCAT_WS('|', c.Name, c.Notes, c.Status, c.Kind, COUNT(*)) FROM calls c JOIN users u ON u.RecID = c.UserRecID WHERE u.Email = ?", email));
	}

	@Test
	public void anUnknownEmailAnswersMinusTwo() throws Exception {
		// For an unknown email the read service answers "ERROR: -2", while the add service answers
		// the bare "-2".
		assertEquals("ERROR: -2", getAllCalls("nobody@example.com", 0));
		assertEquals("-2", addCall("nobody@example.com", "1", "x", "1", "n"));
	}

	@Test
	public void testHelpersRunThroughTheDataHelper() throws Exception {
		String email = newUser();
		int id = Integer.parseInt(addCall(email, "1", "T", "1", "a"));
		// TestExecuteScalar counts the user's calls: 1 for the new user, 0 for an unknown email.
		assertEquals("1", inWebapp(() -> BO_TEST.TestExecuteScalar(email)).toString());
		assertEquals("0", inWebapp(() -> BO_TEST.TestExecuteScalar("nobody@example.com")).toString());
		// The 'Y' call changes one row and the 'N' call changes none, and the query then reads
		// back the single value "ab".
		assertEquals(1L, (long) inWebapp(() -> BO_TEST.TestExecuteDML(id, "b", 'Y')));
		assertEquals(0L, (long) inWebapp(() -> BO_TEST.TestExecuteDML(id, "c", 'N')));
		assertEquals(Arrays.asList("ab"), inWebapp(() -> BO_TEST.TestexecuteQuery(id)));
	}
}
