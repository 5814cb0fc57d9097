package com.valdavio.holoo.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.valdavio.holoo.dbdataservice.DBBankDataService;

// a bank's icon: the bundled drawable named by Banks.Icon, else the Banks.icondata downloaded for it
public class DrawableFactory {

    public Drawable getDrawable(String icon) {
        if (icon == null || icon.length() == 0)
            return null;
        Context ctx = Tools.GetContext();
        int id = ctx.getResources().getIdentifier(icon, "drawable", ctx.getPackageName());
        if (id != 0)
            return ctx.getResources().getDrawable(id);
        byte[] data = new DBBankDataService().getIconData(icon);
        if (data == null || data.length == 0)
            return null;
        return new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
    }
}
