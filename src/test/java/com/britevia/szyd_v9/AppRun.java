/*
 * Runs the app's first screen once and writes its visible text to standard output, without
 * asserting anything. The main activity is started with a sign-in intent, and waitFor is given the
 * condition that the home list has an adapter. The window's view tree is then walked depth first,
 * which prints each non-empty text in layout order.
 */
package com.britevia.szyd_v9;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the stand-in and S_MainActivity under Robolectric, signed in as
 * the user given by -DuserId and -DuserName, and prints the texts of the first screen.
 */
public class AppRun extends StoreTestBase {

    @Test
    public void run() {
        // The defaults 7 and reader apply when the userId and userName system properties are
        // absent.
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .setClassName("com.pelvaro.ytw", S_MainActivity.class.getName())
                .putExtra("userId", System.getProperty("userId", "7"))
                .putExtra("userName", System.getProperty("userName", "reader"));
        final S_MainActivity main = Robolectric.buildActivity(S_MainActivity.class, intent).setup().visible().get();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.my_recycle_view)).getAdapter() != null);
        StringBuilder out = new StringBuilder("First screen of " + System.getProperty("userName", "reader") + ":\n");
        print(main.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children, so INVISIBLE and GONE
     * subtrees print nothing, even where a child is itself visible.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
