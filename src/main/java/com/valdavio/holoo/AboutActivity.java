package com.valdavio.holoo;

import android.os.Bundle;
import android.view.View;

import ir.jalderia.tncFramework.fragments.AboutJalderiaFragment;

public class AboutActivity extends MyActivity implements View.OnClickListener {
	private Header header;
	private String pageTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_holoo_about_us);
		pageTitle = CurrentActivity.getResources().getString(R.string.AboutUs);

		header = new Header(CurrentActivity, pageTitle, true);

		getSupportFragmentManager().beginTransaction().replace(R.id.frmAboutUsPlace, new AboutJalderiaFragment()).commit();
	}

	@Override
	protected void onResume() {
		header.RefreshHeader();
		super.onResume();
	}

	@Override
	public void onClick(View v) {

	}
}
