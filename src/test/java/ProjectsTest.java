/*
 * Checks the project, property and document services, which answer JSON or raw bytes. Projects and
 * properties are built by SQL with one row in each related table, and documents are linked to them
 * through documentJoins. The tests read them back through the searches, the get services and
 * Svt_GetDocument. Search and get answers are decrypted and parsed with json-simple, whose
 * integers come back as Long. A last test sends plain parameters with DebugLog and checks that
 * none of the user's data comes back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;

public class ProjectsTest extends ServiceTestBase {

	/** Adds a project with one row in every part by SQL, as the desktop side does. */
	static String addProject(String title, String principal, int commercial) throws Exception {
		// RETURNING makes the insert answer the new RecID, which sql hands back from the first
		// row; commercial fills IsCommercial.
		String id = sql("INSERT INTO projects (Title, Aka, Type, Status, IsCommercial, CoveredBy, Genre, AltSynopsis, CallbackDates, TravelDates, JobDates, AuditionDates)"
				+ " VALUES (?, 'AKA', 'Feature', 'Active', ?, 'Kim', 'Drama', 'Synopsis', 'Cb', 'Tr', 'Jb', 'Au') RETURNING RecID", title, commercial);
		sql("INSERT INTO projectNotes (ProjectRecID, Note, UserGroupName, Type, UserName) VALUES (?, 'A note', 'Casting', 'General', 'kim')", id);
		// Principals are keyed by Module and ParentRecID rather than a project column, so the same
		// table also serves properties.
		sql("INSERT INTO principals (Module, ParentRecID, Heading, Principal, Company) VALUES ('Projects', ?, 'Director', ?, 'Studio')", id, principal);
		sql("INSERT INTO projectJobDates (ProjectRecID, JobDate, JobTime, Activity) VALUES (?, '2027-01-05', '09:00', 'Shoot')", id);
		sql("INSERT INTO projectSummary (ProjectRecID, SummaryDate, Client, TrackingStartDate, TrackingEndDate) VALUES (?, '2026-12-01', 'Client A', '2026-12-01', '2027-02-01')", id);
		sql("INSERT INTO projectRoles (ProjectRecID, RoleOrder, Name, Gender) VALUES (?, 1, 'Lead', 'F')", id);
		addDocument("Projects", id, "Script", new byte[] { 1, 2, 3 });
		return id;
	}

	static String addDocument(String module, String recID, String title, byte[] content) throws Exception {
		String doc = sql("INSERT INTO documents (Title, FileType, Content) VALUES (?, 'pdf', ?) RETURNING DocumentID", title, content);
		sql("INSERT INTO documentJoins (DocumentID, Module, RecID) VALUES (?, ?, ?)", doc, module, recID);
		return doc;
	}

	static JSONObject json(String service, String... nameValues) throws Exception {
		return (JSONObject) new JSONParser().parse(call(service, nameValues));
	}

	static JSONArray search(String service, String email, String text, String commercial) throws Exception {
		// Values go through encRaw, so the service reads them without URL-decoding. A null
		// commercial leaves IsCommercial out, as the property search takes none.
		String[] values = commercial == null ? new String[] { "Email", encRaw(email), "SearchText", encRaw(text) }
				: new String[] { "Email", encRaw(email), "SearchText", encRaw(text), "IsCommercial", encRaw(commercial) };
		JSONObject answer = (JSONObject) new JSONParser().parse(dec(post(service, values)));
		assertEquals(answer.toString(), "success", answer.get("response_type"));
		return (JSONArray) answer.get("response");
	}

	@Test
	public void projectSearchesFindByTitleAndByPrincipalName() throws Exception {
		String email = newUser(), title = unique("Moon"), name = unique("Ada");
		// Both projects share the title prefix and principal name and differ only in IsCommercial,
		// so each search must pick by that flag.
		String commercial = addProject(title + " ad", name, 1), feature = addProject(title + " film", name, 0);
		JSONArray found = search("Svt_SearchProjects", email, title, "true");
		assertEquals(1, found.size());
		// json-simple parses integers as Long, so the key is compared as one.
		assertEquals(Long.valueOf(commercial), ((JSONObject) found.get(0)).get("recID"));
		assertEquals(title + " ad", ((JSONObject) found.get(0)).get("title"));
		found = search("Svt_SearchProjectsNames", email, name, "false");
		assertEquals(1, found.size());
		assertEquals(Long.valueOf(feature), ((JSONObject) found.get(0)).get("recID"));
	}

	@Test
	public void getProjectFillsEveryPart() throws Exception {
		String email = newUser(), id = addProject(unique("Sun"), "Bo", 0);
		JSONObject project = (JSONObject) json("Svt_GetProject", "Email", email, "Module", "Projects", "RecID", id).get("response");
		assertEquals("Drama", ((JSONObject) project.get("detail")).get("genre"));
		// job_date comes from the JobDates column of projects, not from a projectJobDates row.
		assertEquals("Jb", ((JSONObject) project.get("date_info")).get("job_date"));
		for (String part : new String[] { "notes", "principals", "job_dates", "summary", "documents", "roles" })
			assertEquals(part, 1, ((JSONArray) project.get(part)).size());
		assertTrue(project.toString(), project.toString().contains("\"file_size\":3"));
	}

	@Test
	public void propertiesAreFoundAndReadBack() throws Exception {
		String email = newUser(), title = unique("Novel");
		String id = sql("INSERT INTO properties (Title, Type, Status, Genre, Market, Synopsis) VALUES (?, 'Book', 'Open', 'Crime', 'US', 'Plot') RETURNING RecID", title);
		sql("INSERT INTO propertySubs (PropertyRecID, SentTo, Company) VALUES (?, 'Lu', 'Pub')", id);
		sql("INSERT INTO propertyNotes (PropertyRecID, Note, UserName) VALUES (?, 'Read it', 'kim')", id);
		sql("INSERT INTO propertyAssigned (PropertyRecID, Heading, UserName, Status) VALUES (?, 'Reader', 'kim', 'Done')", id);
		sql("INSERT INTO principals (Module, ParentRecID, Heading, Principal) VALUES ('Properties', ?, 'Author', 'Max')", id);
		addDocument("Properties", id, "Coverage", new byte[] { 9 });
		JSONArray found = search("Svt_SearchProperties", email, title, null);
		assertEquals(Long.valueOf(id), ((JSONObject) found.get(0)).get("recID"));
		JSONObject property = (JSONObject) json("Svt_GetProperty", "Email", email, "RecID", id).get("response");
		assertEquals("Crime", ((JSONObject) property.get("detail")).get("genre"));
		for (String part : new String[] { "subs", "documents", "principals", "assigned", "notes" })
			assertEquals(part, 1, ((JSONArray) property.get(part)).size());
	}

	@Test
	public void getDocumentAnswersTheStoredBytes() throws Exception {
		String email = newUser();
		// Holds a zero and 0xff, bytes that would not survive a round trip through text.
		byte[] content = { 0, (byte) 0xff, 'p', 'd', 'f' };
		String doc = addDocument("Projects", addProject(unique("Doc"), "Cy", 0), "Deal", content);
		// A GET with encrypted query values; the body is compared as the document's bytes
		// themselves, neither encrypted nor hex.
		HttpURLConnection con = (HttpURLConnection) new URL(base + "Svt_GetDocument?Email=" + enc(email) + "&DocID=" + enc(doc)).openConnection();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		con.getInputStream().transferTo(bytes);
		assertArrayEquals(content, bytes.toByteArray());
	}

	@Test
	public void aDocumentThatIsNotThereAnswersAnError() throws Exception {
		// No document has DocID 0; read takes the error stream for a status of 400 or more, so the
		// error text is read either way.
		String answer = read((HttpURLConnection) new URL(base + "Svt_GetDocument?Email=" + enc(newUser()) + "&DocID=" + enc("0")).openConnection());
		assertTrue(answer, answer.startsWith("ERROR:"));
	}

	@Test
	public void debugLogWithPlainParametersReadsNoUsersData() throws Exception {
		// The same unique text is title, principal, document title and document content, so any of
		// them read back would show in an answer.
		String email = newUser(), title = unique("Secret"), id = addProject(title, title, 0);
		String doc = addDocument("Projects", id, title, title.getBytes());
		String[][] requests = { { "Svt_GetDocument", "DocID", doc }, { "Svt_GetProject", "Module", "Projects", "RecID", id },
				{ "Svt_GetProperty", "RecID", id }, { "Svt_SearchProjects", "SearchText", title, "IsCommercial", "false" },
				{ "Svt_SearchProjectsNames", "SearchText", title, "IsCommercial", "false" }, { "Svt_SearchProperties", "SearchText", title } };
		for (String[] r : requests) {
			// Four leading values plus the pairs after the service name: for { Svt_GetDocument,
			// DocID, doc } that is 4 + 2 = 6, which is 3 + 3.
			String[] form = new String[r.length + 3];
			System.arraycopy(new String[] { "DebugLog", "true", "Email", email }, 0, form, 0, 4);
			System.arraycopy(r, 1, form, 4, r.length - 1);
			String answer = post(r[0], form);
			// post sends these values unencrypted, and neither the text nor the email may come
			// back in any answer.
			assertTrue(r[0] + ": " + answer, !answer.contains(title) && !answer.contains(email));
		}
	}

	@Test
	public void aSearchThatMatchesNothingAnswersAnEmptyList() throws Exception {
		String email = newUser();
		// A unique search text matches nothing, so each answer is a success with an empty list.
		assertEquals(0, search("Svt_SearchProjects", email, unique("none"), "true").size());
		assertEquals(0, search("Svt_SearchProperties", email, unique("none"), null).size());
	}
}
