/*
 * Installs a process-wide handler for uncaught exceptions that logs the crash, stores a crash
 * report through LogSender, and shows an error dialog on the last shown activity asking for a
 * description and contact details. An automatic report with empty contact fields is stored first,
 * and accepting the dialog stores a second report carrying the user's text. Once the dialog is up,
 * justDie makes any configuration change exit the process. Accepting, cancelling or dismissing the
 * dialog calls System.exit(2).
 */
package ir.jalderia.tncFramework;

import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

public class HApplication extends Application {

    /**
     * Set by the crash handler; while it is true, the next configuration change exits with status
     * 2.
     */
    private boolean justDie = false;
    private Thread.UncaughtExceptionHandler androidDefaultUEH;

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(justDie)
            System.exit(2);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //Register default exception handler.
        if (DevTool.getInstance().IGNORE_ROOT_EXCEPTION)
            return;

        // Unless DevTool's IGNORE_ROOT_EXCEPTION is set, the previous default handler is saved and
        // replaced, so uncaught exceptions on any thread reach handler below.
        androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private TextWatcher getTextWatcherInstance(final HEditText edClientPhone, final HEditText edClientEmail, final HEditText edClientSerial, final View btnOk) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // A hidden field never counts as empty, so OK needs a serial only when that field
                // is shown, plus a phone or an email. For example, with the serial hidden, the
                // phone empty and the email "a@b", isContactEmpty is false and OK is enabled.
                if (isEmpty(edClientSerial)) {
                    btnOk.setEnabled(false);
                } else {
                    boolean isContactEmpty = isEmpty(edClientPhone) && isEmpty(edClientEmail);
                    btnOk.setEnabled(!isContactEmpty);
                }
            }
        };
    }

    /**
     * True only for a visible field with no text; a GONE field returns false and so counts as
     * filled.
     */
    private boolean isEmpty(HEditText edt) {
        return (edt.getVisibility() == View.VISIBLE &&
                (edt.getText() == null ||
                        edt.getText().length() == 0));

    }

    private Thread.UncaughtExceptionHandler handler =
            new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(final Thread thread, final Throwable eex) {

                    // The dialog is built on this new thread, and Looper.prepare gives the thread
                    // the message loop that building a dialog requires.
                    Thread t = new Thread() {
                        public void run() {
                            Looper.prepare();
                            try {
                                DevTool.getInstance().logger.log(Level.SEVERE, "fatal error", eex);
                            } catch (Exception e) {

                            }
                            String appVersion = "apkVrName " + DeviceInfo.getApkVrName() + ":";
                            showDialog(appVersion, eex);
                            justDie = true;
                            // The automatic report, with empty serial and contact fields and the
                            // full stack trace, is stored straight away, regardless of what the
                            // user does in the dialog.
                            sendLog("", "", "", "", eex, appVersion, getStackTraceAsString(eex));

                            Looper.loop();
                        }
                    };
                    t.start();
                    // The crashing thread also enters Looper.loop instead of returning; on the
                    // main thread, which already has a Looper, this resumes message handling.
                    Looper.loop();
                }

            };

    private String getStackTraceAsString(Throwable eex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ThrowableExtension.printStackTrace(eex, pw);
        pw.flush();
        pw.print("");
        return sw.toString();
    }

    private void sendLog(String serialStr, String tel, String mobile, String email, Throwable eex, String ver, String desc) {
        LogSender lsGenerator = new LogSender(getBaseContext());
        String strdata = null;
        // Only a non-empty serial selects the overload that takes one, so the handler's call with
        // "" uses the shorter form; both pass ver plus the exception's toString and the type
        // "Exception".
        if (serialStr != null && !serialStr.isEmpty()) {
            strdata = lsGenerator.getContactUsData(ver + eex.toString(), "", tel, mobile, email, "Exception", desc, serialStr);
        } else {
            strdata = lsGenerator.getContactUsData(ver + eex.toString(), "", tel, mobile, email, "Exception", desc);
        }
        LogSender ls = new LogSender(getBaseContext());
        ls.insertLog(strdata, LogSender.LogType.CONTACT_US);
    }

    private void showDialog(final String ver, final Throwable eex) {
        final DialogOkCancel dialogOkCancel = new DialogOkCancel(GlobalClass.getLastShowActivity(), GlobalClass.MessageType.mtError, getString(R.string.forceCloseMessage), GlobalClass.dialogMode.mrOk, getString(R.string.title_error_message));
        dialogOkCancel.setOwnerActivity(GlobalClass.getLastShowActivity());
        // show comes first because the dialog's content, including the extra_view stub, exists
        // only once the dialog has been created.
        dialogOkCancel.show();
        ViewStub stub = (ViewStub) dialogOkCancel.MyCurDialog.findViewById(R.id.extra_view);
        stub.setLayoutResource(R.layout.edit_text);
        View inflated = stub.inflate();
        final HEditText edClientDesc = (HEditText) inflated.findViewById(R.id.HEditText1);
        final HEditText edClientPhone = (HEditText) inflated.findViewById(R.id.errClientPhone);
        final HEditText edClientEmail = (HEditText) inflated.findViewById(R.id.errClientEmail);
        final HEditText edClientSerial = (HEditText) inflated.findViewById(R.id.errClientSerial);
        View mainLayout = (View) inflated.getParent();
        GlobalClass.setBackGround(mainLayout, inflated.getContext().getResources().getDrawable(R.drawable.border_without_top));

        GlobalClass.setViewProp(edClientDesc, null, 0, GlobalClass.FontSizeType.fNone);
        GlobalClass.setViewProp(edClientPhone, DeviceInfo.getTel(), 0, GlobalClass.FontSizeType.fNone);
        GlobalClass.setViewProp(edClientEmail, null, 0, GlobalClass.FontSizeType.fNone);
        edClientDesc.setHint(getString(R.string.lbcontact_contex_cap));

        final ImageView iv = dialogOkCancel.getBtn_accept();
        // OK starts disabled and is enabled only by the text watcher.
        iv.setEnabled(false);
        TextWatcher textWatcher = getTextWatcherInstance(edClientPhone, edClientEmail, edClientSerial, iv);

        edClientEmail.addTextChangedListener(textWatcher);
        edClientPhone.addTextChangedListener(textWatcher);
        // The watcher is attached before the prefills below, so those setText calls already run it
        // and can enable OK; the description field has no watcher and never affects OK.
        edClientSerial.addTextChangedListener(textWatcher);

        // Below 100, a valid software serial hides phone and email, leaving OK to depend on the
        // prefilled serial alone; otherwise the serial field is hidden and the contact fields
        // decide.
        if (BaseDB.appNo < 100) {
            if (DeviceInfo.isValidSerialSoftware()) {
                edClientPhone.setVisibility(View.GONE);
                edClientEmail.setVisibility(View.GONE);
            }
            edClientSerial.setText(DeviceInfo.getSerialSoftware());
        } else {
            edClientSerial.setVisibility(View.GONE);
            if (DeviceInfo.getTel() != null)
                edClientPhone.setText(DeviceInfo.getTel());
        }

        dialogOkCancel.setOnclick_accept(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The marker " |end| " separates the user's description from the stack trace
                    // appended below.
                    String clientDesc = edClientDesc.getText().toString() + " |end| ";
                    String clientTel="";
                    String clientMobile="";
                    String clientEmail="";
                    String serial="";
                    if (edClientPhone.getVisibility() == View.VISIBLE) {
                        if (edClientPhone.getText() != null){
                            clientMobile=edClientPhone.getText().toString().trim();
                            // Numbers starting with 09, 9 or +989 stay in mobile; anything else
                            // moves to tel, e.g. "02112345678" gives tel "02112345678" and an
                            // empty mobile.
                            if (clientMobile.startsWith("09") || clientMobile.startsWith("9") || clientMobile.startsWith("+989")) {
                                clientTel = "";
                            }else {
                                clientTel=clientMobile;
                                clientMobile="";
                            }
                        }
                        if (edClientEmail.getText() == null)
                            clientEmail = "";
                        else
                            clientEmail = edClientEmail.getText().toString().trim();
                    }

                    if (edClientSerial.getVisibility() == View.VISIBLE) {
                        serial = edClientSerial.getText().toString().trim();
                    }

                    String bodyDesc = clientDesc + getStackTraceAsString(eex);

                    sendLog(serial, clientTel, clientMobile, clientEmail, eex, ver, bodyDesc);
                    // Pauses 1.5 seconds before exiting; any exception is ignored, and finally
                    // exits with status 2 in every case.
                    Thread.sleep(1500);

                } catch (Exception e) {

                } finally {
                    System.exit(2);
                }
            }
        });
        dialogOkCancel.setOnclick_cancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and dismissal end the process too, so no path out of the dialog returns
                // to the app.
                System.exit(2);
            }
        });
        dialogOkCancel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                System.exit(2);
            }
        });
    }
}
