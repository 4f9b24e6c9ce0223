/*
 * Robolectric tests drive the hero activity through its static methods, key events, activity
 * results and lifecycle. They check its effects on the view tree, the intents it starts, its
 * toasts and the messages it logs under the "game" tag. The billing and ad stubs keep static lists
 * that the tests fill, so clear() empties them after each test to keep SKUs and ads from leaking
 * into the next one.
 */
package net.velridor.games.hero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.ad_stir.AdstirView;
import com.android.vending.billing.IInAppBillingService;
import java.util.ArrayList;
import java.util.List;
import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.AdcConversionSendWatchdog;
import net.adcrops.sdk.data.AdcAdData;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class heroTest {
    /**
     * setup() takes the activity through create, start and resume, and JUnit makes a new test
     * instance for each test, so every test starts with a freshly resumed activity.
     */
    private final ActivityController<hero> controller = Robolectric.buildActivity(hero.class).setup();
    private final hero activity = controller.get();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Returns the messages logged with the tag "game", oldest first; the list is empty when
     * nothing was logged.
     */
    private static List<String> game() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) calls.add(item.msg);
        return calls;
    }

    @After
    public void clear() {
        IInAppBillingService.Stub.owned.clear();
        AdcController.ads.clear();
    }

    @Test
    public void startsAndOpensLink() {
        assertEquals("net.velridor.games.hero", activity.getPackageName());
        assertTrue(AdcController.isInstance());
        // Setup binds exactly one service connection, the same one the lifecycle test expects to
        // be unbound on destroy.
        assertEquals(1, app.getBoundServiceConnections().size());
        hero.launchUrl("http://x/");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://x/", started.getDataString());
    }

    @Test
    public void banner() {
        hero.startAd();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the first child of the last view added to the content frame, so this
        // depends on the activity adding its container last.
        View ad = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertTrue(ad instanceof AdstirView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ad.getLayoutParams();
        // Width, height, left margin and top margin are compared as one array, so a failure shows
        // all four values.
        assertArrayEquals(new int[] {640, 100, 80, 1500}, new int[] {lp.width, lp.height, lp.leftMargin, lp.topMargin});
        hero.stopAd();
        assertEquals(View.INVISIBLE, ad.getVisibility());
        int views = content.getChildCount();
        hero.startAd();
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Starting the ad again only shows the existing banner again; the child count stays the
        // same, so no second container is added.
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void backTwiceCloses() throws InterruptedException {
        // A key other than back is not consumed.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.dispatchKeyEvent(back));
        assertEquals("もう一度押すと終了します。", ShadowToast.getTextOfLatestToast());
        // This waits past the two-second window, so the next back press does not close the app
        // (nothing is logged) and only opens a new window.
        Thread.sleep(2100);
        activity.dispatchKeyEvent(back);
        assertEquals(List.of(), game());
        // The test expects a key-up of KEYCODE_CLEAR, sent inside the window opened by the
        // previous back press, to log onCloseApp.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CLEAR));
        assertEquals(List.of("onCloseApp"), game());
    }

    @Test
    public void handsOnFirstIconAds() {
        // Three ads are queued but only two are requested, and each one is logged as its icon URL
        // followed by its link, in list order.
        for (int i = 1; i <= 3; i++) AdcController.ads.add(new AdcAdData("http://x/" + i + ".png", "http://x/" + i));
        hero.getIconAds(2);
        assertEquals(List.of("onIconAdsLoaded http://x/1.png http://x/1", "onIconAdsLoaded http://x/2.png http://x/2"), game());
    }

    @Test
    public void buys() {
        // gem is not owned yet, so the stub answers with code 3 and the purchase is logged as
        // onCancel.
        hero.purchaseForItemId("gem");
        IInAppBillingService.Stub.owned.add("gem");
        // Now gem is owned, the stub answers with code 7, and the purchase is logged as onSuccess
        // gem.
        hero.purchaseForItemId("gem");
        // For request code 1001 with RESULT_OK, the productId is read from the INAPP_PURCHASE_DATA
        // JSON.
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\": \"orb\"}"));
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        // A result for any other request code is still logged as onCancel.
        activity.onActivityResult(7, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("onCancel", "onSuccess gem", "onSuccess orb", "onCancel", "onCancel"), game());
    }

    @Test
    public void checksOwned() {
        assertFalse(hero.purchased("gem"));
        IInAppBillingService.Stub.owned.add("gem");
        assertTrue(hero.purchased("gem"));
        assertFalse(hero.purchased("orb"));
    }

    @Test
    public void watchdogWhilePausedAndUnbindsOnDestroy() {
        // Pausing starts the conversion watchdog and resuming stops it.
        controller.pause();
        assertTrue(AdcConversionSendWatchdog.running);
        controller.resume();
        assertFalse(AdcConversionSendWatchdog.running);
        controller.pause().stop().destroy();
        assertEquals(1, app.getUnboundServiceConnections().size());
    }
}
