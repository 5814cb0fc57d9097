package com.valdavio.holoo;

public class ConstantStrings {

    // SharedPreferences key of the owner's e-mail (password recovery)
    public static String getOwnerEmail() {
        return "OwnerEmail";
    }
}
