package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** M9-M12: the book detail screen, opened as the app opens it (extra "BookId"). */
public class BookDetailTest extends StoreTestBase {

    /** Lets answers still on their way (the shelf refetch after a delete or add) land here, not in the next test. */
    @After
    public void letAnswersLand() throws InterruptedException {
        Thread.sleep(500);
        waitFor(() -> true);
    }

    private S_BookDetailActivity openDetail(String bookId) {
        launchMain();
        return start(S_BookDetailActivity.class, new Intent().putExtra("BookId", bookId));
    }

    /** Waits for the book's name; the screen asks twice (create and resume), so both answers are let in. */
    private S_BookDetailActivity loaded(String bookId, final String name) throws InterruptedException {
        final S_BookDetailActivity detail = openDetail(bookId);
        waitFor(() -> name.equals(text(detail, R.id.bookname)));
        Thread.sleep(300);
        waitFor(() -> true);
        return detail;
    }

    private static void click(S_BookDetailActivity detail, int id) {
        ShadowToast.reset();
        detail.findViewById(id).performClick();
    }

    private StubServer.User serverUser() {
        return StubServer.users.get(userId);
    }

    @Test
    public void showsTheBookWithSynopsisPlatesPagesAndChapters() throws Exception {
        S_BookDetailActivity detail = loaded("110", "西湖梦寻");
        assertEquals("张岱", text(detail, R.id.authorname));
        assertEquals("￥9.90", text(detail, R.id.YTprice));
        assertEquals("艺术 | 历史", text(detail, R.id.booktype));
        assertEquals("5章", text(detail, R.id.bookpage));
        assertEquals("带插图的游记，前两章可试读。", text(detail, R.id.desc));
        assertEquals(5, ((RecyclerView) detail.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        TextView desc = (TextView) detail.findViewById(R.id.desc);
        detail.findViewById(R.id.moredetails).performClick();
        assertEquals("收起", text(detail, R.id.moredetails));
        assertEquals(10, desc.getMaxLines());
        desc.performClick();
        assertEquals("更多", text(detail, R.id.moredetails));
        assertEquals(4, desc.getMaxLines());
    }

    /** A book id the stand-in does not know is answered 404, the request's error path. */
    @Test
    public void aFailedRequestShowsTheRetryViewAndRetryAsksAgain() {
        final S_BookDetailActivity detail = openDetail("999");
        waitFor(() -> shown(detail, R.id.connected_failed_view));
        assertFalse(shown(detail, R.id.sc));
        assertFalse(shown(detail, R.id.leadr));
        waitForToast("请检查你的网络后再重新进入！");
        click(detail, R.id.bt_re_fresh);
        waitForToast("请检查你的网络后再重新进入！");
        assertTrue(shown(detail, R.id.connected_failed_view));
    }

    @Test
    public void addsTheBookToTheShelfAsATrialAndRemovesIt() throws Exception {
        final S_BookDetailActivity detail = loaded("103", "城南旧事集");
        assertEquals("加入书架", text(detail, R.id.addBookshelfT));
        click(detail, R.id.addBookshelf);
        waitForToast("添加成功!");
        assertEquals("移除书架", text(detail, R.id.addBookshelfT));
        assertTrue(serverUser().shelf.contains("103"));
        assertEquals(1, new db.S_BookShelfDB().searchProcessByBookId("103" + userId).size());
        click(detail, R.id.addBookshelf);
        waitForToast("移除成功!");
        assertEquals("加入书架", text(detail, R.id.addBookshelfT));
        assertFalse(serverUser().shelf.contains("103"));
    }

    @Test
    public void collectsAndUncollectsTheBook() throws Exception {
        final S_BookDetailActivity detail = loaded("102", "江湖夜雨");
        assertEquals("收藏", text(detail, R.id.addCollectT));
        click(detail, R.id.addCollect);
        waitForToast("添加成功!");
        assertEquals("已收藏", text(detail, R.id.addCollectT));
        assertTrue(serverUser().collection.contains("102"));
        click(detail, R.id.addCollect);
        waitForToast("移除成功!");
        assertEquals("收藏", text(detail, R.id.addCollectT));
        assertFalse(serverUser().collection.contains("102"));
    }

    /** A second add is refused on the screen, first by its own mark, then (reopened) by the server's isCart. */
    @Test
    public void addsTheBookToTheCartOnlyOnce() throws Exception {
        S_BookDetailActivity detail = loaded("101", "星海回声");
        click(detail, R.id.addShopcar);
        waitForToast("添加成功!");
        assertTrue(serverUser().cart.contains("101"));
        click(detail, R.id.addShopcar);
        assertEquals("请勿重复添加", ShadowToast.getTextOfLatestToast());
        final S_BookDetailActivity again = start(S_BookDetailActivity.class, new Intent().putExtra("BookId", "101"));
        waitFor(() -> "星海回声".equals(text(again, R.id.bookname)));
        click(again, R.id.addShopcar);
        assertEquals("请勿重复添加", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverUser().cart.size());
    }

    /**
     * Buy now opens the cart screen at once, in a process that has never loaded the cart and where an
     * order was registered before (S_PayActivity leaves the container's flag set until a cart view resumes).
     */
    @Test
    public void buyNowOpensTheCartScreenWithTheBook() throws Exception {
        S_BookDetailActivity detail = loaded("105", "明朝小史");
        model.S_Container.getInstance().setRegisterSuccess(true);
        assertEquals("立即购买", text(detail, R.id.loadBook));
        click(detail, R.id.loadBook);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(S_ShopCarActivity.class.getName(), next.getComponent().getClassName());
        waitForToast("添加成功!");
        final S_ShopCarActivity cart = start(S_ShopCarActivity.class, next);
        waitFor(() -> shown(cart, R.id.acar_content));
        final RecyclerView list = (RecyclerView) cart.findViewById(R.id.sc_rv_commodity);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("明朝小史", ((TextView) list.getChildAt(0).findViewById(R.id.tv_shop_bookName)).getText().toString());
    }

    /** Shelf and collect tapped before the book's details have arrived (the screen only created) ask the user to wait. */
    @Test
    public void shelfAndCollectTappedBeforeTheDetailsArriveAskToWait() {
        launchMain();
        final S_BookDetailActivity detail = Robolectric.buildActivity(S_BookDetailActivity.class, new Intent()
                .setClassName("com.pelvaro.ytw", S_BookDetailActivity.class.getName()).putExtra("BookId", "101")).create().get();
        click(detail, R.id.addBookshelf);
        assertEquals("客官别急嘛!", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.addCollect);
        assertEquals("客官别急嘛!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "星海回声".equals(text(detail, R.id.bookname)));
        assertFalse(serverUser().shelf.contains("101") || serverUser().collection.contains("101"));
    }
}
