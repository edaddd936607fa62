/*
 * Runs ImageUploadManager against a local BackendServer loaded with the default Store data; setUp
 * makes its root the server root in ApiUrls, and tearDown stops location and the server. The tests
 * cover four things: location fixes fed through the private listener of LocationManager, the query
 * of a built upload post decoded as the server reads it, a camera photo uploaded and fetched back
 * by its URL, and a request whose signature was swapped. waitUntil sleeps and idles the main
 * looper in turns, because upload results come from IO threads as posts to the main thread.
 */
package com.ixberel.dms_module.previewphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.httpmanage.security.ParamEncoder;
import com.ixberel.base_module.httpmanage.security.SignUtil;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.widget.listimggrid.ListImageGridBean;
import com.ixberel.base_module.widget.listimggrid.ListImageGridLayout;
import com.ixberel.dms.R;
import com.ixberel.dms_module.location.LocationManager;
import com.ixberel.dms_module.previewphoto.upload.UpLoadRequest;
import com.ixberel.dms_module.previewphoto.upload.UploadSingleBeanResult;
import com.ixberel.stubs.backend.BackendServer;
import com.ixberel.stubs.backend.Store;
import com.ixberel.takephoto.manager.TakePhotoManager;
import com.ixberel.upload.UploadListener;
import com.ixberel.upload.UploadTask;

import org.apache.http.client.methods.HttpPost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploadManagerTest {

    private Activity activity;
    private BackendServer server;
    private final List<List<ListImageGridBean.ImgList>> changes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // LocationManager keeps its instance in a static field; clearing it gives each test a
        // fresh instance with no fix left over from an earlier test.
        LocationManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the system pick a free port, and getRoot then includes it.
        server = new BackendServer(Store.load(Store.DEFAULT_DATA)).start(0);
        ApiUrls.setServerRoot(server.getRoot());
    }

    @After
    public void tearDown() {
        LocationManager.getInstance().stopLocation();
        server.stop();
    }

    /**
     * Each onImagesChanged call records a copy of the list, so later changes the manager makes to
     * its own list do not alter what was recorded.
     */
    private ImageUploadManager manager() {
        return ImageUploadManager.create(23, activity, new ImageUploadManager.OnImageListChangeListener() {
            public void onImageRemoved(int imageType) { }
            public void onImagesChanged(int imageType, List<ListImageGridBean.ImgList> imageList) {
                changes.add(new ArrayList<>(imageList));
            }
        }, new ListImageGridLayout(activity), 15, null, null);
    }

    /**
     * Delivers a fix with error code 0 straight to the listener field of LocationManager, read by
     * reflection, so no real location provider is needed.
     */
    private static void fix(String address) {
        AMapLocation location = new AMapLocation("gps");
        location.setErrorCode(0);
        location.setAddress(address);
        AMapLocationListener listener = ReflectionHelpers.getField(LocationManager.getInstance(), "locationListener");
        listener.onLocationChanged(location);
    }

    @Test
    public void theWatermarkSaysLocationFailedWithoutAnAddress() {
        // The permissions that LocationManager lists are granted before any manager is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationManager.getInstance().permissions);
        String failed = activity.getString(R.string.identify_location_failed);

        // no fix yet, then a fix that has no address
        assertEquals(failed, ReflectionHelpers.getField(manager(), "locationText"));
        // A new manager is built after each fix and its locationText field is read; a fix with an
        // empty address still yields the failed text.
        fix("");
        assertEquals(failed, ReflectionHelpers.getField(manager(), "locationText"));
        fix("城东区建设路88号");
        assertEquals("城东区建设路88号", ReflectionHelpers.getField(manager(), "locationText"));
    }

    @Test
    public void theUploadQueryDecodesAndVerifiesAsTheServerReadsIt() throws Exception {
        // The UUID contains plus, slash, equals, a space and non-ASCII text, so the check shows
        // they survive URL encoding in the query.
        UserCache.put(activity, "UUID", "a+b/c=d 会话");
        UpLoadRequest request = new UpLoadRequest();
        request.tempKey = "42_1700000000000_0 照片.jpg";
        request.upLoadImgTime = 1700000000000L;
        HttpPost post = manager().buildPostRequest(ApiUrls.getProxyUrl() + "4s/uploadFile?", request);

        // The query the manager appends follows the trailing question mark, and the path still
        // comes out as /4s/uploadFile.
        assertEquals("/4s/uploadFile", post.getURI().getPath());
        Map<String, String> query = new HashMap<>();
        for (String pair : post.getURI().getRawQuery().split("&")) {
            // Splitting at the first equals sign only keeps any equals sign inside a value, and
            // each key and value is URL-decoded as UTF-8.
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        JSONObject q = JSON.parseObject(ParamEncoder.decode(query.get("q")));
        assertEquals(request.tempKey, q.getString("tempKey"));
        assertEquals(1700000000000L, q.getLongValue("upLoadImgTime"));
        assertEquals("801", query.get("c"));
        assertEquals("109", query.get("v"));
        assertEquals("a+b/c=d 会话", query.get("u"));
        // The signature is checked over the decoded values, so the URL encoding must not change
        // what was signed.
        assertEquals(SignUtil.sign("801", "109", query.get("q"), "a+b/c=d 会话"), query.get("s"));
    }

    /** Waits (at most 10 s) for the IO threads, running what they post to the main thread. */
    private static void waitUntil(BooleanSupplier done) throws Exception {
        // 1000 rounds of 10 ms give the 10 s limit. The loop stops early once done holds and
        // returns quietly on timeout, leaving the failure to the asserts that follow.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; only the n bytes
            // actually read are copied.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void aCapturedPhotoIsUploadedAndTheStandInServesItUnderTheAnsweredUrl() throws Exception {
        // openSession registers a session for user 10001 in the server's store and returns its
        // UUID; that user id appears in the upload path checked below.
        UserCache.put(activity, "UUID", server.getStore().openSession(10001));
        ImageUploadManager manager = manager();
        // openCamera is called so that getImagePath names the file the photo is written to.
        TakePhotoManager.getInstance().openCamera(activity, false);
        // An 800 by 600 blue JPEG at quality 90 gives a real, decodable image at that path; native
        // graphics mode is what lets compress write actual bytes.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(TakePhotoManager.getInstance().getImagePath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The result arrives with request code 1196, RESULT_OK and no data intent; the manager
        // then uploads the file on IO threads.
        manager.onActivityResult(1196, Activity.RESULT_OK, null);
        waitUntil(() -> !changes.isEmpty());

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        ListImageGridBean.ImgList uploaded = changes.get(0).get(0);
        assertEquals(1, changes.get(0).size());
        // The URL is passed as the assertion message, so it is printed on failure.
        assertTrue(uploaded.imageUrl, uploaded.imageUrl.startsWith(server.getRoot() + "img/upload/10001/"));
        // The list holds a new local file rather than the camera file, and the bytes the server
        // returns for the answered URL must equal that file.
        assertFalse(uploaded.localImagePath.equals(TakePhotoManager.getInstance().getImagePath()));
        assertArrayEquals(Files.readAllBytes(new File(uploaded.localImagePath).toPath()), get(uploaded.imageUrl));
    }

    @Test
    public void aBadlySignedUploadIsRefusedAndKeepsNothing() throws Exception {
        String uuid = server.getStore().openSession(10001);
        UserCache.put(activity, "UUID", uuid);
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        UpLoadRequest request = new UpLoadRequest();
        request.tempKey = file.getName();
        request.upLoadImgTime = System.currentTimeMillis();
        // A correctly signed post is built first. Its first s= hex value is then swapped for a
        // signature over a different q with the same session, so the query and the signature no
        // longer agree.
        HttpPost signed = manager().buildPostRequest(ApiUrls.getProxyUrl() + "4s/uploadFile?", request);
        HttpPost forged = new HttpPost(signed.getURI().toString().replaceFirst("s=[0-9a-f]+", "s=" + SignUtil.sign("801", "109", "e30=", uuid)));

        final String[] body = new String[1];
        final boolean[] done = new boolean[1];
        // UploadTask runs directly with the forged post, no extra form fields and the temp file;
        // both onSuccess and onError set done, so waitUntil returns either way.
        new UploadTask(forged, new HashMap<String, String>(), Collections.singletonList(file.getAbsolutePath()), new UploadListener() {
            public void onStart() { }
            public void onProgress(long percent) { }
            public void onFinish() { }
            public void onSuccess(String answer) { body[0] = answer; done[0] = true; }
            public void onError(int errorCode) { done[0] = true; }
        }).execute();
        waitUntil(() -> done[0]);

        // The server still answers with a body, but code 1001 and a null content mark the refusal,
        // and no file is kept under the user's upload folder.
        assertEquals("1001", JSON.parseObject(body[0]).getString("code"));
        assertNull(JSON.parseObject(body[0], UploadSingleBeanResult.class).getContent());
        assertNull(server.getStore().file("img/upload/10001/1.jpg"));
    }
}
