/*
 * Loan record: type flag, category, bank and person IDs, amount, start date, pay amount and count,
 * due day and alarm as integers, fine, refund settings, delay count, and finished, notified and
 * repeat flags.
 */
package com.valdavio.holoo.models;

public class Loan {
	public Integer ID;
	public boolean LoanType;
	public Integer CategoryID;
	public Integer BankID;
	public Double Amount;
	public String StartDate;
	public Integer Number;
	public Double PayAmount;
	public Integer Count;
	public Integer DueDate;
	public Integer Fine;
	public boolean IsFinished;
	public Integer PersonID;
	public boolean IsNotified;
	public Integer AlarmDate;
	public boolean IsRepeat;
	public Integer RefundType;
	public String dueDatePoint;
	public Integer RefundCount;
	public Integer DelayCount;

}
