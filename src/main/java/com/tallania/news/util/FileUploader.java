/*
 * Uploads one file as the raw body of an HTTP POST and collects the response text. It returns the
 * HTTP status, -1 when an exception is thrown, or -2 when cancel was called during the copy. A
 * single static flag serves every upload, so cancel affects whichever upload is running, and each
 * upload clears the flag when it starts.
 */
package com.tallania.news.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUploader {

    /**
     * Volatile so a cancel from another thread is seen by the copy loop.
     */
    private static volatile boolean cancelled;

    public static int upload(String url, File file, StringBuilder result){
        int responseCode = 200;
        DataOutputStream ds;
        // Cleared at the start, so a cancel made before upload begins has no effect.
        cancelled = false;

        try {
            URL uploadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uploadUrl.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("connection", "Keep-Alive");

            ds = new DataOutputStream(conn.getOutputStream());
            FileInputStream fStream = new FileInputStream(file);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;

            // Copies the file in 1024-byte chunks and checks the flag between chunks, so a cancel
            // takes effect after the current write at most.
            while (!cancelled) {
                length = fStream.read(buffer);
                if (length == -1) {
                    break;
                }
                ds.write(buffer, 0, length);

            }
            fStream.close();
            ds.close();

            if (cancelled) {
                conn.disconnect();
                return -2;
            }

            // Sends the request and waits for the status; any code other than 200 is returned
            // without reading the body.
            responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return responseCode;
            }

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String resMessage = "";
            String temp;
            while (true) {
                temp = in.readLine();
                if (temp == null) {
                    break;
                }
                // Lines are joined without their line breaks.
                resMessage += temp;
            }

            in.close();

            conn.disconnect();
            // result is appended to only on status 200 with a fully read body.
            result.append(resMessage);

        } catch (Exception e) {
            Log.e("--------上传图片错误--------", String.valueOf(e.getMessage()));
            return -1;
        }

        return responseCode;
    }

    public static void cancel() {
        cancelled = true;
    }

}
