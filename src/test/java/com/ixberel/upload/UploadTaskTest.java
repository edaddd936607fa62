/*
 * Tests the file upload task end to end against a single-connection HTTP server that runs on a
 * loopback socket in its own thread. Each test builds a task through task(), which records the
 * listener callbacks into events and progress. It starts the task with execute() and then pumps
 * the Robolectric main looper through waitFor(), so that callbacks posted there are delivered.
 * Each OneShot subclass decides what to read and what to answer, and closeServer() frees the port
 * after each test. The cases are a multipart upload with a query and headers, a refused upload,
 * and a cancel in mid-body.
 */
package com.ixberel.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.http.client.methods.HttpPost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    /**
     * Set by each OneShot constructor and closed after each test, so it holds one server at a
     * time.
     */
    private ServerSocket server;
    /**
     * Wrapped as synchronized so that it can be appended to and read from different threads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Holds the percent values from onProgress in arrival order. The first test requires them to
     * rise strictly and end at 100.
     */
    private final List<Long> progress = new ArrayList<>();

    /** A one-request HTTP server on loopback; it reads the request's head, then runs the given body. */
    private abstract class OneShot extends Thread {
        /**
         * Holds the request line and headers up to and including the blank line. run() sets it
         * before serve() is called.
         */
        String head;
        /**
         * Counts body bytes only for a serve() that chooses to tally them, as the cancel test
         * does.
         */
        long bodyBytes;
        /**
         * Released when run() ends, whether the exchange succeeded or threw, so that a test can
         * wait for the server to finish.
         */
        final CountDownLatch done = new CountDownLatch(1);

        /**
         * Port 0 lets the system pick a free port, with a backlog of 1 and a loopback bind only.
         * The thread starts at once, so url() can be used straight after construction.
         */
        OneShot() throws Exception {
            server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            start();
        }

        @Override
        public void run() {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream headBytes = new ByteArrayOutputStream();
                // Reads one byte at a time until the buffer ends with CRLF CRLF. This consumes no
                // body byte, so serve() gets the stream positioned at the start of the body.
                while (!headBytes.toString("UTF-8").endsWith("\r\n\r\n")) {
                    headBytes.write(in.read());
                }
                head = headBytes.toString("UTF-8");
                serve(in, socket.getOutputStream());
            } catch (Exception e) {
                // Failures are only printed, and tests see them as missing events or a null head.
                e.printStackTrace();
            } finally {
                done.countDown();
            }
        }

        long contentLength() {
            // A case-insensitive, dot-matches-newline regex replaces the whole head with the
            // digits after content-length; for example, a head holding Content-Length: 512 gives
            // 512. If the header is absent the text stays unchanged and parseLong throws.
            return Long.parseLong(head.replaceAll("(?is).*content-length: *(\\d+).*", "$1"));
        }

        byte[] body(InputStream in) throws Exception {
            // Reads exactly Content-Length bytes, looping because one read may return fewer bytes
            // than asked.
            byte[] bytes = new byte[(int) contentLength()];
            for (int n = 0; n < bytes.length; ) {
                n += in.read(bytes, n, bytes.length - n);
            }
            return bytes;
        }

        String url() {
            // The query sits in the path so the first test can check that it arrives unchanged in
            // the request line.
            return "http://127.0.0.1:" + server.getLocalPort() + "/4s/uploadFile?q=abc&c=801";
        }

        abstract void serve(InputStream in, OutputStream out) throws Exception;
    }

    @After
    public void closeServer() throws Exception {
        server.close();
    }

    /**
     * Fills a temporary file with the repeating lowercase alphabet, so a window that wraps from z
     * back to abc shows that the file's bytes reached the body.
     */
    private File photo(int size) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ('a' + i % 26);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Turns every listener callback except progress into an event string. The server side checks
     * the single header u: uuid-1.
     */
    private UploadTask task(String url, File file) {
        Map<String, String> headers = new HashMap<>();
        headers.put("u", "uuid-1");
        return new UploadTask(new HttpPost(url), headers, Collections.singletonList(file.getAbsolutePath()), new UploadListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(long percent) { progress.add(percent); }
            public void onFinish() { events.add("finish"); }
            public void onSuccess(String body) { events.add("success " + body); }
            public void onError(int code) { events.add("error " + code); }
        });
    }

    /**
     * Polls up to 500 times at 10 ms each, about 5 s, and runs pending main-looper tasks each
     * round so that posted listener calls are delivered. On timeout it returns quietly and leaves
     * the following assertions to report the failure.
     */
    private void waitFor(int eventCount) throws Exception {
        for (int i = 0; i < 500 && events.size() < eventCount; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postsTheFileAsMultipartWithTheQueryAndHeadersAndReportsProgress() throws Exception {
        File file = photo(100_000);
        OneShot server = new OneShot() {
            void serve(InputStream in, OutputStream out) throws Exception {
                String body = new String(body(in), "UTF-8");
                // The answer depends on the body holding the multipart filename and a run of file
                // bytes that spans the alphabet wrap.
                boolean ok = body.contains("filename=\"" + file.getName() + "\"") && body.contains("abcdefghijklmnopqrstuvwxyzabc");
                String answer = ok ? "{\"content\":{\"code\":1}}" : "bad";
                // answer.length() equals its byte count because the answer is ASCII.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + answer.length() + "\r\nConnection: close\r\n\r\n" + answer).getBytes("UTF-8"));
            }
        };
        task(server.url(), file).execute();
        waitFor(3);

        // Each assertion message is the full head, so a failure shows what arrived.
        assertTrue(server.head, server.head.startsWith("POST /4s/uploadFile?q=abc&c=801 HTTP/1.1"));
        assertTrue(server.head, server.head.toLowerCase().contains("content-type: multipart/form-data; boundary="));
        assertTrue(server.head, server.head.contains("u: uuid-1"));
        // The result callback comes last and carries the raw response body.
        assertEquals("[start, finish, success {\"content\":{\"code\":1}}]", events.toString());
        assertEquals(100L, (long) progress.get(progress.size() - 1));
        // Progress values must strictly increase. Together with the check for more than three
        // values, this shows the 100 000 bytes were reported in several steps.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        }
        assertTrue(progress.toString(), progress.size() > 3);
    }

    @Test
    public void aRefusedUploadReportsTheStatus() throws Exception {
        OneShot server = new OneShot() {
            void serve(InputStream in, OutputStream out) throws Exception {
                body(in);
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            }
        };
        task(server.url(), photo(10)).execute();
        waitFor(3);
        // The 403 status reaches onError after finish.
        assertEquals("[start, finish, error 403]", events.toString());
    }

    @Test
    public void cancelStopsSendingAndReportsNothingMore() throws Exception {
        // headRead tells the test that the request has begun. cancelled holds the server back
        // until the task is cancelled, so the body is read only afterwards.
        final CountDownLatch headRead = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        OneShot server = new OneShot() {
            void serve(InputStream in, OutputStream out) throws Exception {
                headRead.countDown();
                cancelled.await(5, TimeUnit.SECONDS);
                byte[] buffer = new byte[8192];
                // Counts body bytes until the stream ends or the client closes the connection.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bodyBytes += n;
                }
            }
        };
        // 8 000 000 bytes leaves room for the cancel to land before the whole body is sent.
        UploadTask task = task(server.url(), photo(8_000_000));
        task.execute();
        assertTrue(headRead.await(5, TimeUnit.SECONDS));
        task.cancel(true);
        cancelled.countDown();
        // Waiting for the server first means bodyBytes is final before it is read.
        assertTrue(server.done.await(10, TimeUnit.SECONDS));
        // Waits up to about 5 s for any stray callbacks, since a second event would show that more
        // than start was reported.
        waitFor(2);

        // Fewer body bytes than the declared length shows that sending stopped part way.
        assertTrue(server.bodyBytes + " of " + server.contentLength(), server.bodyBytes < server.contentLength());
        // After the cancel, no finish, success or error may be reported.
        assertEquals("[start]", events.toString());
    }
}
