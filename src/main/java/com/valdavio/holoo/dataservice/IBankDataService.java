/*
 * Declares the Bank store: full and paged listing, add, get, update and delete by id, bulk
 * deleteAll, insertOrUpdate of a List, and a list of bank numbers as strings.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.Bank;

import java.util.ArrayList;
import java.util.List;

public interface IBankDataService {


    ArrayList<Bank> getAll();

    ArrayList<Bank> getAll(int pageIndex, int pageSize);

    void Add(Bank bank);

    Bank get(int id);

    void Update(Bank bank);

    void deleteAll();

    void Delete(int id);

    void insertOrUpdate(List<Bank> banks);

    ArrayList<String> getListBankNumber();
}
