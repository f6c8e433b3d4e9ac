/*
 * Drives the contact services end to end: contacts are added in a 35-field short form or a
 * 14-field full form, then read back through search, list, single-record and JSON services. Other
 * tests check what updates and deletes change, the per-user sync setting, paging at 50, parameters
 * that fail to decrypt, parallel requests, and which fields the log may show. Each test uses fresh
 * users made by newUser, and SQL checks confirm what was stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContactsTest extends ServiceTestBase {

	/**
	 * Separates the fields of a braced contact record, both in what the tests send and in what the
	 * services answer.
	 */
	static final String SEP = "}!@#${";

	/** The short form: 35 fields, the user's Email at 28 and nothing read at 29. */
	static String shortInfo(String email, String first, String last, String company) {
		// Unused fields are filled with f0 to f34 so that each position can be spotted in the
		// answers; the name and company overwrite positions 1, 2 and 4.
		String[] f = new String[35];
		for (int i = 0; i < f.length; i++)
			f[i] = "f" + i;
		f[1] = first; f[2] = last; f[4] = company; f[28] = email; f[29] = "";
		return "{" + String.join(SEP, f) + "}";
	}

	/** The full form: 14 fields, the user's Email at 10 and nothing read at 11. */
	static String fullInfo(String email, String first) {
		// The closing brace belongs to the last field, "web}", so the record ends with a single
		// brace.
		return "{" + String.join(SEP, "Dr", first, "Full", "Jr", "a@x;b@x", "Initech", "CTO", "W:1;M:2", "1 Main St", "VIP", email, "", "notes", "web}");
	}

	static String add(String email, String info, boolean full) throws Exception {
		// The full form differs only by the added FullAddress "true".
		return full ? post("Svt_AddNewAddress", "ContactInfo", encRaw(info), "Timestamp", enc("t1"), "HHSyncID", enc("3"), "FullAddress", encRaw("true"))
				: post("Svt_AddNewAddress", "ContactInfo", encRaw(info), "Timestamp", enc("t1"), "HHSyncID", enc("3"));
	}

	static String getAll(String service, String email, int received) throws Exception {
		return call(service, "Email", email, "Timestamp", "t", "Received", String.valueOf(received));
	}

	@Test
	public void aShortContactIsFoundAndReadBack() throws Exception {
		String email = newUser();
		String id = add(email, shortInfo(email, "Ann", "Lee", "Acme"), false);
		// Searching for "lee" finds "Lee", and the hit answers as "First Last, Company|key".
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><ie>Ann Lee, Acme|" + id + "</ie>",
				call("Svt_SearchAddresses", "Email", email, "SearchText", "lee", "SortOrder", "0"));
		String xml = getAll("Svt_GetAllAddresses", email, 0);
		// The list answer echoes the fields in order.
		assertTrue(xml, xml.contains("<![CDATA[{A}!@#${f0" + SEP + "Ann" + SEP + "Lee" + SEP + "f3" + SEP + "Acme" + SEP + "f5"));
		// Position 28, the email, is replaced by the record key, position 29 is dropped, and a "0"
		// field comes last.
		assertTrue(xml, xml.contains(SEP + "f26" + SEP + "f27" + SEP + id + SEP + "f30" + SEP + "f31" + SEP + "f32" + SEP + "f33" + SEP + "f34" + SEP + "0}]]>"));
		String info = call("Svt_GetAddressInfo", "Email", email, "RecordID", id, "GetFullAddress", "true");
		// The full view of a short contact keeps only some positions (0 to 2, 5, 27, the key, 33
		// and 34) and leaves the others empty.
		assertTrue(info, info.contains("{V}!@#${f0" + SEP + "Ann" + SEP + "Lee" + SEP + SEP + SEP + "Acme" + SEP + "f5" + SEP + SEP + SEP + "f27" + SEP + id + SEP + "f33" + SEP + "f34" + SEP + "}</ie>"));
		String v = call("Svt_GetAddressInfo", "Email", email, "RecordID", id, "GetFullAddress", "false");
		// The short view gives every field in order, with the key in place of the email and no
		// trailing "0".
		assertTrue(v, v.contains("<ie>{V}!@#${f0" + SEP + "Ann" + SEP + "Lee" + SEP + "f3" + SEP + "Acme" + SEP + "f5" + SEP + "f6")
				&& v.endsWith(SEP + "f27" + SEP + id + SEP + "f30" + SEP + "f31" + SEP + "f32" + SEP + "f33" + SEP + "f34" + SEP + "}</ie>"));
	}

	@Test
	public void aFullContactIsReadBackByTheFullServices() throws Exception {
		String email = newUser();
		String id = add(email, fullInfo(email, "Bob"), true);
		// In the full form the key takes the email's place at position 10, and position 11 is
		// dropped.
		String full = SEP + "Bob" + SEP + "Full" + SEP + "Jr" + SEP + "a@x;b@x" + SEP + "Initech" + SEP + "CTO" + SEP + "W:1;M:2" + SEP + "1 Main St" + SEP + "VIP" + SEP + id + SEP + "notes" + SEP + "web";
		assertTrue(getAll("Svt_GetAllFullAddresses", email, 0).contains("{A}!@#${Dr" + full));
		assertTrue(call("Svt_GetAddressInfo", "Email", email, "RecordID", id, "GetFullAddress", "true").contains("{V}!@#${Dr" + full));
		// This service answers JSON, with the record key as a bare number.
		String json = post("Svt_GetAllContacts", "Email", enc(email), "Timestamp", enc("t"), "Received", enc("0"));
		assertTrue(json, json.contains("\"response_type\":\"success\"") && json.contains("\"phone_numbers\":\"W:1;M:2\"") && json.contains("\"rec_id\":" + id));
	}

	@Test
	public void updateAndDeleteChangeOnlyTheUsersContact() throws Exception {
		String email = newUser(), other = newUser();
		String id = add(email, shortInfo(email, "Cy", "Old", "Acme"), false);
		assertEquals("1", post("Svt_UpdateAddress", "ContactInfo", encRaw(shortInfo(email, "Cy", "New", "Acme")), "Timestamp", enc("t2"), "RecordID", enc(id), "HHSyncID", enc("4")));
		assertEquals("1", post("Svt_UpdateAddress", "ContactInfo", encRaw(fullInfo(email, "Cyrus")), "Timestamp", enc("t3"), "RecordID", enc(id), "HHSyncID", enc("5"), "FullAddress", encRaw("true")));
		// The full update sets the first name, last name and phone numbers, but Categories keeps
		// "f27" from the short update, and Timestamp holds the last request's "t3".
		assertEquals("Cyrus|Full|W:1;M:2|f27|t3", sql("SELECT CONCAT_WS('|', FirstName, LastName, FullPhoneNumbers, Categories, Timestamp) FROM contacts WHERE RecID = ?", id));
		// Another user's delete answers "0" and leaves the contact in place.
		assertEquals("0", post("Svt_DeleteAddress", "Email", enc(other), "RecordID", enc(id), "Timestamp", enc("t"), "HHSyncID", enc("1")));
		assertEquals("1", post("Svt_DeleteAddress", "Email", enc(email), "RecordID", enc(id), "Timestamp", enc("t"), "HHSyncID", enc("1")));
		assertTrue(getAll("Svt_GetAllAddresses", email, 0).endsWith("<sentno>0</sentno><rno>0</rno></ie>"));
	}

	@Test
	public void canSyncAddressesFollowsTheUsersSetting() throws Exception {
		String email = newUser();
		// A new user may sync ("1"); once the column is set to 0, the service answers "0".
		assertEquals("1", post("Svt_CanSyncAddresses", "Email", enc(email)));
		sql("UPDATE users SET CanSyncAddresses = 0 WHERE Email = ?", email);
		assertEquals("0", post("Svt_CanSyncAddresses", "Email", enc(email)));
	}

	@Test
	public void getAllAddressesPagesByGetAllContactSize() throws Exception {
		String email = newUser();
		// Creates 51 contacts; the first page comes from the full-list service and the remainder,
		// from offset 50, from the short-list service.
		sql("INSERT INTO contacts (UserRecID, FirstName) SELECT u.RecID, CONCAT('N', s.seq) FROM users u, seq_1_to_51 s WHERE u.Email = ?", email);
		String first = getAll("Svt_GetAllFullAddresses", email, 0), rest = getAll("Svt_GetAllAddresses", email, 50);
		assertPaged(first, rest, "N51");
	}

	@Test
	public void aParameterThatDoesNotDecryptAnswersOneErrorAndChangesNothing() throws Exception {
		String email = newUser(), id = add(email, shortInfo(email, "Kay", "Kept", "Acme"), false), bad = "zz";
		String[] answers = {
				post("Svt_AddNewAddress", "ContactInfo", encRaw(shortInfo(email, "Al", "Added", "Acme")), "Timestamp", bad, "HHSyncID", enc("3")),
				post("Svt_UpdateAddress", "ContactInfo", encRaw(shortInfo(email, "Kay", "Changed", "Acme")), "Timestamp", enc("t2"), "RecordID", bad, "HHSyncID", enc("4")),
				post("Svt_UpdateAddress", "ContactInfo", encRaw(fullInfo(email, "Changed")), "Timestamp", enc("t2"), "RecordID", enc(id), "HHSyncID", enc("4"), "FullAddress", bad),
				post("Svt_DeleteAddress", "Email", bad, "RecordID", enc(id), "Timestamp", enc("t"), "HHSyncID", enc("1")),
				dec(post("Svt_GetAddressInfo", "Email", enc(email), "RecordID", bad, "GetFullAddress", enc("false"))),
				dec(post("Svt_GetAllAddresses", "Email", enc(email), "Timestamp", bad, "Received", enc("0"))),
				dec(post("Svt_GetAllFullAddresses", "Email", enc(email), "Timestamp", bad, "Received", enc("0"))) };
		for (String answer : answers)
			assertOneError(answer);
		// After the failed requests, the user's only contact still has its original name.
		assertEquals("Kay|Kept|1", sql("SELECT CONCAT_WS('|', c.FirstName, c.LastName, COUNT(*)) FROM contacts c JOIN users u ON u.RecID = c.UserRecID WHERE u.Email = ?", email));
	}

	@Test
	public void getAllAddressesKeepsEachUsersContactsAtTheSameTimeAndOutOfTheLog() throws Exception {
		String busy = newUser(), idle = newUser();
		add(busy, shortInfo(busy, "Private", "Person", "Acme"), false);
		for (String service : new String[] { "Svt_GetAllAddresses", "Svt_GetAllFullAddresses" }) {
			// Both list services are run in parallel for two users, and each answer must carry
			// only its own user's counts.
			assertKeptApart(() -> getAll(service, busy, 0), "]]></A><sentno>1</sentno><rno>1</rno></ie>", () -> getAll(service, idle, 0), "<ie><sentno>0</sentno><rno>0</rno></ie>");
			// The contact's name must not appear in anything printed while the list is served.
			assertTrue(service, !printedDuring(() -> getAll(service, busy, 0)).contains("Private"));
		}
	}

	@Test
	public void anUnknownEmailOrAContactWithoutNameIsRefused() throws Exception {
		assertEquals("ERROR: -2", add("nobody@example.com", shortInfo("nobody@example.com", "A", "B", "C"), false));
		// A record with empty first name, last name and company is refused; the expected text must
		// match the service's message character for character.
		assertEquals("ERROR: Invalid Data\nEnter Name or Comapany name", add(newUser(), shortInfo("x", "", "", ""), false));
	}
}
