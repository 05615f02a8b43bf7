/*
 * Exercises the user endpoints through the mockMvc and jdbc of ApiTest, with a separate JVM
 * running stubs/fileserver/FileUploadServer.java as the file upload server. The class picks one
 * free port when it loads and points file_upload_url at it. It starts the server on a fresh
 * temporary root before any test and stops it after all of them, so every test shares one server
 * and one root. Each test seeds rows with the ApiTest helpers or plain SQL, calls an endpoint,
 * then checks the JSON, the database and the files under root.
 */
package com.dortedex.admin.service.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The user API, with profile images going to the file upload server of stubs/, started as its
 * README says.
 */
class UserApiTest extends ApiTest {

	/**
	 * Taken once when the class loads, so the property, the server's command line and every
	 * expected image URL agree on one port.
	 */
	private static final int PORT = freePort();
	private static final String URL = "http://localhost:" + PORT + "/";
	private static Path root;
	private static Process fileServer;

	/**
	 * Only the port goes into the URL, so the property value is fixed before the file server is
	 * running.
	 */
	@DynamicPropertySource
	static void fileServerUrl(DynamicPropertyRegistry registry) {
		registry.add("file_upload_url", () -> URL);
	}

	@BeforeAll
	static void startFileServer() throws Exception {
		// Uploaded images land under this directory, and the tests look at it directly to see what
		// was stored or removed.
		root = Files.createTempDirectory("files");
		// Runs the stub as a single-file source program on the same JDK as the tests. The script
		// path is relative, so the tests must run with the project root as working directory.
		// inheritIO sends the server's output and errors to the test output.
		fileServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/fileserver/FileUploadServer.java",
				root.toString(), String.valueOf(PORT)).inheritIO().start();
		// Polls up to 100 times, 100 ms apart, for about 10 seconds, and returns as soon as a
		// connection is accepted. If none is, the method still returns normally, and the later
		// uploads are what fail.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("localhost", PORT)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void stopFileServer() {
		// Ends the child JVM so that it stops holding the port once the tests are done.
		fileServer.destroy();
	}

	@Test
	void uploadsAndReplacesProfileImagesOfDeviceAndWebUsers() throws Exception {
		crmUser("crm1");
		engageUser("admin", "E_ADMIN", false);

		// Device users are picked by the Username header with Clientid device. The result is the
		// URL the service reports for the new image.
		String first = upload("/user/device/uploadimage", "crm1", "device", "a.png", "first");
		// There is no WHERE clause, so this needs the user table to hold just the crm1 row; with
		// more rows, queryForObject throws.
		String stored = jdbc.queryForObject("SELECT profile_image FROM neo_engagepro_user", String.class);
		// The column keeps only the stored name. The expected URL is file_upload_url plus profile/
		// plus that name.
		assertEquals(URL + "profile/" + stored, first);
		// Fetching the URL back from the stub server shows that the bytes really reached it.
		assertArrayEquals("first".getBytes(), read(first));

		String second = upload("/user/device/uploadimage", "crm1", "device", "b.png", "second");
		assertArrayEquals("second".getBytes(), read(second));
		// Replacing an image must delete the previous file on the server, leaving only the new one
		// under profile.
		assertFalse(Files.exists(root.resolve("profile/" + stored)));
		assertEquals(1, Files.list(root.resolve("profile")).count());

		// Web users go through a different path and keep their image in neo_engagepro_engage_user.
		String web = upload("/user/uploadimage", "admin", "web", "c.jpg", "web");
		assertEquals(URL + "profile/" + jdbc.queryForObject("SELECT profile_image FROM neo_engagepro_engage_user", String.class), web);
		assertArrayEquals("web".getBytes(), read(web));
	}

	@Test
	void givesTheProfileOfDeviceAndWebUsers() throws Exception {
		crmUser("crm1");
		// Sets a bare name, so the expected profileImage below shows the same URL building as on
		// upload.
		jdbc.update("UPDATE neo_engagepro_user SET profile_image = 'p.png'");
		engageUser("admin", "E_ADMIN", false);

		mockMvc.perform(get("/user/device/getprofile").header("Username", "crm1").header("Clientid", "device"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.userId").value("crm1"))
				.andExpect(jsonPath("$.mobile").value("98"))
				.andExpect(jsonPath("$.profileImage").value(URL + "profile/p.png"));
		// A web user with no image gets an empty string rather than a URL.
		mockMvc.perform(get("/user/getprofile").header("Username", "admin").header("Clientid", "web"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.firstName").value("Fadmin"))
				.andExpect(jsonPath("$.profileImage").value(""));
	}

	@Test
	void countsTheDashboardForEachRole() throws Exception {
		// The boolean given to engageUser matters for admin but not for super. Super expects
		// adminCount 2 from admin and admin2, while admin expects spocCount 1 from spoc and spoc2.
		engageUser("super", "E_SUPER_ADMIN", false);
		engageUser("admin", "E_ADMIN", false);
		engageUser("admin2", "E_ADMIN", true);
		engageUser("spoc", "E_SPOC_ADMIN", false);
		engageUser("spoc2", "E_SPOC_ADMIN", true);
		engageUser("user", "E_USER", false);
		expert("ex1", "admin", false);
		expert("ex2", "admin", true);
		expert("ex3", "spoc", false);
		// Each table gets at least one row with is_deleted true. Super expects every row: modules
		// 2 of 2 and products 3 of 3. Admin expects only rows not deleted: modules 1 and products
		// 2. Spoc expects products linked to it in neo_engagepro_product_spoc that are not
		// deleted, which is product 1 only.
		jdbc.batchUpdate("INSERT INTO neo_engagepro_announcement (created_by, is_deleted) VALUES ('spoc', false), ('spoc', true),"
						+ " ('admin', false)",
				"INSERT INTO neo_engagepro_module (is_deleted) VALUES (false), (true)",
				"INSERT INTO neo_engagepro_product (id, name, type, is_deleted) VALUES (1, 'a', 'product', false), (2, 'b', 'product', true),"
						+ " (3, 'c', 'product', false)",
				"INSERT INTO neo_engagepro_product_spoc VALUES (1, 'spoc'), (2, 'spoc')",
				"INSERT INTO neo_engagepro_task (created_by, user_type, is_deleted) VALUES ('admin', 'web', false), ('admin', 'device', false),"
						+ " ('admin', 'web', true), ('spoc', 'web', false)");

		// Each role's JSON leaves out the counts that role doesn't get, instead of sending them as
		// zero.
		mockMvc.perform(get("/user/dashboard").header("Username", "super").header("Clientid", "web"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.adminCount").value(2))
				.andExpect(jsonPath("$.spocCount").value(2))
				.andExpect(jsonPath("$.expertCount").value(3))
				.andExpect(jsonPath("$.productCount").value(3))
				.andExpect(jsonPath("$.moduleCount").value(2))
				.andExpect(jsonPath("$.announcementCount").doesNotExist())
				.andExpect(jsonPath("$.taskCount").doesNotExist());
		// Of the three tasks created by admin, only one is web and not deleted, which gives
		// taskCount 1. The spoc's web task is not counted for admin.
		mockMvc.perform(get("/user/dashboard").header("Username", "admin").header("Clientid", "web"))
				.andExpect(jsonPath("$.announcementCount").value(2))
				.andExpect(jsonPath("$.spocCount").value(1))
				.andExpect(jsonPath("$.expertCount").value(1))
				.andExpect(jsonPath("$.moduleCount").value(1))
				.andExpect(jsonPath("$.productCount").value(2))
				.andExpect(jsonPath("$.taskCount").value(1))
				.andExpect(jsonPath("$.adminCount").doesNotExist());
		mockMvc.perform(get("/user/dashboard").header("Username", "spoc").header("Clientid", "web"))
				.andExpect(jsonPath("$.announcementCount").value(1))
				.andExpect(jsonPath("$.expertCount").value(1))
				.andExpect(jsonPath("$.productCount").value(1))
				.andExpect(jsonPath("$.taskCount").value(1))
				.andExpect(jsonPath("$.spocCount").doesNotExist())
				.andExpect(jsonPath("$.moduleCount").doesNotExist());
		// E_USER has no dashboard and is refused with 403.
		mockMvc.perform(get("/user/dashboard").header("Username", "user").header("Clientid", "web"))
				.andExpect(status().isForbidden())
				.andExpect(jsonPath("$.message").value("Invalid access!"));
	}

	@Test
	void refusesCheckedMistakes() throws Exception {
		// Each request breaks one rule, and the first error detail names it.
		mockMvc.perform(multipart("/user/uploadimage").header("Username", "admin").header("Clientid", "web"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Profile Image expected"));
		mockMvc.perform(multipart("/user/uploadimage").file(new MockMultipartFile("profileImage", "a.txt", "text/plain", "x".getBytes()))
				.header("Username", "admin").header("Clientid", "web"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Invalid Image Type"));
		mockMvc.perform(get("/user/getprofile").header("Username", "admin").header("Clientid", "other"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Invalid user type"));
		// An unknown Username gives 404 rather than a 400 with error details.
		mockMvc.perform(multipart("/user/device/uploadimage").file(image("a.png", "x"))
				.header("Username", "nobody").header("Clientid", "device"))
				.andExpect(status().isNotFound());
	}

	private static byte[] read(String url) throws IOException {
		// A plain GET against the stub server, which serves the file stored under root at the URL
		// path.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static int freePort() {
		// Port 0 lets the OS choose a free port. The socket is closed before returning, so the
		// file server can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
