package com.dortedex.admin.service;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@SpringBootTest
@AutoConfigureMockMvc
class EngageProAdminServiceApplicationTests {

	@Autowired
	private MockMvc mockMvc;

	@Test
	void startsOnTheSchemaAndListsAdmins() throws Exception {
		mockMvc.perform(get("/admin").param("pageno", "1"))
				.andExpect(status().isOk())
				.andExpect(header().exists("totalPages"));
	}
}
