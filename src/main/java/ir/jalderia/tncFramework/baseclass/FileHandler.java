package ir.jalderia.tncFramework.baseclass;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helper methods for files and directories
 *
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class FileHandler {
    private static final String NEW_LINE = String.format("%n");
    private static final int BUFFER_SIZE = 0x1000; // 4K

    public static boolean makeDirectories(String path) {
        return makeDirectories(new File(path));
    }

    public static boolean makeDirectories(File file) {
        file.mkdirs();
        return file.exists();
    }

    public static String getParentDirPath(String filePath){
        return filePath.substring(0, filePath.lastIndexOf(File.separator));
    }

    public static boolean writeImage(Bitmap bmp, String imageFormat, String path) {
        try {

            File f = new File(path);
            boolean c = makeDirectories(getParentDirPath(path));
            if (!c || bmp == null || bmp.getHeight() <= 0)
                return false;

            OutputStream outStream;
            outStream = new BufferedOutputStream(new FileOutputStream(f), BUFFER_SIZE);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (imageFormat != null) {
                imageFormat = imageFormat.toLowerCase();
                if (imageFormat.equals("png"))
                    format = Bitmap.CompressFormat.PNG;
                else if (imageFormat.equals("webp"))
                    format = Bitmap.CompressFormat.WEBP;
            }

            bmp.compress(format, 100, outStream);
            outStream.flush();
            outStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteFile(String fileFullPath) {
        File delFile = new File(fileFullPath);
        return deleteFile(delFile);
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * Move file from one path to another
     *
     * @param fromPath Path from which we should move
     * @param toPath   Path to which we should move
     * @param preserve Whether we should keep the source file when it is copied to another directory
     * @param replace  Whether an existing destination file may be replaced; if not, an exception is thrown
     * @return False if copying failed, true otherwise
     */
    public static boolean mvFile(String fromPath, String toPath, boolean preserve, boolean replace) throws Exception {
        return mvFile(new File(fromPath), new File(toPath), preserve, replace);
    }

    /**
     * Move file from one path to another
     *
     * @param fromFile Path from which we should move
     * @param toFile   Path to which we should move
     * @param preserve Whether we should keep the source file when it is copied to another directory
     * @param replace  Whether an existing destination file may be replaced; if not, an exception is thrown
     * @return False if copying failed, true otherwise
     */
    public static boolean mvFile(File fromFile, File toFile, boolean preserve, boolean replace) throws Exception {
        // If destination file exists, throw or remove:
        // ----------------------------------------------
        if (toFile.exists()) {
            if (!replace) throw new Exception("File " + toFile.getAbsolutePath() + " already exists.");
            toFile.delete();
        }

        // If dirs are same, use built-in renameTo
        // ----------------------------------------------
        if (fromFile.getParent().equals(toFile.getParent())) {
            fromFile.renameTo(toFile);
        } else {

            // Make all parent dirs of toFile if they don't exist
            // ---------------------------------------------------
            if (makeDirectories(toFile.getParentFile())) {
                FileInputStream fromScanner;
                FileOutputStream toScanner;
                FileChannel src = null, dst = null;
                try {
                    fromScanner = new FileInputStream(fromFile);
                    src = fromScanner.getChannel();
                    toScanner = new FileOutputStream(toFile);
                    dst = toScanner.getChannel();
                    dst.transferFrom(src, 0, src.size());

                    // If not preserve mode, remove original file
                    // ------------------------------------------
                    if (!preserve) fromFile.delete();
                } catch (Exception e) {
                    return false;
                } finally {
                    try {
                        if (src != null) src.close();
                        if (dst != null) dst.close();
                    } catch (IOException e) {
                        GlobalClass.logException(e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Remove dir and all its subdirs by recursive call
     */
    public static boolean rmDirRecursive(String path) {
        return rmDirRecursive(new File(path));
    }

    public static boolean rmDirRecursive(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    rmDirRecursive(files[i]);
                }
                return path.delete();
            }
            return path.delete();
        } else {
            return path.delete();
        }
    }

    public static File createTempFile(String fileName) throws IOException {
        String path = GlobalClass.softwareSettings.getSelectfiledialogpath();
        if (path != null) {
            boolean tmp = false;
            if (fileName == null) {
                tmp = true;// createTempFile generates a random name (the prefix ends with _). So if we don't want
                // a fixed name for local files, call with null param.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                fileName = "FILE_" + timeStamp + "_";
            }
            File existDr = new File(path + File.separator + "TEMP");
            if (makeDirectories(existDr)) {
                if (tmp) {
                    return File.createTempFile(fileName,
                            null,// use default ".tmp"
                            existDr);
                } else {
                    File finalFile = new File(existDr, fileName);
                    finalFile.delete(); // If file exists, do this!
                    finalFile.createNewFile();
                    return finalFile;
                }
            }
        }
        return null;
    }


    /**
     * Read lines of a file starting at the given position until about the given
     * number of characters has been read; at least one line is read
     *
     * @param aFile  File to read
     * @param buffer Array list to hold value
     * @param maxPos Position from latest time to start reading
     * @param begMax Length after position
     * @return File point to continue reading for next call
     */
    public long readTextLine(File aFile, ArrayList<String> buffer,
                             long maxPos, int begMax) throws Exception {
        long iPos = 0;
        RandomAccessFile aReadFile = new RandomAccessFile(aFile, "r");
        aReadFile.seek(maxPos);
        String strLine;
        int max = 0;
        while ((strLine = aReadFile.readLine()) != null) {

            max += strLine.length();
            if (max >= begMax && iPos > 0) {
                break;
            }
            buffer.add(strLine);
            iPos = aReadFile.getFilePointer();
        }
        aReadFile.close();

        return iPos;
    }

    public void append(File inputFile, String... lines) throws IOException {
        if (checkAndCreateFile(inputFile) == true) {
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(inputFile, true)));
            for (String str : lines) {
                writer.println(str);
            }

            writer.flush();
            writer.close();
        }
    }

    public void append(File inputFile, ArrayList<String> lines) throws IOException {
        append(inputFile, lines.toArray(new String[0]));
    }

    public boolean checkAndCreateFileXTimes(File tmpFile, int x) {
        while (x > 0) {
            checkAndCreateFile(tmpFile);
            if (tmpFile.exists())
                return true;
            x--;
        }
        return false;
    }

    public boolean checkAndCreateFile(File tmpFile) {
        if (tmpFile.exists())
            return true;
        else {
            String folderPath = getParentDirPath(tmpFile.getAbsolutePath());
            File folder = new File(folderPath);
            if (!folder.exists())
                folder.mkdirs();
            try {
                return tmpFile.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
    }
}
