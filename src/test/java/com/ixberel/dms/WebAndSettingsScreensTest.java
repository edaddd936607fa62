/*
 * Covers what the app does once logged in: push registration, the web page screen's JavaScript
 * bridge, and the settings screens for logout, password change, updates, cache and the version
 * page. Each test runs the real activities under Robolectric against the AppRun.Backend rule's
 * BackendServer, and often reads that server's store afterwards to confirm the change reached it.
 * Bridge messages are fed straight into JsBridgeDispatcher as JSON strings. Results that a page or
 * share sheet would send back are injected through Robolectric shadows.
 */
package com.ixberel.dms;

import static com.ixberel.dms.AppRun.await;
import static com.ixberel.dms.AppRun.confirmDialog;
import static com.ixberel.dms.AppRun.follow;
import static com.ixberel.dms.AppRun.login;
import static com.ixberel.dms.AppRun.loginToHome;
import static com.ixberel.dms.AppRun.nextStarted;
import static com.ixberel.dms.AppRun.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.update.UpdateDialog;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms.wxapi.WXEntryActivity;
import com.ixberel.dms_module.homepage.setting.view.SettingActivity;
import com.ixberel.dms_module.homepage.setting.view.VersionWebsiteActivity;
import com.ixberel.dms_module.homepage.setting.view.changepwd.ChangePasswordActivity;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.jsbridge.JsBridgeDispatcher;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.stubs.backend.BackendServer;
import com.ixberel.thirdparty.umeng.mobclick.cache.CacheDirHelper;
import com.lorvalix.push.vo.TransportVO;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.push.PushServer;

/** Push binding, the web page screen's bridge protocols, and the settings jobs, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class WebAndSettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppRun.Backend backend = new AppRun.Backend();

    /**
     * Wraps a protocol name and raw JSON parameters into the {"protocol":…,"parameters":…} message
     * the dispatcher reads, with no answer callback. The screen must be a BaseActivity or the cast
     * fails.
     */
    private static void bridge(android.app.Activity screen, String protocol, String parameters) {
        JsBridgeDispatcher.getInstance().dispatch((com.ixberel.base_module.baseactivity.BaseActivity) screen,
                "{\"protocol\":\"" + protocol + "\",\"parameters\":" + parameters + "}", null);
    }

    @Test
    public void theHomeScreenBindsItsPushIdAndStartsThePushClient() throws Exception {
        // A local push server built with a test key; frames(type) lists the frames clients have
        // sent it, so the test can inspect them.
        PushServer push = new PushServer("start-key-7");
        push.start(0, 0);
        try {
            // Pointing the net manager URL at the push server's route is what lets the home screen
            // find that server.
            ApiUrls.setNetManagerUrl(push.routeUrl());
            HomepageActivity home = loginToHome("zhangsan", "123456");
            String pushId = home.buildPushId();
            // The home screen reports its push id to the backend, which stores it on the user
            // record; the test waits until the stored value equals buildPushId.
            await(() -> pushId.equals(backend.server.getStore().find("users", "userName", "zhangsan").getString("pushId")));
            // The client then connects to the push server, and the first frame of type 9 carries
            // "connect" followed by the same push id.
            await(() -> !push.frames((byte) 9).isEmpty());
            TransportVO connect = push.frames((byte) 9).get(0);
            assertTrue(connect.getContent(), connect.getContent().startsWith("connect" + pushId + "#801109#ucs#"));
        } finally {
            // The push server is stopped even when an assertion fails, so it does not outlive the
            // test.
            push.stop();
        }
    }

    @Test
    public void theBridgeProtocolsActOnTheWebPageScreen() {
        HomepageActivity home = loginToHome("zhangsan", "123456");
        Intent intent = new Intent(app, SecondaryWebsiteActivity.class).putExtra("m_second_website", backend.server.getRoot() + "h5/a");
        SecondaryWebsiteActivity web = open(SecondaryWebsiteActivity.class, intent);
        // The web page screen refuses mixed content on its WebView.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) web.findViewById(R.id.web_view)).getSettings().getMixedContentMode());
        // The header protocol sets the screen's title text from its title parameter.
        bridge(web, "header", "{\"title\":\"活动详情\"}");
        assertEquals("活动详情", ((TextView) web.findViewById(R.id.title_text)).getText().toString());

        // openWebview starts another web page screen, with the given URL in m_second_website.
        bridge(web, "openWebview", "{\"url\":\"" + backend.server.getRoot() + "h5/b\"}");
        assertEquals(backend.server.getRoot() + "h5/b", follow(nextStarted(), SecondaryWebsiteActivity.class)
                .getIntent().getStringExtra("m_second_website"));

        List<String> answers = new ArrayList<>();
        String share = "{\"protocol\":\"share\",\"parameters\":{\"type\":1,\"title\":\"T\",\"desc\":\"D\",\"link\":\""
                + backend.server.getRoot() + "h5/a\",\"imgUrl\":\"" + backend.server.getRoot() + "img/banner/1.png\"}}";
        // Share dispatches carry a callback that collects the answers sent back to the page. Only
        // one sheet is taken from the started intents below, and after its result exactly one
        // answer has been recorded.
        JsBridgeDispatcher.getInstance().dispatch(web, share, answers::add);
        JsBridgeDispatcher.getInstance().dispatch(web, share, answers::add); // tapped again while the image loads
        Intent sheet = nextStarted();
        assertFalse(ShadowToast.showedToast(app.getString(R.string.share_data_exception)));
        assertEquals(WXEntryActivity.class.getName(), sheet.getComponent().getClassName());
        // Returning result code 1 from the sheet is what produces the {"type":1} answer to the
        // page.
        shadowOf(web).receiveResult(sheet, 1, null);
        assertEquals("[{\"type\":1}]", answers.toString());
        // an image the page hands over itself (a data URI) is answered the same way
        JsBridgeDispatcher.getInstance().dispatch(web, share.replace(backend.server.getRoot() + "img/banner/1.png", "data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="), answers::add);
        shadowOf(web).receiveResult(nextStarted(), 1, null);
        assertEquals("[{\"type\":1}, {\"type\":1}]", answers.toString());

        bridge(web, "backPage", "{\"type\":-1}");
        web.onBackPressed();
        assertTrue(web.isFinishing());

        // Dispatched on the home screen, the page protocol navigates by type: 6 opens settings,
        // and -1 opens login and clears the cached session UUID.
        bridge(home, "page", "{\"type\":6}");
        follow(nextStarted(), SettingActivity.class);
        bridge(home, "page", "{\"type\":-1}");
        follow(nextStarted(), LoginActivity.class);
        assertEquals("", UserCache.getString(app, "UUID"));
    }

    @Test
    public void settingsLogoutEndsTheSessionAndGoesBackToLogin() {
        loginToHome("zhangsan", "123456");
        String session = UserCache.getString(app, "UUID");
        SettingActivity settings = open(SettingActivity.class, null);
        // Logout asks for confirmation first, and AppRun.confirmDialog accepts it. The server then
        // ends the session, and the app clears its UUID, shows the success toast, starts login and
        // finishes settings.
        settings.findViewById(R.id.btn_login_out).performClick();
        confirmDialog();
        follow(nextStarted(), LoginActivity.class);
        assertTrue(ShadowToast.showedToast("退出成功"));
        assertEquals("", UserCache.getString(app, "UUID"));
        assertEquals(null, backend.server.getStore().sessionUser(session));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changePasswordChecksLocallyThenTheNextLoginNeedsTheNewOne() {
        loginToHome("zhangsan", "123456");
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, null);
        EditText old = (EditText) screen.findViewById(R.id.et_old_password);
        EditText fresh = (EditText) screen.findViewById(R.id.et_new_password);
        EditText confirm = (EditText) screen.findViewById(R.id.et_confirm_password);
        old.setText("123456");
        // Each row holds the new password, the confirmation and the name of the string resource
        // expected as the toast. The old password stays correct, so each refusal comes from the
        // screen's own checks: empty new password, rejected new password, empty confirmation, then
        // a mismatch.
        String[][] refused = {{"", "", "new_pwd_not_be_empty"}, {"12345", "", "new_pwd_illegal"},
                {"abc-2024", "", "confirm_pwd_not_be_empty"}, {"abc-2024", "abc-2025", "inconsistent_new_password"}};
        for (String[] tried : refused) {
            fresh.setText(tried[0]);
            confirm.setText(tried[1]);
            screen.findViewById(R.id.btn_change_password).performClick();
            // getIdentifier turns the resource name into its id, so each row can name its message
            // as text; the same name doubles as the assertion's failure message.
            int message = app.getResources().getIdentifier(tried[2], "string", app.getPackageName());
            assertEquals(tried[2], app.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // Once the confirmation matches abc-2024, the change reaches the server, which stores the
        // new password, and the app sends the user back to login.
        confirm.setText("abc-2024");
        screen.findViewById(R.id.btn_change_password).performClick();
        follow(nextStarted(), LoginActivity.class);
        assertTrue(ShadowToast.showedToast("密码修改成功"));
        assertEquals("abc-2024", backend.server.getStore().find("users", "userName", "zhangsan").getString("password"));
        assertEquals("", backend.server.lastQuery("4s/modifyPassword")); // the passwords went in the body
    }

    @Test
    public void settingsLabelsANewerVersionOnOpenAndItsRowOpensTheUpdateDialogThatDownloadsIt() throws Exception {
        // login, unlike loginToHome, returns the home intent without following it, so no home
        // screen runs alongside settings.
        login("zhangsan", "123456");
        SettingActivity settings = open(SettingActivity.class, null);
        TextView label = (TextView) settings.findViewById(R.id.tv_update);
        // Opening settings checks for a newer version and labels the row when one exists, but does
        // not show the update dialog by itself.
        await(() -> app.getString(R.string.version_new_found).equals(label.getText().toString()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        settings.findViewById(R.id.ll_update).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        // External storage must report mounted for the download to be written into the public
        // Downloads directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        // The served APK is read from the project's stubs folder so the download can be compared
        // byte for byte; the wait holds until exactly one file of the full length exists.
        byte[] served = Files.readAllBytes(new File("stubs/server/apk/dms-110.apk").toPath());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        await(() -> downloads.listFiles().length == 1 && downloads.listFiles()[0].length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(downloads.listFiles()[0].toPath()));
    }

    @Test
    public void settingsShowsTheCacheSizeAndClearsTheCache() throws Exception {
        // 2048 zero bytes in the cache directory show as 2.00K; after clearing, the label reads 0M
        // and the file is gone.
        File photo = new File(CacheDirHelper.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[2048]);
        login("zhangsan", "123456");
        SettingActivity settings = open(SettingActivity.class, null);
        TextView size = (TextView) settings.findViewById(R.id.tv_cache);
        await(() -> "2.00K".equals(size.getText().toString()));
        settings.findViewById(R.id.ll_cache).performClick();
        confirmDialog();
        await(() -> app.getString(R.string.clear_cache_done).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "0M".equals(size.getText().toString()));
        assertFalse(photo.exists());
    }

    @Test
    public void theVersionRowOpensTheVersionPageOnItsUrlAndReloadsTheLastPageAfterAnError() {
        login("zhangsan", "123456");
        open(SettingActivity.class, null).findViewById(R.id.ll_version).performClick();
        VersionWebsiteActivity page = follow(nextStarted(), VersionWebsiteActivity.class);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // The version page loads h5/version on the server and sends the session UUID header.
        assertEquals(backend.server.getRoot() + "h5/version", shadowOf(web).getLastLoadedUrl());
        assertEquals(UserCache.getString(app, "UUID"), shadowOf(web).getLastAdditionalHttpHeaders().get("uuid"));
        // Reporting the page as finished makes the screen set its title to version_description.
        shadowOf(web).getWebViewClient().onPageFinished(web, ApiUrls.getVersionUrl());
        assertEquals(app.getString(R.string.version_description), ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        String next = backend.server.getRoot() + "h5/version/2";
        // Returning false leaves the next page to the WebView itself. The screen keeps that URL,
        // so after the error the reload button loads h5/version/2 rather than the first page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", next);
        View errorPage = page.findViewById(R.id.data_view).findViewById(R.id.parent_error_page);
        assertEquals(View.GONE, web.getVisibility());
        errorPage.findViewById(R.id.reload).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
    }
}
