package com.britevia.szyd_v9;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;

import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** Shared steps of the PDF reader tests: the detail screen, following a started screen, buying a book. */
public abstract class PdfReaderTestBase extends StoreTestBase {

    /** Buys a book through the cart and the pay screen; the test then marks the order paid. */
    protected void own(String bookId) {
        StubServer.orders.get(placeOrder(bookId)).paid = true;
    }

    /** The online reader's cached copy of a page. */
    protected static File cachedPage(Activity reader, String bookId, int page) {
        return new File(reader.getExternalFilesDir(null), bookId + "online/YTSD/" + bookId + "-" + page);
    }

    protected static AlertDialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return (AlertDialog) d;
    }

    /** Clicks a button of the latest dialog. */
    protected static void press(int which) {
        latestDialog().getButton(which).performClick();
        waitFor(() -> true);
    }

    /** The row views of a list, laid out so that its holders exist. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
}
