/*
 * Category record with title, type IDs, the LineAge string, parent ID, sort order, full title and
 * item count.
 */
package com.valdavio.holoo.models;

public class Category {
	public Integer ID;
	public String Title;
	public Integer TypeID;
	public String LineAge;
	public Integer ParentID;
	public Integer Sort;
	public Integer CategoryTypeID;
	public String fullCatTitle;
	public Integer ItemCount;
}
