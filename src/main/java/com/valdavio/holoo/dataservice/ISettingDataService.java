/*
 * Declares Setting CRUD plus a typed pair: Set accepts any Object, and Get returns a value of the
 * class passed in.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.Setting;

import java.util.ArrayList;

public interface ISettingDataService {

    ArrayList<Setting> getAll();

    ArrayList<Setting> getAll(int pageIndex, int pageSize);

    void Add(Setting setting);

    Setting get(int settingId);

    void Update(Setting setting);

    void Delete(int id);

    void Set(Object setting);

    <T> T Get(Class<T> type);
}
