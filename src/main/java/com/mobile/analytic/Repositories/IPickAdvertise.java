package com.mobile.analytic.Repositories;

import com.valdavio.holoo.models.Advertisement;

public interface IPickAdvertise {

    void Ready(Advertisement model);

}
