/*
 * Checks the sync services that hand desktop-side changes to a handheld, and the confirmations
 * that clear them. Records are inserted, updated and deleted by plain SQL, after which the tests
 * expect one syncQueue row per record. The update services send those records with their SyncID,
 * and Svt_NotifyServerSyncCompleted clears them when it gets recordID#syncID#type entries. Until
 * it is confirmed, a queued change is sent again on every request. All requests share one
 * timestamp from the current day, because an earlier day answers NEWDAY.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BusinessObjects.BO_Synchronization;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Vector;

import org.junit.Test;

public class SyncTest extends ServiceTestBase {

	/**
	 * Computed once when the class loads, so every test sends the same time; nanoseconds are
	 * dropped and the T of the ISO form becomes a space.
	 */
	static final String NOW = LocalDateTime.now().withNano(0).toString().replace('T', ' ');

	/** Adds a record by plain SQL, as the desktop side does, and answers its key. */
	static String desktopAdd(String table, String column, String value, String email) throws Exception {
		// The table name is concatenated and the values bound; an email with no user inserts
		// nothing, so the key comes back null.
		return sql("INSERT INTO " + table + " (UserRecID, " + column + ") SELECT RecID, ? FROM users WHERE Email = ? RETURNING RecID", value, email);
	}

	static String notify(String email, int type, String syncData) throws Exception {
		// Several SyncData entries are joined by commas for type 9; the answer is the plain body,
		// not encrypted.
		return post("Svt_NotifyServerSyncCompleted", "Email", enc(email), "SyncType", enc(String.valueOf(type)), "SyncData", enc(syncData));
	}

	/** The sync id pending for a record, checked to be sent in the answer. */
	static String syncID(String xml, String module, String recID) throws Exception {
		// Relies on the SQL insert or change having queued a row, and ties the answer to that
		// exact SyncID.
		String id = sql("SELECT SyncID FROM syncQueue WHERE Module = ? AND RecID = ?", module, recID);
		assertTrue(xml, xml.contains("!@#${" + id + "}"));
		return id;
	}

	static String callUpdates(String email) throws Exception {
		return call("Svt_GetCallUpdates", "Email", email, "Timestamp", NOW, "Received", "0");
	}

	@Test
	public void aDesktopCallIsAddedChangedAndDeletedUntilConfirmed() throws Exception {
		String email = newUser();
		// A call added through the handheld path must not be sent back to the handheld.
		CallsTest.addCall(email, "1", "From the handheld", "1", "n");
		String id = desktopAdd("calls", "Name", "Desk call", email);
		String xml = callUpdates(email);
		assertTrue(xml, xml.contains("<C><![CDATA[{A}!@#${" + id + "}!@#${0}!@#${Desk call}") && !xml.contains("From the handheld"));
		assertTrue(xml, xml.endsWith("<sentno>1</sentno><rno>1</rno></ie>"));
		String sent = syncID(xml, "C", id);
		// Sending clears nothing, so a second request answers the same text.
		assertEquals(xml, callUpdates(email));
		// Confirming the call's key and SyncID with type 2 answers 1 and empties the queue.
		assertEquals("1", notify(email, 2, id + "#" + sent + "#2"));
		assertTrue(callUpdates(email).endsWith("<ie><sentno>0</sentno><rno>0</rno></ie>"));

		sql("UPDATE calls SET Name = 'Renamed' WHERE RecID = ?", id);
		xml = callUpdates(email);
		assertTrue(xml, xml.contains("{U}!@#${" + id + "}!@#${0}!@#${Renamed}"));
		// The old SyncID no longer matches the queued update, so this answers 0 and the change
		// stays pending for the next line.
		assertEquals("0", notify(email, 2, id + "#" + sent + "#2"));
		assertEquals("1", notify(email, 2, id + "#" + syncID(xml, "C", id) + "#2"));

		sql("DELETE FROM calls WHERE RecID = ?", id);
		// A delete carries only the key, inside {D}.
		assertTrue(callUpdates(email).contains("<C><![CDATA[{D}!@#${" + id + "}]]></C>"));
		assertEquals("1", notify(email, 2, id + "#0#2"));
		assertTrue(callUpdates(email).endsWith("<ie><sentno>0</sentno><rno>0</rno></ie>"));
	}

	@Test
	public void getServerCAESendsContactsCallsAndEvents() throws Exception {
		String email = newUser();
		String contact = desktopAdd("contacts", "FirstName", "Dora", email), call = desktopAdd("calls", "Name", "Ring", email), event = desktopAdd("events", "Subject", "Meet", email);
		String xml = call("Svt_GetServerCAE", "Email", email, "Timestamp", NOW, "GetAddresses", "TRUE");
		// Contact records start with an empty first field, while calls and events start with their
		// key.
		assertTrue(xml, xml.contains("<A><![CDATA[{A}!@#${}!@#${Dora}") && xml.contains("<C><![CDATA[{A}!@#${" + call + "}!@#${0}!@#${Ring}")
				&& xml.contains("<E><![CDATA[{A}!@#${" + event + "}!@#${Meet}"));
		// cno, ano and eno count calls, contacts and events; rno is their sum, 1 + 1 + 1 = 3.
		assertTrue(xml, xml.endsWith("<cno>1</cno><ano>1</ano><eno>1</eno><rno>3</rno></ie>"));
		syncID(xml, "C", call);
		xml = call("Svt_GetServerCAE", "Email", email, "Timestamp", NOW, "GetAddresses", "FALSE");
		assertTrue(xml, !xml.contains("Dora") && xml.endsWith("<cno>1</cno><ano>0</ano><eno>1</eno><rno>2</rno></ie>"));
		assertTrue(contact.matches("\\d+"));
	}

	@Test
	public void getServerCallsAndAddressesSendsContactsAndCalls() throws Exception {
		String email = newUser();
		desktopAdd("contacts", "FirstName", "Eve", email);
		desktopAdd("calls", "Name", "Buzz", email);
		desktopAdd("events", "Subject", "Skipped", email);
		String xml = call("Svt_GetServerCallsAndAddresses", "Email", email, "Timestamp", NOW, "GetAddresses", "TRUE");
		assertTrue(xml, xml.contains("!@#${Eve}") && xml.contains("!@#${Buzz}") && !xml.contains("Skipped"));
		assertTrue(xml, xml.endsWith("<cno>1</cno><ano>1</ano><rno>2</rno></ie>"));
	}

	@Test
	public void addressAndEventUpdatesPageFromTheReceivedCount() throws Exception {
		String email = newUser();
		String first = desktopAdd("contacts", "FirstName", "Fay", email), second = desktopAdd("contacts", "FirstName", "Gus", email);
		// Received 1 skips the first pending contact, so only Gus comes, and sentno counts 1
		// received plus 1 sent, which is 2.
		String xml = call("Svt_GetAddressUpdates", "Email", email, "Timestamp", NOW, "Received", "1");
		assertTrue(xml, xml.contains("!@#${Gus}") && !xml.contains("Fay") && xml.endsWith("<sentno>2</sentno><rno>2</rno></ie>"));
		assertEquals("1", notify(email, 1, second + "#" + syncID(xml, "A", second) + "#1"));
		assertTrue(call("Svt_GetAddressUpdates", "Email", email, "Timestamp", NOW, "Received", "0").contains("!@#${Fay}"));
		String event = desktopAdd("events", "Subject", "Lunch", email);
		xml = call("Svt_GetEventUpdates", "Email", email, "Timestamp", NOW, "Received", "0");
		assertTrue(xml, xml.contains("<E><![CDATA[{A}!@#${" + event + "}!@#${Lunch}") && xml.endsWith("<sentno>1</sentno><rno>1</rno></ie>"));
		assertTrue(first.matches("\\d+"));
	}

	@Test
	public void syncTypeNineConfirmsEachKindByItsType() throws Exception {
		String email = newUser();
		String call = desktopAdd("calls", "Name", "C", email), event = desktopAdd("events", "Subject", "E", email);
		String callSync = sql("SELECT SyncID FROM syncQueue WHERE Module = 'C' AND RecID = ?", call);
		String eventSync = sql("SELECT SyncID FROM syncQueue WHERE Module = 'E' AND RecID = ?", event);
		// Type 9 takes several entries in one SyncData, each with its own type: 2 for the call and
		// 1 for the event.
		notify(email, 9, call + "#" + callSync + "#2," + event + "#" + eventSync + "#1");
		// Exactly one of the two queued entries remains after that confirmation.
		assertEquals("1", sql("SELECT COUNT(*) FROM syncQueue s JOIN users u ON u.RecID = s.UserRecID WHERE u.Email = ?", email));
		assertEquals("1", notify(email, 9, call + "#" + callSync + "#2," + event + "#" + eventSync + "#3"));
	}

	@Test
	public void synchronizationCycleCompleteClearsEverythingPending() throws Exception {
		String email = newUser();
		desktopAdd("calls", "Name", "C", email);
		desktopAdd("contacts", "FirstName", "A", email);
		Vector message = new Vector();
		// Runs inside the webapp so BO_Synchronization resolves java:comp/env; with two desktop
		// adds pending it answers 2 and leaves message empty.
		assertEquals(2L, (long) inWebapp(() -> new BO_Synchronization().SynchronizationCycleComplete(email, "", message)));
		assertTrue(message.isEmpty());
		assertTrue(callUpdates(email).endsWith("<ie><sentno>0</sentno><rno>0</rno></ie>"));
	}

	@Test
	public void aParameterThatDoesNotDecryptAnswersOneErrorAndRunsNothing() throws Exception {
		String email = newUser();
		for (String service : new String[] { "Svt_GetCallUpdates", "Svt_GetAddressUpdates", "Svt_GetEventUpdates" })
			assertOneError(dec(post(service, "Email", "zz", "Timestamp", enc(NOW), "Received", enc("0"))));
		for (String service : new String[] { "Svt_GetServerCAE", "Svt_GetServerCallsAndAddresses" })
			assertOneError(dec(post(service, "Email", "zz", "Timestamp", enc(NOW), "GetAddresses", enc("TRUE"))));
		String call = desktopAdd("calls", "Name", "C", email), sync = sql("SELECT SyncID FROM syncQueue WHERE Module = 'C' AND RecID = ?", call);
		// Prefixing zz makes the whole SyncData fail to decode, so none of its entries is applied.
		String answer = post("Svt_NotifyServerSyncCompleted", "Email", enc(email), "SyncType", enc("2"), "SyncData", "zz" + enc(call + "#" + sync + "#2"));
		assertOneError(answer);
		assertEquals(sync, sql("SELECT SyncID FROM syncQueue WHERE Module = 'C' AND RecID = ?", call));
	}

	@Test
	public void requestsAtTheSameTimeKeepTheirOwnCounts() throws Exception {
		String busy = newUser(), idle = newUser();
		desktopAdd("calls", "Name", "One", busy);
		desktopAdd("calls", "Name", "Two", busy);
		desktopAdd("events", "Subject", "Three", busy);
		desktopAdd("contacts", "FirstName", "Four", busy);
		// busy has two calls, one event and one contact while idle has none, so the counts of
		// concurrent requests must not mix.
		assertKeptApart(() -> callUpdates(busy), "<sentno>2</sentno><rno>2</rno></ie>", () -> callUpdates(idle), "<sentno>0</sentno><rno>0</rno></ie>");
		assertKeptApart(() -> call("Svt_GetEventUpdates", "Email", busy, "Timestamp", NOW, "Received", "0"), "<sentno>1</sentno><rno>1</rno></ie>",
				() -> call("Svt_GetEventUpdates", "Email", idle, "Timestamp", NOW, "Received", "0"), "<sentno>0</sentno><rno>0</rno></ie>");
		assertKeptApart(() -> call("Svt_GetAddressUpdates", "Email", busy, "Timestamp", NOW, "Received", "0"), "<sentno>1</sentno><rno>1</rno></ie>",
				() -> call("Svt_GetAddressUpdates", "Email", idle, "Timestamp", NOW, "Received", "0"), "<sentno>0</sentno><rno>0</rno></ie>");
		assertKeptApart(() -> call("Svt_GetServerCAE", "Email", busy, "Timestamp", NOW, "GetAddresses", "TRUE"), "<cno>2</cno><ano>1</ano><eno>1</eno><rno>4</rno></ie>",
				() -> call("Svt_GetServerCAE", "Email", idle, "Timestamp", NOW, "GetAddresses", "TRUE"), "<cno>0</cno><ano>0</ano><eno>0</eno><rno>0</rno></ie>");
		assertKeptApart(() -> call("Svt_GetServerCallsAndAddresses", "Email", busy, "Timestamp", NOW, "GetAddresses", "TRUE"), "<cno>2</cno><ano>1</ano><rno>3</rno></ie>",
				() -> call("Svt_GetServerCallsAndAddresses", "Email", idle, "Timestamp", NOW, "GetAddresses", "TRUE"), "<cno>0</cno><ano>0</ano><rno>0</rno></ie>");
	}

	@Test
	public void syncAnswersAreNotWrittenToTheServerLog() throws Exception {
		String email = newUser();
		desktopAdd("contacts", "FirstName", "Private Person", email);
		// printedDuring catches System.out of this JVM, which the embedded server shares, so the
		// contact name must not be printed while the answer is built.
		assertTrue(!printedDuring(() -> call("Svt_GetAddressUpdates", "Email", email, "Timestamp", NOW, "Received", "0")).contains("Private Person"));
	}

	@Test
	public void anEarlierDayAnswersNewDayAndAnUnknownEmailMinusTwo() throws Exception {
		String email = newUser();
		String yesterday = LocalDate.now().minusDays(1) + " 23:00:00";
		// A timestamp from before today answers NEWDAY instead of any updates.
		assertEquals("NEWDAY", call("Svt_GetCallUpdates", "Email", email, "Timestamp", yesterday, "Received", "0"));
		assertEquals("NEWDAY", call("Svt_GetServerCAE", "Email", email, "Timestamp", yesterday, "GetAddresses", "TRUE"));
		assertEquals("ERROR: -2", callUpdates("nobody@example.com"));
		// notify answers the error in plain text, while callUpdates gets it encrypted.
		assertEquals("ERROR: -2", notify("nobody@example.com", 2, "1#1#2"));
	}
}
