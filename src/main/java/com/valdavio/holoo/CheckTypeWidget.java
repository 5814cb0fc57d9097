package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valdavio.holoo.utils.PersianReshapeHoloo;

public class CheckTypeWidget extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.checktypewidget);

		Typeface tf = Typeface.createFromAsset(getAssets(), "AdobeArabic-Bold.ttf");
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setTypeface(tf);
		title.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.txtChequeType)));
		Type((Button) findViewById(R.id.btn_payCheck), tf, R.string.PayCheck_Transaction, 0);
		Type((Button) findViewById(R.id.btn_recievedCheck), tf, R.string.RecievedCheck_Transaction, 1);
	}

	private void Type(Button button, Typeface tf, int text, final int checkType) {
		button.setTypeface(tf);
		button.setTextSize(16);
		button.setText(PersianReshapeHoloo.reshape(getResources().getString(text)));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckTypeWidget.this, AddCheck.class);
				intent.putExtra("CheckType", checkType);
				startActivity(intent);
				finish();
			}
		});
	}
}
