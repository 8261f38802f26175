/*
 * Runs the book reading screen. It uses the launching intent's "style" extra and any saved
 * progress to pick the opening chapter, page, text size and line spacing. It then builds an
 * S_OkView either for a local EPUB file read through S_EpubParse or for an online book fetched
 * through S_Net, and wires the toolbars, bookmark button and setting controls around that view.
 * Whether parse is null is the switch that the progress, bookmark and contents code branches on:
 * local books take their chapter count from parse, and online ones from the catalogue held in
 * S_Container. Local chapters are parsed on worker threads and handed to okView.success on the
 * main thread through loadChapterHandler. Bookmarks and progress are stored in S_BookShelfDB under
 * keys that join the book id with the current user id, and saveNowStatus writes the progress back
 * when the reader leaves by the back arrow or the back key.
 */
package com.britevia.szyd_v9.s_readview;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.britevia.szyd_v9.R;

import db.S_BookMarkInfo;
import db.S_BookShelfDB;
import db.S_ReadProcessTable;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.S_BookDetails;
import model.S_Container;

import net.S_Net;

import org.xutils.ex.DbException;

/**
 * 阅读样式界面,包含很很多自定义view
 */

public class S_ReadView extends AppCompatActivity implements S_BookLabelDialog.getUserChooseInfo, S_BookContentDialog.getUserChooseChapters{

    /**
     * onActivityResult acts on a returned result only when its request code equals this value.
     */
    private static final int REQUEST_CODE = 0;//修改亮度权限请求码
    /**
     * Assigned at the end of onCreate. The panel click listener only runs after onCreate has
     * returned, so by then it can switch the system UI flags on this view.
     */
    private View windowDec; //当前界面的顶层视图
    /**
     * Parsed from the "bookId" string extra. It is also the first part of every progress and
     * bookmark key, so the same book always maps to the same saved rows.
     */
    private int bookId;//bookid
    private S_OkView okView; //自定义阅读界面
    private LinearLayout readLayout; //包裹OkView的layout
    private FrameLayout panelLayout; //阅读界面中间的layout,用于存放各种控制界面
    private LinearLayout settingLayout; //阅读设置控制模块
    private LinearLayout nightModeButton;  //夜间模式
    private TextView progressNum; //百分比
    private SeekBar brightnessConfige; //亮度调节
    private TextView textNumView; //正文字体大小
    /**
     * The chapter to open with. Once reading starts, the current chapter lives in
     * okView.nowChapterNum, and this field is read again only by the first bookmark lookup and by
     * the reload in onActivityResult.
     */
    private int chapterNum; //章节索引
    /**
     * The page within the opening chapter, restored from the saved page number or 0.
     */
    private int loadPositions; //正文索引
    private ProgressDialog waitingDialog;  //加载界面耗时操作的提示节目
    /**
     * A whole percent kept in a float, so the label reads like "17.0%" rather than "17%".
     */
    private float progressNumber; //阅读进度百分比
    private Toolbar readTopToolbar;  //阅读界面的顶部panel
    private Toolbar readBottomToolbar; //阅读界面底部panel
    private Handler updateProcessHandler; //用于更新标题栏中百分比
    private float textSize; //文字大小
    private int lineSpace; //行间距
    /**
     * Toggled by the settings button, and reset implicitly when the panel hides the settings
     * layout.
     */
    private boolean isSettingExist = false; //配置界面存在标志
    /**
     * True while the toolbars are shown. The panel click listener uses it to decide whether the
     * next tap shows or hides them.
     */
    private boolean isPanelExist = false;
    private LinearLayout readSettingButton; //文字设置按钮
    private LinearLayout bookContentButton;
    private boolean isNightMode = false; //夜间模式标志
    private boolean isAddLable = false; //书签标志
    private ImageView textPlusButton;
    private ImageView textMinusButton;
    private ImageView lableButton; //书签按钮
    private ImageView blackButton;
    private ImageView pinkButton;
    private ImageView parchmentButton;
    private ImageView whiteButton;
    /**
     * Set only when the book file exists on local storage. When it is null, the screen works in
     * online mode.
     */
    private S_EpubParse parse;
    /**
     * Created in onCreate on the main thread, so messages sent to it from worker threads are
     * handled on the UI thread.
     */
    private Handler loadChapterHandler;
    private float downPosition = 0;
    private Date date;
    /**
     * The directory under which a local book file is looked up by its bookId.
     */
    private String pathStorge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_read_view);
        date = new Date();
        // The views must be looked up before anything below uses them, such as readLayout.addView
        // or the lableButton icon.
        initView();
        loadChapterHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The Bundle key "chapter" must match the key that every worker thread uses when
                // it puts the parsed chapter lines. waitingDialog is passed along so that okView
                // can dismiss it once the chapter is in place.
                okView.success(waitingDialog, msg.getData().getStringArrayList("chapter"));
            }
        };


            // Three launch styles are handled: "bookShelf" (local file if present, otherwise
            // online), "bookList" and "bookDetail_online" (both online). Each branch creates
            // okView before the shared code below.
            if (getIntent().getStringExtra("style").equals("bookShelf")) {
                bookId = Integer.parseInt(getIntent().getStringExtra("bookId"));
                String userId = S_BookShelfDB.getInstance().searchUserID();
                // Saved progress is keyed by the book id followed directly by the user id. For
                // example, book 12 gives the key "12" followed by the user id.
                ArrayList<S_ReadProcessTable> bookInfo = (ArrayList<S_ReadProcessTable>) S_BookShelfDB.getInstance().searchProcessByBookId(bookId + userId);
                // getExternalFilesDir can return null when shared storage is unavailable. The
                // app-private internal directory is used in that case.
                pathStorge = (getExternalFilesDir(null) == null ? getFilesDir() : getExternalFilesDir(null)).getAbsolutePath();//优先使用外部存储的应用目录
                // The downloaded book is stored as a single file named by the book id alone.
                File file = new File(pathStorge + "/" + bookId);
                if (file.exists()) {
                    Log.d("aaa", "onCreate: zzzzzzzzzzzzzzzzzzzzzzzz0");
                    parse = new S_EpubParse(this, pathStorge +"/"+bookId);
                    // A book file that cannot be parsed gives no catalogue, and is not opened.
                    if (parse.getCatalogs().isEmpty()) {
                        Toast.makeText(this, "章节加载失败", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }

                    // Saved values are used only when a row exists and both the chapter and page
                    // are present. Otherwise the reader starts at chapter 0, page 0, with size 60
                    // and spacing 30, which is the "60" step of the text size buttons.
                    if (bookInfo == null || bookInfo.size() == 0 || bookInfo.get(0).getChapter() == null || bookInfo.get(0).getPageNumber() == null) {
                        chapterNum = 0;
                        loadPositions = 0;
                        textSize = 60;
                        lineSpace = 30;
                    } else {
                        chapterNum = Integer.parseInt(bookInfo.get(0).getChapter());
                        loadPositions = Integer.parseInt(bookInfo.get(0).getPageNumber());
                        textSize = Float.parseFloat(bookInfo.get(0).getTypeface());
                        lineSpace = Integer.parseInt(bookInfo.get(0).getSpacing());
                    }
                    // A single-chapter book always opens chapter 0, whatever chapter was saved.
                    if (parse.getCatalogs().size() == 1) chapterNum = 0;
                    // The fifth argument is 0 here for the parsed local book, and 1 in the online
                    // branches, which pass the book id instead of parse.
                    okView = new S_OkView(S_ReadView.this, parse, chapterNum, loadPositions, 0, textSize, lineSpace);
                    // The dialog is created before the thread starts, because loadChapterHandler
                    // reads waitingDialog when the parsed chapter arrives.
                    showWaitingDialog();
                    // Parsing the chapter runs off the main thread. The result comes back as a
                    // Message to loadChapterHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = new Message();
                            Bundle b = new Bundle();
                            b.putStringArrayList("chapter", parse.getChapter(chapterNum));
                            m.setData(b);
                            loadChapterHandler.sendMessage(m);
                        }
                    }).start();
                    

                } else {
                    // Online fallback for a shelf book with no local file. The saved position is
                    // restored the same way as for the local case.
                    bookId = Integer.parseInt(getIntent().getStringExtra("bookId"));
                    Log.d("aaa", "onCreate: zzzzzzzzzzzzzzzzzzzzzzzz1");
                    if (bookInfo == null || bookInfo.size() == 0 || bookInfo.get(0).getChapter() == null || bookInfo.get(0).getPageNumber() == null) {
                        chapterNum = 0;
                        loadPositions = 0;
                        textSize = 60;
                        lineSpace = 30;
                    } else {
                        chapterNum = Integer.parseInt(bookInfo.get(0).getChapter());
                        loadPositions = Integer.parseInt(bookInfo.get(0).getPageNumber());
                        textSize = Float.parseFloat(bookInfo.get(0).getTypeface());
                        lineSpace = Integer.parseInt(bookInfo.get(0).getSpacing());
                    }

                    // This reads the catalogue already held in S_Container, so that book's details
                    // must have been loaded before this screen opens.
                    if (S_Container.getInstance().getBookDetails().getBookCatalog().size() == 1)
                        chapterNum = 0;
                    okView = new S_OkView(S_ReadView.this, bookId, chapterNum, loadPositions, 1, textSize, lineSpace);
                    okView.firstCreate = true;
                    // okView is passed together with the book and chapter to the network request
                    // that fetches the chapter text.
                    S_Net.getInstance().getChapterContent(okView, bookId, chapterNum); //在线获取章节内容

                }
            } else if (getIntent().getStringExtra("style").equals("bookList")) {
                Log.d("aaa", "onCreate: zzzzzzzzzzzzzzzzzzzzzzzz2");
                bookId = Integer.parseInt(getIntent().getStringExtra("bookId"));
                // Opening from a chapter list starts at the chosen chapter (0 if the extra is
                // missing) with default size and spacing. Saved progress is not consulted.
                chapterNum = getIntent().getIntExtra("chapter", 0);
                loadPositions = 0;
                textSize = 60;
                lineSpace = 30;
                okView = new S_OkView(S_ReadView.this, bookId, chapterNum, loadPositions, 1, textSize, lineSpace);
                okView.firstCreate = true;
                S_Net.getInstance().getChapterContent(okView, bookId, chapterNum);

            } else if (getIntent().getStringExtra("style").equals("bookDetail_online")) {
                bookId = Integer.parseInt(getIntent().getStringExtra("bookId"));
                String userId = S_BookShelfDB.getInstance().searchUserID();
                ArrayList<S_ReadProcessTable> bookInfo = (ArrayList<S_ReadProcessTable>) S_BookShelfDB.getInstance().searchProcessByBookId(bookId + userId);

                // Same outcome as the shelf branch: defaults apply when no row exists or when the
                // row lacks a chapter or page.
                if (bookInfo == null || bookInfo.size() == 0) {
                    chapterNum = 0;
                    loadPositions = 0;
                    textSize = 60;
                    lineSpace = 30;
                } else {
                    if (bookInfo.get(0).getChapter() == null || bookInfo.get(0).getPageNumber() == null) {
                        chapterNum = 0;
                        loadPositions = 0;
                        textSize = 60;
                        lineSpace = 30;
                    } else {
                        chapterNum = Integer.parseInt(bookInfo.get(0).getChapter());
                        loadPositions = Integer.parseInt(bookInfo.get(0).getPageNumber());
                        textSize = Float.parseFloat(bookInfo.get(0).getTypeface());
                        lineSpace = Integer.parseInt(bookInfo.get(0).getSpacing());
                    }
                }

                if (S_Container.getInstance().getBookDetails().getBookCatalog().size() == 1)
                    chapterNum = 0;
                okView = new S_OkView(S_ReadView.this, bookId, chapterNum, loadPositions, 1, textSize, lineSpace);
                okView.firstCreate = true;
                S_Net.getInstance().getChapterContent(okView, bookId, chapterNum);
            }
        // Every handled style has created okView by this point. It becomes the only child that
        // reads the book.
        readLayout.addView(okView);

        readTopToolbar.setNavigationIcon(R.drawable.ic_back);
        readTopToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow saves progress and closes the screen, just like the back key.
                saveNowStatus();
            }
        });

        String userId = S_BookShelfDB.getInstance().searchUserID();
        // The first check uses the opening chapter and the view's current page. The key is book
        // id, chapter, page and text size joined by "_", with the user id appended directly after
        // the text size.
        isAddLable = S_BookShelfDB.getInstance().searchBookmarkEpub(bookId + "_" + chapterNum + "_" + okView.mPerChapterPage + "_" + okView.getTextSize() + userId);
        if (isAddLable == true) {
            lableButton.setImageResource(R.drawable.ic_lable_selected);
        } else {
            lableButton.setImageResource(R.drawable.ic_lable_unselect);
        }
        lableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding a bookmark stores the current position along with the size and spacing,
                // so that a later jump can restore the same layout.
                if (isAddLable == false) {
                    String bookMarkDec;
                    if(parse != null){
                        // The bookmark's description is the chapter title: taken from the parsed
                        // book list for local books, or from the catalogue entry for online ones.
                        bookMarkDec = parse.getBookList().get(okView.nowChapterNum);
                    }
                    else{
                        bookMarkDec = S_Container.getInstance().getBookDetails().getBookCatalog().get(okView.nowChapterNum).getChapter();
                    }
                    String bookMarkChapter = String.valueOf(okView.nowChapterNum);
                    String bookMarkPage = String.valueOf(okView.mPerChapterPage);
                    String bookMarkTextsize = String.valueOf(okView.getTextSize());
                    String bookMarkLinespace = String.valueOf(okView.getLineSpace());
                    // Example: book 12, chapter 3, page 5 gives "12_3_5_" followed by the text
                    // size. Line spacing is kept out of the id, so the delete branch can rebuild
                    // it without knowing the spacing.
                    String bookLableId = bookId + "_" + bookMarkChapter + "_" + bookMarkPage + "_" + bookMarkTextsize;
                    String bookMarkContent = okView.getlabelContent();
                    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // The time is the moment the bookmark is added.
                    String bookMarkTime = time.format(new Date());
                    String userId = S_BookShelfDB.getInstance().searchUserID();
                    S_BookMarkInfo bookMarkInfo = new S_BookMarkInfo(
                            bookId + userId,
                            bookLableId + userId,
                            bookMarkChapter,
                            bookMarkPage,
                            bookMarkTextsize,
                            bookMarkLinespace,
                            bookMarkContent,
                            bookMarkTime,
                            bookMarkDec
                    );
                    S_BookShelfDB.getInstance().saveBookMarkInfoEpub(bookMarkInfo);
                    lableButton.setImageResource(R.drawable.ic_lable_selected);
                    isAddLable = true;
                    Toast.makeText(S_ReadView.this, "添加书签成功", Toast.LENGTH_SHORT).show();
                } else {

                    // Removal rebuilds the id from the page shown now, so it deletes the bookmark
                    // that matches the current chapter, page and text size.
                    String bookMarkChapter = String.valueOf(okView.nowChapterNum);
                    String bookMarkPage = String.valueOf(okView.mPerChapterPage);
                    String bookMarkTextsize = String.valueOf(okView.getTextSize());
                    String bookLableId = bookId + "_" + bookMarkChapter + "_" + bookMarkPage + "_" + bookMarkTextsize;
                    S_BookShelfDB.getInstance().deleteByBookMarkId(bookLableId + S_BookShelfDB.getInstance().searchUserID());
                    lableButton.setImageResource(R.drawable.ic_lable_unselect);
                    isAddLable = false;
                    Toast.makeText(S_ReadView.this, "删除书签成功", Toast.LENGTH_SHORT).show();
                }
            }
        });


        panelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPanelExist == false) {
                    // Only LAYOUT_FULLSCREEN is kept, so the status bar reappears while the
                    // content stays laid out behind it.
                    int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    windowDec.setSystemUiVisibility(uiOption);
                    readTopToolbar.setVisibility(View.VISIBLE);
                    readBottomToolbar.setVisibility(View.VISIBLE);
                    String userId = S_BookShelfDB.getInstance().searchUserID();
                    // The icon is re-checked on every show, because the page may have changed
                    // since the panel was last open.
                    isAddLable = S_BookShelfDB.getInstance().searchBookmarkEpub(bookId + "_" + okView.nowChapterNum + "_" + okView.mPerChapterPage + "_" + okView.getTextSize() + userId);
                    if (isAddLable == true) {
                        lableButton.setImageResource(R.drawable.ic_lable_selected);
                    } else {
                        lableButton.setImageResource(R.drawable.ic_lable_unselect);
                    }
                    // While the toolbars are up, the panel fills the screen, so a tap anywhere on
                    // it hides them again.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    panelLayout.setLayoutParams(params);
                    okView.setFocusable(false);
                    // Progress is the 1-based chapter over the total, rounded up to two decimals.
                    // Example: chapter index 4 of 30 gives 5/30 = 0.1666…, which rounds up to 0.17
                    // and is shown as "17.0%".
                    if(parse != null){
                        int totalChapterNum = parse.getTotalChapterNum();
                        float rate = (float) (okView.nowChapterNum + 1) / totalChapterNum;
                        BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
                        progressNumber = (int) (Float.parseFloat(bg.toString()) * 100);
                        progressNum.setText(progressNumber + "%");
                    }
                    else{
                        int totalChapterNum = S_Container.getInstance().getBookDetails().getBookCatalog().size();
                        float rate = (float) (okView.nowChapterNum + 1) / totalChapterNum;
                        BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
                        progressNumber = (int) (Float.parseFloat(bg.toString()) * 100);
                        progressNum.setText(progressNumber + "%");
                    }

                    isPanelExist = true;
                } else {
                    // Hiding restores full screen, closes the settings layout as well, and returns
                    // focus to the reading view.
                    int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    windowDec.setSystemUiVisibility(uiOption);
                    // The panel shrinks back to a 450-pixel-wide strip centred over the page,
                    // leaving the rest of the page to okView.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            450,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    panelLayout.setLayoutParams(params);

                    readTopToolbar.setVisibility(View.GONE);
                    readBottomToolbar.setVisibility(View.GONE);
                    settingLayout.setVisibility(View.GONE);
                    okView.setFocusable(true);
                    isPanelExist = false;
                }
            }
        });

        bookContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online books open the contents dialog in "bookList" mode with only the id and
                // current chapter. Local books pass parse as well and use "epubList".
                if (parse == null) {
                    FragmentManager manager = getFragmentManager();
                    S_BookContentDialog bookContentDialog = S_BookContentDialog.newInstance("bookList", bookId + "", okView.nowChapterNum);
                    bookContentDialog.show(manager, "bookcontent_dialog");
                } else {
                    FragmentManager manager = getFragmentManager();
                    S_BookContentDialog bookContentDialog = S_BookContentDialog.newInstance(parse, "epubList", bookId + "", okView.nowChapterNum);
                    bookContentDialog.show(manager, "bookcontent_dialog");
                }
            }
        });

        nightModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the night and day colour pairs for the background and text, and
                // flips isNightMode to match.
                if (isNightMode == false) {
                    readLayout.setBackgroundColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_night_color));
                    okView.setTextColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_night_text_color));
                    isNightMode = true;
                } else {
                    readLayout.setBackgroundColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_day_color));
                    okView.setTextColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_day_text_color));
                    isNightMode = false;
                }

            }
        });

        readSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap hides the settings layout. Hiding the panel also hides it, but does
                // not reset this flag.
                if (isSettingExist == false) {
                    settingLayout.setVisibility(View.VISIBLE);
                    isSettingExist = true;
                } else {
                    settingLayout.setVisibility(View.GONE);
                    isSettingExist = false;
                }
            }
        });

        brightnessConfige.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
//                seekbar拖动过程中一直进行回调，
//                progress为SeekBar当前值，fromUser为数值改变是否是用户触发
                float percent = progress / 100.0f;
                float num = percent * 255.0f;
                setWindowBrightness((int) num);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });


        // The label starts from the text size the view was given, truncated to an int, so 60.0
        // shows as "60" and matches the string cases below.
        ArrayList<S_ReadProcessTable> bookInfo = (ArrayList<S_ReadProcessTable>) S_BookShelfDB.getInstance().searchProcessByBookId(bookId + userId);
        if (bookInfo == null || bookInfo.size() == 0 || bookInfo.get(0).getTypeface() == null) {
            textNumView.setText("60");
        } else {
            textNumView.setText("" + (int) textSize);
        }
        //文本字体大小
        textPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps are keyed on the label text, not on okView's size. Each step sets both
                // size and spacing: 20/8, 30/15, 40/20, 50/25, 60/30, 70/40, 80/45, 90/60. "90" is
                // the top, so plus does nothing there, and a label outside these values matches no
                // case.
                switch (textNumView.getText().toString()) {
                    case "90":
                        break;
                    case "80":
                        okView.setTextSize(90);
                        okView.setLineSpace(60);
                        textNumView.setText("90");
                        break;
                    case "70":
                        okView.setTextSize(80);
                        okView.setLineSpace(45);
                        textNumView.setText("80");
                        break;
                    case "60":
                        okView.setTextSize(70);
                        okView.setLineSpace(40);
                        textNumView.setText("70");
                        break;
                    case "50":
                        okView.setTextSize(60);
                        okView.setLineSpace(30);
                        textNumView.setText("60");
                        break;
                    case "40":
                        okView.setTextSize(50);
                        okView.setLineSpace(25);
                        textNumView.setText("50");
                        break;
                    case "30":
                        okView.setTextSize(40);
                        okView.setLineSpace(20);
                        textNumView.setText("40");
                        break;
                    case "20":
                        okView.setTextSize(30);
                        okView.setLineSpace(15);
                        textNumView.setText("30");
                        break;
                }
            }
        });
        //文本字体大小变小
        textMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the plus button. "20" is the bottom, so minus does nothing there.
                switch (textNumView.getText().toString()) {
                    case "90":
                        okView.setTextSize(80);
                        okView.setLineSpace(45);
                        textNumView.setText("80");
                        break;
                    case "80":
                        okView.setTextSize(70);
                        okView.setLineSpace(40);
                        textNumView.setText("70");
                        break;
                    case "70":
                        okView.setTextSize(60);
                        okView.setLineSpace(30);
                        textNumView.setText("60");
                        break;
                    case "60":
                        okView.setTextSize(50);
                        okView.setLineSpace(25);
                        textNumView.setText("50");
                        break;
                    case "50":
                        okView.setTextSize(40);
                        okView.setLineSpace(20);
                        textNumView.setText("40");
                        break;
                    case "40":
                        okView.setTextSize(30);
                        okView.setLineSpace(15);
                        textNumView.setText("30");
                        break;
                    case "30":
                        okView.setTextSize(20);
                        okView.setLineSpace(8);
                        textNumView.setText("20");
                        break;

                }

            }
        });
        //阅读背景
        blackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readLayout.setBackgroundColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_night_color));
                okView.setTextColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_night_text_color));
            }
        });
        pinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background buttons other than black clear the night flag, so the next
                // night-mode tap switches to night colours.
                isNightMode = false;
                readLayout.setBackgroundColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_background_pink));
                okView.setTextColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_night_text_color));
            }
        });

        parchmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNightMode = false;
                // Parchment uses a drawable, so setBackground is used instead of a solid colour.
                readLayout.setBackground(ContextCompat.getDrawable(S_ReadView.this, R.drawable.s_parchmetn_background));
                okView.setTextColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_day_text_color));
            }
        });

        whiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNightMode = false;
                readLayout.setBackgroundColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_day_color));
                okView.setTextColor(ContextCompat.getColor(S_ReadView.this, R.color.read_view_day_text_color));
            }
        });


        // Starts in full screen with the status bar hidden and the content laid out behind it.
        windowDec = getWindow().getDecorView();
        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        windowDec.setSystemUiVisibility(uiOption);
    }


    /**
     * Looks up every control in the s_read_view layout. It also creates a main-thread handler that
     * redraws the progress label from progressNumber.
     */
    private void initView(){

        readLayout = findViewById(R.id.read_liner_layout);
        panelLayout = findViewById(R.id.panel_layout);
        settingLayout = findViewById(R.id.read_setting_item);
        readTopToolbar = findViewById(R.id.read_top_panel);
        lableButton = findViewById(R.id.read_lable);
        readSettingButton = findViewById(R.id.read_setting_list);
        readBottomToolbar = findViewById(R.id.read_bottom_panel);
        bookContentButton = findViewById(R.id.read_content_list);
        nightModeButton = findViewById(R.id.read_night_mode);
        progressNum = findViewById(R.id.read_progress_num);
        brightnessConfige = findViewById(R.id.seekBar);
        textPlusButton = findViewById(R.id.text_plus);
        textNumView = findViewById(R.id.text_size);
        textMinusButton = findViewById(R.id.text_minus);
        blackButton = findViewById(R.id.black_background);
        pinkButton = findViewById(R.id.pink_background);
        parchmentButton = findViewById(R.id.parchment_background);
        whiteButton = findViewById(R.id.white_background);

        updateProcessHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressNum.setText(progressNumber+"%");
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves progress and finishes the activity before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveNowStatus();
        }
        return super.onKeyDown(keyCode, event);
    }

    //存储当前的阅读进度
    private void saveNowStatus(){

        // Uses the same rounded-up percent rule as the panel, based on the chapter okView is
        // showing now.
        if(parse != null){
            int totalChapterNum = parse.getTotalChapterNum();
            float rate = (float) (okView.nowChapterNum + 1) / totalChapterNum;
            BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
            progressNumber = (int) (Float.parseFloat(bg.toString()) * 100);
        }
        else{
            int totalChapterNum = S_Container.getInstance().getBookDetails().getBookCatalog().size();
            float rate = (float) (okView.nowChapterNum + 1) / totalChapterNum;
            BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
            progressNumber = (int) (Float.parseFloat(bg.toString()) * 100);
        }

        S_BookShelfDB db = S_BookShelfDB.getInstance();
        try {
            String userId = S_BookShelfDB.getInstance().searchUserID();
            Log.d("wxh", Math.abs(progressNumber)+"");
            // The row is keyed by the book id followed by the user id and tagged "epub" for both
            // local and online books. It stores chapter, page, percent, text size and line
            // spacing, which onCreate reads back as chapter, page number, typeface and spacing.
            db.saveReadProcessEpub(bookId + userId, "epub", okView.nowChapterNum + "", okView.mPerChapterPage + "", Math.abs(progressNumber) + "", okView.getTextSize() + "", okView.getLineSpace() + "");
        } catch (DbException e) {
            // A database failure is only logged. The screen still closes.
            e.printStackTrace();
        }
        // The view's lines are cleared before the activity finishes.
        okView.mLines.clear();
        finish();

    }

    //获取用户选择的章节目录
    @Override
    public void getUserChooseItem(String position, String number) {
        // Takes the chapter count from parse, so this path works only when a local book is open.
        // The progress is computed from the chosen chapter index with the rounded-up rule.
        float rate = (float) (Integer.parseInt(position) + 1) / parse.getTotalChapterNum();
        BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
        progressNumber = (int) (Float.parseFloat(bg.toString()) * 100);
        // runOnUiThread runs the label update at once when already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressNum.setText(progressNumber + "%");
            }
        });
        // Moves okView to the chosen chapter and page. The flags set here are read by okView on
        // its next draw, which invalidate triggers.
        okView.nowChapterNum = Integer.parseInt(position);
        okView.mPerChapterPage = Integer.parseInt(number);
        okView.isNext = false;
        okView.isLoadSuccess = false;
        okView.isLabel = true;
        okView.invalidate();
    }

    @Override
    public void getUserChooseChapter(String position) {
        // A chapter picked from the local contents opens at page 0.
        float rate = (float) (Integer.parseInt(position) + 1) / (parse.getTotalChapterNum());
        BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
        progressNumber = (int) (Float.parseFloat(bg.toString()) * 100);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressNum.setText(progressNumber + "%");
            }
        });
        okView.nowChapterNum = Integer.parseInt(position);
        okView.mPerChapterPage = 0;
        okView.isNext = false;
        // The chosen chapter is parsed on a worker thread and delivered through
        // loadChapterHandler, just like the first load. The waiting dialog is created first so the
        // handler can dismiss it.
        okView.isLoadSuccess = true;
        showWaitingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                Bundle b = new Bundle();
                b.putStringArrayList("chapter", parse.getChapter(okView.nowChapterNum));
                m.setData(b);
                loadChapterHandler.sendMessage(m);
            }
        }).start();
        okView.invalidate();
    }

    @Override
    public void getUserOnlineChooseChapter(String position) {
        // The online chapter count comes from the S_Container catalogue, because parse is null in
        // this mode.
        int totalChapterNum = S_Container.getInstance().getBookDetails().getBookCatalog().size();
        float rate = (float) (Integer.parseInt(position) + 1) / totalChapterNum;
        BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
        progressNumber = (int) (Float.parseFloat(bg.toString()) * 100);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressNum.setText(progressNumber + "%");
            }
        });
        // Nothing is fetched here. okView is repositioned to page 0 of the chosen chapter and
        // redrawn with isLabel set.
        okView.nowChapterNum = Integer.parseInt(position);
        okView.mPerChapterPage = 0;
        okView.isNext = false;
        okView.isLabel = true;
        okView.invalidate();
    }

    @Override
    public void getUserChooseLabel(String position, String number, String typeface, String lineSpace) {
        // Jumps to a bookmark and restores its text size (the float string truncated to an int)
        // and its line spacing through setLocalLineSpace. The progress label is not updated here.
        okView.nowChapterNum = Integer.parseInt(position);
        okView.mPerChapterPage = Integer.parseInt(number);
        okView.isNext = false;
        okView.setTextSize((int) Float.parseFloat(typeface));
        okView.setLocalLineSpace(Integer.parseInt(lineSpace));
        lableButton.setImageResource(R.drawable.ic_lable_selected);
        isAddLable = true;
    }

    @Override
    public void getUserOnlineChooseLabel(String position, String number, String typeface, String lineSpace) {
        // The online variant also sets isLabel and uses setLineSpace for the spacing.
        okView.nowChapterNum = Integer.parseInt(position);
        okView.mPerChapterPage = Integer.parseInt(number);
        okView.isNext = false;
        okView.isLabel = true;
        Log.d("aaaa", "getUserOnlineChooseLabel: asdfadsfasdfasdfasdfasdfasdf");
        okView.setTextSize((int) Float.parseFloat(typeface));
        okView.setLineSpace(Integer.parseInt(lineSpace));
        lableButton.setImageResource(R.drawable.ic_lable_selected);
        isAddLable = true;
    }

    @Override
    public void updateLabelIcon() {
        String userId = S_BookShelfDB.getInstance().searchUserID();
        // Recomputes the bookmark state for the chapter and page okView is showing now, using the
        // same key layout as the bookmark button.
        isAddLable = S_BookShelfDB.getInstance().searchBookmarkEpub(bookId + "_" + okView.nowChapterNum + "_" + okView.mPerChapterPage + "_" + okView.getTextSize() + userId);
        if (isAddLable == true) {
            lableButton.setImageResource(R.drawable.ic_lable_selected);
        } else
            lableButton.setImageResource(R.drawable.ic_lable_unselect);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {


            // Settings.System.canWrite exists only from API 23, which is why it is checked after
            // the SDK version. When allowed, the opening chapter is loaded again: parsed locally
            // when okView's epubStatus is 0, otherwise requested from the network.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Settings.System.canWrite(this)) { //有调用系统设置权限
                if (okView.epubStatus == 0)
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message m = new Message();
                            Bundle b = new Bundle();
                            b.putStringArrayList("chapter", parse.getChapter(chapterNum));
                            m.setData(b);
                            loadChapterHandler.sendMessage(m);
                        }
                    }).start();
                else
                    S_Net.getInstance().getChapterContent(okView, bookId, chapterNum);
                Toast.makeText(this, "亮度修改权限被允许", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, "亮度修改权限被拒绝", Toast.LENGTH_SHORT).show();
        }
    }

    private void showWaitingDialog() {

        // Each call creates a new dialog and replaces the field, so waitingDialog always refers to
        // the dialog shown last.
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setMessage("正在加载中...");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog, for example with back while loading, dismisses both this
                // dialog and the one okView holds, then closes the screen.
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                if (okView.waitingDialog != null) {
                    okView.waitingDialog.dismiss();
                }
                Log.d("ccc", "onBackPressed: ???????????");
                finish();
            }
        });
        waitingDialog.show();
    }

    //亮度调节
    //0.0-1.0
    //-1.0为默认亮度
    private void setWindowBrightness(int brightness) {
        // screenBrightness on the window's own layout params changes brightness only while this
        // window is shown. It takes 0–1, so the 0–255 value is divided by 255.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to Baidu Mobile Stats for usage statistics.
        StatService.onResume(this);//百度统计功能
    }
}
