package com.tallania.news.helper;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tallania.news.luan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.fenvedor.library.log.Logger;
import org.fenvedor.library.util.FileStorage;

/**
 * Saves a web image into a folder of the app's storage, in the background, and says where.
 */
public class ImageSaver extends AsyncTask<Void, Void, File> {
    /** The folder under the app's storage that images go to. */
    public static final String DEFAULT_DIR = "images";

    private final String url;
    private final String dir;
    private final Context context;

    private ImageSaver(String url, String dir, Context context) {
        this.url = url;
        this.dir = dir;
        this.context = context.getApplicationContext();
    }

    public static void saveImage(String url, String dir, Context context) {
        new ImageSaver(url, dir, context).execute();
    }

    @Override
    protected File doInBackground(Void... params) {
        File file = FileStorage.getFile(dir + "/" + Uri.parse(url).getLastPathSegment());
        file.getParentFile().mkdirs();
        try {
            InputStream in = new URL(url).openStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return file;
        } catch (Exception e) {
            Logger.e("ImageSaver", "save failed " + e.getMessage());
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        String message = file != null ? context.getString(R.string.image_saved, file.getPath())
                : context.getString(R.string.image_save_failed);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
