/*
 * Product queries about spoc assignment that use JPQL size() on the spocs collection to filter by
 * how many spocs a product has.
 */
package com.dortedex.admin.service.repository;

import com.dortedex.admin.service.entity.Product;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductRespository extends JpaRepository<Product, Long>{

	/**
	 * Products of the given type with fewer than count spocs; count 2 admits products with zero or
	 * one spoc.
	 */
	@Query(value= "SELECT p from Product p WHERE size(p.spocs) < :count and p.type=:type", nativeQuery = false)
	public List<Product> findAllProducts(int count ,String type);
	
	/**
	 * The left join keeps products with no spocs, and distinct drops duplicate rows from the join.
	 * Example: with count 2 and spocs A and B, the product is included for A and excluded for C.
	 */
	@Query(value= "SELECT distinct p from Product p left join p.spocs spocs WHERE (size(p.spocs) < :count or  spocs.userName = :userName) and p.type = :type",  nativeQuery = false)
	public List<Product> findAllProductsAssignedOrHavingLessThanGivenSpocCount(String userName , int count ,String type);
	
	@Query(value= "SELECT size(p.spocs) as spocCount from Product p WHERE p.id = :id", nativeQuery = false)
	public int countSpocsByProductId(Long id);
	
	@Modifying
	@Query(value= "INSERT into neo_engagepro_product_spoc (product_id,user_name) VALUES (:id,:spocId)", nativeQuery = true)
	public void assignProductToSpoc(@Param("id")Long id, @Param("spocId")String spocId);
	
	@Modifying
	@Query(value= "Delete from neo_engagepro_product_spoc where user_name = :spocId", nativeQuery = true)
	public void deleteProductSpocMappingByUserName(@Param("spocId")String spocId);
}
