package com.mobile.analytic.DataService;

import com.mobile.analytic.Models.Advertisement;

public interface IAdvertisementDataService {

    void Add(Advertisement item);

    void ClearNotInUse(long now);

    Advertisement Pick(long now);


}
