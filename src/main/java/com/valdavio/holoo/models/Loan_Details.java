/*
 * Loan summary with amount, count, pay amount, fine, sums of amount, days and fine, and a paid
 * count.
 */
package com.valdavio.holoo.models;

public class Loan_Details {
	public Double Amount;
 	public Integer Count;
 	public Double PayAmount;
 	public Integer Fine;
 	public Integer ID;
 	public Double SumAmount;
 	public Integer SumDays;
 	public Integer SumFine;
 	public Integer CountPayed;
}
