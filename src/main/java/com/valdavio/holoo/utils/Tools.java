/*
 * Static helpers shared across the app: finding a usable Context through an ordered chain of
 * static holders, normalizing Arabic-script digits and letters, scheduling and cancelling payment
 * and check alarms, a once-per-day update check with a one-time install log, localized report
 * titles, HTML rendering, and a heuristic test of whether an SMS holds both an amount and an
 * account-like number. The alarm and report-title helpers get their Context from GetContext, so at
 * least one holder must be set when they run. AddNotification and DeleteNotification build
 * identical PendingIntents so that a cancel matches an earlier schedule.
 */
package com.valdavio.holoo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;

import com.valdavio.holoo.MainActivity;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.UpdateWidgetService;
import com.valdavio.holoo.WidgetProviderMain;
import com.valdavio.holoo.broadcast.CheckNotificationReciver;
import com.valdavio.holoo.broadcast.PaymentNotificationReciver;

import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.wsManager.CheckUpdate;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class Tools {
	/**
	 * The last fallback GetContext consults, after every other static holder.
	 */
	public static android.content.Context AppContext;
	/**
	 * Returns the first non-null Context from a fixed priority order: current activity, the two
	 * alarm receivers, main activity, widget service, widget provider, the framework's global
	 * context, then AppContext. It returns null if all of them are null, so callers that
	 * dereference the result will throw in that case.
	 */
	public static android.content.Context GetContext(){
		android.content.Context cur = null;		
		
		cur = MyActivity.CurrentActivity;
		if (cur == null){
			cur = PaymentNotificationReciver.CurrentContext;
		}
		if (cur == null){
			cur = CheckNotificationReciver.CurrentContext;
		}
		if (cur == null){
			cur = MainActivity.Current;
		}
		if (cur == null){
			cur = UpdateWidgetService.Current;
		}
		if (cur == null){
			cur = WidgetProviderMain.objContext;
		}
		if (cur == null){
			cur = ir.jalderia.tncFramework.baseclass.GlobalClass.getContext();
		}
		if (cur == null){
			cur = AppContext;
		}
		return cur;
	}
	
	/**
	 * Maps each Arabic-Indic digit to its ASCII digit and the Arabic comma to ','; all other
	 * characters pass through, and a null input throws.
	 */
	public static String ClearFarsiNumber(String inp)
	{
		return inp.replace('٠', '0').replace('١', '1').replace('٢', '2').replace('٣', '3').replace('٤', '4').replace('٥', '5').replace('٦', '6').replace('٧', '7').replace('٨', '8').replace('٩', '9').replace('،', ',');
	}
	/**
	 * Joins a bucket label from densityDpi, which covers only high, medium and low, with a label
	 * from the exact density scale. For example, densityDpi 320 with density 2.0 gives "xhdpi",
	 * and a density not listed adds nothing, so the result can be empty.
	 */
	public static String getDpi(Activity act)
	{
		String out = "";
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch(metrics.densityDpi){
		case DisplayMetrics.DENSITY_HIGH:
		    out += "DENSITY_HIGH,";
		    break;
		case DisplayMetrics.DENSITY_MEDIUM:
			out += "DENSITY_MEDIUM,";
		    break;
		case DisplayMetrics.DENSITY_LOW:
			out += "DENSITY_LOW,";
		    break;
		}
		double density  = act.getResources().getDisplayMetrics().density;
		if (density == 0.75)
			out += "ldpi";
		else if (density == 1.0)
			out += "mdpi";
		else if (density == 1.5)
			out += "hdpi";
		else if (density == 2.0)
			out += "xhdpi";
		else if (density == 3.0)
			out += "xxhdpi";
		return out;
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1. It closes neither stream, and any
	 * exception ends the copy without telling the caller.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;			
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				// read may return fewer bytes than requested, so only count bytes are written.
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}
	/**
	 * Returns true only when str is non-null and has at least one character.
	 */
	public static boolean CheckEmpty(String str)
	{
		if(str == null  || str.length() == 0) 
			return false;
		return true;
	}
	/**
	 * Type true targets the payment receiver and false the check receiver. The intent and request
	 * code id must match those used in AddNotification, because AlarmManager cancels by
	 * PendingIntent equality. Failures are only printed.
	 */
	public static void DeleteNotification(int id, boolean Type){
		try{
			Context ctx = Tools.GetContext();
			AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			PendingIntent alarmIntent;
			if (Type){
				Intent intent = new Intent(ctx, PaymentNotificationReciver.class);
				intent.putExtra("PaymentID", id);
				alarmIntent = PendingIntent.getBroadcast(ctx, id, intent, 0);
			}else{
				Intent intent = new Intent(ctx, CheckNotificationReciver.class);
				intent.putExtra("CheckID", id);
				alarmIntent = PendingIntent.getBroadcast(ctx, id, intent, 0);
				
			}
			alarmManager.cancel(alarmIntent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Schedules a device-waking broadcast at tm. Because the PendingIntent is keyed by receiver
	 * class and id, scheduling the same id and Type again replaces the earlier alarm, while a
	 * payment and a check sharing an id stay separate.
	 */
	public static void AddNotification(DateTime tm, int id, boolean Type){
		Context ctx = Tools.GetContext();
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmIntent;
		
		if (Type){
			Intent intent = new Intent(ctx, PaymentNotificationReciver.class);
			intent.putExtra("PaymentID", id);
			alarmIntent = PendingIntent.getBroadcast(ctx, id, intent, 0);
		}else{
			Intent intent = new Intent(ctx, CheckNotificationReciver.class);
			intent.putExtra("CheckID", id);
			alarmIntent = PendingIntent.getBroadcast(ctx, id, intent, 0);
			
		}
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, tm.getMillis(), alarmIntent);
		
	}
	
	/**
	 * Only the first callback is used. It hears NoInternetConnection when offline, or
	 * NoUpdateAvailable when today's check already ran; otherwise the result comes from the
	 * CheckUpdate task.
	 */
	public static void tryUpdateSoftware(final CheckUpdate.IOnUpdateResult... onUpdateResults){		
		final boolean hasCallBack = onUpdateResults != null && onUpdateResults.length > 0;				
		if (NetSupports.isInternetAvailable(MyActivity.CurrentActivity)) {
			// Compares the stored day-of-year with today's. For example, a stored 45 and today 46
			// starts a check, while 46 and 46 skips it. This method reads the key but never writes
			// it.
			if (GlobalClass.sharedpreferences.getInt("LastCheckUpdate", 0) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
			{
				CheckUpdate ch =new ir.jalderia.tncFramework.wsManager.CheckUpdate(GlobalClass.getContext());
				// Request parameter in the form "<appNo>;<version name/id>".
				String strParams = String.valueOf(BaseDB.appNo) + ";" + DeviceInfo.getApkVrNameId();
				if (hasCallBack){
					ch.setOnUpdateResult(onUpdateResults[0]);
				}
				try{
					ch.execute(strParams);
				} catch (Exception ex){
					GlobalClass.logException(ex);
				}
			}else {
				if (hasCallBack){
					onUpdateResults[0].so_WhatHappend(CheckUpdate.IOnUpdateResult.State.NoUpdateAvailable);
				}
			}
			LogSender ls = new LogSender(GlobalClass.getContext());
    		// The flag is committed before insertLog, so the install log is queued at most once,
    		// even if sending it fails.
    		if (!GlobalClass.sharedpreferences.getBoolean("Install_LogSend", false)){
    			SharedPreferences.Editor editor = GlobalClass.sharedpreferences.edit();
    			editor.putBoolean("Install_LogSend", true);
    			editor.commit();
    			ls.insertLog(LogSender.INSTALL_ACTION_NO);
    		}
		}else {
			if (hasCallBack){
				onUpdateResults[0].so_WhatHappend(CheckUpdate.IOnUpdateResult.State.NoInternetConnection);
			}
		}		
	}
	/**
	 * Type 0, 1 and 2 give a day, month or date report, paired with income for TabIndex 1 and
	 * expense for TabIndex 0. Type 3 is combined income/expense, 4 is credit, 5 gives paid checks
	 * for PayedRecv 0 and received checks for 1, and 6 gives loans only with TabIndex 2. Any other
	 * combination, such as Type 2 with TabIndex 2, returns "".
	 */
	public static String getReportTitle(int Type, int TabIndex, int PayedRecv)
	{
		String Title = "";		
		if (TabIndex == 1 && Type == 0)
		{
			Title = GetContext().getResources().getString(R.string.report_day) + " " + GetContext().getResources().getString(R.string.IncomeTab);				
		} else if (TabIndex == 0 && Type == 0)
		{
			Title = GetContext().getResources().getString(R.string.report_day)  + " " + GetContext().getResources().getString(R.string.ExpenseTab);				
		} else if (TabIndex == 1 && Type == 1) 
		{
			Title = GetContext().getResources().getString(R.string.report_month) + " " + GetContext().getResources().getString(R.string.IncomeTab);				
		} else if (TabIndex == 0 && Type == 1)
		{
			Title = GetContext().getResources().getString(R.string.report_month) + " " + GetContext().getResources().getString(R.string.ExpenseTab);								
		} else if (TabIndex == 1 && Type == 2) {
			Title = GetContext().getResources().getString(R.string.report_date) + " " + GetContext().getResources().getString(R.string.IncomeTab);				
		} else if (TabIndex == 0 && Type == 2) {
			Title = GetContext().getResources().getString(R.string.report_date) + " " + GetContext().getResources().getString(R.string.ExpenseTab);								
		}else if (Type == 3)
		{
			Title = GetContext().getResources().getString(R.string.report_combination) + " " + GetContext().getResources().getString(R.string.IncomeTab) + "/" + GetContext().getResources().getString(R.string.ExpenseTab);				
		}else if (Type == 4)
		{
			Title = GetContext().getResources().getString(R.string.Report_Credit);
		}else if (Type == 5 && PayedRecv == 0)
		{
			Title = GetContext().getResources().getString(R.string.Report_PayedCheck);
		}else if (Type == 5 && PayedRecv == 1)
		{
			Title = GetContext().getResources().getString(R.string.Report_RecievedCheck);
		}else if (Type == 6 && TabIndex == 2)
		{
			Title = GetContext().getResources().getString(R.string.Report_Loan);
		}
		return Title;
		
	}
	/**
	 * From API 24 it uses compact mode; on older releases it uses the single-argument form.
	 */
	@SuppressLint("NewApi")
	public static CharSequence getTextAsHtml(String strRawValue)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			return Html.fromHtml(strRawValue, Html.FROM_HTML_MODE_COMPACT);
		}else{
			return Html.fromHtml(strRawValue);
		}
	}
	/**
	 * Resolves the string resource, then renders it through the overload above.
	 */
	public static CharSequence getTextAsHtml(Context context, int rawIdValue)
	{
		return getTextAsHtml(context.getResources().getString(rawIdValue));
	}
	/**
	 * Folds letter variants into one form per group, so the same word written with different
	 * letter variants compares equal, then trims the result.
	 */
	public static String cleanText(String txt)
	{
		return txt.replaceAll("[ئیيء]", "ی")
        .replaceAll("[كک]", "ک")
        .replaceAll("[هةۀ]", "ه")
        .replaceAll("[وؤ]", "و")
        .replaceAll("[اأإ]", "ا").trim();
	}
	/**
	 * Returns true only when at least one amount and one account-like number are found, unless
	 * both are the same single number.
	 */
	public static boolean checkSMSValidity(String message)
	{
		class SMSPatternChecker
		{
			/**
			 * Matches a digit run followed by any mix of digits, spaces and characters that are
			 * neither whitespace nor letters.
			 */
			private Pattern numberPattern = Pattern.compile("\\d+[\\d [^\\s\\p{L}a-zA-Z]]*");
	
			private boolean analyze(String message)
			{
				// Getting All of the different sequences of numbers
				Matcher extractedMatches = numberPattern.matcher(message);
				HashSet<String> numberMatches = new HashSet<String>();
				while (extractedMatches.find())
				{
					String value = extractedMatches.group().trim();
					// Splitting on digit runs leaves the distinct separators. With more than one,
					// as in "12,500/1234", the value is split into pieces that each use a single
					// separator.
					HashSet<String> delimiterGroup = getDelimiterGroup(value, "\\d+");
					if (delimiterGroup.size() <= 1)
						numberMatches.add(value);
					else
						numberMatches.addAll(breakDownString(value, delimiterGroup));
				}
				
				// Sorting out the useless numbers
				HashSet<String> amountMatches = new HashSet<String>();
				HashSet<String> accountNumberMatches = new HashSet<String>();
				for (String match : numberMatches)
				{
					// Normalizes every separator run to ','. For example, "12.500" becomes
					// "12,500".
					String finalNumber = match.replaceAll("\\D+", ",");
					if (isUseless(finalNumber))
						continue;
					if (isAmount(finalNumber))
						amountMatches.add(finalNumber);
					if (isAccountNumber(finalNumber))
						accountNumberMatches.add(finalNumber);
				}
				
				// Concluding based on the extracted match count
				if (amountMatches.size() == 0 || accountNumberMatches.size() == 0)
					return false;
				// A lone number that counts as both an amount and an account, such as "1250000",
				// is not enough on its own.
				if (amountMatches.size() == 1 && accountNumberMatches.size() == 1 && amountMatches.equals(accountNumberMatches))
					return false;
				return true;
			}
			
			/**
			 * Returns the distinct non-empty pieces left after splitting on the delimiter pattern.
			 */
			private HashSet<String> getDelimiterGroup(String message, String delimiter)
			{
				String[] sequences = message.split(delimiter);
				HashSet<String> delimiterGroups = new HashSet<String>(sequences.length);
				for (String group : sequences)
					if(group.length() > 0)
						delimiterGroups.add(group);
				return delimiterGroups;
			}
	
			/**
			 * Finds the runs that use one repeated separator, then keeps them left to right while
			 * skipping overlaps. For "12,500/1234", "12,500" (0 to 6) is kept and "500/1234"
			 * (starting at 3) is dropped.
			 */
			private HashSet<String> breakDownString(String value, HashSet<String> delimiterGroup)
			{
				class Part
				{
					int start;
					int end;
					String val;
					public Part(){}
				}
				String numberPattern = "\\d+(~\\d+)+";
				ArrayList<Part> parts = new ArrayList<Part>();
				for (String del : delimiterGroup)
				{
					Matcher extractedMatches = Pattern.compile(numberPattern.replace("~", Pattern.quote(del))).matcher(value);
					while (extractedMatches.find())
					{
						Part p = new Part();
						p.start = extractedMatches.start();
						p.end = extractedMatches.end();
						p.val = extractedMatches.group();
						parts.add(p);
					}
				}
				// Sorting by start position lets the greedy pass below keep the earliest run at
				// each position.
				Collections.sort(parts, (part1, part2) -> part1.start - part2.start);
				HashSet<String> outputParts = new HashSet<String>();
				// indx holds the exclusive end of the last kept part, and a part is kept only if
				// it starts after it.
				int indx = -1;
				for (int i = 0; i < parts.size(); i++)
					if (parts.get(i).start > indx)
					{
						outputParts.add(parts.get(i).val);
						indx = parts.get(i).end;
					}
				return outputParts;
			}
			
			private boolean isAccountNumber(String sequence)
			{
				// Rules out numbers of up to 4 digits, thousands-grouped values like "1,234", and
				// two- or three-part groups such as "12,05" or "1402,05,12". A value like "123456"
				// passes.
				return !sequence.matches("(\\d{0,4})|" +
										 "(\\d{1,3}(\\D\\d{3})+)|" +
										 "((\\d{4}|\\d{2})\\D(\\d{2}|\\d))|" +
										 "((\\d{4}|\\d{2})\\D(\\d{2}|\\d)\\D(\\d{2}|\\d))");
			}
			
			/**
			 * Requires 3 or more plain digits or thousands grouping, with no leading zero. For
			 * example, "1,250,000" qualifies and "99" does not.
			 */
			private boolean isAmount(String sequence)
			{
				return sequence.matches("\\d{3,}|\\d{1,3}(\\D\\d{3})+") && !sequence.startsWith("0");
			}
			
			private boolean isUseless(String sequence)
			{
				// Drops anything starting with 0, and an optional run of '+', an optional "98",
				// then 9 followed by nine digits.
				return sequence.matches("(0.*)|(\\+*(98)?9\\d{9})");
			}
		}
		return new SMSPatternChecker().analyze(message);
	}
	/**
	 * getPackageInfo throws when the package is not installed, and any exception is reported as
	 * false.
	 */
	public static boolean isAppExists(Context ctx, String uri)
	{
	    try
	    {
	        ctx.getPackageManager().getPackageInfo(uri, 0);
	        return true;
	    }
	    catch (Exception e)
	    {
	        return false;
	    }
	}

}
