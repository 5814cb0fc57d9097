/*
 * A text box styled as a search field whose left icon hands the current text to one registered
 * handler. Both constructors run init, which sets the background and icon and installs a touch
 * listener on the compound drawables. A tap on that icon, or a direct call to
 * performSearchButtonClick, forwards non-empty text, so the handler should be set before a search
 * with text is triggered.
 */
package com.valdavio.holoo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valdavio.holoo.R;

import ir.jalderia.tncFramework.basegui.HDrawableClickListener;

public class SearchBox extends TextBox {

	/**
	 * Stays null until setOnSearchButtonClickHandler is called.
	 */
	private IOnSearchButtonClick onSearchBtnClickHandler = null;
	
	public SearchBox(Context context) {
		super(context);
		init();
	}
	public SearchBox(Context context,AttributeSet attr) {
		super(context, attr);
		init();
	}
	
	private void init()
	{
		setBackgroundResource(R.drawable.searchbox_indicator);
		 setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.search), null, null, null);
		 
		 // A click on the left (search) drawable starts the search
		 this.setOnTouchListener(new HDrawableClickListener(this, 2) {
			
			@Override
			public boolean onTopDrawableClick(View view) {
				return false;
			}
			
			@Override
			public boolean onRightDrawableClick(View view) {
				return false;
			}
			
			@Override
			public boolean onLeftDrawableClick(View view) {
				performSearchButtonClick();
				return false;
			}
			
			@Override
			public boolean onBottomDrawableClick(View view) {
				return false;
			}
		});
	}
	public void performSearchButtonClick()
	{
		// Null or empty text produces no callback, so tapping the icon on an empty box does
		// nothing; otherwise the text is passed on as a String.
		if(getText()!=null && getText().length()>0)
			onSearchBtnClickHandler.onSearchButtonClick(getText().toString());
	}
	/**
	 * Keeps one handler at a time, so a later call replaces the earlier one.
	 */
	public void setOnSearchButtonClickHandler(IOnSearchButtonClick handler)
	{
		onSearchBtnClickHandler = handler;
	}
	
	public interface IOnSearchButtonClick
	{
		public void onSearchButtonClick(String exp);
	}
	
	
}
