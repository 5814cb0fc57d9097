package com.mobile.analytic.DataService;

import com.mobile.analytic.Models.Setting;

import java.util.ArrayList;

public interface ISettingDataService {

    void Set(Object val);

    <T> T Get(Class<T> tClass);

    void Add(Setting item);

    void Update(Setting item);

    void Delete(int ID);

    Setting get(int ID);

    ArrayList<Setting> getAll();

    ArrayList<Setting> getAll(int _Page, int _Count);
}
