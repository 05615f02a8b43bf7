/*
 * Exercises the admin listing, search and status endpoints through MockMvc against seeded engage
 * users. Listings return ten per page, give the page count in a totalPages header and contain only
 * E_ADMIN users, disabled ones included. A status change is a PUT with a bare JSON boolean body,
 * and the tests expect the Username header to be recorded as updated_by. The last test checks that
 * page 0, and status changes on a user lacking the path's role, are refused with 400 and a detail
 * message.
 */
package com.dortedex.admin.service.api;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class AdminApiTest extends ApiTest {

	@Test
	void listsAdminsByPage() throws Exception {
		// Seeds eleven admins, admin10 to admin20, with only admin20 disabled, plus one SPOC that
		// must not be counted.
		for (int i = 10; i < 21; i++) {
			engageUser("admin" + i, "E_ADMIN", i == 20);
		}
		engageUser("spoc", "E_SPOC_ADMIN", false);

		// Page 1 is full with ten of the eleven admins, so totalPages is 2.
		mockMvc.perform(get("/admin").param("pageno", "1"))
				.andExpect(status().isOk())
				.andExpect(header().string("totalPages", "2"))
				.andExpect(jsonPath("$", hasSize(10)));
		// Page 2 holds only the eleventh admin. Its lastName is the seeded L prefix plus the user
		// name, and as a disabled admin it is still listed, with isDeleted true.
		mockMvc.perform(get("/admin").param("pageno", "2"))
				.andExpect(jsonPath("$", hasSize(1)))
				.andExpect(jsonPath("$[0].userId").value("admin20"))
				.andExpect(jsonPath("$[0].lastName").value("Ladmin20"))
				.andExpect(jsonPath("$[0].isDeleted").value(true));
	}

	@Test
	void searchesAdminsByUserFirstOrLastName() throws Exception {
		engageUser("alpha", "E_ADMIN", false);
		engageUser("beta", "E_ADMIN", false);
		engageUser("alphaspoc", "E_SPOC_ADMIN", false);

		// The term matches inside a user name (lph in alpha). alphaspoc also matches but is a
		// SPOC, so it is left out.
		mockMvc.perform(get("/admin/search/lph").param("pageno", "1"))
				.andExpect(status().isOk())
				.andExpect(header().string("totalPages", "1"))
				.andExpect(jsonPath("$", hasSize(1)))
				.andExpect(jsonPath("$[0].userId").value("alpha"));
		// Fbe and Lbe occur only in beta's seeded first and last names, so these two calls show
		// that the search also covers both name columns.
		mockMvc.perform(get("/admin/search/Fbe").param("pageno", "1")).andExpect(jsonPath("$[0].userId").value("beta"));
		mockMvc.perform(get("/admin/search/Lbe").param("pageno", "1")).andExpect(jsonPath("$[0].userId").value("beta"));
	}

	@Test
	void disablesAndEnablesAnAdmin() throws Exception {
		engageUser("admin", "E_ADMIN", false);

		// The segment right after /admin is the user name. Sending true disables the user.
		changeStatus("/admin/admin/changestatus", "true");
		mockMvc.perform(get("/admin").param("pageno", "1")).andExpect(jsonPath("$[0].isDeleted").value(true));
		// The status change must set updated_by to the Username header and move updated_on past
		// created_on, which the seed made equal.
		assertEquals("super", jdbc.queryForObject("SELECT updated_by FROM neo_engagepro_engage_user WHERE user_name = 'admin'"
				+ " AND updated_on > created_on", String.class));

		changeStatus("/admin/admin/changestatus", "false");
		mockMvc.perform(get("/admin").param("pageno", "1")).andExpect(jsonPath("$[0].isDeleted").value(false));
	}

	@Test
	void disablesAndEnablesASpoc() throws Exception {
		engageUser("spoc", "E_SPOC_ADMIN", false);

		changeStatus("/admin/spoc/spoc/changestatus", "true");
		// is_deleted is read with no WHERE clause because the SPOC is the only engage user.
		assertEquals(true, jdbc.queryForObject("SELECT is_deleted FROM neo_engagepro_engage_user", Boolean.class));
		changeStatus("/admin/spoc/spoc/changestatus", "false");
		assertEquals(false, jdbc.queryForObject("SELECT is_deleted FROM neo_engagepro_engage_user", Boolean.class));
	}

	@Test
	void disablesAndEnablesAnExpert() throws Exception {
		// The expert is created by admin, so the first query's WHERE updated_by = 'super' passes
		// only if the status change by super overwrote updated_by.
		expert("expert", "admin", false);

		changeStatus("/admin/expert/expert/changestatus", "true");
		assertEquals(true, jdbc.queryForObject("SELECT is_deleted FROM neo_engagepro_expert WHERE updated_by = 'super'", Boolean.class));
		changeStatus("/admin/expert/expert/changestatus", "false");
		assertEquals(false, jdbc.queryForObject("SELECT is_deleted FROM neo_engagepro_expert", Boolean.class));
	}

	@Test
	void refusesCheckedMistakes() throws Exception {
		engageUser("admin", "E_ADMIN", false);
		engageUser("spoc", "E_SPOC_ADMIN", false);

		// Page numbers start at 1, so 0 is refused with 400 and an Errors body.
		mockMvc.perform(get("/admin").param("pageno", "0"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Page number must be greater than zero"));
		mockMvc.perform(get("/admin/search/a").param("pageno", "0")).andExpect(status().isBadRequest());
		// spoc exists but is not an admin, so the admin status path refuses it. The next two calls
		// name admin on the SPOC and expert paths, and admin holds neither role.
		mockMvc.perform(put("/admin/spoc/changestatus").header("Username", "super").contentType("application/json").content("true"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Admin does not exist"));
		mockMvc.perform(put("/admin/admin/spoc/changestatus").header("Username", "super").contentType("application/json").content("true"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Spoc does not exist"));
		mockMvc.perform(put("/admin/admin/expert/changestatus").header("Username", "super").contentType("application/json").content("true"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Expert dose not exist"));
	}

	/**
	 * Sends the flag as a bare JSON boolean and expects a success status in the body.
	 */
	private void changeStatus(String path, String isDeleted) throws Exception {
		mockMvc.perform(put(path).header("Username", "super").contentType("application/json").content(isDeleted))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value("success"));
	}
}
