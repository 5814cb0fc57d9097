/*
 * Keeps one PNG image per model object in a folder under the configured root directory, and reads,
 * writes, deletes and rewrites it. getImageDir joins
 * GlobalClass.softwareSettings.getSelectfiledialogpath() with the subclass's getImageFolder(), and
 * getImagePath appends getImageName(model) or a given name plus ".png". The save overloads turn
 * hex text or bytes into a Bitmap, pass it with the target path to GlobalClass.saveImage, and then
 * recycle it. Both constructors create the folder first, so a subclass's getImageFolder runs
 * before that subclass's own fields are initialized.
 */
package ir.jalderia.tncFramework.baseclass;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class BaseImageAdapter<TModel> {

    public BaseImageAdapter(){
        mkdirsImage();
    }
    public BaseImageAdapter(TModel model){
        this.model = model;
        mkdirsImage();
    }
    /**
     * When null, getImagePath() returns only the folder path, so isHasImage, getImage and
     * deleteImage then act on the folder itself.
     */
    TModel model;

    public boolean isHasImage(){
        String path = getImagePath();
        File f = new File( path );
        return f.exists();
    }

    /**
     * Returns null when no file exists at the model path; otherwise it returns whatever
     * BitmapFactory.decodeFile gives, which is null for content that does not decode.
     */
    public Bitmap getImage(){
        if( isHasImage() ){
            String path = getImagePath();
            Bitmap bmap = BitmapFactory.decodeFile( path );
            return bmap;
        }
        return null;
    }

    /**
     * GlobalClass.parseHexBinary turns the text into bytes, and the byte[] overload then saves
     * them at the model's path.
     */
    public void SaveImage( String bytes){
        SaveImage(GlobalClass.parseHexBinary(bytes));
    }

    public void SaveImage( String bytes, String imageName){
        SaveImage(GlobalClass.parseHexBinary(bytes), imageName);
    }

    /**
     * The bitmap is recycled after saving, so the caller must not draw or reuse it afterwards.
     */
    public void SaveImage( Bitmap bmap){
        GlobalClass.saveImage(bmap, getImagePath());
        bmap.recycle();
        System.gc();
    }

    public void SaveImage( byte[] bytes){
        Bitmap bmap = null;
        if( bytes != null && bytes.length > 0)
            bmap = BitmapFactory.decodeByteArray( bytes, 0, bytes.length);
        GlobalClass.saveImage(bmap, getImagePath());
        bmap.recycle();
        System.gc();
        try
        {
            // Blocks the calling thread for one second after saving; an interruption of the sleep
            // is ignored.
            Thread.sleep(1000);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Works like the byte[] overload, but writes to getImagePath(imageName) regardless of the
     * model, logs the bytes as text when they fail to decode, and does not sleep.
     */
    public void SaveImage( byte[] bytes, String imageName){
        Bitmap bmap = null;
        if( bytes != null && bytes.length > 0) {
            bmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if( bmap == null)
                Log.e("Bmap is null", new String(bytes));
        }
        GlobalClass.saveImage(bmap, getImagePath(imageName));
        bmap.recycle();
        System.gc();
    }

    protected abstract String getImageName(TModel model);

    public abstract String getImageFolder();

    /**
     * Example: root "/data", folder "img" and name "7" give "/data/img/" + "/7.png", that is
     * "/data/img//7.png", because getImageDir already ends with a separator.
     */
    public String getImagePath(){
        String imagePath = getImageDir();

        if( model != null)
            imagePath += File.separator + getImageName(model) + ".png";

        return imagePath;
    }

    public String getImagePath(String imageName){

        String imagePath = getImageDir();
        imagePath += File.separator + imageName + ".png";

        return imagePath;
    }

    /**
     * The boolean from File.delete is not checked, so a failed delete passes silently.
     */
    public void deleteImage(){
        String path = getImagePath();
        File f = new File( path );
        if( f.exists())
            f.delete();
    }

    public String getImageDir(){
        String imagePath = GlobalClass.softwareSettings.getSelectfiledialogpath();
        imagePath += File.separator + getImageFolder() + File.separator;
        return imagePath;
    }

    /**
     * File.delete removes the path only if it is a plain file or an empty directory; mkdirs then
     * creates the folder and any missing parents, and returns false without error if the folder
     * exists.
     */
    public void mkdirsImage(){
        File path = new File(getImageDir());

        path.delete();
        path.mkdirs();
    }


    /**
     * Bytes that decode are re-encoded through GlobalClass.saveImage. Any exception is printed and
     * swallowed, so the caller cannot tell whether the file was written.
     */
    public void saveStrameImage(byte[] bytes, String imageName) {

        try {

            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length );
            if( image != null){
                GlobalClass.saveImage(image, getImagePath(imageName));
                image.recycle();
                System.gc();
                return;
            }

            // bytes that can't be decoded as a bitmap are written to the file unchanged
            String imagePath = getImagePath(imageName);
            File file = new File( imagePath );
            if( file.exists() )
                file.delete();

            if( bytes != null && bytes.length > 0) {
                file.createNewFile();
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file), 4096);

                // Writes in 4096-byte chunks and shortens the last one. For 10000 bytes it writes
                // 4096 at 0, 4096 at 4096 and 1808 at 8192; i then becomes 12288 and the loop
                // ends. An exact multiple of 4096 ends with one zero-length write.
                int i = 0;
                int length = 4096;
                do {
                    if (i + length > bytes.length)
                        length = bytes.length - i;

                    outputStream.write(bytes, i, length);
                    i += 4096;
                } while (i <= bytes.length);

                outputStream.flush();
                outputStream.close();

                Log.i("saveImage", imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites an existing image in place through GlobalClass.saveImage, resolving the name as
     * getImagePath(String) does; files that do not decode are left as they are.
     */
    public void currectImage(String path) {

        // The anonymous Runnable is never handed to a thread: set stores the path and calls run
        // directly, so the work happens on the caller's thread.
        new Runnable() {
            String path;

            public void set(String path) {
                this.path = path;

                run();
            }

            @Override
            public void run() {
                try {

                    Bitmap image = BitmapFactory.decodeFile(path);
                    if (image != null) {
                        GlobalClass.saveImage(image, path);
                        image.recycle();
                        System.gc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.set( getImagePath(path) );

    }


}
