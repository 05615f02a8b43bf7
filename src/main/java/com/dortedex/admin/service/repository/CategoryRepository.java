/*
 * Spring Data repository for Category entities keyed by Long.
 */
package com.dortedex.admin.service.repository;

import com.dortedex.admin.service.entity.Category;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CategoryRepository extends JpaRepository<Category, Long> {
	/**
	 * Derived IN lookup; ids that match no row are skipped, so the result can be shorter than the
	 * input.
	 */
	List<Category> findAllByIdIn(List<Long> ids);
}
