package com.valdavio.holoo.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jalderia.tncFramework.basegui.ArrowDrawable;

/**
 * Column header showing a title and a sort-state arrow.
 */
public class ColumnTitleView extends LinearLayout {
    private String tableColName;
    private TextView tv;
    private ImageView img;
    public ColumnTitleView(Context context) {
        super(context);
        init(null);
    }

    public ColumnTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ColumnTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColumnTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public String getTableColName() {
        return tableColName;
    }

    public void setTableColName(String tableColName) {
        this.tableColName = tableColName;
    }

    private void init(AttributeSet attrs ){

        setOrientation(LinearLayout.HORIZONTAL);

        tv=new TextView(getContext());
        img=new ImageView(getContext());
        addView(tv);
        addView(img);

       setTextColor(Color.parseColor("#0078ff"));


    }



    public void setSortState(ArrowDrawable arrowDrawable){
    img.setImageDrawable(arrowDrawable.getDrb());
    }
    public void setText(String txt){
        tv.setText(txt);
    }

    public void setTypeface(Typeface typeface) {
        tv.setTypeface(typeface);
    }
    public void setTextSize(int postn) {
        tv.setTextSize(postn);
    }
    private void setTextColor(int color){
        tv.setTextColor(color);
    }

}
