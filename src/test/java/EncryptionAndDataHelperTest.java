/*
 * Checks two pieces directly, without the HTTP services. AesEncryptor must produce bytes that the
 * SunJCE provider decrypts, whether it is built with no provider name or with a provider class
 * name. MySqlDataHelper must run stored procedures with text output parameters, with no
 * parameters, with no output parameter, and on a connection the caller supplies.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import AesEncryption.AesEncryptor;
import AesEncryption.Utility;
import DataHelper.MySqlDataHelper;

import java.sql.Connection;
import java.sql.ResultSet;


import org.junit.Test;

public class EncryptionAndDataHelperTest extends ServiceTestBase {

	/** A provider named by its class, which registers under another name: the JDK's own AES. */
	public static class TestAesProvider extends java.security.Provider {
		public TestAesProvider() {
			super("TestAes", "1.0", "AES through the JDK's own cipher");
			put("Cipher.AES", "com.sun.crypto.provider.AESCipher$General");
		}
	}

	@Test
	public void anEncryptorWithoutAProviderNameOrWithAProviderClassMatchesTheProtocol() throws Exception {
		// Each message is encrypted one way and decrypted by a SunJCE encryptor, so a match shows
		// both forms produce the same bytes.
		byte[] sent = new AesEncryptor(Utility.key).Encrypt("me@example.com");
		assertEquals("me@example.com", new AesEncryptor(Utility.key, "SunJCE").DecryptToString(sent));
		sent = new AesEncryptor(Utility.key, TestAesProvider.class.getName()).Encrypt("me@example.com");
		assertEquals("me@example.com", new AesEncryptor(Utility.key, "SunJCE").DecryptToString(sent));
	}

	@Test
	public void theDataHelperRunsCallsWithoutParametersOrOutput() throws Exception {
		// Three procedures are set up: one with an INOUT text parameter and a result row, one with
		// an OUT count, and one with no parameters that changes nothing, since no user has RecID
		// 0.
		sql("CREATE OR REPLACE PROCEDURE testEcho(IN a VARCHAR(20), INOUT b VARCHAR(20)) BEGIN SET b = CONCAT(a, '!'); SELECT a; END");
		sql("CREATE OR REPLACE PROCEDURE testUserCount(OUT n BIGINT) SELECT COUNT(*) INTO n FROM users");
		sql("CREATE OR REPLACE PROCEDURE testNoParameters() UPDATE users SET Name = Name WHERE RecID = 0");
		MySqlDataHelper helper = new MySqlDataHelper();
		// A text output is read as text.
		inWebapp(() -> helper.executeQuery("testEcho", new Object[] { "hi", "" }, 1));
		assertEquals("hi!", helper._outParam);
		// The no-parameter forms and a call with no output parameter.
		assertEquals(sql("SELECT COUNT(*) FROM users"), inWebapp(() -> helper.executeScalar("testUserCount", null, 0)).toString());
		// With 0 as the output-parameter argument, executeScalar answers null for testEcho.
		assertNull(inWebapp(() -> helper.executeScalar("testEcho", new Object[] { "hi", "" }, 0)));
		assertEquals(0L, (long) inWebapp(() -> helper.executeDML("testNoParameters", null, 0)));
		// The connection-taking forms run on the caller's connection and leave the rows readable.
		try (Connection c = db()) {
			ResultSet rs = helper.executeQuery(c, "testEcho", new Object[] { "hi", "" }, 0);
			assertTrue(rs.next());
			assertEquals("hi", rs.getString(1));
			rs.close();
			assertEquals(0L, helper.executeDML(c, "testNoParameters", null, 0));
			// The helper must leave the caller's connection open.
			assertTrue(!c.isClosed());
		}
	}
}
