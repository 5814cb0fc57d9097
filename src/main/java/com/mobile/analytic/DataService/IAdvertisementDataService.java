package com.mobile.analytic.DataService;

import com.valdavio.holoo.models.Advertisement;

public interface IAdvertisementDataService {

    void Add(Advertisement item);

    void ClearNotInUse(long now);

    Advertisement Pick(long now);


}
