package com.dortedex.admin.service.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Profile images over SFTP (issftp=true), to an SSH server on port 22 of localhost, as Files
 * connects.
 */
@TestPropertySource(properties = "issftp=true")
class SftpUploadTest extends ApiTest {

	private static Path root;
	private static SshServer sshd;

	@BeforeAll
	static void startSshServer() throws Exception {
		root = Files.createTempDirectory("sftp");
		Files.createDirectory(root.resolve("profile"));
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("localhost");
		sshd.setPort(22);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolveSibling(root.getFileName() + ".key")));
		sshd.setPasswordAuthenticator((user, password, session) -> "admin_service".equals(user) && "admin_service".equals(password));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
		sshd.start();
	}

	@AfterAll
	static void stopSshServer() throws Exception {
		sshd.stop();
	}

	@Test
	void uploadsAndReplacesAProfileImage() throws Exception {
		crmUser("crm1");

		String first = upload("/user/device/uploadimage", "crm1", "device", "a.png", "first");
		String stored = jdbc.queryForObject("SELECT profile_image FROM neo_engagepro_user", String.class);
		assertEquals("http://localhost/profile/" + stored, first);
		assertArrayEquals("first".getBytes(), Files.readAllBytes(root.resolve("profile/" + stored)));

		upload("/user/device/uploadimage", "crm1", "device", "b.png", "second");
		stored = jdbc.queryForObject("SELECT profile_image FROM neo_engagepro_user", String.class);
		assertEquals(List.of(root.resolve("profile/" + stored)), Files.list(root.resolve("profile")).toList());
		assertArrayEquals("second".getBytes(), Files.readAllBytes(root.resolve("profile/" + stored)));
	}
}
