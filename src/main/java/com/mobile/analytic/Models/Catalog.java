package com.mobile.analytic.Models;

public class Catalog {
    public long ID;
    public String Type;
    public String Catalog;
    public boolean IsSent;
    public long CreateOn;
    public long Trace;
}
