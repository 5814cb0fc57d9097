/*
 * Declares Category access: paged lists, lookup by id or parent id, collection of subcategory ids,
 * a String built from an id and a title, CategoryInfo summaries, and CRUD.
 */
package com.valdavio.holoo.dataservice;

import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.models.Category;
import com.valdavio.holoo.models.CategoryInfo;

import java.util.ArrayList;

public interface ICategoryDataService {

    ArrayList<CategoryInfo> getCategoriesInfo(int pageIndex, int pageSize);

    int getSubCategory(int id);

    CategoryInfo getCategoryInfo(int id);

    ArrayList<Category> getAllLineAge(String search);

    /**
     * All and getAll share the same paged signature and return type, so an implementation must
     * supply both.
     */
    ArrayList<Category> All(int pageIndex, int pageSize);

    Category get(int id);

    ArrayList<Category> getByParentID(int parentId);

    String getAllParentTitle(int id, String title);

    ArrayList<Category> getAll(int pageIndex, int pageSize);

    ArrayList<Integer> getAllSubCategoryID(int parentId);

    void Add(Category category);

    /**
     * InsertCategoryList is the only member that takes an Android SQLiteDatabase, so the caller
     * supplies that handle. All the strings in the list are passed with one shared boolean type
     * flag and one int id.
     */
    void InsertCategoryList(SQLiteDatabase db, ArrayList<String> list, boolean type, int id);

    void Update(Category category);

    void Delete(int id);

    int getCheckCategory(int type, String parent);
}
