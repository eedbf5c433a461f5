/*
 * Finds media folders on external storage and lists their files. getAppFile and getStatusFile
 * resolve single folders, and SearchWhatsStatus finds top-level folders that contain
 * Media/.Statuses. A folder can be handed to fetchVideoItems, which returns newest-first Items for
 * either videos or images, judged by file extension. copyFile copies a chosen file byte for byte.
 * Each folder lookup needs external storage to be mounted.
 */
package com.aldarix.status.saver.videoui;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.aldarix.status.saver.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class KmUnit {

    public final static String WhatsStr="WhatsStr";
    public final static String Statusestr=" Statuses";
    private static final String Folderpath="/Media/.Statuses/";

    /**
     * Returns a folder in the external storage root named after the app_name string resource,
     * creating it when absent; throws IOException when storage is not mounted.
     */
    public static File getAppFile(Context context) throws IOException {
        File dir = null;
        String folderName = context.getString(R.string.app_name);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File storage = Environment.getExternalStorageDirectory();
            dir = new File(storage, folderName);

            if (dir.exists()) {
                return dir;
            } else if (dir.mkdir()) {
                return dir;
            } else {
                // Fallback when the folder can't be created: the public Downloads directory is
                // returned instead, so callers can't assume the result carries the app name.
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }
        }
        throw new IOException("File not Found");
    }

    /**
     * Builds the path from name, where every occurrence of Statusestr becomes WhatsStr, e.g. "A
     * Statuses" gives "/AWhatsStr/Media/.Statuses/"; the folder is returned only if it already
     * exists, otherwise IOException is thrown.
     */
    public static File getStatusFile(Context context,String name) throws IOException {

        name=name.replace(Statusestr,WhatsStr);
        name="/"+name+Folderpath;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File storage = Environment.getExternalStorageDirectory();
            File dir = new File(storage, name);

            if (dir.exists()) {
                return dir;
            }
        }
        throw new IOException("File not Found");
    }

    /**
     * Looks only at the direct children of rootDir and skips subfolders, keeping files whose
     * extension maps to a video MIME type when isVideo is true, or to an image type otherwise.
     */
    public static List<Items> fetchVideoItems(final File rootDir, final boolean isVideo) throws Exception {

        List<Items> items = new ArrayList<>();
        final File[] filesAndFolders = rootDir.listFiles();
        // newest files first
        Arrays.sort(filesAndFolders, new Comparator<File>(){

                    @Override
                    public int compare(File o1, File o2) {

                        // A larger lastModified sorts earlier, giving newest-first order;
                        // Arrays.sort on objects is stable, so files with equal times keep their
                        // listFiles order.
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                }
        );

        for (File file : filesAndFolders) {

            if (!file.isDirectory()) {
                if(isVideo) {
                    if (isVideoFile(file.getAbsolutePath())) {
                        Log.d("filePath",file.getName());
                        items.add(new Items(file.getName(), file.length(), 0, file.getAbsolutePath()));
                    }
                }else {
                    if (isImageFile(file.getAbsolutePath())) {
                        Log.d("filePath Img",file.getName());
                        items.add(new Items(file.getName(), file.length(), 0, file.getAbsolutePath()));
                    }
                }
            }
        }
        return items;
    }

    //Path = file:///storage/emulated/0/WhatsApp/Media/.Statuses/video.mp4
    private static boolean isImageFile(String path) {

        // The type is guessed from the name's extension only, not the content; an unknown
        // extension yields null, which counts as not a match.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    private static boolean isVideoFile(String path){

        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Scans the top level of external storage for folders whose name contains "whats" in any
     * letter case and that hold a Media/.Statuses subfolder; returns null when storage is not
     * mounted.
     */
    public  static File[] SearchWhatsStatus(){

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        File dir = Environment.getExternalStorageDirectory();
        File[]   files  = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (!pathname.isDirectory()) {
                        return false;
                    }
                    if (!pathname.getName().toLowerCase().contains("whats")) {
                        return false;
                    }
                    File statusFolder =
                            new File(pathname, "/Media/.Statuses");
                    if (!statusFolder.exists()) {
                        return false;
                    }
                    Log.d("SearchWhats T",pathname.getAbsolutePath());
                    return true;
                }
            });
        return files;
        }
        return null;
    }

    /**
     * Streams source into dest in 1024-byte chunks; FileOutputStream truncates an existing dest
     * first, and the loop ends when read returns -1 at end of file.
     */
    public static void copyFile(File source,File dest) throws IOException {

        InputStream is = new FileInputStream(source);
        OutputStream os = new FileOutputStream(dest);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
        is.close();
        os.close();
    }
}
