/*
 * Sub-product lookups by root, type and level, plus native maintenance of the sub-product-spoc
 * join table: assigning, and removing by root products, by explicit ids, or by type and level.
 */
package com.dortedex.admin.service.repository;

import com.dortedex.admin.service.entity.SubProduct;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SubProductRepository extends JpaRepository<SubProduct, Long> {

	public List<SubProduct> findByRootIdAndTypeAndLevel(Long rootId, String type, int level);

	List<SubProduct> findByLevelAndTypeAndRootIdIn(int level, String type, List<Long> productIds);

	@Modifying
	@Query(value = "INSERT into neo_engagepro_sub_product_spoc (sub_product_id,user_name) VALUES (:id,:spocId)", nativeQuery = true)
	public void assignSubProductToSpoc(@Param("id") Long id, @Param("spocId") String spocId);
	
	public List<SubProduct> findByLevelAndTypeAndSpocsUserName(int level, String type, String userName);
	
	/**
	 * Removes the user's assignments to every sub product whose root_id is in productIds, at any
	 * level.
	 */
	@Modifying
	@Query(value = "DELETE FROM neo_engagepro_sub_product_spoc WHERE sub_product_id IN(SELECT id FROM neo_engagepro_sub_product WHERE root_id IN (:productIds)) AND user_name =:userName", nativeQuery = true)
	public void deleteSubProductAssignmentByProductIds(@Param("productIds") List<Long> productIds,@Param("userName")String userName);

	/**
	 * Returns only the direct children of the given parents; deeper levels need repeated calls on
	 * each result.
	 */
	@Query("SELECT id FROM SubProduct WHERE parentId IN (:parentIds)")
	public List<Long> findChildrenIds(List<Long> parentIds);
	
	/**
	 * Returns the number of the user's assignment rows that were deleted.
	 */
	@Modifying
	@Query(value = "DELETE FROM neo_engagepro_sub_product_spoc WHERE sub_product_id IN(:ids) AND user_name =:userName", nativeQuery = true)
	public Integer deleteSpocsAssignment(@Param("ids") List<Long> ids,@Param("userName")String userName);
	
	/**
	 * The join limits the delete to the spoc's assignments with the given type and category_level;
	 * the multi-table DELETE names spm as its only target.
	 */
	@Modifying
	@Query(value = "DELETE spm from neo_engagepro_sub_product_spoc spm inner join neo_engagepro_sub_product sp on spm.sub_product_id = sp.id where spm.user_name = :spocId and sp.type = :type and sp.category_level = :level", nativeQuery = true)
	public void deleteSubProductSpocMappingByUserName(@Param("spocId") String spocId, @Param("type") String type, @Param("level") int level);

	
}
