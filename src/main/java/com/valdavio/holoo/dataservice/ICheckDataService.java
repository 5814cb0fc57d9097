/*
 * Declares Check storage: full and paged lists, with or without bank icons and filtered by a
 * status string, alarm-date and count queries, CRUD, a currency update, sums, and monthly report
 * queries over DateTime ranges.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.Checks_BankIcon;
import com.valdavio.holoo.models.GroupAccountDetail;

import java.util.ArrayList;

import org.joda.time.DateTime;

public interface ICheckDataService {

    ArrayList<Checks_BankIcon> getAll_BankIcon(String status);

    ArrayList<Checks_BankIcon> getAll_BankIcon(int pageIndex, int pageSize, String status);

    Checks_BankIcon getCheck_BankIcon(int id);

    ArrayList<Check> getAll();

    ArrayList<Check> getAll(int pageIndex, int pageSize);

    ArrayList<Check> getByAlarmDate();

    long getCount();

    Check get(int id);

    void Add(Check check);

    void Update(Check check);

    void UpdateCurrency(int toId);

    void Delete(int id);

    /**
     * sum() takes no filter, while the four-argument form narrows by a DateTime window, an id and
     * an int type.
     */
    double sum();

    double sum(DateTime from, DateTime to, int id, int type);

    //Start_Reports
    ArrayList<GroupAccountDetail> getReport_Month(DateTime from, DateTime to, int id, boolean inComing);

    ArrayList<Checks_BankIcon> getReportBank_Month(DateTime from, DateTime to, int id, boolean inComing);

    Check getLastByDueDate(int checkId);
    //End_Reports


}
