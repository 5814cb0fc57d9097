/*
 * Category summary with ID, title and int counts named Categories and Items.
 */
package com.valdavio.holoo.models;

public class CategoryInfo {
	public int Categories;
	public int Items;
	public int ID;
	public String Title;
}
