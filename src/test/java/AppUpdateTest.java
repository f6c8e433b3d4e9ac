/*
 * Starts a separate Java process that serves version checks on port 8090 for the whole class, and
 * stops it afterwards. The test then posts handheld versions to Svt_ieAppUpdator. It checks that
 * an older version is told an update to 2.10.0 exists, that the same version is not, and that a
 * request without a product key gets an error rather than an answer.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Svt_ieAppUpdator against the version-check stand-in in stubs/, at the REGARDService address. */
public class AppUpdateTest extends ServiceTestBase {

	static Process versionCheck;

	@BeforeClass
	public static void startVersionCheck() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The process is run from source with "2.10.0" and port 8090 as its arguments, so 2.10.0
		// is the newest version the tests expect.
		versionCheck = new ProcessBuilder(java, "stubs/VersionCheckService.java", "2.10.0", "8090").inheritIO().start();
		// Polls the port up to 100 times, 100 ms apart, and returns at the first accepted
		// connection; if none is accepted within about ten seconds, the loop ends without failing.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("localhost", 8090)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopVersionCheck() {
		versionCheck.destroy();
	}

	static String check(String version) throws Exception {
		return post("Svt_ieAppUpdator", "currVersion", enc(version), "ProductKey", enc("KEY-1"), "Email", enc("me@example.com"));
	}

	@Test
	public void theVersionCheckAnswerReachesTheHandheld() throws Exception {
		String older = check("2.9.5"), same = check("2.10.0");
		assertTrue(older, older.contains("<UpdateAvailable>true</UpdateAvailable><NewestVersion>2.10.0</NewestVersion>"));
		assertTrue(same, same.contains("<UpdateAvailable>false</UpdateAvailable>"));
		// ProductKey is left out, and the answer must be an error that carries no UpdateAvailable
		// element.
		String missing = post("Svt_ieAppUpdator", "currVersion", enc("2.9.5"), "Email", enc("me@example.com"));
		assertTrue(missing, missing.startsWith("ERROR: ") && !missing.contains("UpdateAvailable"));
	}
}
