/*
 * Income and expense amounts grouped under a date and title, with a category ID.
 */
package com.valdavio.holoo.models;

public class GroupAccountDetail {
	public String Date;
	public String Title;
	public Integer CategoryID;
	public Double Income;
	public Double Expense;
}
