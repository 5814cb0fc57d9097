/*
 * Serializable bundle of app-wide preferences: email, password and its enable flag, display,
 * currency, keyboard and format choices, last alarm check, and int flags for tour steps.
 */
package com.valdavio.holoo.models.settings;

import java.io.Serializable;

public class GlobalSetting implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -3772365569909554753L;

	public String email;
	public int AutoUpdate;
	public int DisplayStatus;
	public int Currency;
	public String Password;
	public int PasswordEnable;
	public int PersianReshape;
	public int DefaultTab;
	public int SumFormat;
	public int Keyboard;
	public String LastCheckAlarm;

	public int PreTourIsShow;
	public int TourEnable;
	public int TourAddIncomme;
	public int TourCategoryList;
	public int TourSetting;
	public int TourLogo;
	public int TourSaveTick;
}
