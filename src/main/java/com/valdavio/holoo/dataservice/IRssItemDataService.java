/*
 * Declares paged reading of RssItem records, a long last-update value, list refresh from given
 * items, and a new-item count for an id.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.RssItem;

import java.util.ArrayList;

public interface IRssItemDataService {

    ArrayList<RssItem> GetAll(int pageIndex, int pageSize);


    long LastUpdateOn();

    void RefreshList(ArrayList<RssItem> items);

    int GetNewCount(int id);
}
