/*
 * Data holder for an advertisement: content text, three photo links, a target link, placement,
 * tooltip, culture, start and end dates, and an active flag.
 */
package com.valdavio.holoo.models;

public class Advertisement {
	public String Content;
	public long ID;
	public String PhotoLink1;
	public String PhotoLink2;
	public String PhotoLink3;
	public String Link;
	public String Place;
	public String Tooltip;
	public String Culture;
	public String StartDate;
	public String ToDate;
	public boolean IsActive;
}
