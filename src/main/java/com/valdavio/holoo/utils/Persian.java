package com.valdavio.holoo.utils;

public class Persian extends PersianReshapeHoloo {
}
