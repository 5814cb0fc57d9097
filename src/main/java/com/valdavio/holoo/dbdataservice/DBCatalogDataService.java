/*
 * Implements the catalog data service without touching any storage: the Update, Delete and Add
 * methods have empty bodies and every GetAll overload returns null, so callers receive null
 * instead of an empty list.
 */
package com.valdavio.holoo.dbdataservice;

import com.valdavio.holoo.dataservice.ICatalogDataService;
import com.valdavio.holoo.models.Catalog;

import java.util.ArrayList;

public class DBCatalogDataService implements ICatalogDataService {

    @Override
    public void Update(Catalog dataModel) {
    }


    @Override
    public void Delete(long id) {
    }

    @Override
    public void Add(Catalog dataModel) {

    }

    @Override
    public ArrayList<Catalog> GetAll() {
        return null;
    }

    @Override
    public ArrayList<Catalog> GetAll(String catType) {
        return null;
    }

    @Override
    public void Delete(boolean catType) {

    }

    @Override
    public ArrayList<Catalog> GetAll(String q, boolean catType) {
        return null;
    }

    @Override
    public ArrayList<Catalog> GetAll(boolean catType) {
        return null;
    }
}
