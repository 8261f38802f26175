/*
 * Drives the host package's Alipay and WeChat pay screens and LoginActivity's background payment
 * poller against the admin host that StubServer answers on port 80. The Alipay screen fetches an
 * order string and ends unpaid, and the WeChat request is refused. The poller starts
 * H5DefaultActivity only once its order number is in StubServer.paidNumbers, and it stops when its
 * screen is destroyed. The two tests that change static state, paidNumbers and the proxy system
 * properties, undo it in finally blocks so later tests see the defaults.
 */
package com.pelvaro.ytw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.britevia.szyd_v9.StoreTestBase;
import com.pelvaro.ytw.wxapi.WXpayActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** H1-H3: the host package's pay screens and payment poller against the admin stand-in. */
public class HostPayTest extends StoreTestBase {

    @Test
    public void alipayGetsTheOrderStringAndEndsUnpaid() {
        PayDemoActivity pay = start(PayDemoActivity.class, new Intent().putExtra("onumber", "A1001"));
        payButton(pay).performClick();
        // The first toast must name order A1001, and a second toast must follow before the failure
        // toast is awaited.
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("A1001") && ShadowToast.shownToastCount() > 1);
        waitForToast("支付失败");
    }

    @Test
    public void wechatButtonSendsThePayRequestAndNothingIsPaid() {
        // Without WeChat on the device the SDK refuses the request, so no pay screen opens.
        WXpayActivity wx = start(WXpayActivity.class, new Intent());
        wx.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains("sendReq failed")));
        assertNull(shadowOf(wx).getNextStartedActivity());
    }

    @Test
    public void pollerKeepsPollingWhileUnpaidAndOpensTheH5PageOncePaid() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Uses a real sleep, not a clock advance, because the poller runs on its own thread
        // (PayStatePoller, as the last test checks), so its polls follow wall time. The following
        // waitFor drains pending main-looper work before the check.
        Thread.sleep(9500);
        waitFor(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
        // Putting the polled number in paidNumbers makes cmd=1006 answer resultcode 0 from then
        // on.
        StubServer.paidNumbers.add("20150423000012");
        try {
            Thread.sleep(9000);
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(H5DefaultActivity.class.getName(),
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Removed in finally so that a failed assert cannot leave this number paid for other
            // tests.
            StubServer.paidNumbers.remove("20150423000012");
        }
    }

    @Test
    public void aFailedRequestCrashesNeitherScreenAndThePollerEndsWithItsScreen() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        System.setProperty("http.proxyHost", "127.0.0.1"); // a closed port: every request fails
        System.setProperty("http.proxyPort", "9");
        try {
            PayDemoActivity pay = start(PayDemoActivity.class, new Intent().putExtra("onumber", "A1002"));
            payButton(pay).performClick();
            Thread.sleep(9500);
            waitFor(() -> true);
            // After 9.5 s there is still exactly one toast and no started activity, so the failed
            // requests ended neither screen and showed nothing more.
            assertEquals(1, ShadowToast.shownToastCount());
            assertNull(shadowOf(login.get()).getNextStartedActivity());
        } finally {
            // Cleared before the poller is stopped, so a failing assert above cannot send every
            // later test's HTTP to the closed port.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // Pausing, stopping and destroying LoginActivity must end the poller. After another 9.5 s,
        // no live thread may have PayStatePoller on its stack.
        login.pause().stop().destroy();
        Thread.sleep(9500);
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.toString(t.getStackTrace()).contains("PayStatePoller")));
    }

    /** The Alipay screen's pay button, the first view of its layout. */
    private static Button payButton(PayDemoActivity pay) {
        // Depends on layout order: the button must be the first child of the first child of the
        // content root.
        return (Button) ((ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }
}
