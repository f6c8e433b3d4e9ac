/*
 * Checks the kinds, categories and licence services over HTTP, with rows inserted by SQL for fresh
 * users. Kinds and contact categories are lists shared by all users, while categories belong to
 * one user.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class KindsCategoriesLicenceTest extends ServiceTestBase {

	@Test
	public void getKindsListsEveryKind() throws Exception {
		String kind = unique("Kind");
		sql("INSERT INTO kinds (Kind) VALUES (?)", kind);
		List<String> kinds = Arrays.asList(call("Svt_GetKinds", "Email", newUser()).split(","));
		assertTrue(kinds.toString(), kinds.contains(kind));
	}

	@Test
	public void anUnknownEmailAnswersMinusTwo() throws Exception {
		// Both answers are decrypted by call; only Svt_GetKinds prefixes the code with ERROR:.
		assertEquals("ERROR: -2", call("Svt_GetKinds", "Email", "nobody@example.com"));
		assertEquals("-2", call("Svt_GetCategories", "Email", "nobody@example.com"));
	}

	@Test
	public void anEmailThatDoesNotDecryptAnswersOneError() throws Exception {
		assertOneError(dec(post("Svt_GetKinds", "Email", "zz")));
		assertOneError(dec(post("Svt_GetCategories", "Email", "zz")));
	}

	@Test
	public void getCategoriesAnswersOneUsersCategories() throws Exception {
		String user = newUser(), other = newUser();
		String a = unique("CatA"), b = unique("CatB"), c = unique("CatC");
		// b is added before a, so an answer of a,b shows the list is not in insertion order.
		addCategory(user, b);
		addCategory(user, a);
		addCategory(other, c);
		assertEquals(a + "," + b, call("Svt_GetCategories", "Email", user));
		assertEquals("", call("Svt_GetCategories", "Email", newUser()));
	}

	@Test
	public void getContactCategoriesListsEveryUsersCategories() throws Exception {
		String a = unique("CatA"), b = unique("CatB");
		addCategory(newUser(), a);
		addCategory(newUser(), b);
		// Takes no parameters and lists the categories of all users.
		List<String> all = Arrays.asList(dec(post("Svt_GetContactCategories")).split(","));
		assertTrue(all.toString(), all.contains(a) && all.contains(b));
	}

	@Test
	public void withNoLicenceBothLicenceChecksAnswerZero() throws Exception {
		assertEquals("0", post("Svt_LicenseStatus", "Email", enc(newUser())));
		assertEquals("0", post("Svt_DeviceLicense", "DeviceType", enc("BlackBerry9650")));
	}

	static void addCategory(String email, String category) throws Exception {
		// Inserts nothing if the email has no user, since the SELECT then finds no row.
		sql("INSERT INTO categories (UserRecID, Category) SELECT RecID, ? FROM users WHERE Email = ?", category, email);
	}
}
