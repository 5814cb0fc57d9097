/*
 * Declares Loan storage and the updates applied to a loan: delay count, count, finish status,
 * start date, amount adjustment and currency. It also declares icon-joined views and a
 * Loan_Details summary.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.Loan;
import com.valdavio.holoo.models.Loan_BankIcon;
import com.valdavio.holoo.models.Loan_Details;

import java.util.ArrayList;

public interface ILoanDataService {

    void Add(Loan loan);

    void Delete(int id);

    Loan get(int id);

    double sum();

    ArrayList<Loan> getAll();

    ArrayList<Loan_BankIcon> getAll_BankIcon();

    void UpdateCurrency(int toId);

    ArrayList<Loan> getAll(int pageIndex, int pageSize);

    Loan_BankIcon getBankIcon(int loanId);

    void Update(Loan loan);

    void UpdateDelayCount(int loanId, int count);

    void UpdateCount(int loanId);

    void UpdateFinishStatus(int loanId);

    /**
     * A single UpdateCountAmount call covers both directions through the isAdd flag, and it takes
     * the amount as a boxed Double rather than a primitive.
     */
    void UpdateCountAmount(int loanId, boolean isAdd, Double amount);

    void UpdateStartDate(String date, int loanId);

    /**
     * Despite its Update prefix, UpdateLoanDelayList returns a list of Loan_BankIcon rows for the
     * given status string.
     */
    ArrayList<Loan_BankIcon> UpdateLoanDelayList(String status);

    Loan_Details GetLoanDetails(int loanId);
}
