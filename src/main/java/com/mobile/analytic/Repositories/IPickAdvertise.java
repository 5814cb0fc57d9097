package com.mobile.analytic.Repositories;

import com.mobile.analytic.Models.Advertisement;

public interface IPickAdvertise {

    void Ready(Advertisement model);

}
