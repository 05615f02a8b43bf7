/*
 * Declares lookups for all categories and for categories matching a list of ids.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.entity.Category;

import java.util.List;

public interface CategoryService {

    List<Category> getCategories();

    List<Category> getCategoriesById(List<Long> categoryIds);
}
