/*
 * Serves as the base of the API tests. It boots the whole application with MockMvc, and before
 * each test it empties every public table except neo_engagepro_engage_role, so each test sees only
 * the rows it seeds. The seeding helpers insert directly over JDBC, with first and last names
 * built as F and L plus the user name, which the tests expect back in responses. upload posts an
 * image to the upload endpoint and returns the URL from the answer.
 */
package com.dortedex.admin.service.api;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The application as it starts, on the stand-in database, emptied before each test but for the
 * engage roles that the schema inserts.
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ApiTest {

	@Autowired
	protected MockMvc mockMvc;

	@Autowired
	protected JdbcTemplate jdbc;

	@BeforeEach
	void emptyTables() {
		// string_agg joins every public table name with commas, so one TRUNCATE clears them
		// together and foreign keys among them do not block it. RESTART IDENTITY resets sequences,
		// so generated ids start again from 1.
		jdbc.execute("TRUNCATE " + jdbc.queryForObject("SELECT string_agg(table_name, ',') FROM information_schema.tables"
				+ " WHERE table_schema = 'public' AND table_name <> 'neo_engagepro_engage_role'", String.class)
				+ " RESTART IDENTITY");
	}

	protected void engageUser(String userName, String role, boolean isDeleted) {
		// Inserts the engage user, then its single role. Both audit users are 'seed', and both
		// timestamps come from one now(), so created_on equals updated_on until a later change.
		jdbc.update("INSERT INTO neo_engagepro_engage_user (user_name, first_name, last_name, created_by, created_on, updated_by,"
				+ " updated_on, is_deleted) VALUES (?, ?, ?, 'seed', now(), 'seed', now(), ?)", userName, "F" + userName, "L" + userName, isDeleted);
		jdbc.update("INSERT INTO neo_engagepro_enagage_user_role (user_name, role_name) VALUES (?, ?)", userName, role);
	}

	protected void crmUser(String userName) {
		// Every CRM user gets email c@x and mobile 98, the values the lookups are expected to
		// echo.
		jdbc.update("INSERT INTO neo_engagepro_user (user_name, first_name, last_name, email, mobile_no) VALUES (?, ?, ?, 'c@x', '98')",
				userName, "F" + userName, "L" + userName);
	}

	protected void expert(String name, String createdBy, boolean isDeleted) {
		// createdBy fills both created_by and updated_by.
		jdbc.update("INSERT INTO neo_engagepro_expert (name, first_name, last_name, mobile_no, email, is_deleted, created_by, updated_by,"
				+ " updated_on) VALUES (?, ?, ?, '99', 'e@x', ?, ?, ?, now())", name, "F" + name, "L" + name, isDeleted, createdBy, createdBy);
	}

	static MockMultipartFile image(String name, String content) {
		return new MockMultipartFile("profileImage", name, "image/png", content.getBytes());
	}

	/**
	 * Uploads an image and gives the URL that the service answers with.
	 */
	protected String upload(String path, String userName, String clientId, String name, String content) throws Exception {
		String body = mockMvc.perform(multipart(path).file(image(name, content)).header("Username", userName).header("Clientid", clientId))
				.andExpect(status().isCreated())
				.andExpect(jsonPath("$.userName").value(userName))
				.andReturn().getResponse().getContentAsString();
		return JsonPath.read(body, "$.profileImage");
	}
}
