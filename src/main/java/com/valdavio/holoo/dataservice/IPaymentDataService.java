/*
 * Declares LoanPayment storage grouped by a parent id. It covers single and bulk insert, lookups
 * of the current, last and not-paid entries for a parent, sums of amounts and fine amounts, and
 * updates to paid state, fine days, delay and finish.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.LoanPayment;
import com.valdavio.holoo.models.Payment_BankIcon;

import java.util.ArrayList;

import org.joda.time.DateTime;

public interface IPaymentDataService {


    void Add(LoanPayment payment);

    void UpdateCurrency(int toId);

    /**
     * AddAll returns an ArrayList of LoanPayment, unlike the void Add. UpdateAll takes
     * Payment_BankIcon rows instead.
     */
    ArrayList<LoanPayment> AddAll(ArrayList<LoanPayment> payment);

    void UpdateAll(ArrayList<Payment_BankIcon> payment);

    Payment_BankIcon getBankIcon(int paymentId);

    /**
     * ChangeIsPayed takes the paid state as an int, not a boolean.
     */
    void ChangeIsPayed(int paymentId, int isPayed);

    void DeleteAllByParent(int parentId);

    LoanPayment GetCurrentByParent(int parentId);

    double Sum(int parentId);

    double SumFineAmount(int parentId);

    LoanPayment getLastByParent(int parentId);

    /**
     * UpdateFinishLoan takes both a parent id and a loan id, and it passes the finish date as a
     * String.
     */
    void UpdateFinishLoan(int parentId, int loanId, String finishDate);

    void UpdateFineDays(int parentId, int addDays, int fineDays);

    void UpdatePayDelay(int parentId);


    void Delete(int id);

    ArrayList<LoanPayment> getAll();

    int GetNotPayedCountByParent(int loanId);

    LoanPayment get(int id);

    ArrayList<LoanPayment> getAll(int pageIndex, int pageSize);

    /**
     * GetListByParent and GetAllByParent have identical signatures and return types, so they can
     * be told apart only by name.
     */
    ArrayList<Payment_BankIcon> GetListByParent(int loanId);

    ArrayList<LoanPayment> getByAlarmDate();

    void Update(LoanPayment payment);

    /**
     * sum(int id) and Sum(int parentId) differ only in the case of the name, so calls must match
     * it exactly.
     */
    double sum(int id);

    ArrayList<Payment_BankIcon> GetAllByParent(int loanId);

    void UpdatePayInsertAccount(LoanPayment payment);

    double SumByDate(int parentId, int itemId, DateTime from, DateTime to);

    ArrayList<Payment_BankIcon> getAllByDate(int parentId, int type, DateTime startDate, DateTime endDate);
}
