package com.mobile.analytic.DBDataService;

import com.mobile.analytic.DataService.IRssItemDataService;
import com.valdavio.holoo.models.RssItem;

import java.util.ArrayList;

public class DBRssItemDataService implements IRssItemDataService {

    @Override
    public void RefreshList(ArrayList<RssItem> list) {

    }

    @Override
    public ArrayList<RssItem> GetAll(int CategoryID, int Top) {
        return null;
    }

    @Override
    public int GetNewCount(int CategoryID) {
        return 0;
    }

    @Override
    public long LastUpdateOn() {
        return 0;
    }
}
