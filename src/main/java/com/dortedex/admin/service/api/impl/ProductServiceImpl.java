/*
 * Answers product and sub-product lookups by passing configured values to the repositories. The
 * repositories do the filtering; this class only supplies those values. The product type and the
 * maximum SPOC count go into both product queries. The sub-product level and the same product type
 * go into the sub-product query, together with the caller's root ids.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.entity.Product;
import com.dortedex.admin.service.entity.SubProduct;
import com.dortedex.admin.service.repository.ProductRespository;
import com.dortedex.admin.service.repository.SubProductRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProductServiceImpl implements ProductService{


	@Autowired private ProductRespository productRespository;
	
	@Autowired private SubProductRepository subProductRepository;

	/**
	 * This is the level that sub-products must have to be returned by getSubProductsByProductIds.
	 */
	@Value("${subproduct.level}") private int categoryLevel;
	
	/**
	 * This one type is shared by all three queries, so changing it affects products and
	 * sub-products together.
	 */
	@Value("${product.type}") private String productType;
	
	/**
	 * This is the SPOC limit passed to both product queries.
	 */
	@Value("${product.max.spoc.count}") private int maxSpocCount;

	@Override
	public List<Product> getProductsWithLessThanMaxSpocCount() {
		// No user is involved here. The result depends only on the configured limit and type.
		return productRespository.findAllProducts(maxSpocCount, productType);
	}

	@Override
	public List<Product> getProductsAssignedOrHavingLessThanMaxSpocCount(String userName) {
		// The user name is passed first so the query can also return products already assigned to
		// that user, along with those under the limit.
		return productRespository
				.findAllProductsAssignedOrHavingLessThanGivenSpocCount(userName, maxSpocCount, productType);
	}

	@Override
	public List<SubProduct> getSubProductsByProductIds(List<Long> rootProductIds) {
		// Only sub-products whose root id is in the given list are returned, filtered as well by
		// the configured level and type.
		return subProductRepository.findByLevelAndTypeAndRootIdIn(categoryLevel, productType, rootProductIds);
	}

	/**
	 * These setters let the repositories and configured values be set directly instead of by field
	 * injection.
	 */
	public void setProductRespository(final ProductRespository productRespository) {
		this.productRespository = productRespository;
	}

	public void setSubProductRepository(final SubProductRepository subProductRepository) {
		this.subProductRepository = subProductRepository;
	}

	public void setCategoryLevel(final int categoryLevel) {
		this.categoryLevel = categoryLevel;
	}

	public void setProductType(final String productType) {
		this.productType = productType;
	}

	public void setMaxSpocCount(final int maxSpocCount) {
		this.maxSpocCount = maxSpocCount;
	}
	
}
