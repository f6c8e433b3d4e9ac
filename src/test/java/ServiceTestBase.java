import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import AesEncryption.AesEncryptor;
import AesEncryption.Utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.BeforeClass;

/**
 * Deploys src/main/webapp (web.xml, jetty-env.xml) once on an embedded Jetty against the MariaDB
 * that bin/setup-db.sh started, and calls the services over HTTP as a handheld does.
 */
public abstract class ServiceTestBase {

	static String base;
	static WebAppContext context;

	@BeforeClass
	public static void startServer() throws Exception {
		if (base != null)
			return;
		Server server = new Server(0);
		context = new WebAppContext("src/main/webapp", "/");
		context.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
				new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration() });
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	/** URL-encodes, encrypts and hex-encodes one parameter value. */
	static String enc(String plain) throws Exception {
		return encRaw(URLEncoder.encode(plain, "UTF-8"));
	}

	/** Encrypts and hex-encodes a value that the service reads without URL-decoding it. */
	static String encRaw(String plain) throws Exception {
		return Utility.toHexString(new AesEncryptor(Utility.key, "SunJCE").Encrypt(plain));
	}

	/** Runs code as the webapp runs it, so that java:comp/env is the webapp's. */
	static <T> T inWebapp(Callable<T> code) throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader before = thread.getContextClassLoader();
		thread.setContextClassLoader(context.getClassLoader());
		try {
			return code.call();
		} finally {
			thread.setContextClassLoader(before);
		}
	}

	/** Sends two requests 20 times each, all at the same time, and checks how each answer ends. */
	static void assertKeptApart(Callable<String> first, String firstEnd, Callable<String> second, String secondEnd) throws Exception {
		java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(8);
		try {
			java.util.List<java.util.concurrent.Future<String>> answers = new java.util.ArrayList<>();
			for (int i = 0; i < 40; i++)
				answers.add(pool.submit(i % 2 == 0 ? first : second));
			for (int i = 0; i < 40; i++) {
				String answer = answers.get(i).get();
				assertTrue(answer, answer.endsWith(i % 2 == 0 ? firstEnd : secondEnd));
			}
		} finally {
			pool.shutdown();
		}
	}

	/** Checks that an answer is the one error of a parameter sent as "zz", which is no hex. */
	static void assertOneError(String answer) {
		assertEquals("ERROR: For input string: \"zz\" under radix 16", answer);
	}

	/** Runs code and answers what the server printed to System.out meanwhile. */
	static String printedDuring(Callable<?> code) throws Exception {
		java.io.PrintStream before = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
		try {
			code.call();
		} finally {
			System.setOut(before);
		}
		return printed.toString("UTF-8");
	}

	/** Decrypts a hex-encoded answer. */
	static String dec(String hex) throws Exception {
		return new AesEncryptor(Utility.key, "SunJCE").DecryptToString(Utility.fromHexString(hex.trim()));
	}

	/** Posts name/value pairs, the values sent as given, and answers the body. */
	static String post(String service, String... nameValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2)
			form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		HttpURLConnection con = (HttpURLConnection) new URL(base + service).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return read(con);
	}

	/** Posts with every value encrypted, and decrypts the answer. */
	static String call(String service, String... nameValues) throws Exception {
		String[] encrypted = nameValues.clone();
		for (int i = 1; i < encrypted.length; i += 2)
			encrypted[i] = enc(encrypted[i]);
		return dec(post(service, encrypted));
	}

	static String read(HttpURLConnection con) throws Exception {
		InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://localhost:3306/iedb", "ie", "ie");
	}

	/** Runs one statement with the given values and answers the first column of its first row, or null. */
	static String sql(String statement, Object... values) throws Exception {
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			if (!ps.execute())
				return null;
			ResultSet rs = ps.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** A fresh name, so that runs on the same database do not meet. */
	static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	/** Checks a GetAll service's two pages over 51 records at 50 a page: the 51st comes alone. */
	static void assertPaged(String first, String rest, String last) {
		assertEquals(50, first.split("\\{A\\}", -1).length - 1);
		assertTrue(first, first.endsWith("<sentno>50</sentno><rno>51</rno></ie>"));
		assertEquals(1, rest.split("\\{A\\}", -1).length - 1);
		assertTrue(rest, rest.contains("!@#${" + last + "}") && rest.endsWith("<sentno>51</sentno><rno>51</rno></ie>"));
	}

	/** Adds a handheld user by SQL, as the desktop side does, and answers its Email. */
	static String newUser() throws Exception {
		String email = unique("u") + "@example.com";
		sql("INSERT INTO users (Email, Name) VALUES (?, 'Test User')", email);
		return email;
	}
}
