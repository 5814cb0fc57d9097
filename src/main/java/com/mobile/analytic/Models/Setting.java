package com.mobile.analytic.Models;

public class Setting {
    public Integer ID;
    public String Type;
    public String Key;
    public String Value;
}
