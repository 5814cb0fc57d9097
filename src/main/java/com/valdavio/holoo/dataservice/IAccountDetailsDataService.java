/*
 * Declares the contract for AccountDetails records: create, read, update and delete, paged and
 * filtered listings, several sum overloads, and report queries over Joda-Time DateTime ranges that
 * return grouped rows. Every list result is typed as the concrete ArrayList, so each
 * implementation must return that type.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.AccountDetails_BankIcon;
import com.valdavio.holoo.models.CategoryGroupAccountDetail;
import com.valdavio.holoo.models.GroupAccountDetail;

import java.util.ArrayList;

import org.joda.time.DateTime;

public interface IAccountDetailsDataService {

    ArrayList<AccountDetails> getAccountDetailsByTarget(int targetType);

    ArrayList<AccountDetails> getAll();

    ArrayList<AccountDetails> getAll(int pageIndex, int pageSize);

    ArrayList<AccountDetails_BankIcon> getAllByTargetType(int targetType);

    ArrayList<AccountDetails> getByAccountDate(int accountId, DateTime from, DateTime to);

    ArrayList<AccountDetails> getByAccountID(int id);

    /**
     * The two getAllByType overloads both take an income flag: this one adds only a String id,
     * while the other adds an int type, an account id and a search string.
     */
    ArrayList<AccountDetails_BankIcon> getAllByType(boolean isIncome, String id);

    ArrayList<AccountDetails_BankIcon> getAllByType(boolean isIncome, int type, int accountId, String search);

    AccountDetails GetByCheckID(int checkId);

    AccountDetails getByTarget(int target, int id);

    int getItemsByAccount(int id);

    int getItems(int id);

    long getCount(boolean includeSubCategory);

    void Add(AccountDetails accountDetails);

    AccountDetails get(int accountDetailsId);

    void Update(AccountDetails accountDetails);

    void Delete(int id);

    void DeleteByTypeID(int type, int targetID);

    void DeleteByAccountID(int accountID);

    /**
     * The four sum overloads start from an account id and optionally add an int type, a from/to
     * DateTime pair, or both. SumByAccountDate takes the same arguments as the three-argument sum,
     * so callers choose between them only by name.
     */
    double sum(int accountId);

    double sum(int accountId, int type);

    double sum(int accountId, DateTime from, DateTime to);

    double sum(int accountId, int type, DateTime from, DateTime to);

    double SumByAccountDate(int accountId, DateTime from, DateTime to);

    double SumByTarget(int target);

    String GetTransactionType(AccountDetails accountDetails);


    void UpdateCurrency(int toId);

    //Start_Report
    ArrayList<GroupAccountDetail> getReport_All(DateTime from, DateTime to);

    /**
     * The Month, Day and Detail reports take a DateTime window, an account id and an income flag.
     * getReport_Category takes only the window and the flag, and it returns
     * CategoryGroupAccountDetail rows.
     */
    ArrayList<GroupAccountDetail> getReport_Month(DateTime from, DateTime to, int accountId, boolean isIncome);

    ArrayList<CategoryGroupAccountDetail> getReport_Category(DateTime from, DateTime to, boolean isIncome);

    ArrayList<GroupAccountDetail> getReport_Day_Detail(DateTime from, DateTime to, int accountId, boolean isIncome);

    ArrayList<GroupAccountDetail> getReport_Day(DateTime from, DateTime to, int accountId, boolean isIncome);

    ArrayList<GroupAccountDetail> getReport_Month_Detail(DateTime from, DateTime to, int accountId, boolean isIncome);
    //End_Report
}
