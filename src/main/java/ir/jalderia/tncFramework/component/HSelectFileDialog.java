/*
 * Shows a chosen folder or file path as text and opens a file-picker activity to change it. The
 * listener's left-drawable callback builds FileDialogOptions from the current path and the
 * showFiles flag. It then registers this view as the result receiver when the last shown activity
 * is a SimpleBaseActivity, and starts the picker with requestCode. onActivityResult copies the
 * folder and file extras into the fields, and setText() rebuilds the visible path and toggles the
 * clear icon. The right-drawable callback empties the text.
 */
package ir.jalderia.tncFramework.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.GlobalInterFace;
import ir.jalderia.tncFramework.basegui.HDrawableClickListener;
import ir.jalderia.tncFramework.basegui.SimpleBaseActivity;

import java.io.File;

public class HSelectFileDialog  extends HTextView implements GlobalInterFace.IOnActivityResult {

    public enum fileDioalogMode{
        fileMoe,
        directoryMode
    }

    private String currentPath;
    private String selectedFile;
    private fileDioalogMode dioalogMode;
    /**
     * False by default, so the picker opens as a directory dialog unless setShowFiles(true) is
     * called first.
     */
    private boolean showFiles = false;
    /**
     * Starts at GlobalClass.publicRequestCode; onActivityResult ignores any result that carries a
     * different code.
     */
    private int requestCode = GlobalClass.publicRequestCode;


    public HSelectFileDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImage();
    }

    public HSelectFileDialog(Context context) {
        super(context);
        setImage();
    }

    public HSelectFileDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImage();
    }

    /**
     * The folder icon is always on the left; the clear icon appears on the right only while the
     * text is non-empty.
     */
    private void changeImage(){
            if(getText().length()>0)
                this.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.folder_view),null,getResources().getDrawable(R.drawable.find_clear),null);
            else
                this.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.folder_view),null,null,null);



    }

    private void setImage(){
        // Clearing the text first makes the next changeImage call show only the folder icon.
        HSelectFileDialog.this.setText("");
        changeImage();

        this.setOnTouchListener(new HDrawableClickListener(this, 2) {
            @Override
            public boolean onLeftDrawableClick(View v) {
                showLookupForm(v);
                return false;
            }

            @Override
            public boolean onRightDrawableClick(View v) {
                HSelectFileDialog.this.setText("");
                return false;
            }

            @Override
            public boolean onBottomDrawableClick(View v) {
                return false;
            }

            @Override
            public boolean onTopDrawableClick(View v) {
                return false;
            }
        });
    }

    private void showLookupForm(View v){
        FileDialogOptions opts = new FileDialogOptions();
        if(getCurrentPath() != null) {
            opts.currentPath = getCurrentPath();

        }
        // Directory mode is the inverse of showFiles, so the picker lists files only when
        // showFiles is true.
        opts.isDirectoryDialog = !showFiles;
        FragmentActivity act = GlobalClass.getLastShowActivity();
        Intent intent = opts.createFileDialogIntent(act);
        // The receiver has to be set before startActivityForResult so the result is routed back
        // here; for other activity types no receiver is set here.
        if(act instanceof SimpleBaseActivity)
        ((SimpleBaseActivity) act).setiOnActivityResult(this);

        GlobalClass.getLastShowActivity().startActivityForResult(intent, requestCode);

    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
        setText();
    }

    public String getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(String selectedFile) {
        this.selectedFile = selectedFile;
    }

    public fileDioalogMode getDioalogMode() {
        return dioalogMode;
    }

    public void setDioalogMode(fileDioalogMode dioalogMode) {
        this.dioalogMode = dioalogMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK)
            {

                // setCurrentPath already calls setText(), but it runs with the previous file name,
                // so setText() is called again once selectedFile is updated.
                setCurrentPath(data.getExtras().getString("RESULT_FOLDER"));
                setSelectedFile(data.getExtras().getString("RESULT_FILE"));
                setText();
            }
        }
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * && binds tighter than ||, so the folder alone is shown in directoryMode or when the file
     * name is null or empty. With fileMoe, folder "/sdcard" and file "a.txt", the text becomes
     * "/sdcard/a.txt" on Android, where File.separator is "/".
     */
    public void setText(){
        if(dioalogMode != null && dioalogMode == fileDioalogMode.directoryMode || getSelectedFile() == null || getSelectedFile().length() == 0)
            setText(getCurrentPath());
        else
        if(getSelectedFile() !=null && getSelectedFile().length() >0)
            setText(getCurrentPath() +  File.separator + getSelectedFile());
        else setText("");
        changeImage();
    }

    public void setShowFiles(boolean showFiles) {
        this.showFiles = showFiles;
    }
}
