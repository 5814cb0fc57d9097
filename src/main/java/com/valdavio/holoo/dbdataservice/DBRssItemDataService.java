package com.valdavio.holoo.dbdataservice;

import com.valdavio.holoo.dataservice.IRssItemDataService;
import com.valdavio.holoo.models.RssItem;

import java.util.ArrayList;

public class DBRssItemDataService implements IRssItemDataService {
    public DBRssItemDataService() {
    }

    @Override
    public ArrayList<RssItem> GetAll(int skip, int count) {
        return null;
    }

    @Override
    public int GetNewCount(int newsId) {
        return 0;
    }

    @Override
    public long LastUpdateOn() {
        return 0;
    }

    @Override
    public void RefreshList(ArrayList<RssItem> items) {
    }
}
