package com.mobile.analytic.Models;

public class ContactUs {
    public String FullName;
    public String Email;
    public String Tel;
    public int Type;
    public String Message;
}
