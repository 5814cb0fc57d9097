package com.mobile.analytic.Models;

public class VisitPage {
    public int ID;
    public String Page;
    public long StartOn;
    public long EndOn;
    public boolean Finished;
}
