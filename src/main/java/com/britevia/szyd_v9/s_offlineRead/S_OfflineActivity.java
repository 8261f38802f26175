/*
 * Shows a downloaded PDF book one page at a time and saves the reading position when the screen
 * closes. onCreate looks up the shelf row and progress row for the book, with bookId+userId as the
 * progress key, and picks a start page from saved progress or from a chapter page sent by the
 * catalog screen. It then loads the file into the PDFView with swiping turned off. Pages change
 * only through the previous/next buttons and horizontal drags on the top and bottom covers, which
 * are wired in onWindowFocusChanged; each change moves mFocuspage and reloads the file at that
 * page. finish writes mFocuspage and a rounded percentage back to the database, and the back arrow
 * and the catalog icon both leave through it.
 */
package com.britevia.szyd_v9.s_offlineRead;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.github.barteksc.pdfviewer.PDFView;
import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.s_pdfmarker.S_PdfmarkerAdapter;

import db.S_BookMarkInfo;
import db.S_BookShelfDB;
import db.S_BookShelfInfo;
import db.S_ReadProcessTable;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class S_OfflineActivity extends AppCompatActivity {



    //电子书的id
    private String bookId;
    //目录传入的页码
    private String Curl;
    //聚焦的页面
    private int mFocuspage;
    private PDFView mPdfview;
    private LinearLayout mpre, mnext;
    private ImageView mimageView;
    /**
     * Progress rows for bookId+userId as read in onCreate; only the first row is consulted, and
     * finish queries the table again instead of using this list.
     */
    private ArrayList<S_ReadProcessTable> mprogressRows;
    /**
     * Shelf rows for bookId. Index 0 supplies both the PDF path and the catalog JSON, so onCreate
     * and every page turn need at least one row here.
     */
    private List<S_BookShelfInfo> shelfList;
    //进度的数值
    private Float progressNumber;
    private ProgressBar mProgressBar;
    //顶部和底部的遮罩
    private TextView mtopCover, mbottomCover;
    private TextView mTextview;
    //界面的缩放
    private double mScale = 1.0;
    private Toolbar mToolbar;
    private ImageButton mBigger;
    //Toolbar的隐藏和出现
    private boolean mFlag = true;
    //拿到自定义Toolbar的id
    private Toolbar mbackTool;
    //文件的类型
    private String mType;
    //拿到书籍页码
    private int mbookPage;
    private ImageView marker,mMarkerIcon;
    /**
     * Wires the views, reads the intent extras, chooses the start page and loads the PDF when the
     * file exists. Otherwise it hides page turning, bookmarking and the catalog entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_pdfview);
        //设置进度条
        mProgressBar = findViewById(R.id.process);
        mProgressBar.setVisibility(View.GONE);
        //隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        //顶部和底部的遮罩
        mtopCover = findViewById(R.id.topCover);
        mbottomCover = findViewById(R.id.bottomCover);
        //中央为全局范围
        mTextview = findViewById(R.id.show);
        //电子书点击将Toolbar隐藏或者出现
        mTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFlag true means the toolbars are showing. A tap hides the status bar and both
                // toolbars and shows the two covers; the next tap reverses all of it.
                if (mFlag) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    mToolbar.setVisibility(View.GONE);
                    mbackTool.setVisibility(View.GONE);
                    mtopCover.setVisibility(View.VISIBLE);
                    mbottomCover.setVisibility(View.VISIBLE);
                    mFlag = false;
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    mToolbar.setVisibility(View.VISIBLE);
                    mbackTool.setVisibility(View.VISIBLE);
                    mtopCover.setVisibility(View.GONE);
                    mbottomCover.setVisibility(View.GONE);
                    mFlag = true;
                }
            }
        });
        //mPdfview负责阅读
        mPdfview = findViewById(R.id.pdfview);
        //上一页
        mpre = findViewById(R.id.prePage);
        //下一页
        mnext = findViewById(R.id.nextPage);
        //回到目录
        mimageView = findViewById(R.id.chapIcon);
        //书签图标
        mMarkerIcon=findViewById(R.id.markerIcon);
        // Lists the saved bookmarks for this book and user in a dialog. The dialog's buttons have
        // no handlers, so they only close it.
        mMarkerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                S_BookShelfDB db=new S_BookShelfDB();
                String userId= S_BookShelfDB.getInstance().searchUserID();
                // A null result is taken to mean no bookmarks.
                List<S_BookMarkInfo> markList=db.searchBookMarkById(bookId+ userId);
                if (markList==null){
                    Toast.makeText(S_OfflineActivity.this, "这本书还没有书签。", Toast.LENGTH_SHORT).show();
                }else{
                    LayoutInflater factory = LayoutInflater.from(S_OfflineActivity.this);
                    final View  view = factory.inflate(R.layout.s_showpdfmarker, null);
                    AlertDialog.Builder builder=new AlertDialog.Builder(S_OfflineActivity.this);
                    builder.setView(view);
                    builder.setPositiveButton("确定", null).setNegativeButton("取消",null);
                    final AlertDialog alertDialog=builder.create();
                    RecyclerView recyclerView=view.findViewById(R.id.pdfmarRecycle);

                    // The adapter receives the still-unshown dialog, the mode string "offline" and
                    // the page count as text, along with the bookmark list.
                    S_PdfmarkerAdapter pdfmarkerAdapter=new S_PdfmarkerAdapter(markList,bookId,S_OfflineActivity.this,"offline",String.valueOf(mbookPage),alertDialog);
                    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
                    recyclerView.setAdapter(pdfmarkerAdapter);
                    alertDialog.show();

                }
            }
        });
        //放大缩小
        mBigger = findViewById(R.id.mBigger);
        //自定义Toolbar
        mToolbar = findViewById(R.id.pdftool);
        mbackTool = findViewById(R.id.backtool);
        //书签
        marker = findViewById(R.id.marker);
        //接收传递过来的Intent和书籍的id
        final Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        Curl = intent.getStringExtra("Curl");
        mType = intent.getStringExtra("Type");
        // bookPage must be a decimal integer string; a missing or non-numeric extra makes parseInt
        // throw, and onCreate fails before anything loads.
        mbookPage = Integer.parseInt(intent.getStringExtra("bookPage"));
        //执行本地读取
        //初始化数据库
        final S_BookShelfDB db = new S_BookShelfDB();
        String userId= S_BookShelfDB.getInstance().searchUserID();
        // The cast requires searchProcessByBookId to return an ArrayList or null.
        mprogressRows = (ArrayList<S_ReadProcessTable>) db.searchProcessByBookId(bookId+ userId);
        shelfList = db.searchByBookId(bookId);
        //拿到本地文件
        final File file = new File(shelfList.get(0).getPath());

        //如果下载过就读取本地
        if (file.exists()){
            // The branches are tested in order. A saved position is used only when no chapter page
            // came in and the row has a page (rows made by the shelf sync have none). Otherwise the
            // reader opens at mFocuspage's default 0.
            if (mprogressRows != null && mprogressRows.size() > 0 && Curl == null && mprogressRows.get(0).getPageNumber() != null) {
                //定位到上次阅读的位置
                mFocuspage = Integer.parseInt(mprogressRows.get(0).getPageNumber());
                //加载阅读器
                mPdfview.fromFile(file)
                        //聚焦在上次阅读的位置
                        .defaultPage(mFocuspage)
                        //纵向移动
                        .swipeHorizontal(false)
                        //禁止滑动
                        .enableSwipe(false)
                        .load();
            } else if (mprogressRows == null || mprogressRows.size() == 0) {
                //直接阅读
                mPdfview.fromFile(file)
                        //跳转到当前页
                        .defaultPage(mFocuspage)
                        //纵向移动
                        .swipeHorizontal(false)
                        //禁止滑动
                        .enableSwipe(false)
                        .load();
            } else if (Curl != null) {
                //本地下载过，执行目录阅读
                mFocuspage = Integer.parseInt(Curl);

                //加载阅读器
                mPdfview.fromFile(file)
                        //跳转到当前页
                        .defaultPage(mFocuspage)
                        //纵向移动
                        .swipeHorizontal(false)
                        //禁止滑动
                        .enableSwipe(false)
                        .load();
            } else {
                //加载阅读器
                mPdfview.fromFile(file)
                        //跳转到当前页
                        .defaultPage(mFocuspage)
                        //纵向移动
                        .swipeHorizontal(false)
                        //禁止滑动
                        .enableSwipe(false)
                        .load();

            }
        }else {
            //掩藏上下一页
            mpre.setVisibility(View.GONE);
            mnext.setVisibility(View.GONE);
            //没下载时隐藏书签和目录入口
            marker.setVisibility(View.GONE);
            // When the file is missing, the zoom button and the bookmark list icon stay visible.
            mimageView.setVisibility(View.GONE);
        }

        // Saves a bookmark for the page currently shown. The key joins "PDF", bookId, the typed
        // name and userId, so the same name on the same book and user always gives the same key.
        marker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出一个对话框，获取书签名
                LayoutInflater factory = LayoutInflater.from(S_OfflineActivity.this);
                final View view = factory.inflate(R.layout.s_addpdfmarker, null);
                final EditText edit = view.findViewById(R.id.PdfMarker);
                new AlertDialog.Builder(S_OfflineActivity.this).setTitle("添加书签").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a completely empty name is refused; a name of spaces passes the
                        // check.
                        if (edit.getText().toString().equals("")) {
                            Toast.makeText(S_OfflineActivity.this, "请检查您的输入!", Toast.LENGTH_SHORT).show();
                        } else {
                            //书签名
                            String message = edit.getText().toString();
                            String userId= S_BookShelfDB.getInstance().searchUserID();
                            //储存书签
                            S_BookMarkInfo bookMarkInfo = new S_BookMarkInfo(bookId+userId, "PDF" + bookId + message+userId, message, String.valueOf(mFocuspage),"1");
                            // The boolean from saveBookMarkInfoPDF chooses the toast, and dismiss
                            // is called only on success.
                            if (db.saveBookMarkInfoPDF(bookMarkInfo)) {
                                Toast.makeText(S_OfflineActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(S_OfflineActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                }).setNegativeButton("取消", null).create().show();

            }
        });
        //自定义Toolbar显示
        mbackTool.setNavigationIcon(R.drawable.ic_back);
        //自定义Toolbar的点击事件
        mbackTool.setNavigationOnClickListener(new View.OnClickListener() {
            // Leaving through the back arrow runs the overridden finish, which stores the reading
            // position.
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //实现回到目录功能
        mimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the catalog with the shelf row's catalog JSON and the page count, then
                // finishes this reader so progress is saved. Choosing a chapter there starts a new
                // reader with Curl set.
                Intent intent = new Intent(S_OfflineActivity.this, S_OfflineChapter.class);
                intent.putExtra("chapters", shelfList.get(0).getCatalog());
                intent.putExtra("bookid", bookId);
                intent.putExtra("bookPage",String.valueOf(mbookPage));
                startActivity(intent);
                finish();

            }
        });


    }
    /**
     * Runs on every focus gain and loss, so the listeners below are set again each time. Each
     * setter replaces the earlier listener, so every view keeps exactly one.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //下一页点击事件
        mnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next page is capped at the last zero-based index, mbookPage - 1. With mbookPage
                // 10 and mFocuspage 9 it stays at 9 and the file reloads at the same page.
                mFocuspage = Math.min(mFocuspage + 1, mbookPage - 1);
                // Each page turn reloads the whole file from the shelf path with a new default
                // page, because swiping inside the view is disabled.
                mPdfview.fromFile(new File(shelfList.get(0).getPath()))
                        //跳转到当前页
                        .defaultPage(mFocuspage)
                        //纵向移动
                        .swipeHorizontal(false)
                        //禁止滑动
                        .enableSwipe(false)
                        .load();
            }
        });  //上一页点击事件
        mpre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping below 0 shows a toast and restores 0 without reloading, so the first
                // page stays on screen.
                mFocuspage--;
                if (mFocuspage < 0) {
                    Toast.makeText(S_OfflineActivity.this, "客官，没有了！", Toast.LENGTH_SHORT).show();
                    mFocuspage = 0;
                } else {
                    mPdfview.fromFile(new File(shelfList.get(0).getPath()))
                            //跳转到当前页
                            .defaultPage(mFocuspage)
                            //纵向移动
                            .swipeHorizontal(false)
                            //禁止滑动
                            .enableSwipe(false)
                            .load();
                }
            }
        });  //设置缩放
        mBigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtopCover.setVisibility(View.GONE);
                mbottomCover.setVisibility(View.GONE);
                // Each tap steps the zoom 1.0 → 1.75 → 3.0 → 1.0. mScale only ever holds those
                // three literals, so the exact comparisons match. The covers carry the swipe
                // gestures; they are hidden while zoomed and shown again only when the zoom
                // returns to 1.0.
                if (mScale == 1.0) {
                    mPdfview.zoomWithAnimation(1.75f);
                    mScale = 1.75;
                } else if (mScale == 1.75) {
                    mPdfview.zoomWithAnimation(3f);
                    mScale = 3.0;
                } else {
                    mPdfview.zoomWithAnimation(1.0f);
                    mScale = 1.0;
                    mtopCover.setVisibility(View.VISIBLE);
                    mbottomCover.setVisibility(View.VISIBLE);


                }
            }
        });  //滑动手势
        // ACTION_DOWN stores the x position and ACTION_UP compares it with the release x. A drag
        // right by more than 50 px goes back a page, and a drag left by more than 50 px goes
        // forward. A distance of exactly 50 matches no branch and changes nothing; for example, a
        // press at 200 and release at 250 does nothing.
        mtopCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchPosition = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpposition = (int) event.getX();
                        if (mUpposition > mTouchPosition && (mUpposition - mTouchPosition) > 50) {
                            mFocuspage--;
                            if (mFocuspage < 0) {
                                Toast.makeText(S_OfflineActivity.this, "客官，没有了！", Toast.LENGTH_SHORT).show();
                                mFocuspage = 0;
                            } else {
                                mPdfview.fromFile(new File(shelfList.get(0).getPath()))
                                        //跳转到当前页
                                        .defaultPage(mFocuspage)
                                        //纵向移动
                                        .swipeHorizontal(false)
                                        //禁止滑动
                                        .enableSwipe(false)
                                        .load();
                            }
                        } else if (mTouchPosition == mUpposition) {
                            Log.d("come on", "onTouch: ");
                        } else if (mUpposition < mTouchPosition && ((mTouchPosition - mUpposition) > 50)) {
                            // Same clamp as the next button: the page never passes mbookPage - 1.
                            mFocuspage = Math.min(mFocuspage + 1, mbookPage - 1);
                            mPdfview.fromFile(new File(shelfList.get(0).getPath()))
                                    //跳转到当前页
                                    .defaultPage(mFocuspage)
                                    //纵向移动
                                    .swipeHorizontal(false)
                                    //禁止滑动
                                    .enableSwipe(false)
                                    .load();


                        } else if (Math.abs(mTouchPosition - mUpposition) < 50) {
                            Log.d("滑动很小", "onTouch: ");
                        }
                        break;
                }
                // Returning true consumes the touch, so the cover keeps getting events after
                // ACTION_DOWN, including the ACTION_UP that turns the page.
                return true;
            }
        });
        //底部遮罩的滑动手势
        mbottomCover.setOnTouchListener(new View.OnTouchListener() {
            // Same drag handling as the top cover. Both covers write the same mTouchPosition and
            // mUpposition fields.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchPosition = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpposition = (int) event.getX();
                        if (mUpposition > mTouchPosition && (mUpposition - mTouchPosition) > 50) {
                            mFocuspage--;
                            if (mFocuspage < 0) {
                                Toast.makeText(S_OfflineActivity.this, "客官，没有了！", Toast.LENGTH_SHORT).show();
                                mFocuspage = 0;
                            } else {
                                mPdfview.fromFile(new File(shelfList.get(0).getPath()))
                                        //跳转到当前页
                                        .defaultPage(mFocuspage)
                                        //纵向移动
                                        .swipeHorizontal(false)
                                        //禁止滑动
                                        .enableSwipe(false)
                                        .load();
                            }
                        } else if (mTouchPosition == mUpposition) {
                            Log.d("come on", "onTouch: ");
                        } else if (mUpposition < mTouchPosition && ((mTouchPosition - mUpposition) > 50)) {
                            mFocuspage = Math.min(mFocuspage + 1, mbookPage - 1);
                            mPdfview.fromFile(new File(shelfList.get(0).getPath()))
                                    //跳转到当前页
                                    .defaultPage(mFocuspage)
                                    //纵向移动
                                    .swipeHorizontal(false)
                                    //禁止滑动
                                    .enableSwipe(false)
                                    .load();


                        } else if (Math.abs(mTouchPosition - mUpposition) < 50) {
                            Log.d("滑动很小", "onTouch: ");
                        }
                        break;
                }
                return true;
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        //百度统计
        StatService.onResume(this);
    }

    @Override
    public void finish() {
        // Saves progress after super.finish() has marked the activity to close. The key
        // bookId+userId matches the lookup in onCreate, so the next open without a chapter page
        // resumes at mFocuspage.
        super.finish();
        //初始化数据库
        S_BookShelfDB db = new S_BookShelfDB();
        String userId= S_BookShelfDB.getInstance().searchUserID();
        List<S_ReadProcessTable> progressRows = db.searchProcessByBookId(bookId+ userId);
        // With no row yet, a new one is saved holding the page, type and total page count as
        // strings. Otherwise only the page is updated, and the total comes from the stored row.
        if (progressRows == null || progressRows.size()==0) {
            S_ReadProcessTable readProcessTable = new S_ReadProcessTable(bookId+ userId, String.valueOf(mFocuspage), mType, String.valueOf(mbookPage));
            db.saveProcess(readProcessTable);
            try {
                // The percentage is mFocuspage divided by the total, rounded up to two decimals
                // and multiplied by 100. For page 3 of 7: 3/7 = 0.42857143, which rounds to 0.43
                // and gives about 43. UP rounds away from zero, so 0.001 becomes 0.01, or 1.
                // Because mFocuspage is zero-based, the last page of 10 gives 9/10, or 90.
                float rate = mFocuspage / Float.parseFloat(readProcessTable.getAllPageNumber());
                BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
                progressNumber = Float.parseFloat(bg.toString()) * 100;
                db.readPercentUpdate(bookId+ userId, String.valueOf(progressNumber));
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            db.updateProcess(bookId+ userId, String.valueOf(mFocuspage));
            try {
                // Uses the stored row's total page count, so a non-numeric allPageNumber makes
                // parseFloat throw here.
                float rate = mFocuspage / Float.parseFloat(progressRows.get(0).getAllPageNumber());
                BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
                progressNumber = Float.parseFloat(bg.toString()) * 100;
                db.readPercentUpdate(bookId+ userId, String.valueOf(progressNumber));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    //按下的位置
    private int mTouchPosition;
    //抬起的位置
    private int mUpposition;
}
