/*
 * Drives the app's start path through its real activities under Robolectric, with each test
 * talking to the local BackendServer held by the AppRun.Backend rule. Several tests reshape that
 * server's store before the screens ask for data. Routing is read from the next started intent,
 * and AppRun.follow opens the screen such an intent points to and hands it back, so a test can
 * carry on from there. Login state lives in PrefsCache and UserCache, which tests set or inspect
 * directly. Some tests stop, restart or edit the server mid-run to reach the error, kick-out and
 * forced-update paths.
 */
package com.ixberel.dms;

import static com.ixberel.dms.AppRun.await;
import static com.ixberel.dms.AppRun.follow;
import static com.ixberel.dms.AppRun.loginToHome;
import static com.ixberel.dms.AppRun.nextStarted;
import static com.ixberel.dms.AppRun.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.update.UpdateDialog;
import com.ixberel.base_module.util.AppUtil;
import com.ixberel.base_module.util.PrefsCache;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.widget.slideshow.Banner;
import com.ixberel.dms.guide.view.GuideActivity;
import com.ixberel.dms.splash.view.SplashActivity;
import com.ixberel.dms_module.homepage.minefragment.MineFragment;
import com.ixberel.dms_module.homepage.view.HomeFragment;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.homepage.workfragment.WorkFragment;
import com.ixberel.dms_module.login.view.LoginActivity;
import com.ixberel.dms_module.secondarywebsite.SecondaryWebsiteActivity;
import com.ixberel.stubs.backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start jobs through the real screens, against the backend stand-in: splash, guide, login, the home screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * The application whose shadow records started activities, so each routing assertion reads
     * getNextStartedActivity from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A JUnit rule, so each test gets its own backend; tests that restart the server assign the
     * new one to backend.server in place.
     */
    @Rule
    public final AppRun.Backend backend = new AppRun.Backend();

    /**
     * Opens the splash screen and advances the main looper by two seconds of virtual time so the
     * splash's delayed routing runs, then returns the intent it started. Each call pops that
     * intent, so repeated calls in one test see only their own routing.
     */
    private Intent splashRoute() {
        open(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashOpensTheGuideOnTheFirstRunThenLoginThenHomeOnceLoggedIn() {
        // With neither flag set, the splash routes to the guide. Setting alreadyStarted moves it
        // to login, and then ifLoginSuccess moves it to home, so the three calls trace the
        // first-run, returning and logged-in cases in that order.
        assertEquals(GuideActivity.class.getName(), splashRoute().getComponent().getClassName());
        PrefsCache.of(app).put("alreadyStarted", true);
        assertEquals(LoginActivity.class.getName(), splashRoute().getComponent().getClassName());
        UserCache.put(app, "ifLoginSuccess", true);
        assertEquals(HomepageActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void theGuidesLastPageButtonOpensLogin() {
        GuideActivity guide = open(GuideActivity.class, null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // There are five guide pages, so index 4 is the last; the start button is hidden on the
        // next-to-last page and shown on the last.
        assertEquals(5, pager.getAdapter().getCount());
        View start = guide.findViewById(R.id.start_button);
        // Passing false skips the smooth scroll, so the page change and the button's visibility
        // update happen before the next assertion.
        pager.setCurrentItem(3, false);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(4, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Besides opening login, the guide finishes itself and stores alreadyStarted, which is the
        // flag that sends the splash to login instead of the guide in the first test.
        follow(shadowOf(app).getNextStartedActivity(), LoginActivity.class);
        assertTrue(guide.isFinishing());
        assertTrue(PrefsCache.of(app).getBoolean("alreadyStarted"));
    }

    @Test
    public void loginRefusesEmptyFieldsShowsTheServersRefusalAndStoresTheUser() {
        LoginActivity login = open(LoginActivity.class, null);
        EditText user = (EditText) login.findViewById(R.id.username);
        EditText password = (EditText) login.findViewById(R.id.password);
        View button = login.findViewById(R.id.login);
        // Each empty field is refused locally with its own toast before any request goes out: the
        // username is checked first, then the password.
        button.performClick();
        assertEquals(app.getString(R.string.username_null_alert), ShadowToast.getTextOfLatestToast());
        user.setText("zhangsan");
        button.performClick();
        assertEquals(app.getString(R.string.password_null_alert), ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        button.performClick();
        // A wrong password reaches the server, and its refusal text comes back as a toast; no
        // screen is started and the login flag stays false.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UserCache.getBoolean(app, "ifLoginSuccess"));

        password.setText("123456");
        button.performClick();
        // With the right password the app starts the home screen and caches the ids the server
        // returned, here user 10001 and validator 501.
        follow(nextStarted(), HomepageActivity.class);
        assertTrue(UserCache.getBoolean(app, "ifLoginSuccess"));
        assertEquals(10001L, (long) UserCache.getLong(app, "userId"));
        assertEquals(501L, (long) UserCache.getLong(app, "validatorId"));
        // The cached UUID is a live session on the server: looking it up in the store yields the
        // same uid, 10001.
        assertEquals(backend.server.getStore().sessionUser(UserCache.getString(app, "UUID")).getLongValue("uid"), 10001L);
        assertEquals("zhangsan", UserCache.getAccountString(app, "userName"));
        assertEquals("", backend.server.lastQuery("4s/login")); // the password went in the body
    }

    @Test
    public void homeTabShowsTheStandInsBannersCollegeAndNewsAndOpensANewsItem() {
        // loginToHome returns the running home screen, whose home tab then fetches its banners,
        // college grid and news from the server.
        HomepageActivity home = loginToHome("zhangsan", "123456");
        Banner banner = (Banner) home.findViewById(R.id.banner);
        AdapterView<?> college = (AdapterView<?>) home.findViewById(R.id.grid_view);
        AdapterView<?> news = (AdapterView<?>) home.findViewById(R.id.list_view);
        // Banners and news arrive asynchronously, so the test waits for both before counting. The
        // counts of 3, 4 and 4 match what the server's store holds in this test.
        await(() -> banner.getBannerContentLength() > 0 && news.getCount() > 0);
        assertEquals(3, banner.getBannerContentLength());
        assertEquals(4, college.getCount());
        assertEquals(4, news.getCount());

        // The banner keeps its page views in a private field named pages, read by reflection so
        // one page can be clicked directly.
        List<View> banners = ReflectionHelpers.getField(banner, "pages");
        banners.get(2).performClick();
        assertNull("a banner with an empty link opens nothing", shadowOf(app).getNextStartedActivity());

        // Tapping the first news row opens the generic web page screen, with the address passed in
        // the m_second_website extra, the same key the bridge test uses to open that screen.
        news.performItemClick(news, 0, 0);
        Intent page = nextStarted();
        assertEquals(SecondaryWebsiteActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("m_second_website").startsWith("http"));
    }

    @Test
    public void homeTabShowsTwoCollegeEntriesWhenTheServerHasTwo() {
        // Trimming the store's college list to its first two entries before login changes what the
        // server answers. subList(...).clear() removes the entries from the backing list itself.
        List<Object> entries = backend.server.getStore().list("college");
        entries.subList(2, entries.size()).clear();
        HomepageActivity home = loginToHome("zhangsan", "123456");
        AdapterView<?> news = (AdapterView<?>) home.findViewById(R.id.list_view);
        // The news count is used as the signal that the home tab's data has loaded before the grid
        // is counted.
        await(() -> news.getCount() > 0);
        assertEquals(2, ((AdapterView<?>) home.findViewById(R.id.grid_view)).getCount());
    }

    @Test
    public void aLoginElsewhereSendsTheEarlierSessionToLoginOnItsNextRequest() {
        // The first login's home intent is kept but not followed, and its UUID is saved; the
        // second login for the same account replaces that session on the server.
        Intent home = AppRun.login("zhangsan", "123456");
        String first = UserCache.getString(app, "UUID");
        AppRun.login("zhangsan", "123456");
        // Putting the first UUID back makes the app speak as the displaced session, so the home
        // screen's first request is refused as a login from another device.
        UserCache.put(app, "UUID", first);
        follow(home, HomepageActivity.class);
        // That refusal routes to login, shows the server's message as a toast and clears the
        // cached UUID.
        follow(nextStarted(), LoginActivity.class);
        assertEquals("账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserCache.getString(app, "UUID"));
    }

    @Test
    public void aForcedNewerVersionAnswersTheFirstRequestWithAnUpdateDialogThatStays() {
        // Setting code to 2 on the stored version record with newver 110 makes the first request
        // of this run, the login, answer with the update dialog instead of logging in.
        backend.server.getStore().find("versions", "newver", 110).put("code", 2);
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        // The dismiss button is gone, so the dialog cannot be closed, and login never starts
        // another screen.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_btn).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeTabShowsTheErrorPageWhileTheServerIsDownAndReloads() throws Exception {
        HomepageActivity home = loginToHome("zhangsan", "123456");
        AdapterView<?> news = (AdapterView<?>) home.findViewById(R.id.list_view);
        await(() -> news.getCount() > 0);
        // The port is kept so the restarted server listens at the address the app already uses.
        int port = backend.server.getPort();
        backend.server.stop();
        // Tapping the home tab button reloads the tab. The reload fails while the server is
        // stopped, and the error page takes the place of the content scroll view.
        home.findViewById(R.id.home_but).performClick();
        View errorPage = home.findViewById(R.id.error_view).findViewById(R.id.parent_error_page);
        await(() -> errorPage.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.scroll_view).getVisibility());

        // A new server over the same store keeps the logged-in session valid, so the reload after
        // the restart succeeds and the content comes back.
        backend.server = new BackendServer(backend.server.getStore()).start(port);
        errorPage.findViewById(R.id.reload).performClick();
        await(() -> home.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, errorPage.getVisibility());
    }

    @Test
    public void workAndMineTabsLoadTheirPagesWithTheHeadersAndShowTheErrorPage() {
        HomepageActivity home = loginToHome("zhangsan", "123456");
        // The home tab is native; the other two tabs are web pages and are checked the same way.
        for (Fragment tab : tabs(home)) {
            if (tab instanceof HomeFragment) {
                continue;
            }
            WebView web = (WebView) tab.getView().findViewById(R.id.web_view);
            // The work tab loads the base URL and the mine tab the user URL. Each sends the
            // session UUID, device type Android and the app's version name as extra headers.
            String url = tab instanceof WorkFragment ? ApiUrls.getBaseUrl() : ApiUrls.getUserUrl();
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
            assertEquals(UserCache.getString(app, "UUID"), headers.get("uuid"));
            assertEquals("Android", headers.get("deviceType"));
            assertEquals(AppUtil.getVersionName(app), headers.get("version"));

            // Feeding a load error to the page's WebViewClient hides the WebView and shows that
            // tab's error page in its place.
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", url);
            assertEquals(View.GONE, web.getVisibility());
            assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.data_view).findViewById(R.id.parent_error_page).getVisibility());
        }
    }

    @Test
    public void tabButtonsSwitchTabsAndBackTwiceLeaves() {
        HomepageActivity home = loginToHome("zhangsan", "123456");
        // Clicking a tab button commits a fragment transaction. Idling the main looper lets it run
        // before the hidden states are checked, and exactly the chosen tab is left visible.
        home.findViewById(R.id.work_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : tabs(home)) {
            assertEquals(tab.getClass().getSimpleName(), !(tab instanceof WorkFragment), tab.isHidden());
        }
        assertTrue(home.findViewById(R.id.work_but).isSelected());
        home.findViewById(R.id.owner_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : tabs(home)) {
            assertEquals(tab.getClass().getSimpleName(), !(tab instanceof MineFragment), tab.isHidden());
        }

        // The first back press only warns with a toast and keeps the screen open; the second press
        // closes it.
        home.onBackPressed();
        assertEquals(app.getString(R.string.double_tap_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Collects the three tab fragments from the home screen's fragment manager and skips any other
     * fragments it holds. Asserting a size of three makes a missing tab fail here instead of
     * letting a loop check fewer tabs.
     */
    private static List<Fragment> tabs(HomepageActivity home) {
        List<Fragment> tabs = new ArrayList<Fragment>();
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment || fragment instanceof WorkFragment || fragment instanceof MineFragment) {
                tabs.add(fragment);
            }
        }
        assertEquals(3, tabs.size());
        return tabs;
    }
}
