package com.mobile.analytic.DataService;

import com.mobile.analytic.Models.VisitPage;

import java.util.ArrayList;

public interface IVisitPageDataService {

    void StartVisit(String page);

    void Update(String page, long start);

    VisitPage EndVisit(String page);

    ArrayList<VisitPage> ClearCache();

}
