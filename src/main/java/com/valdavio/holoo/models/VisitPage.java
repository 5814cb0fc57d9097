/*
 * One page visit: page name, start and end times as longs, and a finished flag.
 */
package com.valdavio.holoo.models;

public class VisitPage {
	public int ID;
	public String Page;
	public long StartOn;
	public long EndOn;
	public boolean Finished;
}
