package com.mobile.analytic.DBDataService;

import com.mobile.analytic.DataService.ICatalogDataService;
import com.mobile.analytic.Models.Catalog;

import java.util.ArrayList;

public class DBCatalogDataService implements ICatalogDataService {

    @Override
    public void Add(Catalog catalog) {

    }

    @Override
    public void Update(Catalog catalog) {

    }

    @Override
    public void Delete(long id) {

    }

    @Override
    public void Delete(boolean SentOnly) {

    }

    @Override
    public ArrayList<Catalog> GetAll() {
        return null;
    }

    @Override
    public ArrayList<Catalog> GetAll(boolean SentOnly) {
        return null;
    }

    @Override
    public ArrayList<Catalog> GetAll(String Type) {
        return null;
    }

    @Override
    public ArrayList<Catalog> GetAll(String Type, boolean SentOnly) {
        return null;
    }
}
