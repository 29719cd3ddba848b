/*
 * run first asks the server for the file's length with a plain GET, sizes the file to match, then
 * splits it into equal blocks and starts one PartThread per block. It joins every part before
 * deciding the outcome, so the 100 report or the failure log comes only after all parts have
 * ended. The parts share downloadedSize, lastPercent and failed, changed only through the
 * synchronized addDownloaded and setFailed, which lock this thread object.
 */
package com.veltavel.microPos.Network;

import com.veltavel.microPos.Interface.DownLoadProgress;
import com.veltavel.microPos.Utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads url into filePath in threadNum parts at once, each part a ranged GET written into its
 * own place of the file. Progress goes to DownLoadProgress as (percent, total bytes, downloaded
 * bytes), the order DownLoadFileDialog reads it in; 100 is reported once, only when every part
 * has arrived. A failed download is logged and never reaches 100.
 */
public class DownLoadThread extends Thread {
    private static final String TAG = "DownLoadThread";
    private DownLoadProgress downLoadProgress;
    private String url;
    private int threadNum;
    private String filePath;
    private int fileSize;
    private int downloadedSize;
    private int lastPercent = -1;
    private boolean failed;

    public DownLoadThread(DownLoadProgress downLoadProgress, String url, int threadNum, String filePath) {
        this.downLoadProgress = downLoadProgress;
        this.url = url;
        this.threadNum = threadNum;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        try {
            fileSize = getFileSize();
            RandomAccessFile file = new RandomAccessFile(filePath, "rw");
            // Sizing the file first lets each part seek to its own offset and write there before
            // earlier parts have filled in; this handle is closed because each part opens its own.
            file.setLength(fileSize);
            file.close();
            // Ceiling division, so threadNum must be at least 1. For 10 bytes and 3 threads the
            // block is 4, giving parts 0-3, 4-7 and 8-9; for 5 bytes and 4 threads it is 2, giving
            // only three parts, 0-1, 2-3 and 4-4.
            int blockSize = (fileSize + threadNum - 1) / threadNum;
            List<PartThread> parts = new ArrayList<PartThread>();
            for (int start = 0; start < fileSize; start += blockSize) {
                PartThread part = new PartThread(start, Math.min(start + blockSize, fileSize) - 1);
                parts.add(part);
                part.start();
            }
            for (PartThread part : parts) {
                part.join();
            }
            // Any part that hit an IOException has set failed; the file then keeps its full length
            // with some ranges unwritten, and no 100 is reported.
            if (failed) {
                LogUtils.e(TAG, "download failed: " + url);
            } else {
                downLoadProgress.withNumber(100, fileSize, fileSize);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "download failed: " + e);
        } catch (InterruptedException e) {
            LogUtils.e(TAG, "download interrupted: " + e);
        }
    }

    private int getFileSize() throws IOException {
        HttpURLConnection conn = open();
        try {
            // A status other than 200, or a length of -1 when the server sends none, ends the
            // download before any part starts.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() <= 0) {
                throw new IOException("no file length, response " + conn.getResponseCode());
            }
            return conn.getContentLength();
        } finally {
            conn.disconnect();
        }
    }

    private HttpURLConnection open() throws IOException {
        // Each call opens a fresh connection, which the caller disconnects when done.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(HttpConnection.REQUEST_TIME_OUT);
        conn.setReadTimeout(HttpConnection.READ_TIME_OUT);
        return conn;
    }

    /** Counts arrived bytes and reports each new percent below 100. */
    private synchronized void addDownloaded(int length) {
        downloadedSize += length;
        // The long product keeps large files from overflowing: 30,000,000 bytes times 100 would
        // not fit in an int. Part threads call this, so the listener runs on whichever part
        // crosses a new percent.
        int percent = (int) (downloadedSize * 100L / fileSize);
        if (percent != lastPercent && percent < 100) {
            lastPercent = percent;
            downLoadProgress.withNumber(percent, fileSize, downloadedSize);
        }
    }

    private synchronized void setFailed() {
        failed = true;
    }

    /** Downloads the bytes start..end (inclusive) into the same place of the file. */
    private class PartThread extends Thread {
        private int start;
        private int end;

        PartThread(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile file = null;
            try {
                conn = open();
                // The range is inclusive at both ends, so part 0-3 asks for four bytes.
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                // Anything but 206 would be the whole file, which does not belong at this offset.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("range not served, response " + conn.getResponseCode());
                }
                InputStream in = conn.getInputStream();
                file = new RandomAccessFile(filePath, "rw");
                file.seek(start);
                byte[] buffer = new byte[8192];
                int remaining = end - start + 1;
                int length;
                // Reads are capped at the bytes still owed, so a server sending more than the
                // range cannot spill into the next part's place.
                while (remaining > 0 && (length = in.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
                    file.write(buffer, 0, length);
                    remaining -= length;
                    addDownloaded(length);
                }
                in.close();
                // A stream that ends before the range is full counts as a failed part.
                if (remaining > 0) {
                    throw new IOException("part " + start + "-" + end + " ended early");
                }
            } catch (IOException e) {
                LogUtils.e(TAG, e.toString());
                setFailed();
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
