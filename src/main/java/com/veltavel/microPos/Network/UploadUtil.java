/*
 * Compresses the bitmap to JPEG in memory, writes it between a random boundary's opening and
 * closing lines, then reads the response body when the status is 200. The finally block
 * disconnects the connection in every case.
 */
package com.veltavel.microPos.Network;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads a picture as a multipart/form-data POST (one part "file", JPEG). Answers like
 * HttpConnection, so HttpAsyncTask can treat the result the same way: the response body on 200,
 * "Connect_server_error" on another status, and getException's text when the request fails.
 */
public class UploadUtil {

    public static String uploadFile(Bitmap bitmap, String url) {
        // A random UUID as the boundary makes it very unlikely to occur inside the image bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail and gives the largest body; the whole picture is
            // held in memory before the request starts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, image);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(HttpConnection.REQUEST_TIME_OUT);
            conn.setReadTimeout(HttpConnection.READ_TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(image.toByteArray());
            // The closing boundary begins on its own line and ends with "--", which marks the last
            // part.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Connect_server_error";
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are joined without their breaks, so a multi-line body comes back as one
                // line.
                result.append(line);
            }
            in.close();
            return result.toString();
        } catch (IOException e) {
            return HttpAsyncTask.getException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
