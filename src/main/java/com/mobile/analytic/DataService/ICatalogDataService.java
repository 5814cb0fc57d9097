package com.mobile.analytic.DataService;

import com.mobile.analytic.Models.Catalog;

import java.util.ArrayList;

public interface ICatalogDataService {

    public void Add(Catalog item);

    public ArrayList<Catalog> GetAll();

    public ArrayList<Catalog> GetAll(String Type);

    public ArrayList<Catalog> GetAll(String Type, boolean IsSent);

    public ArrayList<Catalog> GetAll(boolean IsSent);

    public void Update(Catalog item);

    void Delete(long id);

    void Delete(boolean IsSent);
}
