/*
 * Drives the expert endpoints as super, admin and SPOC callers, chosen by the Username header,
 * after seeding those three and CRM user crm1. Non-super callers are expected to see only the
 * active experts they created, with no isDeleted field, while super sees all of them with the
 * flag. The tests also cover create, update, get and soft delete, the CRM lookup that says whether
 * a user may become an expert, and the validation messages.
 */
package com.dortedex.admin.service.api;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class ExpertApiTest extends ApiTest {

	@BeforeEach
	void seed() {
		engageUser("super", "E_SUPER_ADMIN", false);
		engageUser("admin", "E_ADMIN", false);
		engageUser("spoc", "E_SPOC_ADMIN", false);
		crmUser("crm1");
	}

	@Test
	void listsAndSearchesExpertsByCreator() throws Exception {
		// exa and exc belong to admin, and exc is disabled. exb belongs to the SPOC.
		expert("exa", "admin", false);
		expert("exb", "spoc", false);
		expert("exc", "admin", true);

		// admin sees only exa, because exb has another creator and exc is disabled. isDeleted is
		// omitted for a non-super caller.
		mockMvc.perform(get("/admin/expert").param("pageno", "1").header("Username", "admin"))
				.andExpect(status().isOk())
				.andExpect(header().string("totalPages", "1"))
				.andExpect(jsonPath("$[*].userId", contains("exa")))
				.andExpect(jsonPath("$[0].mobile").value("99"))
				.andExpect(jsonPath("$[0].isDeleted").doesNotExist());
		// super sees all three, the disabled exc included, each with its flag.
		mockMvc.perform(get("/admin/expert").param("pageno", "1").header("Username", "super"))
				.andExpect(jsonPath("$[*].userId", contains("exa", "exb", "exc")))
				.andExpect(jsonPath("$[*].isDeleted", contains(false, false, true)));

		// Lex matches the seeded last names of all three experts, so the single result shows that
		// search is limited to the caller's own active experts.
		mockMvc.perform(get("/admin/expert/search/Lex").param("pageno", "1").header("Username", "spoc"))
				.andExpect(status().isOk())
				.andExpect(header().string("totalPages", "1"))
				.andExpect(jsonPath("$[*].userId", contains("exb")));
		// xc matches only exc's names, and super finds exc even though it is disabled.
		mockMvc.perform(get("/admin/expert/search/xc").param("pageno", "1").header("Username", "super"))
				.andExpect(jsonPath("$[*].userId", contains("exc")))
				.andExpect(jsonPath("$[0].isDeleted").value(true));
	}

	@Test
	void createsUpdatesGetsAndDeletesAnExpert() throws Exception {
		// Created by spoc for crm1, and both created_by and updated_by take the Username header.
		mockMvc.perform(post("/admin/expert").header("Username", "spoc").contentType("application/json")
				.content("{\"userId\":\"crm1\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"a@x\",\"mobile\":\"9\"}"))
				.andExpect(status().isCreated())
				.andExpect(jsonPath("$.userId").value("crm1"));
		assertEquals("spoc spoc", jdbc.queryForObject("SELECT created_by || ' ' || updated_by FROM neo_engagepro_expert", String.class));

		// The update changes the names and contact details but must leave created_by as spoc,
		// which the next query checks.
		mockMvc.perform(put("/admin/expert").header("Username", "spoc").contentType("application/json")
				.content("{\"userId\":\"crm1\",\"firstName\":\"Anne\",\"lastName\":\"Lea\",\"email\":\"b@x\",\"mobile\":\"8\"}"))
				.andExpect(status().isOk());
		assertEquals("Anne Lea b@x 8 spoc", jdbc.queryForObject("SELECT first_name || ' ' || last_name || ' ' || email || ' ' || mobile_no"
				+ " || ' ' || created_by FROM neo_engagepro_expert", String.class));

		// GET answers with crm1's CRM email c@x, not the b@x stored on the expert.
		mockMvc.perform(get("/admin/expert/crm1").header("Username", "spoc"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.userId").value("crm1"))
				.andExpect(jsonPath("$.email").value("c@x"));
		// admin did not create this expert, so for admin it is reported as not existing.
		mockMvc.perform(get("/admin/expert/crm1").header("Username", "admin"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Expert Not Exist"));

		// The delete is soft: it answers 204, the row stays with is_deleted true, and the
		// creator's listing then comes back empty.
		mockMvc.perform(delete("/admin/expert/crm1").header("Username", "spoc")).andExpect(status().isNoContent());
		assertEquals(true, jdbc.queryForObject("SELECT is_deleted FROM neo_engagepro_expert", Boolean.class));
		mockMvc.perform(get("/admin/expert").param("pageno", "1").header("Username", "spoc"))
				.andExpect(jsonPath("$").isEmpty());
	}

	@Test
	void looksUpCrmUsersWhoMayBecomeExperts() throws Exception {
		// exa is an active expert and gone a disabled one, and both are also CRM users. crm1 is
		// only a CRM user.
		crmUser("exa");
		crmUser("gone");
		expert("exa", "admin", false);
		expert("gone", "admin", true);

		// The lookup needs no Username header and answers with the CRM user's seeded first name.
		mockMvc.perform(get("/admin/expert/user/crm1"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.firstName").value("Fcrm1"));
		// Three refusals follow: a user who is already an active expert, one who is a disabled
		// expert (super must re-enable it), and an id with no CRM row.
		lookUp("exa", "Expert already exist");
		lookUp("gone", "Expert already exist and is disabled, please ask super admin to enable expert");
		lookUp("nobody", "Crm user does not exist");
	}

	@Test
	void refusesCheckedMistakes() throws Exception {
		// Every missing field is reported at once, in the order last name, email, mobile.
		// firstName was sent, so it is not among them.
		mockMvc.perform(post("/admin/expert").header("Username", "admin").contentType("application/json")
				.content("{\"userId\":\"crm1\",\"firstName\":\"Ann\"}"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[*].detail", contains("Last name expected", "Email expected", "Mobile number expected")));
		// Updating an expert that was never created is refused.
		mockMvc.perform(put("/admin/expert").header("Username", "admin").contentType("application/json")
				.content("{\"userId\":\"crm1\",\"firstName\":\"A\",\"lastName\":\"L\",\"email\":\"a@x\",\"mobile\":\"9\"}"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Expert Not Exist"));
		// Deleting an expert that does not exist answers 400, not 204.
		mockMvc.perform(delete("/admin/expert/crm1").header("Username", "admin")).andExpect(status().isBadRequest());
		// Page 0 is refused on both the listing and the search.
		mockMvc.perform(get("/admin/expert").param("pageno", "0").header("Username", "admin"))
				.andExpect(status().isBadRequest());
		mockMvc.perform(get("/admin/expert/search/x").param("pageno", "0").header("Username", "admin"))
				.andExpect(status().isBadRequest());
	}

	private void lookUp(String userId, String detail) throws Exception {
		mockMvc.perform(get("/admin/expert/user/" + userId))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value(detail));
	}
}
