/*
 * Declares the data-access contract for Account records: full and paged listing, lookup by numeric
 * id or by title, add, update and delete by id, and variants that pair accounts with bank icons.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.Account;
import com.valdavio.holoo.models.Account_BankIcon;

import java.util.ArrayList;

public interface IAccountDataService {

    ArrayList<Account> getAll();

    ArrayList<Account> getAll(int pageIndex, int pageSize);

    ArrayList<Account_BankIcon> getAllWithBankLogo();

    void Add(Account account);

    Account get(int accountId);

    Account get(String title);

    ArrayList<Account> getAllContainsBank();

    void Update(Account account);

    void Delete(int id);

    int getItemsWithBankID(int id);

    Account_BankIcon getWithBankLogo(int accountId);

}
