/*
 * Declares Catalog storage with add, update and two delete forms, one by long id and one driven by
 * a boolean flag, plus GetAll overloads that combine an optional search string with the same flag.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.Catalog;

import java.util.ArrayList;

public interface ICatalogDataService {


    void Delete(long id);

    void Add(Catalog catalog);

    void Delete(boolean all);

    void Update(Catalog category);

    ArrayList<Catalog> GetAll();

    ArrayList<Catalog> GetAll(String search);

    ArrayList<Catalog> GetAll(boolean all);

    ArrayList<Catalog> GetAll(String search, boolean all);
}
