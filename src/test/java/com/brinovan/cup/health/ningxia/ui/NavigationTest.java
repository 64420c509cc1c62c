/*
 * Exercises the native shell around WebActivity's web view. It checks which toolbar and tab views
 * each URL shows, what each tab tap and back press loads, and how bridge calls change the title,
 * colours, tabs, keyboard and input mode. The ShellPages helpers (startHome, open, visit, tap,
 * shown, logIn, finishLoad) drive the pages. history rebuilds the web view's back stack from
 * scratch, so each back press starts from a known list. The cases run idle() between a bridge call
 * and the check of its effect on views.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends ShellPages {

    /**
     * A pay page whose step-1 and step-2 URLs both appear in the history of the second
     * back-navigation check.
     */
    private static final String CCB_PAY = "https://ibsbjstar.ccb.com.cn/CCBIS/B2CMainPlat_02_EPAY";

    private static String url(String path) {
        return AppConstants.BASE_URL + path;
    }

    /**
     * Reads the web view's current URL, which history steps change; lastUrl instead reports what
     * was last loaded, including javascript: calls.
     */
    private static String currentUrl(WebActivity activity) {
        return webView(activity).getUrl();
    }

    /**
     * Every tab id here refers to a RadioButton, so this reports whether that tab is the current
     * selection.
     */
    private static boolean checked(WebActivity activity, int tab) {
        return ((RadioButton) activity.findViewById(tab)).isChecked();
    }

    /** A fresh web history of these pages, each loaded in turn. */
    private static void history(WebActivity activity, String... urls) {
        // Clearing first drops the pages left by earlier steps, so back moves only through the
        // URLs given.
        webView(activity).clearHistory();
        visit(activity, urls);
    }

    @Test
    public void rootPagesShowTabsAndOtherPagesShowBackAndHome() {
        WebActivity activity = startHome();
        // INDEX_URL is a root page: tabs, search, scan and environment switch show, while back,
        // home name and settings stay hidden.
        assertTrue(shown(activity, R.id.rl_rg_root));
        assertFalse(shown(activity, R.id.back));
        assertFalse(shown(activity, R.id.home_name));
        assertFalse(shown(activity, R.id.rl_setting));
        assertTrue(shown(activity, R.id.rl_search));
        assertTrue(shown(activity, R.id.scan));
        assertTrue(shown(activity, R.id.change_env));

        // Opening the message list also selects the message tab, so a root page picks the tab that
        // matches it.
        open(activity, "/mobileapp/msgcenter/listView");
        assertTrue(checked(activity, R.id.msg_tab));
        // The personal page is a root page that also shows the settings button.
        open(activity, "/mobileapp/appUser/toPerson");
        assertTrue(shown(activity, R.id.rl_rg_root));
        assertTrue(shown(activity, R.id.rl_setting));

        // Any other page swaps the tab bar for the back and home-name buttons and hides search and
        // the environment switch.
        open(activity, "/mobileapp/hospital/list");
        assertFalse(shown(activity, R.id.rl_rg_root));
        assertFalse(shown(activity, R.id.rl_setting));
        assertTrue(shown(activity, R.id.back));
        assertTrue(shown(activity, R.id.home_name));
        assertFalse(shown(activity, R.id.rl_search));
        assertFalse(shown(activity, R.id.change_env));
        // The home-name button loads INDEX_URL and selects the home tab.
        tap(activity, R.id.home_name);
        assertEquals(AppConstants.INDEX_URL, lastUrl(activity));
        assertTrue(checked(activity, R.id.home_tab));
    }

    @Test
    public void tabsLoadTheirPagesOnceAndNotWhileLoading() {
        WebActivity activity = startHome();
        // appSetbcUrl gives the mall tab its URL; tapping the tab later loads that URL with an
        // appId query added.
        bridge(activity).appSetbcUrl(url("/mall/index"));
        // The message, mine and home tabs call page functions instead of loading URLs.
        tap(activity, R.id.msg_tab);
        assertEquals("javascript:goMessageIndex()", lastUrl(activity));
        tap(activity, R.id.mine_tab);
        assertEquals("javascript:goMyIndex()", lastUrl(activity));
        tap(activity, R.id.mall_tab);
        assertTrue(lastUrl(activity), lastUrl(activity).startsWith(url("/mall/index?appId=")));
        tap(activity, R.id.home_tab);
        assertEquals("javascript:goHomeIndex()", lastUrl(activity));

        // The page selects mine_tab itself; tapping the tab that is already selected loads
        // nothing, so the last URL is still the goHomeIndex call.
        bridge(activity).appSetCheckTab(3);
        idle();
        assertTrue(checked(activity, R.id.mine_tab));
        tap(activity, R.id.mine_tab);
        assertEquals("javascript:goHomeIndex()", lastUrl(activity));

        // Starting a load without finishing it leaves the activity loading, and a tab tap during
        // that time loads nothing.
        webView(activity).loadUrl(url("/mobileapp/hospital/list"));
        shadowOf(webView(activity)).getWebViewClient().onPageStarted(webView(activity), currentUrl(activity), null);
        tap(activity, R.id.msg_tab);
        assertEquals(url("/mobileapp/hospital/list"), lastUrl(activity));
    }

    @Test
    public void backWalksWebHistoryThenRootPageExitsOnSecondPress() {
        WebActivity activity = startHome();
        open(activity, "/mobileapp/hospital/list", "/mobileapp/hospital/detail");
        // The back button and the system back press each step back once through web history.
        tap(activity, R.id.back);
        assertEquals(url("/mobileapp/hospital/list"), currentUrl(activity));
        activity.onBackPressed();
        assertEquals(AppConstants.INDEX_URL, currentUrl(activity));

        // On a root page, the page's backPress shows a toast instead of leaving; only the next
        // back press finishes the activity.
        bridge(activity).backPress();
        idle();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payAndBankCardPagesBackPastTheirRedirects() {
        WebActivity activity = startHome();
        String home = AppConstants.INDEX_URL;
        // Back from the second cashier page skips the first cashier page as well and lands on the
        // order confirm page.
        history(activity, home, url("/mobileapp/order/confirm"), "https://cashier.95516.com/b2c/pay?order=1",
                "https://cashier.95516.com/b2c/sms?order=1");
        tap(activity, R.id.back);
        assertEquals(url("/mobileapp/order/confirm"), currentUrl(activity));

        // The two pay steps are skipped together with the confirm page that led to them, so back
        // lands on the hospital list.
        history(activity, home, url("/mobileapp/hospital/list"), url("/mobileapp/order/confirm"), CCB_PAY + "?step=1",
                CCB_PAY + "?step=2");
        tap(activity, R.id.back);
        assertEquals(url("/mobileapp/hospital/list"), currentUrl(activity));

        // From the scan bank-card page, back goes to home when the page before it is the personal
        // page or the card-check page. After any other page, such as the hospital list below, back
        // returns to that page.
        history(activity, home, url("/mobileapp/appUser/toPerson"), url("/mobileapp/bankcard/myBankCardByScan?unionBcUserId=7"));
        tap(activity, R.id.back);
        assertEquals(home, currentUrl(activity));

        history(activity, home, url("/mobileapp/bankcard/checkBankCard"), url("/mobileapp/bankcard/myBankCardByScan"));
        tap(activity, R.id.back);
        assertEquals(home, currentUrl(activity));

        history(activity, home, url("/mobileapp/hospital/list"), url("/mobileapp/bankcard/myBankCardByScan"));
        tap(activity, R.id.back);
        assertEquals(url("/mobileapp/hospital/list"), currentUrl(activity));
    }

    @Test
    public void backIsHandedToThePageOrSkipsLoginPages() {
        WebActivity activity = startHome();
        open(activity, "/mobileapp/hospital/list");
        // Type 0 hands back to the page's backPage function; type 1 restores the normal step
        // through history.
        bridge(activity).appBackPageType(0);
        tap(activity, R.id.back);
        assertEquals("javascript:backPage()", lastUrl(activity));
        bridge(activity).appBackPageType(1);
        tap(activity, R.id.back);
        assertEquals(AppConstants.INDEX_URL, currentUrl(activity));

        // Logged out, back from the login page loads INDEX_URL as a new load rather than a history
        // step.
        history(activity, AppConstants.INDEX_URL, url("/mobileapp/settings/setting"), url("/mobileapp/toLogin"));
        tap(activity, R.id.back);
        assertEquals(AppConstants.INDEX_URL, lastUrl(activity));

        // Logged in, back from the page reached after login skips both the login page and the page
        // that led to it: detail, login, detail lands on INDEX_URL.
        logIn(activity, "u1", "acc");
        history(activity, AppConstants.INDEX_URL, url("/mobileapp/hospital/detail"), url("/mobileapp/toLogin"),
                url("/mobileapp/hospital/detail?after=login"));
        tap(activity, R.id.back);
        assertEquals(AppConstants.INDEX_URL, currentUrl(activity));
    }

    @Test
    public void backClosesTheOpenFragmentFirst() {
        WebActivity activity = startHome();
        open(activity, "/mobileapp/healthcard/index");
        // Face recognition opens a fragment in id_content; back removes that fragment before web
        // history is touched.
        bridge(activity).appOpenFaceRecognition("640102199001011234", "张三", "13800000000", "01");
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.id_content));

        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.id_content));
        assertEquals(url("/mobileapp/healthcard/index"), currentUrl(activity));
        // Once the fragment is gone, the next back press steps through web history again.
        activity.onBackPressed();
        assertEquals(AppConstants.INDEX_URL, currentUrl(activity));
    }

    @Test
    public void settingsSearchAndShareButtonsLoadTheirPages() {
        WebActivity activity = startHome();
        // Search loads SEARCH_URL from the home page. The settings button shows only on the
        // personal page, so that page is opened before tapping it.
        tap(activity, R.id.rl_search);
        assertEquals(AppConstants.SEARCH_URL, lastUrl(activity));
        logIn(activity, "u1", "acc");
        open(activity, "/mobileapp/appUser/toPerson");
        tap(activity, R.id.rl_setting);
        // account and userId are the values given to logIn, in the opposite order.
        assertEquals(AppConstants.SETTING_URL + "&account=acc&userId=u1", lastUrl(activity));

        // The argument names the page function the share button will call; opening another page
        // hides the button again.
        bridge(activity).showShareButton("shareNews");
        idle();
        assertTrue(shown(activity, R.id.share_btn));
        tap(activity, R.id.share_btn);
        assertEquals("javascript:shareNews()", lastUrl(activity));
        open(activity, "/mobileapp/hospital/list");
        assertFalse(shown(activity, R.id.share_btn));
    }

    @Test
    public void toolbarTitleAndColourFollowPagesAndPageCalls() {
        WebActivity activity = startHome();
        View toolbar = activity.findViewById(R.id.toolbar);
        TextView title = activity.findViewById(R.id.title);
        // The title becomes the URL itself with its from value replaced by the text that the
        // /Tomcat/ error page then shows as its whole title.
        open(activity, "/mobileapp/news?from=医程通");
        assertEquals(url("/mobileapp/news?from=掌上健康宁夏"), title.getText().toString());
        open(activity, "/Tomcat/500");
        assertEquals("掌上健康宁夏", title.getText().toString());

        // The first argument colours the status bar and the second the toolbar; #RRGGBB is read as
        // opaque, so #445566 becomes 0xFF445566.
        bridge(activity).appSetTitleColor("#112233", "#445566");
        bridge(activity).appHideNavigationBar();
        idle();
        assertEquals(0xFF445566, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(0xFF112233, activity.getWindow().getStatusBarColor());
        assertEquals(View.GONE, toolbar.getVisibility());
        // A hidden toolbar stays hidden on ordinary pages; toHomePage shows it again and resets
        // its background to main_color.
        open(activity, "/mobileapp/hospital/detail");
        assertEquals(View.GONE, toolbar.getVisibility());
        open(activity, "/mobileapp/toHomePage");
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.main_color), ((ColorDrawable) toolbar.getBackground()).getColor());

        // The login page hides the toolbar; going back and finishing the previous page's load
        // shows it again.
        open(activity, "/mobileapp/toLogin");
        assertEquals(View.GONE, toolbar.getVisibility());
        activity.onBackPressed();
        finishLoad(activity);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void tabsKeyboardAndInputModeFollowPageCalls() {
        WebActivity activity = startHome();
        bridge(activity).appGotoViewHideTabs();
        idle();
        assertFalse(shown(activity, R.id.rl_rg_root));
        bridge(activity).appGotoViewShowTabs();
        idle();
        assertTrue(shown(activity, R.id.rl_rg_root));

        // appSetTabPoint(tab, 1) switches a tab's top icon to its unread selector and 0 switches
        // it back; here 2 is the message tab and 3 the mine tab.
        bridge(activity).appSetTabPoint(2, 1);
        bridge(activity).appSetTabPoint(3, 1);
        idle();
        assertEquals(R.drawable.msg_unread_selector, topIcon(activity, R.id.msg_tab));
        assertEquals(R.drawable.mine_unread_selector, topIcon(activity, R.id.mine_tab));
        bridge(activity).appSetTabPoint(2, 0);
        idle();
        assertEquals(R.drawable.rb_msg_selector, topIcon(activity, R.id.msg_tab));

        InputMethodManager keyboard = (InputMethodManager) BaseApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The effect of showKeyboard is read from the InputMethodManager shadow, not from any
        // view.
        bridge(activity).showKeyboard();
        idle();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        bridge(activity).appSetAdjustPan();
        idle();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, softInputAdjust(activity));
        bridge(activity).appSetAdjustResize();
        idle();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, softInputAdjust(activity));
    }

    private static int topIcon(WebActivity activity, int tab) {
        // Index 1 of getCompoundDrawables is the top drawable; its source resource id shows which
        // selector is set.
        return shadowOf(((RadioButton) activity.findViewById(tab)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static int softInputAdjust(WebActivity activity) {
        // softInputMode also holds state bits, so only the adjust bits are kept for comparison.
        return activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
    }
}
