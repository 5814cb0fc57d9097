/*
 * Income and expense amounts grouped under a category, whose ID is kept as a String rather than an
 * Integer.
 */
package com.valdavio.holoo.models;

public class CategoryGroupAccountDetail {
	public String CategoryID;
	public String CategoryTitle;
	public Double Income;
	public Double Expense;
}
