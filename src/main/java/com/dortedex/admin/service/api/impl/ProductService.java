/*
 * Declares product lookups limited by a maximum SPOC count, and a lookup of sub-products under
 * given root product ids.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.entity.Product;
import com.dortedex.admin.service.entity.SubProduct;

import java.util.List;

public interface ProductService {

	List<Product> getProductsWithLessThanMaxSpocCount();

	List<Product> getProductsAssignedOrHavingLessThanMaxSpocCount(String userName);

	List<SubProduct> getSubProductsByProductIds(List<Long> rootProductIds);

}
