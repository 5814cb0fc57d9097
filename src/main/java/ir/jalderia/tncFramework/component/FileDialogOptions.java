package ir.jalderia.tncFramework.component;

import android.app.Activity;
import android.content.Intent;

import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.lamerman.SelectionMode;

public class FileDialogOptions {

    public String currentPath;
    public boolean isDirectoryDialog;

    public Intent createFileDialogIntent(Activity activity) {
        Intent intent = new Intent(activity, FileDialog.class);
        if (currentPath != null)
            intent.putExtra(FileDialog.START_PATH, currentPath);
        intent.putExtra(FileDialog.SELECTION_MODE, SelectionMode.MODE_OPEN);
        intent.putExtra(FileDialog.CAN_SELECT_DIR, isDirectoryDialog);
        if (isDirectoryDialog)
            intent.putExtra(FileDialog.FORMAT_FILTER, new String[0]);
        return intent;
    }
}
