/*
 * RSS news item with category, text fields, image and URL, a read flag and a publish time stored
 * as a long.
 */
package com.valdavio.holoo.models;

import java.util.Date;

public class RssItem {

	public int ID;
	public int CategoryID;
	public String CategoryTitle;
	public String Title;
	public String Description;
	public String Content;
	public String Image;
	public String Url;
	public long PubDate;
	public boolean IsRead;

	/**
	 * Wraps PubDate as java.util.Date, so PubDate must hold milliseconds since the epoch.
	 */
	public Date GetDate() {
		return new Date(PubDate);
	}
}
