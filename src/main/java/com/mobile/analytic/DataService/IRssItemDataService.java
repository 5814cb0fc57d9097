package com.mobile.analytic.DataService;

import com.valdavio.holoo.models.RssItem;

import java.util.ArrayList;

public interface IRssItemDataService  {

    long LastUpdateOn();

    void RefreshList(ArrayList<RssItem> items);

    ArrayList<RssItem> GetAll(int categoryId,int top);

    int GetNewCount(int categoryId);
}
