/*
 * Repeatedly pings the host passed in the "pingStr" extra and appends each result as a bordered
 * text block inside a scroll view. A button toggles a background loop that runs the system ping
 * binary, waits for it to exit, formats its exit status and output, and hands the text to the UI
 * thread through a Handler. The isClick and isPingRunning flags are shared by the click listener,
 * the loop and collectOutput. pingState keeps the last outcome, which is returned to the caller
 * when Back is released.
 */
package ir.jalderia.tncFramework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.basegui.SimpleBaseActivity;
import ir.jalderia.tncFramework.component.HButton;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.component.HTextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DialogPing extends SimpleBaseActivity {
    HButton btnPing;
    HEditText edtPing;
    LinearLayout layMsg;
    ScrollView sclMsg;
    boolean isClick = false;
    /**
     * Read by the background loop on every pass; the loop continues only while this is true, so
     * clearing it stops pinging once the current ping and sleep finish.
     */
    boolean isPingRunning;
    public String pingStr = "";
    Context context;
    private Handler mHandler;

    /**
     * Incremented on the UI thread when a block is added, so results are numbered from 0.
     */
    private int pingCounter = 0;
    /**
     * Last outcome: 0 before any ping has finished, 1 after a zero exit status, -1 after any
     * other.
     */
    private byte pingState = (byte) 0;

    public void initParam() {
        super.initParam();
        setContentView(R.layout.activity_ping);

    }

    public void setComponents() {
        super.setComponents();
        pingStr = getIntent().getStringExtra("pingStr");
        btnPing = (HButton) MyCurActivity.findViewById(R.id.btnPing);
        sclMsg = (ScrollView) MyCurActivity.findViewById(R.id.sclMsg);
        GlobalClass.setViewProp(btnPing, "Stop Pinging", 0, GlobalClass.FontSizeType.fXlarge);
        context = this;

        mHandler = new Handler();
        edtPing = (HEditText) MyCurActivity.findViewById(R.id.edPing);
        edtPing.setEnabled(false);
        btnPing.setTag(0);
        isPingRunning = false;
        GlobalClass.setViewProp(edtPing, "Pinging : " + pingStr, getResources().getColor(R.color.Red), GlobalClass.FontSizeType.fXlarge);
        layMsg = (LinearLayout) (MyCurActivity.findViewById(R.id.layMsg));
        btnPing.setOnClickListener(new View.OnClickListener() {
            // tag 0 = pinging, tag 1 = stopped
            public void onClick(View button) {
                // The first performClick arrives with tag 0 and isPingRunning still false, so
                // neither branch fires and the click only starts the loop; later clicks alternate
                // between stopping (tag 0 to 1) and restarting (tag 1 to 0).
                if (button.getTag().equals(0) && isPingRunning) {
                    button.setTag(1);
                    GlobalClass.setViewProp(btnPing, "Start Pinging", 0, GlobalClass.FontSizeType.fXlarge);
                } else if (button.getTag().equals(1)) {
                    button.setTag(0);
                    GlobalClass.setViewProp(btnPing, "Stop Pinging", 0, GlobalClass.FontSizeType.fXlarge);
                }
                // Tag 0 after toggling means run and tag 1 means stop; a stop click still starts a
                // thread, but that thread's loop condition fails at once.
                isPingRunning = button.getTag().equals(0);
                isClick = true;
                if (isClick) {
                    runPingThread();
                }
            }

        });
        btnPing.performClick();


    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void runPingThread() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Each pass runs one ping of four requests and then sleeps two seconds, so passes
                // start at least about two seconds apart.
                while (isClick && isPingRunning) {
                    ping();
                    try {
                        Thread.currentThread().sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        thread.start();
    }

    private String tempStr = null;

    public String runCommand(String command) throws Exception {
        return collectOutput(Runtime.getRuntime().exec(command));
    }

    private String collectOutput(Process process) throws Exception {
        StringBuilder output = new StringBuilder();
        String disconnectionPoint = System.getProperty("line.separator");

        isPingRunning = true;

        String pingResult;
        // waitFor blocks until ping exits, and only exit status 0 counts as success.
        if (process.waitFor() == 0) {
            pingResult = "OK";
            pingState = (byte) 1;
        } else {
            pingResult = "NOT OK";
            pingState = (byte) -1;
        }
        // Produces a header such as "0 Ping Result = OK" for the first run, followed by ping's
        // output line by line.
        output.append(String.valueOf(pingCounter).toString() + " Ping Result = " + pingResult);

        output.append(disconnectionPoint);

        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String res;

        while((res=reader.readLine())!=null) {
            output.append(res);
            output.append(disconnectionPoint);
        }


        return output.toString();
    }

    public void ping() {
        try {
            String host = String.valueOf(pingStr).trim();
            // A host beginning with '-' would be read by ping as an option, so it is rejected
            // here; the catch below only prints the stack trace.
            if (host.startsWith("-")) {
                throw new IllegalArgumentException("Invalid host: " + host);
            }
            // Passing an array keeps the host as a single argument that is never split on spaces;
            // -c 4 sends four requests and -W3 sets ping's reply timeout.
            tempStr = collectOutput(Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-W3", "-c", "4", host}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tempStr != null)
            mHandler.post(new Runnable() {
                public void run() {
                    pingCounter++;
                    HTextView msg = new HTextView(context);
                    GlobalClass.setViewProp(msg, tempStr, 0, GlobalClass.FontSizeType.fLarge);
                    GlobalClass.setBackGround(msg, context.getResources().getDrawable(R.drawable.border_grad_with_all));
                    layMsg.addView(msg);
                    // Scrolling is posted separately so it runs after the new block is laid out;
                    // otherwise fullScroll would stop at the old bottom.
                    sclMsg.post(new Runnable() {
                        @Override
                        public void run() {
                            sclMsg.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns pingState as a byte extra under CONNECTION_RESULT whenever Back is released,
            // whether or not pinging is still running.
            setResult(Activity.RESULT_OK, new Intent().putExtra("CONNECTION_RESULT", pingState));
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A click while running takes the stop branch (tag 0 to 1), which clears isPingRunning so
        // the background loop ends.
        if (isPingRunning) {
            btnPing.performClick();
        }
    }
}
