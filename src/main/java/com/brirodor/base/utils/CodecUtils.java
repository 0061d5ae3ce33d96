package com.brirodor.base.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class CodecUtils {
    private CodecUtils() {
    }

    /**
     * Downloads url with a GET into dir/fileName, dir null meaning the external storage root, and
     * returns the file. The bytes go to fileName + ".part" first, so a broken download never
     * leaves a file under the final name. A non-200 answer or an I/O error throws.
     */
    public static File downloadFile(String url, String dir, String fileName) throws IOException {
        File folder = dir != null ? new File(dir) : Environment.getExternalStorageDirectory();
        File target = new File(folder, fileName);
        File partial = new File(folder, fileName + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        } finally {
            connection.disconnect();
        }
        if ((target.exists() && !target.delete()) || !partial.renameTo(target)) {
            throw new IOException("cannot save " + target);
        }
        return target;
    }
}
