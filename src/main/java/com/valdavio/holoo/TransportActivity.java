package com.valdavio.holoo;

/** The screen that moves Holoo's data over to the "ir.tnc.holoo" app; MyActivity shows it no switch-over dialog. */
public class TransportActivity extends MyActivity {
}
