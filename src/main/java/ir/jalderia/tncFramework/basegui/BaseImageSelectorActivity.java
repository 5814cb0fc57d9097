package ir.jalderia.tncFramework.basegui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import ir.jalderia.tncFramework.baseclass.FileHandler;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.io.InputStream;

/**
 * Picks an image from the gallery (extra "mode" 0) or the camera (1) and stores it as a JPEG at extra "path".
 */
public class BaseImageSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        if (savedInstanceState != null)
            return;
        Intent intent;
        if (getIntent().getIntExtra("mode", 0) == 1)
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        else
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            GlobalClass.logException(e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean ok = false;
        if (resultCode == RESULT_OK && data != null && path != null) {
            try {
                Bitmap bmp = null;
                if (data.getData() != null) {
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                } else if (data.getExtras() != null) {
                    bmp = (Bitmap) data.getExtras().get("data");
                }
                ok = FileHandler.writeImage(bmp, "jpg", path);
            } catch (Exception e) {
                GlobalClass.logException(e);
            }
        }
        setResult(ok ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
