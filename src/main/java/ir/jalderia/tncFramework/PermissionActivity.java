/*
 * Walks the user through Android runtime permissions, one queued PermissionPkg at a time. Without
 * a "data" extra it runs in launch mode: it shows an intro screen with a grant button, uses
 * getDefaultPermissions, and once every permission is granted starts getLauncherClass. With "data"
 * it takes one or a list of packages, plus an optional "nextClass" intent to start after a grant.
 * requestNextPermissionInLine drops already-granted heads and explains the next one. Accepting
 * triggers the system request, while declining feeds a denial straight into
 * onRequestPermissionsResult. That method then continues, offers app settings or finishes, and
 * re-enters the queue loop.
 */
package ir.jalderia.tncFramework;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PermissionActivity extends FragmentActivity {

    /**
     * Lets onRequestPermissionsResult tell this activity's system requests and its own synthetic
     * denials apart from other results.
     */
    private final int permissionRequestCode = 693;
    private boolean isLaunchMode = true;
    private Intent intent;
    /**
     * Pending permissions; the head is the one being explained or requested.
     */
    private LinkedList<PermissionPkg> queue = new LinkedList<>();
    private Intent nextClassNoLauncher;
    private int resultCode;
    /**
     * Set just before the activity finishes in dismiss, so later back presses are ignored.
     */
    private boolean tieUpBackButton = false;
    /**
     * True only after the user accepts the explanation and the system request is issued. False
     * marks the user's decline path.
     */
    private boolean warningPermission;
    private Button btnGrantPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
        // Below Android M, permissions need no run-time grant, so the activity goes straight on.
        // With the default null launcher class it only finishes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Permission is auto-granted on Android 5.1 and lower, no need to ask run-time permissions.
            dismiss(getLauncherClass()); // If this is an standing intent, jus finish current activity and go on.
        } else {
            //get passed parameter from process activity class
            Bundle extras = getIntent().getExtras();

            Object data;
            if (getIntent() != null && extras != null && extras.get("data") != null) {
                isLaunchMode = false;
                data = extras.get("data");

                if (extras.get("nextClass") != null) {
                    nextClassNoLauncher = (Intent) extras.get("nextClass");
                    resultCode = extras.getInt("nextClass", -1);
                }
            } else {
                isLaunchMode = true;
                data = getDefaultPermissions();
                prepareUI();
            }
            try {
                // The extra may be a single package or a List of them. Any other type leaves the
                // queue empty.
                if (data instanceof PermissionPkg) {
                    fillQueue((PermissionPkg) data);
                } else if (data instanceof List) {
                    for (PermissionPkg pkg :
                            ((List<PermissionPkg>) data)) {
                        fillQueue(pkg);
                    }
                }
                // Launch mode passes true, so no explanation pops up until the grant button is
                // tapped. Otherwise the first pending explanation is shown immediately.
                requestNextPermissionInLine(isLaunchMode); // if splash screen, then dont disable button
            } catch (Exception e) {
                Utils.sendExceptionLog(e);
                Toast.makeText(this, R.string.msgGrantingPermissionFailed, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void fillQueue(PermissionPkg pkg) {

        // PermissionPkg does not override equals, so contains compares by identity and only the
        // exact same instance is skipped.
        if (!queue.contains(pkg))
            queue.add(pkg);

    }

    @Override
    public void onBackPressed() {
        if (!tieUpBackButton) {
            setBtnGrantPermissionEnabled(true);
            super.onBackPressed();
        }
    }

    private void prepareUI() {
        setContentView(R.layout.activity_permission);
        Typeface tf = Typeface.createFromAsset(getAssets(), "AdobeArabic-Bold.ttf");
        TextView excerpt = (TextView) findViewById(R.id.tvDescription);
        CharSequence styledText = Utils.getTextAsHtml(this, R.string.txtPremitivePermissionDes);
        excerpt.setText(styledText);
        excerpt.setTypeface(tf);

        btnGrantPermission = (Button) findViewById(R.id.btnGrantPermissions);
        btnGrantPermission.setTypeface(tf);
        btnGrantPermission.setOnClickListener(view -> requestNextPermissionInLine(false));

        excerpt.setVisibility(View.VISIBLE);
        btnGrantPermission.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestNextPermissionInLine(boolean ignoreUi) {
        // The button stays disabled while an explanation is pending. onRequestPermissionsResult or
        // a back press re-enables it.
        if (!ignoreUi)
            setBtnGrantPermissionEnabled(false);
        try {
            // Discards leading packages that are already granted and stops at the first one still
            // missing.
            while (queue.size() > 0 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(this, queue.getFirst().permission) == PackageManager.PERMISSION_GRANTED)) {
                //remove already granted permission
                queue.removeFirst();
            }
            if (!ignoreUi && queue.size() > 0) {
                PermissionPkg pendingPermission = queue.getFirst();
                showExplanation(pendingPermission);
            }
        } catch (Exception e) {
            Utils.sendExceptionLog(e);
        } finally {
            // This runs even after an exception. An empty queue in launch mode moves on to the
            // launcher class, while in the other mode nothing happens here.
            if (queue.size() == 0) {
                if (isLaunchMode) {
                    dismiss(getLauncherClass());
                }
                // in case of launch activity, we cant close the app! it may cause infinite loop
            } else if (queue.size() == 1 && !isLaunchMode) {

                // In the other mode the last package is removed right after its explanation is
                // shown. For one ungranted permission, the queue is empty by the time the result
                // re-enters this method.
                queue.removeFirst();

            }
        }
    }

    private void setBtnGrantPermissionEnabled(boolean b) {
        if (btnGrantPermission != null)
            btnGrantPermission.setEnabled(b);
    }

    private void showExplanation(PermissionPkg permissionPkg) {

        StringBuilder sb = new StringBuilder();
        // Each explanation becomes a bullet with its line breaks removed, followed by a blank
        // line. For example " a\nb " becomes "• ab" plus two newlines.
        for (String explanation : permissionPkg.explanations) {
            sb.append("•")
                    .append(" ")
                    .append(explanation.trim().replace("\n", ""))
                    .append("\n\n");

        }

        new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog)
                .setIcon(android.R.drawable.ic_partial_secure)
                .setTitle(permissionPkg.title)
                .setMessage(sb.toString())
                .setPositiveButton(R.string.txtOK, (dialog, which) -> {
                    warningPermission = true;
                    requestPermission(permissionPkg.permission);
                })
                .setNegativeButton(R.string.txtNo, (dialog, which) -> {
                    warningPermission = false;
                    onRequestPermissionsResult(permissionRequestCode, new String[]{permissionPkg.permission}, new int[]{PackageManager.PERMISSION_DENIED});
                })
                .setOnCancelListener(dialog -> {
                    warningPermission = false;
                    onRequestPermissionsResult(permissionRequestCode, new String[]{permissionPkg.permission}, new int[]{PackageManager.PERMISSION_DENIED});
                })
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .show();
    }

    private void requestPermission(String permission) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, permissionRequestCode);
    }

    protected Intent getIntentNextClass(Class<?> cls) {
        this.intent = new Intent(this, cls);
        return intent;
    }

    private void dismiss(Class<?> cls) {

        // Posted to the decor view so it runs after the current work. It starts the next class if
        // there is one, then finishes the activity.
        getWindow().getDecorView().post(() -> {
            if (cls != null) {
                startActivity(getIntentNextClass(cls));
            }
            tieUpBackButton = true;
            PermissionActivity.super.finish();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // A false flag means the user declined the explanation. The other mode then finishes,
            // while launch mode stays on its screen.
            if (warningPermission) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // In launch mode a grant changes nothing here; the queue loop below moves on
                    // to the next permission.
                    if (isLaunchMode) {
                        // do nothing. because user must click on 'launch' button!
                    } else {
                        if (nextClassNoLauncher != null) {
                            if (resultCode > 0)
                                startActivityForResult(nextClassNoLauncher, resultCode);
                            else
                                startActivity(nextClassNoLauncher);
                        }
                        finish();
                    }
                } else {
                    // A denial with no rationale to show means the system will no longer prompt,
                    // so the user is offered the app's details settings page instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            !shouldShowRequestPermissionRationale(permissions[0])) {
                        new AlertDialog.Builder(PermissionActivity.this, android.R.style.Theme_Holo_Light_Dialog)
                                .setIcon(android.R.drawable.ic_partial_secure)
                                .setMessage(getResources().getString(R.string.msgDeniedPermission))
                                .setPositiveButton(R.string.txtOK, (dialog, which) -> {
                                    // Go to the detail settings
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                                            Uri.parse("package:" + getApplicationContext().getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                })
                                .setNegativeButton(R.string.txtNo, (dialog, which) -> {
                                    if (isLaunchMode) {
                                        dialog.dismiss();
                                    } else {
                                        finish();
                                    }
                                })
                                .setOnCancelListener((dialog) -> {
                                    if (isLaunchMode) {
                                        dialog.dismiss();
                                    } else {
                                        finish();
                                    }
                                })
                                .setIconAttribute(android.R.attr.alertDialogIcon)
                                .show();
                    } else {
                        if (!isLaunchMode) {
                            finish();
                        }
                    }
                }
            } else {
                if (!isLaunchMode) {
                    finish();
                }
            }
            setBtnGrantPermissionEnabled(true);
            // After a denial or an empty result ignoreUi is true, so no new explanation pops up on
            // its own. After a grant, the next pending explanation is shown. This runs even when
            // finish was called above.
            requestNextPermissionInLine(!(permissions.length > 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
        }
    }

    /**
     * The default pair of network permissions. Subclasses can override it to change what launch
     * mode asks for.
     */
    protected ArrayList<PermissionPkg> getDefaultPermissions() {
        ArrayList<PermissionPkg> permissions = new ArrayList<>();
        permissions.add(new PermissionPkg(Manifest.permission.ACCESS_NETWORK_STATE,
                getResources().getString(R.string.txtNetworkStateCheckPermissionTitle),
                getResources().getStringArray(R.array.whyWeNeedNetworkStateCheckPermission)));
        permissions.add(new PermissionPkg(Manifest.permission.INTERNET,
                getResources().getString(R.string.txtNetworkAccessPermissionTitle),
                getResources().getStringArray(R.array.whyWeNeedNetworkAccessPermission)));
        return permissions;
    }

    /**
     * Returning null means launch mode only finishes once everything is granted. Subclasses
     * override it to name the next screen.
     */
    protected Class<? extends Activity> getLauncherClass() {
        return null;
    }

    /**
     * Serializable so packages can be passed through the "data" intent extra.
     */
    public static class PermissionPkg implements Serializable {
        private String permission;
        private ArrayList<String> explanations;
        private String title;

        public PermissionPkg(String permission, String title, String... explanations) {
            // At least one explanation is required. Empty varargs throw a RuntimeException.
            if (explanations.length == 0)
                throw new RuntimeException("According to GooglePlay terms of service you must provide explanations for your desired permission");
            this.permission = permission;
            this.title = title;
            this.explanations = new ArrayList<>();
            Collections.addAll(this.explanations, explanations);

        }

        /**
         * The list form converts to an array and goes through the same check, so an empty list
         * also throws.
         */
        public PermissionPkg(String permission, String title, List<String> explanations) {
            this(permission, title, explanations.toArray(new String[0]));
        }
    }
}
