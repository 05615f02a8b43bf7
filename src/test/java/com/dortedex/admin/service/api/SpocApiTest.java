/*
 * Drives the SPOC endpoints against a small seeded catalog. Categories 1 and 2 have channel 11 and
 * channel 12 respectively, and these have roles 111 and 121. Products 1 and 2 sit beside a
 * service, 3. Sub-products form two chains: 10, 20, 30 under product 1, and 40, 50 under product
 * 2. super, admin and CRM user crm1 are seeded too. The tests cover creating a SPOC, reading its
 * mappings with their options, listing, searching, deleting, updates whose removals reach
 * announcements and sub-products, the id lookups and the validation messages.
 */
package com.dortedex.admin.service.api;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class SpocApiTest extends ApiTest {

	/**
	 * A full mapping: both categories, channels and roles, both products, and the top sub-product
	 * of each product.
	 */
	private static final String MAPPINGS = "\"mappedCategories\":[1,2],\"mappedChannels\":[11,12],\"mappedRoles\":[111,121],"
			+ "\"mappedProducts\":[1,2],\"mappedSubProducts\":[10,40]";

	@BeforeEach
	void seed() {
		engageUser("super", "E_SUPER_ADMIN", false);
		engageUser("admin", "E_ADMIN", false);
		crmUser("crm1");
		// Inserts by column position: id, name and, for channels and roles, the parent's id. The
		// later tests expect channel 11 to report parentId 1.
		jdbc.batchUpdate("INSERT INTO neo_engagepro_category VALUES (1, 'Retail'), (2, 'Corporate')",
				"INSERT INTO neo_engagepro_channel VALUES (11, 'Branch', 1), (12, 'Online', 2)",
				"INSERT INTO neo_engagepro_role VALUES (111, 'Teller', 11), (121, 'Agent', 12)",
				"INSERT INTO neo_engagepro_product (id, name, type) VALUES (1, 'Loans', 'product'), (2, 'Cards', 'product'),"
						+ " (3, 'Audit', 'service')",
				"INSERT INTO neo_engagepro_sub_product (id, name, root_id, category_level, parent_id, type) VALUES"
						+ " (10, 'Home', 1, 1, null, 'product'), (20, 'Fixed', 1, 2, 10, 'product'), (30, 'Ten year', 1, 3, 20, 'product'),"
						+ " (40, 'Gold', 2, 1, null, 'product'), (50, 'Gold plus', 2, 2, 40, 'product')");
	}

	@Test
	void createsASpocAndShowsItsMappingsAndOptions() throws Exception {
		// Maps crm1 to category 1, channel 11, role 111, product 1 and sub-product 10, saved by
		// admin.
		saveSpoc("{\"userId\":\"crm1\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"a@x\",\"mobile\":\"9\","
				+ "\"mappedCategories\":[1],\"mappedChannels\":[11],\"mappedRoles\":[111],\"mappedProducts\":[1],\"mappedSubProducts\":[10]}");
		// Saving makes crm1 an engage user with role E_SPOC_ADMIN, recorded as created by admin.
		assertEquals("E_SPOC_ADMIN", jdbc.queryForObject("SELECT role_name FROM neo_engagepro_enagage_user_role r JOIN"
				+ " neo_engagepro_engage_user u ON u.user_name = r.user_name WHERE u.user_name = 'crm1' AND u.created_by = 'admin'", String.class));

		// Names and email come from crm1's CRM row (Fcrm1, c@x), not from the saved values.
		// Categories and products list every option except service 3. Channels, roles and
		// sub-products list only the children of what is mapped: 11 under category 1, 111 under
		// channel 11, and 10, the top level under product 1.
		mockMvc.perform(get("/admin/spoc/crm1"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.firstName").value("Fcrm1"))
				.andExpect(jsonPath("$.email").value("c@x"))
				.andExpect(jsonPath("$.categories[*].id", contains(1, 2)))
				.andExpect(jsonPath("$.mappedCategories", contains(1)))
				.andExpect(jsonPath("$.channels[*].id", contains(11)))
				.andExpect(jsonPath("$.channels[0].parentId").value(1))
				.andExpect(jsonPath("$.mappedChannels", contains(11)))
				.andExpect(jsonPath("$.roles[*].id", contains(111)))
				.andExpect(jsonPath("$.mappedRoles", contains(111)))
				.andExpect(jsonPath("$.products[*].id", contains(1, 2)))
				.andExpect(jsonPath("$.mappedProducts", contains(1)))
				.andExpect(jsonPath("$.subProducts[*].id", contains(10)))
				.andExpect(jsonPath("$.mappedSubProducts", contains(10)));

		// Loans is at product.max.spoc.count SPOCs now, so it drops out of the options.
		mockMvc.perform(get("/admin/spoc/categories/products"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.categories", hasSize(2)))
				.andExpect(jsonPath("$.products[*].id", contains(2)));
	}

	@Test
	void listsSearchesAndDeletesSpocs() throws Exception {
		// Both SPOCs are created by seed, yet admin can delete and list them, so SPOC access is
		// not limited to their creator.
		engageUser("spoc1", "E_SPOC_ADMIN", false);
		engageUser("spoc2", "E_SPOC_ADMIN", false);

		// admin deletes spoc2 first, so both listings see it disabled.
		mockMvc.perform(delete("/admin/spoc/spoc2").header("Username", "admin")).andExpect(status().isNoContent());

		// admin sees only the active spoc1, without isDeleted. super then sees both, with spoc2
		// flagged as deleted.
		mockMvc.perform(get("/admin/spoc").param("pageno", "1").header("Username", "admin"))
				.andExpect(status().isOk())
				.andExpect(header().string("totalPages", "1"))
				.andExpect(jsonPath("$[*].userId", contains("spoc1")))
				.andExpect(jsonPath("$[0].isDeleted").doesNotExist());
		mockMvc.perform(get("/admin/spoc").param("pageno", "1").header("Username", "super"))
				.andExpect(jsonPath("$[*].userId", contains("spoc1", "spoc2")))
				.andExpect(jsonPath("$[*].isDeleted", contains(false, true)));

		// Lspoc matches both last names, but admin's search drops the disabled spoc2. super's
		// search for c2 finds it all the same.
		mockMvc.perform(get("/admin/spoc/search/Lspoc").param("pageno", "1").header("Username", "admin"))
				.andExpect(status().isOk())
				.andExpect(header().string("totalPages", "1"))
				.andExpect(jsonPath("$[*].userId", contains("spoc1")));
		mockMvc.perform(get("/admin/spoc/search/c2").param("pageno", "1").header("Username", "super"))
				.andExpect(jsonPath("$[*].userId", contains("spoc2")))
				.andExpect(jsonPath("$[0].isDeleted").value(true));
	}

	@Test
	void updatesASpocAndItsAnnouncementMappings() throws Exception {
		saveSpoc("{\"userId\":\"crm1\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"a@x\",\"mobile\":\"9\"," + MAPPINGS + "}");
		// Adds what removals should clean up: direct mappings of sub-products 20, 30 and 50, and
		// announcement 7, created by crm1, targeting 1 and 2 in each of category, branch, cluster,
		// circle and region, plus channels 11 and 12 and roles 111 and 121. The branch, cluster
		// and circle rows pair 1 with 1 and 2 with 2.
		jdbc.batchUpdate("INSERT INTO neo_engagepro_sub_product_spoc VALUES (20, 'crm1'), (30, 'crm1'), (50, 'crm1')",
				"INSERT INTO neo_engagepro_announcement (id, created_by) VALUES (7, 'crm1')",
				"INSERT INTO neo_engagepro_announcement_category VALUES (7, 1), (7, 2)",
				"INSERT INTO neo_engagepro_announcement_channel VALUES (7, 11), (7, 12)",
				"INSERT INTO neo_engagepro_announcement_role VALUES (7, 111), (7, 121)",
				"INSERT INTO neo_engagepro_announcement_branch VALUES (7, 1), (7, 2)",
				"INSERT INTO neo_engagepro_announcement_cluster VALUES (7, 1), (7, 2)",
				"INSERT INTO neo_engagepro_announcement_circle VALUES (7, 1), (7, 2)",
				"INSERT INTO neo_engagepro_announcement_region VALUES (7, 1), (7, 2)",
				"INSERT INTO neo_engagepro_branch_category VALUES (1, 1), (2, 2)",
				"INSERT INTO neo_engagepro_branch VALUES (1, 1), (2, 2)",
				"INSERT INTO neo_engagepro_cluster VALUES (1, 1), (2, 2)",
				"INSERT INTO neo_engagepro_circle VALUES (1, 1), (2, 2)");

		// Keeps category 1, channel 11 and role 111 and re-sends products 1 and 2 and sub-product
		// 40. It removes category 2, channel 12, role 121 and sub-product 10.
		updateSpoc("{\"userId\":\"crm1\",\"firstName\":\"Anne\",\"lastName\":\"Lee\",\"email\":\"a@x\",\"mobile\":\"9\","
				+ "\"mappedCategories\":[1],\"mappedChannels\":[11],\"mappedRoles\":[111],\"mappedProducts\":[1,2],\"mappedSubProducts\":[40],"
				+ "\"removedCategories\":[2],\"removedChannels\":[12],\"removedRoles\":[121],\"removedSubProducts\":[10]}");

		// The update is expected to change the engage user's own first name.
		assertEquals("Anne", jdbc.queryForObject("SELECT first_name FROM neo_engagepro_engage_user WHERE user_name = 'crm1'", String.class));
		// Each removed id must be gone from its SPOC mapping table, and the products stay 1 and 2.
		assertEquals(List.of(1L), ids("SELECT category_id FROM neo_engagepro_spoc_category"));
		assertEquals(List.of(11L), ids("SELECT channel_id FROM neo_engagepro_spoc_channel"));
		assertEquals(List.of(111L), ids("SELECT role_id FROM neo_engagepro_spoc_role"));
		assertEquals(List.of(1L, 2L), ids("SELECT product_id FROM neo_engagepro_product_spoc"));
		// Home goes with its child and grandchild; Gold plus, under the kept Gold, stays.
		assertEquals(List.of(40L, 50L), ids("SELECT sub_product_id FROM neo_engagepro_sub_product_spoc"));
		// Announcement 7 belongs to crm1, so the removals reach its targets too. Each table must
		// keep one id: 11 for channel, 111 for role and 1 for the rest. Removing category 2
		// therefore also drops the 2s of branch, cluster, circle and region.
		for (String mapping : new String[] {"category", "channel", "role", "branch", "cluster", "circle", "region"}) {
			List<Long> kept = ids("SELECT " + mapping + "_id FROM neo_engagepro_announcement_" + mapping);
			assertEquals(List.of(mapping.equals("channel") ? 11L : mapping.equals("role") ? 111L : 1L), kept, mapping);
		}

		// Removing product 2 must clear every remaining sub-product mapping, since 40 and its
		// child 50 both sit under product 2. mappedSubProducts is absent here, and that is
		// accepted.
		updateSpoc("{\"userId\":\"crm1\",\"firstName\":\"Anne\",\"lastName\":\"Lee\",\"email\":\"a@x\",\"mobile\":\"9\","
				+ "\"mappedCategories\":[1],\"mappedChannels\":[11],\"mappedRoles\":[111],\"mappedProducts\":[1],\"removedProducts\":[2]}");
		assertEquals(List.of(1L), ids("SELECT product_id FROM neo_engagepro_product_spoc"));
		assertEquals(List.of(), ids("SELECT sub_product_id FROM neo_engagepro_sub_product_spoc"));
	}

	@Test
	void givesChannelsRolesAndSubProductsOfTheChosenIds() throws Exception {
		// Each lookup posts a JSON array of parent ids. Categories 1 and 2 give channels 11 and 12
		// with those parents, and channel 12 gives role 121.
		mockMvc.perform(post("/admin/spoc/channel").contentType("application/json").content("[1,2]"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$[*].id", contains(11, 12)))
				.andExpect(jsonPath("$[*].parentId", contains(1, 2)));
		mockMvc.perform(post("/admin/spoc/role").contentType("application/json").content("[12]"))
				.andExpect(jsonPath("$[*].id", contains(121)))
				.andExpect(jsonPath("$[0].name").value("Agent"));
		// Product 1 gives only level-1 sub-product 10, not 20 or 30. Its parentId reports product
		// 1 even though its parent_id column is null.
		mockMvc.perform(post("/admin/spoc/subproduct").contentType("application/json").content("[1]"))
				.andExpect(jsonPath("$[*].id", contains(10)))
				.andExpect(jsonPath("$[0].parentId").value(1));
	}

	@Test
	void looksUpCrmUsersWhoMayBecomeSpocs() throws Exception {
		// admin is already an engage user (E_ADMIN) and gone is a disabled SPOC, and both are also
		// CRM users. crm1 is only a CRM user.
		crmUser("admin");
		crmUser("gone");
		engageUser("gone", "E_SPOC_ADMIN", true);

		// A CRM user who is free to become a SPOC comes back with the seeded mobile 98.
		mockMvc.perform(get("/admin/spoc/user/crm1"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.userId").value("crm1"))
				.andExpect(jsonPath("$.mobile").value("98"));
		// Any existing engage user is refused, whatever its role, and a disabled one must be
		// re-enabled by super. nobody has no CRM row.
		lookUp("admin", "Engage user already exist");
		lookUp("gone", "Engage user already exist and is disabled, please ask super admin to enable Engage user");
		lookUp("nobody", "Crm user does not exist");
	}

	@Test
	void refusesCheckedMistakes() throws Exception {
		// A body holding only userId reports all four missing fields, in the order first name,
		// last name, email, mobile.
		mockMvc.perform(post("/admin/spoc").header("Username", "admin").contentType("application/json").content("{\"userId\":\"crm1\"}"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[*].detail", contains("First name expected", "Last name expected", "Email expected",
						"Mobile number expected")));
		// With every field present, an empty mappedCategories is still refused.
		mockMvc.perform(post("/admin/spoc").header("Username", "admin").contentType("application/json")
				.content("{\"userId\":\"crm1\",\"firstName\":\"A\",\"lastName\":\"L\",\"email\":\"a@x\",\"mobile\":\"9\",\"mappedCategories\":[]}"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("mapped categories expected"));
		// The id lookups refuse an empty array, and a list that contains 0.
		mockMvc.perform(post("/admin/spoc/channel").contentType("application/json").content("[]"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Atleast one id expected"));
		mockMvc.perform(post("/admin/spoc/role").contentType("application/json").content("[11,0]"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Invalid List of Id"));
		// crm1 is not a SPOC yet, so reading it fails.
		mockMvc.perform(get("/admin/spoc/crm1"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Spoc does not exist"));
		mockMvc.perform(get("/admin/spoc").param("pageno", "0").header("Username", "admin")).andExpect(status().isBadRequest());

		// Once crm1 is saved, an update carrying an empty removed list is refused. A removed list
		// must either be absent or hold ids.
		saveSpoc("{\"userId\":\"crm1\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"a@x\",\"mobile\":\"9\"," + MAPPINGS + "}");
		mockMvc.perform(put("/admin/spoc").header("Username", "admin").contentType("application/json")
				.content("{\"userId\":\"crm1\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"a@x\",\"mobile\":\"9\"," + MAPPINGS
						+ ",\"removedRoles\":[]}"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value("Removed id list can not be empty"));
	}

	private void saveSpoc(String body) throws Exception {
		mockMvc.perform(post("/admin/spoc").header("Username", "admin").contentType("application/json").content(body))
				.andExpect(status().isCreated())
				.andExpect(jsonPath("$.userId").value("crm1"));
	}

	private void updateSpoc(String body) throws Exception {
		mockMvc.perform(put("/admin/spoc").header("Username", "admin").contentType("application/json").content(body))
				.andExpect(status().isOk());
	}

	private ResultActions lookUp(String userId, String detail) throws Exception {
		return mockMvc.perform(get("/admin/spoc/user/" + userId))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errors[0].detail").value(detail));
	}

	/**
	 * Sorts by the first column so that comparing with List.of does not depend on row order.
	 */
	private List<Long> ids(String select) {
		return jdbc.queryForList(select + " ORDER BY 1", Long.class);
	}
}
