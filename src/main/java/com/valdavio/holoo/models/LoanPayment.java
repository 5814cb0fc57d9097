/*
 * One loan payment: due and paid dates as strings, amount, fine days and amount with a fine-paid
 * flag, alarm date, pay type flag, parent ID, and linked bank, category, account, person and
 * account-detail IDs.
 */
package com.valdavio.holoo.models;

public class LoanPayment {
	public Integer ID;
	public Integer BankID;
	public Integer CategoryID;
	public Integer AccountID;
	public Integer PersonID;
	public String DueDate;
	public String PayedDate;
	public Double Amount;
	public Integer FineDays;
	public Double FineAmount;
	public boolean IsPayed;
	public boolean FinePayed;
	public boolean IsNotified;
	public String AlarmDate;
	public boolean PayType;
	public Integer ParentID;
	public Integer AccountDetailID;
	public int RefundType;
}
