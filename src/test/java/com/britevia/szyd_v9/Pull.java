package com.britevia.szyd_v9;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Pull to refresh without the header's scroll animation (its scroller re-posts itself while the
 * test clock stands still): puts the frame in the refreshing state and starts the refresh, as a
 * released pull does.
 */
final class Pull {
    private Pull() {
    }

    static void down(PtrFrameLayout frame) {
        try {
            Field status = PtrFrameLayout.class.getDeclaredField("mStatus");
            status.setAccessible(true);
            status.setByte(frame, (byte) 3);
            Method refresh = PtrFrameLayout.class.getDeclaredMethod("performRefresh");
            refresh.setAccessible(true);
            refresh.invoke(frame);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the header says how the refresh ended (the frame keeps it up for at least half a second). */
    static void waitForHeader(final S_MyPtrClassicFrameLayout frame, final String text) {
        StoreTestBase.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text.equals(((TextView) frame.getHeader().findViewById(
                    in.srain.cube.views.ptr.R.id.ptr_classic_header_rotate_view_header_title)).getText().toString());
        });
    }
}
