/*
 * Turns loaded content into pages and paints one page at a time. Content is held as paragraphs
 * plus pictures. relayout breaks the paragraphs into lines with paint.breakText and groups them
 * into page records of {first line, end line, picture index}, and onDraw paints the page at
 * mPerChapterPage with a page number. A load starts in loadChapter and ends on the UI thread in
 * showChapter or loadFailed; online pictures are then fetched one at a time, each reply requesting
 * the next. loadId ties a picture reply to the content that asked for it, and comparing
 * loadedChapter with nowChapterNum tells whether the held pages match the chapter that is wanted.
 */
package com.britevia.szyd_v9.s_readview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import interfaces.S_ReadEpubPictureInterface;
import interfaces.S_ReadPartInterface;

import model.S_Container;

import net.S_Net;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * EPUB page view of S_ReadView. A chapter's paragraphs are broken into lines that fit the view
 * width, and the lines are cut into pages of height / (textSize + lineSpace) lines; each picture
 * of the chapter gets a page of its own. Local books (epubStatus 0) load chapters from
 * S_EpubParse on a background thread, online books (epubStatus 1) through S_Net.
 *
 * S_ReadView moves the reader by setting nowChapterNum / mPerChapterPage and then calling
 * invalidate() or a setter: isLabel = true asks for nowChapterNum to be (re)loaded and opened at
 * mPerChapterPage.
 */
public class S_OkView extends View implements S_ReadPartInterface, S_ReadEpubPictureInterface, S_EpubParse.firstParseListener {

    private static final String TAG = "S_OkView";
    private static final int MARGIN = 40; //页边距(px)
    private static final int FOOTER = 40; //底部页码区域高度(px)

    public int nowChapterNum; //当前章节索引
    public int mPerChapterPage; //当前章节内的页码(从0开始)
    public boolean firstCreate; //还没有显示过任何章节
    public boolean isNext; //正在加载的章节来自翻页(打开第一页或最后一页),否则打开mPerChapterPage
    public boolean isLoadSuccess; //nowChapterNum的内容已排版
    public boolean isLabel; //S_ReadView要求重新加载nowChapterNum(目录/书签跳转)
    public int epubStatus; //0本地 1在线
    public ProgressDialog waitingDialog; //加载提示
    public List<String> mLines = new ArrayList<>(); //当前章节排版后的所有行

    /**
     * Set only by the local constructor. While it is null, getChapterCount is 0 and a local load
     * ends in loadFailed.
     */
    private S_EpubParse parse;
    private int bookId;
    private float textSize;
    private int lineSpace;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint footPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * paragraphs, pictures, picAt and picUrls are replaced as a whole by showChapter. The only
     * edit in place is pictures.set when an online picture arrives. Entry i of picAt, pictures and
     * picUrls describes the same picture.
     */
    private ArrayList<String> paragraphs = new ArrayList<>();
    private ArrayList<Bitmap> pictures = new ArrayList<>();
    private ArrayList<Integer> picAt = new ArrayList<>(); //图片之前的段落数
    private ArrayList<String> picUrls = new ArrayList<>(); //在线图片地址
    private final ArrayList<int[]> pages = new ArrayList<>(); //{首行, 末行+1, 图片索引或-1}
    private boolean laidOut; //pages是按当前尺寸排好的
    private int loadedChapter = -1; //pages所属的章节
    /**
     * True from loadChapter until showChapter or loadFailed. While it is set, page turns are
     * ignored and onDraw and fixPage leave the old pages alone.
     */
    private boolean loading;
    /**
     * showChapter adopts this as nowChapterNum, so the arriving content decides which chapter is
     * current.
     */
    private int loadingChapter;
    private boolean turnBack; //翻页加载的是上一章,打开其最后一页
    /**
     * Set by showChapter from turnBack and consumed by the first fixPage that has a real layout.
     * This way a previous chapter still opens at its last page when the view gets its size later.
     */
    private boolean wantLast;
    private boolean failed;
    /**
     * Incremented for each content shown; picLoadId records it at request time so a reply for
     * earlier content can be recognised.
     */
    private int loadId;
    /**
     * Index of the picture request in flight, or -1 when there is none; only one getEpubPicture
     * request is outstanding at a time.
     */
    private int picLoading = -1;
    private int picLoadId;

    //本地书
    public S_OkView(Context context, S_EpubParse parse, int chapterNum, int loadPosition, int epubStatus, float textSize, int lineSpace) {
        this(context, chapterNum, loadPosition, epubStatus, textSize, lineSpace);
        this.parse = parse;
    }

    //在线书,S_ReadView随后调用S_Net.getChapterContent
    public S_OkView(Context context, int bookId, int chapterNum, int loadPosition, int epubStatus, float textSize, int lineSpace) {
        this(context, chapterNum, loadPosition, epubStatus, textSize, lineSpace);
        this.bookId = bookId;
        // The dialog stays up until getData reaches showChapter or loadFailed.
        showWaiting();
    }

    /**
     * No content is loaded here and loadedChapter stays -1, so onDraw draws nothing until a load
     * finishes.
     */
    private S_OkView(Context context, int chapterNum, int loadPosition, int epubStatus, float textSize, int lineSpace) {
        super(context);
        this.nowChapterNum = chapterNum;
        this.mPerChapterPage = loadPosition;
        this.epubStatus = epubStatus;
        this.textSize = textSize;
        this.lineSpace = lineSpace;
        paint.setColor(0xFF333333);
        paint.setTextSize(textSize);
        footPaint.setColor(0xFF888888);
        footPaint.setTextSize(24);
        setFocusable(true);
    }

    //本地章节解析完成(S_ReadView的loadChapterHandler或本view的加载线程,UI线程)
    @Override
    public void success(ProgressDialog progressDialog, ArrayList<String> catelogList) {
        // A dialog passed in replaces the one held, so dismissWaiting later closes that caller's
        // dialog.
        if (progressDialog != null) {
            waitingDialog = progressDialog;
        }
        // A null list is treated as a failed load.
        if (catelogList == null) {
            loadFailed();
            return;
        }
        ArrayList<Bitmap> pics = new ArrayList<>();
        ArrayList<Integer> at = new ArrayList<>();
        // Walks only up to the shorter of the two lists. Pairs whose bitmap is null are dropped
        // together with their position, which keeps pics and at index-aligned.
        if (parse != null && parse.picBitmaps != null && parse.picPosition != null) {
            for (int i = 0; i < parse.picBitmaps.size() && i < parse.picPosition.size(); i++) {
                if (parse.picBitmaps.get(i) != null) {
                    pics.add(parse.picBitmaps.get(i));
                    at.add(parse.picPosition.get(i));
                }
            }
        }
        showChapter(catelogList, pics, at, new ArrayList<String>());
    }

    //在线章节内容已存入S_Container
    @Override
    public void getData(final boolean isSuccess) {
        // runOnUi lets this callback come from any thread while the fields below are changed only
        // on the main thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Content is read from the shared container rather than passed in.
                String content = S_Container.getInstance().getChapterContent();
                if (!isSuccess || content == null) {
                    loadFailed();
                    return;
                }
                ArrayList<String> paras = new ArrayList<>();
                ArrayList<Integer> at = new ArrayList<>();
                ArrayList<String> urls = new ArrayList<>();
                parseOnline(content, paras, at, urls);
                ArrayList<Bitmap> pics = new ArrayList<>();
                // Adds one null placeholder per URL, which keeps pictures aligned with picUrls;
                // onDraw shows the placeholder text until getPicture fills the slot.
                for (int i = 0; i < urls.size(); i++) {
                    pics.add(null);
                }
                showChapter(paras, pics, at, urls);
                // Starts the picture chain only when no request is in flight. A running chain sees
                // the new loadId on its next reply and restarts at 0.
                if (picLoading < 0) {
                    requestPicture(0);
                }
            }
        });
    }

    //S_Net.getEpubPicture的结果,失败为null
    @Override
    public void getPicture(final File file) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                int index = picLoading;
                // Cleared before anything else so that requestPicture below can set it again.
                picLoading = -1;
                if (index < 0) {
                    return;
                }
                if (picLoadId != loadId) { //旧章节的图片
                    // The current content's pictures are then fetched again from the first one.
                    requestPicture(0);
                    return;
                }
                // A null file or a file that does not decode leaves the placeholder in place, and
                // the chain still moves on to the next index.
                Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null && index < pictures.size()) {
                    pictures.set(index, bitmap);
                    invalidate();
                }
                requestPicture(index + 1);
            }
        });
    }

    private void requestPicture(int index) {
        // Local books never fetch pictures. Once the index passes the last URL, the chain stops
        // with picLoading left at -1.
        if (epubStatus != 1 || index >= picUrls.size()) {
            return;
        }
        picLoading = index;
        picLoadId = loadId;
        try {
            S_Net.getInstance().getEpubPicture(this, bookId, picUrls.get(index));
        } catch (RuntimeException e) {
            Log.e(TAG, "getEpubPicture", e);
            picLoading = -1;
        }
    }

    //在线内容: html取各元素的文字和图片(与S_EpubParse相同的规则),纯文本按行分段
    private void parseOnline(String content, ArrayList<String> paras, ArrayList<Integer> at, ArrayList<String> urls) {
        // Content without any '<' is plain text: each non-blank line, trimmed, becomes a
        // paragraph, and there are no pictures.
        if (content.indexOf('<') < 0) {
            for (String s : content.split("\\r?\\n")) {
                if (s.trim().length() > 0) {
                    paras.add(s.trim());
                }
            }
            return;
        }
        Document d = Jsoup.parse(content);
        String title = d.title();
        boolean isFirst = true;
        // Walks the body and all of its descendants in document order, so each picture's position
        // is the number of paragraphs collected before it.
        for (Element e : d.body().getAllElements()) {
            String src = e.tagName().equals("img") ? e.attr("src") : e.tagName().equals("image") ? e.attr("xlink:href") : "";
            if (src.length() > 0) {
                at.add(paras.size());
                urls.add(src);
            }
            String text = e.ownText();
            // ownText leaves out child elements' text, so nested text is counted once, at its own
            // element. Texts of one character or fewer are skipped.
            if (text.length() <= 1) {
                continue;
            }
            // Only the first paragraph equal to the document title is skipped; later repeats are
            // kept.
            if (isFirst && text.equals(title)) {
                isFirst = false;
                continue;
            }
            paras.add(text);
        }
    }

    private void showChapter(ArrayList<String> paras, ArrayList<Bitmap> pics, ArrayList<Integer> at, ArrayList<String> urls) {
        dismissWaiting();
        // Content that finishes a loadChapter call belongs to loadingChapter. Content that was not
        // started there, such as the online constructor's first load, belongs to nowChapterNum.
        int target = loading ? loadingChapter : nowChapterNum;
        if (isNext) { //翻页进入的章节从头或从尾开始
            mPerChapterPage = 0;
            // The jump to the last page waits in wantLast until relayout has counted the pages.
            wantLast = turnBack;
        }
        isNext = false;
        loading = false;
        failed = false;
        firstCreate = false;
        nowChapterNum = target;
        loadedChapter = target;
        paragraphs = paras;
        pictures = pics;
        picAt = at;
        picUrls = urls;
        // Makes any picture reply still pending for earlier content stale.
        loadId++;
        isLoadSuccess = true;
        // relayout ends in fixPage, which clamps the page: a stored page 12 in a 5-page chapter
        // becomes 4.
        relayout();
        invalidate();
    }

    /**
     * nowChapterNum is left as it is. A failed page turn keeps showing the old page. A failed jump
     * leaves nowChapterNum != loadedChapter, so onDraw shows the retry text and the next turn
     * reloads.
     */
    private void loadFailed() {
        dismissWaiting();
        loading = false;
        isNext = false;
        failed = true;
        Toast.makeText(getContext(), "章节加载失败", Toast.LENGTH_SHORT).show();
        invalidate();
    }

    //加载章节: 翻页时turn为true,back表示打开最后一页;否则打开mPerChapterPage
    private void loadChapter(final int chapter, boolean turn, boolean back) {
        // nowChapterNum does not change until content actually arrives, so a failure keeps the
        // previous position.
        loading = true;
        isLoadSuccess = false;
        failed = false;
        loadingChapter = chapter;
        isNext = turn;
        turnBack = back;
        showWaiting();
        if (epubStatus == 0) {
            // The worker thread only calls getChapter and posts the result back through
            // mainHandler, so fields are changed on the UI thread.
            final S_EpubParse p = parse;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<String> lines = p == null ? null : p.getChapter(chapter);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // waitingDialog is read when the post runs, so the dialog current at
                            // that moment is the one dismissed.
                            success(waitingDialog, lines);
                        }
                    });
                }
            }).start();
        } else {
            try {
                S_Net.getInstance().getChapterContent(this, bookId, chapter);
            } catch (RuntimeException e) {
                Log.e(TAG, "getChapterContent", e);
                // A request that throws ends in loadFailed, just as a failed reply does.
                getData(false);
            }
        }
    }

    //S_ReadView设置isLabel后调用invalidate或setter,在此处理跳转
    private void handlePending() {
        if (isLabel) {
            // Cleared before loading. An online request can fail synchronously into loadFailed,
            // whose invalidate() comes back here and would otherwise start the load again without
            // end.
            isLabel = false;
            loadChapter(nowChapterNum, false, false);
        }
    }

    @Override
    public void invalidate() {
        // A caller's invalidate() after setting isLabel therefore starts the load at once, not
        // only at the next draw.
        handlePending();
        super.invalidate();
    }

    private void relayout() {
        mLines.clear();
        pages.clear();
        int width = getWidth() - 2 * MARGIN;
        int height = getHeight() - 2 * MARGIN - FOOTER;
        laidOut = width > 0 && height > 0;
        if (!laidOut) {
            return;
        }
        paint.setTextSize(textSize);
        // Example: height 1000, textSize 40 and lineSpace 10 give 1000 / 50 = 20 lines per page.
        // There is at least 1 line per page even when a line is taller than the page.
        int perPage = Math.max(1, (int) (height / (textSize + lineSpace)));
        int pageStart = 0;
        int pic = 0;
        // Runs one step past the last paragraph so that pictures placed after all the text still
        // get their pages.
        for (int p = 0; p <= paragraphs.size(); p++) {
            //图片单独占一页
            while (pic < picAt.size() && (picAt.get(pic) <= p || p == paragraphs.size())) {
                // A picture recorded after p paragraphs goes before paragraph p. Any open text
                // page is closed first so that the picture page stands alone.
                if (mLines.size() > pageStart) {
                    pages.add(new int[]{pageStart, mLines.size(), -1});
                    pageStart = mLines.size();
                }
                // A picture page has start == end, so it draws no lines, but its start still
                // points at the next text line.
                pages.add(new int[]{pageStart, pageStart, pic});
                pic++;
            }
            if (p == paragraphs.size()) {
                break;
            }
            // Two ideographic spaces indent each paragraph and count towards the width of its
            // first line.
            String text = "\u3000\u3000" + paragraphs.get(p).trim();
            int start = 0;
            while (start < text.length()) {
                int n = paint.breakText(text, start, text.length(), true, width, null);
                // breakText returns 0 when a single character is wider than the line. Forcing n to
                // 1 keeps the loop moving.
                if (n <= 0) {
                    n = 1;
                }
                // The page is closed just before the line that would exceed perPage, so a
                // paragraph can continue on the next page.
                if (mLines.size() - pageStart >= perPage) {
                    pages.add(new int[]{pageStart, mLines.size(), -1});
                    pageStart = mLines.size();
                }
                mLines.add(text.substring(start, start + n));
                start += n;
            }
        }
        // A chapter with neither text nor pictures gets no pages, and onDraw then draws nothing.
        if (mLines.size() > pageStart) {
            pages.add(new int[]{pageStart, mLines.size(), -1});
        }
        fixPage();
    }

    //页码只在内容属于nowChapterNum时修正,跳转途中保留S_ReadView设置的页码
    private void fixPage() {
        if (!laidOut || loading || loadedChapter != nowChapterNum) {
            return;
        }
        if (wantLast) {
            wantLast = false;
            mPerChapterPage = pages.size() - 1;
        }
        // With zero pages this clamp still gives max(0, -1) = 0.
        mPerChapterPage = Math.max(0, Math.min(mPerChapterPage, pages.size() - 1));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Page boundaries depend on the view size. Content shown before the view had a size is
        // laid out here, at its first non-zero size.
        relayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        handlePending();
        // Nothing stale is drawn while a load runs or while the pages belong to another chapter;
        // only a failure adds the retry text.
        if (loading || loadedChapter != nowChapterNum || !laidOut) {
            if (failed) {
                drawCentered(canvas, "加载失败，点击重试");
            }
            return;
        }
        if (pages.isEmpty()) {
            return;
        }
        // Clamped again because mPerChapterPage is public and can be changed between relayouts.
        int[] page = pages.get(Math.min(mPerChapterPage, pages.size() - 1));
        if (page[2] >= 0) {
            Bitmap bitmap = page[2] < pictures.size() ? pictures.get(page[2]) : null;
            if (bitmap == null) {
                drawCentered(canvas, "[图片]");
            } else {
                int w = getWidth() - 2 * MARGIN;
                int h = getHeight() - 2 * MARGIN - FOOTER;
                // Fits the picture in the text area and keeps its aspect ratio. Example: a 600x300
                // bitmap in a 920x1000 area scales by min(1.53, 3.33) = 1.53, giving 920x460.
                float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
                int bw = (int) (bitmap.getWidth() * scale);
                int bh = (int) (bitmap.getHeight() * scale);
                int left = (getWidth() - bw) / 2;
                int top = MARGIN + (h - bh) / 2;
                canvas.drawBitmap(bitmap, null, new Rect(left, top, left + bw, top + bh), paint);
            }
        } else {
            // The y of drawText is the baseline, so the first line sits one text size below the
            // top margin.
            float y = MARGIN + textSize;
            for (int i = page[0]; i < page[1]; i++) {
                canvas.drawText(mLines.get(i), MARGIN, y, paint);
                y += textSize + lineSpace;
            }
        }
        // Example: page index 2 of 7 prints "3/7", right-aligned in the footer.
        String number = (mPerChapterPage + 1) + "/" + pages.size();
        canvas.drawText(number, getWidth() - MARGIN - footPaint.measureText(number), getHeight() - MARGIN, footPaint);
    }

    private void drawCentered(Canvas canvas, String text) {
        canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, getHeight() / 2, paint);
    }

    //左侧三分之一上一页,右侧三分之一下一页(中间由S_ReadView的panel_layout处理)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isFocusable()) { //控制面板打开时不翻页
            return false;
        }
        // Only ACTION_UP turns the page. Returning true for every event keeps the rest of the
        // gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() < getWidth() / 3f) {
                prePage();
            } else if (event.getX() > getWidth() * 2 / 3f) {
                nextPage();
            }
            performClick();
        }
        return true;
    }

    public void nextPage() {
        // The order of the checks matters: a running load blocks turns, then stale content is
        // reloaded before any step to another page or chapter.
        if (loading) {
            return;
        }
        if (loadedChapter != nowChapterNum) { //上次加载失败,重试
            loadChapter(nowChapterNum, false, false);
        } else if (mPerChapterPage + 1 < pages.size()) {
            mPerChapterPage++;
            invalidate();
        } else if (nowChapterNum + 1 < getChapterCount()) {
            loadChapter(nowChapterNum + 1, true, false);
        } else {
            Toast.makeText(getContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
        }
    }

    public void prePage() {
        if (loading) {
            return;
        }
        if (loadedChapter != nowChapterNum) {
            loadChapter(nowChapterNum, false, false);
        } else if (mPerChapterPage > 0) {
            mPerChapterPage--;
            invalidate();
        } else if (nowChapterNum > 0) {
            // back = true makes the previous chapter open at its last page once it is laid out.
            loadChapter(nowChapterNum - 1, true, true);
        } else {
            Toast.makeText(getContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
        }
    }

    private int getChapterCount() {
        if (epubStatus == 0) {
            return parse == null ? 0 : parse.getTotalChapterNum();
        }
        S_Container container = S_Container.getInstance();
        // Online books count 0 chapters while the details or the catalog are missing, which stops
        // turning into another chapter.
        if (container.getBookDetails() == null || container.getBookDetails().getBookCatalog() == null) {
            return 0;
        }
        return container.getBookDetails().getBookCatalog().size();
    }

    //当前页的第一段文字,用作书签内容
    public String getlabelContent() {
        if (loadedChapter != nowChapterNum || pages.isEmpty()) {
            return "";
        }
        // For a picture page this is the next text line. At the end of the chapter no line is
        // left, which gives "".
        int first = pages.get(Math.min(mPerChapterPage, pages.size() - 1))[0];
        return first < mLines.size() ? mLines.get(first).trim() : "";
    }

    public float getTextSize() {
        return textSize;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // mPerChapterPage stays a page index and is only clamped, so the same index can show
        // different text after the font changes.
        relayout();
        invalidate();
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
        relayout();
        invalidate();
    }

    //本地书签跳转: 章节不同则从S_EpubParse重新加载
    public void setLocalLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
        // Reloads only when the held content belongs to another chapter and no load is running;
        // relayout applies the spacing either way.
        if (epubStatus == 0 && nowChapterNum != loadedChapter && !loading) {
            loadChapter(nowChapterNum, false, false);
        }
        relayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private void showWaiting() {
        // A dialog is shown only for an Activity that is not finishing.
        if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
            return;
        }
        // A dialog already showing is reused, so repeated loads do not stack dialogs.
        if (waitingDialog == null || !waitingDialog.isShowing()) {
            waitingDialog = new ProgressDialog(getContext());
            waitingDialog.setMessage("正在加载中...");
            waitingDialog.setIndeterminate(true);
            waitingDialog.show();
        }
    }

    private void dismissWaiting() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    private void runOnUi(Runnable r) {
        // On the main thread the code runs inline, so the state has already changed when the call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
