/*
 * Drives the event services over HTTP as a handheld does and checks their answers against the
 * events table. Events are added through Svt_AddNewEvent with a record built by info. They are
 * then read back or paged through Svt_GetAllEvents, or updated and deleted. Some tests insert rows
 * by SQL or call BO_Event inside the webapp, so each test works on a fresh user from newUser and
 * looks only at that user's rows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BusinessEntity.Event;
import BusinessObjects.BO_Event;

import org.junit.Test;

public class EventsTest extends ServiceTestBase {

	static final String SEP = "}!@#${";

	/** 21 fields: id, user, subject, location, all day, start, end, zone, DST, show as, reminder,
	 *  recurrence type, every, end type, end date, days, relative, private, notes, creator, attendees. */
	static String info(String email, String subject, String recurrence) {
		return "{" + String.join(SEP, "0", email, subject, "Room 1", "false", "2026-12-20 09:00", "2026-12-20 10:00", "UTC", "false", "Busy", "15",
				recurrence, "2", "Date", "2027-06-30", "Mon,Wed", "true", "true", "Bring slides", email, "ann@x}");
	}

	static String add(String email, String subject, String recurrence) throws Exception {
		// EventInfo is only encrypted, not URL-encoded, because the service reads it without
		// URL-decoding; the other values go through enc. The plain answer is the new RecID, or -2
		// for an unknown email.
		return post("Svt_AddNewEvent", "EventInfo", encRaw(info(email, subject, recurrence)), "Timestamp", enc("t1"), "HHSyncID", enc("4"));
	}

	static String getAll(String email, int received) throws Exception {
		// Received is how many records the handheld already has, and the answer pages on from
		// there, so 50 asks for what follows the first 50.
		return call("Svt_GetAllEvents", "Email", email, "Timestamp", "t", "Received", String.valueOf(received));
	}

	@Test
	public void addedEventsAreReadBackByGetAllEvents() throws Exception {
		String email = newUser();
		String once = add(email, "Review", ""), weekly = add(email, "Standup", "Weekly");
		String xml = getAll(email, 0);
		// The answer carries only part of the record sent, with no recurrence fields, which is why
		// the last assertion reads those from the table instead.
		String fields = SEP + "Room 1" + SEP + "false" + SEP + "2026-12-20 09:00" + SEP + "2026-12-20 10:00" + SEP + "UTC" + SEP + "Busy" + SEP + "15" + SEP + "true" + SEP + "Bring slides" + SEP + "0}";
		assertTrue(xml, xml.contains("<E><![CDATA[{A}!@#${" + once + SEP + "Review" + fields + "$##${A}!@#${" + weekly + SEP + "Standup" + fields + "]]></E>"));
		assertTrue(xml, xml.endsWith("<sentno>2</sentno><rno>2</rno></ie>"));
		// DebugLog with encrypted parameters still gets an encrypted answer: the subject shows
		// only after dec.
		String debug = post("Svt_GetAllEvents", "DebugLog", "true", "Email", enc(email), "Timestamp", enc("t"), "Received", enc("0"));
		assertTrue(debug, !debug.contains("Review") && dec(debug).contains("Review"));
		assertEquals("Weekly|2|Date|2027-06-30|Mon,Wed|1", sql("SELECT CONCAT_WS('|', RecurrenceType, RecurrenceEvery, RecurrenceEndType, RecurrenceEndDate, RecurrenceDays, IsRelativeDate) FROM events WHERE RecID = ?", weekly));
	}

	@Test
	public void updateAndDeleteChangeOnlyTheUsersEvent() throws Exception {
		String email = newUser(), other = newUser();
		String id = add(email, "Old", "");
		assertEquals("1", post("Svt_UpdateEvent", "EventInfo", encRaw(info(email, "New", "Daily")), "Timestamp", enc("t2"), "RecordID", enc(id), "HHSyncID", enc("5")));
		assertEquals("New|Daily|t2", sql("SELECT CONCAT_WS('|', Subject, RecurrenceType, Timestamp) FROM events WHERE RecID = ?", id));
		// Another user's email deletes nothing and answers 0, leaving the row for the owner's
		// delete to answer 1.
		assertEquals("0", post("Svt_DeleteEvent", "Email", enc(other), "RecordID", enc(id), "Timestamp", enc("t"), "HHSyncID", enc("1")));
		assertEquals("1", post("Svt_DeleteEvent", "Email", enc(email), "RecordID", enc(id), "Timestamp", enc("t"), "HHSyncID", enc("1")));
		assertTrue(getAll(email, 0).endsWith("<sentno>0</sentno><rno>0</rno></ie>"));
	}

	@Test
	public void anUpdateWithoutRecurrenceStoresAnEmptyOneAsSaveDoes() throws Exception {
		String email = newUser(), id = add(email, "Old", "Weekly");
		Event event = new Event();
		event.set_BBId(email);
		event.set_RecordID(Long.parseLong(id));
		event.set_Subject("Once");
		event.set_CreatedBy(email);
		// inWebapp swaps in the webapp's class loader so BO_Event resolves java:comp/env as the
		// webapp does; update answers 1 for the one changed row.
		assertEquals(1L, (long) inWebapp(() -> new BO_Event().update(event)));
		// IFNULL maps a NULL RecurrenceType to an empty string, so the check holds whether the
		// column was emptied or nulled.
		assertEquals("Once|", sql("SELECT CONCAT_WS('|', Subject, IFNULL(RecurrenceType, '')) FROM events WHERE RecID = ?", id));
	}

	@Test
	public void canSyncEventsFollowsTheUsersSetting() throws Exception {
		String email = newUser();
		assertEquals("1", post("Svt_CanSyncEvents", "Email", enc(email)));
		sql("UPDATE users SET CanSyncEvents = 0 WHERE Email = ?", email);
		assertEquals("0", post("Svt_CanSyncEvents", "Email", enc(email)));
	}

	@Test
	public void getAllEventsPagesByGetAllEventSize() throws Exception {
		String email = newUser();
		sql("INSERT INTO events (UserRecID, Subject) SELECT u.RecID, CONCAT('E', s.seq) FROM users u, seq_1_to_51 s WHERE u.Email = ?", email);
		// Received 50 asks for what follows the first page of 50, so the second answer holds only
		// the 51st event.
		String first = getAll(email, 0), rest = getAll(email, 50);
		assertPaged(first, rest, "E51");
	}

	@Test
	public void getAllEventsAtTheSameTimeKeepsEachUsersEvents() throws Exception {
		String busy = newUser(), idle = newUser();
		add(busy, "Busy", "");
		// Forty requests alternate between the two users on eight threads; each answer must end
		// with its own user's counts, one event for busy and none for idle.
		assertKeptApart(() -> getAll(busy, 0), "]]></E><sentno>1</sentno><rno>1</rno></ie>", () -> getAll(idle, 0), "<ie><sentno>0</sentno><rno>0</rno></ie>");
	}

	@Test
	public void aParameterThatDoesNotDecryptAnswersOneErrorAndChangesNothing() throws Exception {
		String email = newUser(), id = add(email, "Kept", ""), bad = "zz";
		// Each service gets zz in a different parameter; only Svt_GetAllEvents encrypts its error,
		// so only that answer is decrypted.
		String[] answers = {
				post("Svt_AddNewEvent", "EventInfo", encRaw(info(email, "Added", "")), "Timestamp", bad, "HHSyncID", enc("4")),
				post("Svt_UpdateEvent", "EventInfo", encRaw(info(email, "Changed", "")), "Timestamp", enc("t2"), "RecordID", bad, "HHSyncID", enc("5")),
				post("Svt_DeleteEvent", "Email", bad, "RecordID", enc(id), "Timestamp", enc("t"), "HHSyncID", enc("1")),
				dec(post("Svt_GetAllEvents", "Email", enc(email), "Timestamp", bad, "Received", enc("0"))) };
		for (String answer : answers)
			assertOneError(answer);
		assertEquals("Kept|1", sql("SELECT CONCAT_WS('|', e.Subject, COUNT(*)) FROM events e JOIN users u ON u.RecID = e.UserRecID WHERE u.Email = ?", email));
	}

	@Test
	public void anUnknownEmailAnswersMinusTwo() throws Exception {
		assertEquals("ERROR: -2", getAll("nobody@example.com", 0));
		assertEquals("-2", add("nobody@example.com", "x", ""));
	}
}
