/*
 * Uploads image files in one streamed multipart POST on a background thread and reports to an
 * UploadListener on the main thread. doInBackground builds every part header first and sums the
 * exact body length. It then writes each file's header, its bytes and a line break, and ends with
 * the closing boundary. When the result is null, errorCode tells why it failed.
 */
package com.ixberel.upload;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpPost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends the files as one multipart/form-data POST (each as a part named "file") to the request's
 * URI, with the given headers; reports the share sent so far as 0 to 100. cancel(true) stops
 * sending at the next block and reports nothing more.
 */
public class UploadTask extends AsyncTask<Void, Long, String> {

    public static final int ERROR_IO = -1;
    private static final String BOUNDARY = "----ixberel-upload-boundary";
    private static final String CRLF = "\r\n";

    private final HttpPost post;
    private final Map<String, String> headers;
    private final List<String> filePaths;
    private final UploadListener listener;
    /**
     * Stays ERROR_IO unless the server answers with a non-2xx status, so any exception reports -1.
     */
    private int errorCode = ERROR_IO;

    public UploadTask(HttpPost post, Map<String, String> headers, List<String> filePaths, UploadListener listener) {
        this.post = post;
        this.headers = headers;
        this.filePaths = filePaths;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            byte[][] heads = new byte[filePaths.size()][];
            byte[] tail = ("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8");
            long total = tail.length;
            for (int i = 0; i < heads.length; i++) {
                File file = new File(filePaths.get(i));
                // Every part is typed image/jpeg. heads[i].length counts the UTF-8 bytes of the
                // file name, not its characters.
                heads[i] = ("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"" + CRLF + "Content-Type: image/jpeg" + CRLF + CRLF).getBytes("UTF-8");
                // The total must equal the bytes actually written, or fixed-length streaming
                // fails. A 33-byte closing line, a 150-byte header and a 1000-byte file give 33 +
                // 150 + 1000 + 2 = 1185.
                total += heads[i].length + file.length() + CRLF.length();
            }
            connection = (HttpURLConnection) new URL(post.getURI().toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            // Fixed-length mode streams the body as it is written instead of buffering all of it
            // in memory.
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            long sent = 0;
            long shown = -1;
            byte[] buffer = new byte[8192];
            for (int i = 0; i < heads.length; i++) {
                out.write(heads[i]);
                sent += heads[i].length;
                InputStream in = new FileInputStream(filePaths.get(i));
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        // Checked once per 8 KB block. After a cancel, AsyncTask calls onCancelled
                        // instead of onPostExecute, so the listener hears nothing more.
                        if (isCancelled()) {
                            return null;
                        }
                        out.write(buffer, 0, n);
                        sent += n;
                        // Progress is published only after file blocks, and only when the whole
                        // percent changes: 592 of 1185 bytes gives 59200 / 1185 = 49.
                        long percent = sent * 100 / total;
                        if (percent != shown) {
                            shown = percent;
                            publishProgress(percent);
                        }
                    }
                } finally {
                    in.close();
                }
                out.write(CRLF.getBytes("UTF-8"));
            }
            out.write(tail);
            out.flush();
            publishProgress(100L);
            int code = connection.getResponseCode();
            // Any status outside 200-299 becomes the error code; for example, 404 / 100 = 4, which
            // fails this test.
            if (code / 100 != 2) {
                errorCode = code;
                return null;
            }
            return readBody(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end into memory and decodes it as UTF-8; the stream is closed even
     * if reading throws.
     */
    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String body) {
        // onFinish always comes first, then one of onSuccess or onError. Only a null body counts
        // as failure, so an empty 2xx body is still a success.
        listener.onFinish();
        if (body != null) {
            listener.onSuccess(body);
        } else {
            listener.onError(errorCode);
        }
    }
}
