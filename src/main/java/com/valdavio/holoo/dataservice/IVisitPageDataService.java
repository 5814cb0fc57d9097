/*
 * Declares page-visit tracking keyed by page name. StartVisit and EndVisit take a name, and
 * EndVisit returns a VisitPage; Update records a long duration, and ClearCache returns a list of
 * VisitPage.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.VisitPage;

import java.util.ArrayList;

public interface IVisitPageDataService {

    void StartVisit(String pageName);

    VisitPage EndVisit(String pageName);

    void Update(String pageName, long duration);

    ArrayList<VisitPage> ClearCache();

}
