/*
 * Start-up screen with two modes, chosen from the launching intent. Without the
 * REQUEST_ONLY_PERMISSION extra, it walks a fixed list of four permissions and asks for the first
 * ungranted one each time the button is pressed or a request is granted; once all are held it
 * opens LoginActivity. With the extra, it shows a transparent view, requests just that permission
 * after half a second, and finishes once a result arrives. The walk shares the pointer field, so
 * permissions already found granted are not checked again.
 */
package com.valdavio.holoo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdavio.holoo.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;

public class PermissionActivity extends FragmentActivity {
	private ArrayList<PermissionData> permissions;
	public static final String REQUEST_ONLY_PERMISSION = "permissionRequestMode";
	/**
	 * Set just before finishing into LoginActivity, so back presses are ignored from then on.
	 */
	private boolean tieUpBackButton = false;
	private int pointer = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		super.onCreate(savedInstanceState);
		if (isLaunchMode())
			prepareForLaunch();
		else
			prepareForOnlyRequestPermission();
	}

	private String getRequestedPermission() {
		return getIntent().getExtras().getString(REQUEST_ONLY_PERMISSION);
	}

	private boolean isLaunchMode() {
		Intent intent = getIntent();
		// The null checks short-circuit, so getRequestedPermission runs only when the intent and
		// its extras exist.
		if (intent == null || intent.getExtras() == null || getRequestedPermission() == null)
			return true;
		return false;
	}

	private void prepareForLaunch() {
		setContentView(R.layout.activity_permission);
		permissions = new ArrayList<PermissionData>();
		permissions.add(new PermissionData(Manifest.permission.READ_PHONE_STATE, R.string.txtWhyWeNeedReadPhoneStatePermission));
		permissions.add(new PermissionData(Manifest.permission.ACCESS_WIFI_STATE, R.string.txtWhyWeNeedGetWifiStatePermission));
		permissions.add(new PermissionData(Manifest.permission.READ_EXTERNAL_STORAGE, null));
		permissions.add(new PermissionData(Manifest.permission.WRITE_EXTERNAL_STORAGE, null));

		Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "AdobeArabic-Bold.ttf");

		TextView tvDesc = (TextView) findViewById(R.id.tvDescription);
		tvDesc.setText(Tools.getTextAsHtml(this, R.string.txtPremitivePermissionDes));
		tvDesc.setTypeface(mTypeFace);

		Button btn = ((Button) findViewById(R.id.btnGrantPermissions));
		btn.setTypeface(mTypeFace);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				grantAllPermissionsAtOnce();
			}
		});
		// When every permission is already held, the launch is posted to the view's queue, so it
		// runs after onCreate returns instead of during it. Otherwise the description and the
		// button are shown.
		if (getNextUnsatissfiedPermission() == null) {
			tvDesc.post(new Runnable() {
				@Override
				public void run() {
					launchStartActiviyt();
				}
			});
		} else {
			tvDesc.setVisibility(View.VISIBLE);
			btn.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Moves pointer past granted permissions and stops on the first ungranted one without
	 * advancing, so a denied permission is asked again on the next press. Returns null once the
	 * list is exhausted.
	 */
	private String getNextUnsatissfiedPermission(){
		while (pointer < permissions.size()) {
			if (!checkAPermission(permissions.get(pointer).permission))
				return permissions.get(pointer).permission;
			pointer++;
		}
		return null;
	}

	private void grantAllPermissionsAtOnce() {
		String perm = getNextUnsatissfiedPermission();
		if (perm == null) {
			launchStartActiviyt();
		} else {
			requestPermission(perm);
		}
	}

	private void launchStartActiviyt() {
		
		startActivity(new Intent(this, LoginActivity.class));
		tieUpBackButton = true;
		finish();
		
	}

	private void prepareForOnlyRequestPermission() {
		View v = new View(this);
		v.setBackgroundResource(R.color.transparent);
		setContentView(v);
		// The request waits 500 milliseconds after the transparent view is set.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestPermission(getRequestedPermission());
			}
		}, 500);
	}

	@Override
	public void onBackPressed() {
		if (!tieUpBackButton)
			super.onBackPressed();
	}


	@SuppressLint("NewApi")
	private void requestPermission(String permission){
		// Runtime requests exist only from API 23 (Android 6.0). Below that nothing is requested,
		// and checkAPermission treats every permission as granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				requestPermissions(new String[] { permission }, 123);
			} catch (Exception e) {

			}
		}
	}

	@SuppressLint("NewApi")
	private boolean checkAPermission(String permission) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				// Any exception while checking leaves result false, so the permission counts as
				// missing.
				if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
					result = true;
				else
					result = false;
			} catch (Exception e) {
			}

		} else
			result = true;

		return result;
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (isLaunchMode()) {
			// In launch mode only a grant moves on to the next permission; a denial leaves the
			// screen waiting for another press. The request code is not checked.
			if (permissions.length > 0 && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				if (isLaunchMode())
					grantAllPermissionsAtOnce();
				else
					finish();
			}
		} else {
			finish();
		}
	}

	private class PermissionData implements Serializable {
		String permission = null;
		String explanation = null;

		public PermissionData(String permission, String explanation) {
			super();
			this.permission = permission;
			this.explanation = explanation;

		}

		/**
		 * Resolves the explanation from a string resource. This uses the enclosing activity's
		 * resources, which are reachable because the class is not static.
		 */
		public PermissionData(String permission, int explanationRes) {
			this(permission, getResources().getString(explanationRes));
		}
	}
}
