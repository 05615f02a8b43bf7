/*
 * Gives categories from CategoryRepository, either every row or only those whose ids are listed.
 * The class-level @Transactional runs each call in a transaction.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.entity.Category;
import com.dortedex.admin.service.repository.CategoryRepository;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class CategoryServiceImpl implements CategoryService {
    @Autowired
    private CategoryRepository categoryRepository;

    @Override
    public List<Category> getCategories() {
        return categoryRepository.findAll();
    }

    @Override
    public List<Category> getCategoriesById(List<Long> categoryIds) {
        return categoryRepository.findAllByIdIn(categoryIds);
    }
}
