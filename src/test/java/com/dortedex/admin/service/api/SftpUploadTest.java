/*
 * Starts an embedded Apache SSHD server with SFTP, rooted at a temp directory holding a profile
 * folder, and issftp=true sends the application's uploads to it. Each test writes the known hosts
 * file before uploading to /user/device/uploadimage. The first test expects the returned URL to
 * end in the stored name, the bytes to land under profile, a second upload to replace the first
 * file, and every SSH session to close. The second expects an unlisted host key to fail the upload
 * with 500 and write no file.
 */
package com.dortedex.admin.service.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Profile images over SFTP (issftp=true), to an SSH server on port 22 of localhost, as Files
 * connects, which must be listed in the known hosts file.
 */
@TestPropertySource(properties = {"issftp=true", "axis.ftp.upload.knownhosts=target/sftp_known_hosts"})
class SftpUploadTest extends ApiTest {

	// This is the path the property above gives the application, so writing the file decides which
	// server key it accepts.
	private static final Path KNOWN_HOSTS = Path.of("target/sftp_known_hosts");
	private static String hostKey;
	private static Path root;
	private static SshServer sshd;

	@BeforeAll
	static void startSshServer() throws Exception {
		root = Files.createTempDirectory("sftp");
		Files.createDirectory(root.resolve("profile"));
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("localhost");
		sshd.setPort(22);
		// The host key is generated into a file beside the temp root, not inside it, so it never
		// appears in the SFTP tree.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolveSibling(root.getFileName() + ".key")));
		// Accepts one fixed user name and password, which the application must send for the upload
		// to succeed.
		sshd.setPasswordAuthenticator((user, password, session) -> "admin_service".equals(user) && "admin_service".equals(password));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// Client paths resolve inside root, so an upload to profile lands in root's profile
		// folder.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
		sshd.start();
		hostKey = "127.0.0.1 " + PublicKeyEntry.toString(sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n";
	}

	@AfterAll
	static void stopSshServer() throws Exception {
		sshd.stop();
	}

	@Test
	void uploadsAndReplacesAProfileImage() throws Exception {
		Files.writeString(KNOWN_HOSTS, hostKey);
		crmUser("crm1");

		String first = upload("/user/device/uploadimage", "crm1", "device", "a.png", "first");
		String stored = jdbc.queryForObject("SELECT profile_image FROM neo_engagepro_user", String.class);
		// The URL is the stored name behind a profile path on localhost.
		assertEquals("http://localhost/profile/" + stored, first);
		assertArrayEquals("first".getBytes(), Files.readAllBytes(root.resolve("profile/" + stored)));

		// After a second upload exactly one file must remain, the new one, so the old image is
		// removed.
		upload("/user/device/uploadimage", "crm1", "device", "b.png", "second");
		stored = jdbc.queryForObject("SELECT profile_image FROM neo_engagepro_user", String.class);
		assertEquals(List.of(root.resolve("profile/" + stored)), Files.list(root.resolve("profile")).toList());
		assertArrayEquals("second".getBytes(), Files.readAllBytes(root.resolve("profile/" + stored)));
		// Sessions may close just after the response, so this waits at most 50 × 100 ms = 5 s
		// before asserting.
		for (int i = 0; i < 50 && !sshd.getActiveSessions().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(sshd.getActiveSessions().isEmpty(), "every SSH session is closed");
	}

	@Test
	void refusesAServerNotInTheKnownHosts() throws Exception {
		// An empty known hosts file leaves the server unknown.
		Files.writeString(KNOWN_HOSTS, "");
		crmUser("crm1");
		// A snapshot of profile taken before the failing upload, compared afterwards to show
		// nothing was written.
		List<Path> stored = Files.list(root.resolve("profile")).toList();

		mockMvc.perform(multipart("/user/device/uploadimage").file(image("a.png", "first")).header("Username", "crm1").header("Clientid", "device"))
				.andExpect(status().isInternalServerError());
		assertEquals(stored, Files.list(root.resolve("profile")).toList());
	}
}
