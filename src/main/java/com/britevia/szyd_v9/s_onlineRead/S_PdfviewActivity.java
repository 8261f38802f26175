/*
 * Shows an online book one PDF page at a time, where each page is a separate file cached under the
 * app's files directory and requested through S_Net when it is not on disk. The current page lives
 * in mFocuspage; the arrow buttons and horizontal swipes on the two cover views move it back or
 * forward, then load the cached file if it exists or else start a download, leaving the progress
 * bar up until ReadFile loads a page. Moving forward is allowed within the trial page count, for
 * free books and for owned books, and otherwise a purchase dialog is offered. Bookmarks are saved
 * locally first and then sent to the server. finish deletes the cached pages and stores the
 * reading position and percentage.
 */
package com.britevia.szyd_v9.s_onlineRead;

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
import com.britevia.szyd_v9.S_ShopCarActivity;
import com.britevia.szyd_v9.s_pdfmarker.S_PdfmarkerAdapter;

import db.S_BookMarkInfo;
import db.S_BookShelfDB;
import db.S_ReadProcessTable;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import model.S_Container;

import net.S_Net;

import org.xutils.ex.DbException;

/**
 * All reader state sits in fields so the anonymous listeners built in onCreate can read and change
 * it; they all run on the UI thread.
 */
public class S_PdfviewActivity extends AppCompatActivity{
    private PDFView mPdfview;
    private Toolbar mToolbar,mbackTool;
    private TextView mTextview,mtopCover,mbottomCover;
    private LinearLayout mnext,mpre;
    private ProgressBar mprogress;
    private String path,bookId;
    private ImageButton mBigger;
    /**
     * mFocuspage is the 1-based page that is shown or being fetched. mTouchPosition and
     * mUpposition hold the x coordinates of the last ACTION_DOWN and ACTION_UP, and both cover
     * views share them.
     */
    private int mFocuspage,mTouchPosition,mUpposition;//翻页的下标
    private ImageView marker,mimageView,markerIcon;
    /**
     * Shared singletons: net performs downloads and server calls, and container supplies the book
     * details whose getPage() caps forward paging and whose getIsFree() marks a free book.
     */
    S_Net net = S_Net.getInstance();
    S_Container container = S_Container.getInstance();
    private String mpageNum;//总共多少页
    private String Curl,Probation,mType;
    private boolean Owned;
    private boolean mFlag=true;
    /**
     * mScale tracks the zoom step that mBigger cycles through. Only the exact literals 1.0, 1.75
     * and 3.0 are ever assigned, so the == comparisons below match reliably.
     */
    private double mScale = 1.0;
    /**
     * success stays false until setSuccess is called and is never reset; the chapter button checks
     * it before leaving for the chapter list.
     */
    private boolean success;
    private float progressNumber;
    /**
     * This instance is used only to save new bookmarks; finish and the bookmark list create their
     * own S_BookShelfDB objects.
     */
    final S_BookShelfDB db = new S_BookShelfDB();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_pdfview);
        mtopCover = findViewById(R.id.topCover);
        mbottomCover = findViewById(R.id.bottomCover);
        //全屏显示阅读界面
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        //initView
        mPdfview = findViewById(R.id.pdfview);
        mnext = findViewById(R.id.nextPage);
        mpre = findViewById(R.id.prePage);
        mToolbar = findViewById(R.id.pdftool);
        mbackTool= findViewById(R.id.backtool);
        mbackTool.setNavigationIcon(R.drawable.ic_back);
        mbackTool.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBigger = findViewById(R.id.mBigger);
        mprogress = findViewById(R.id.process);
        mTextview = findViewById(R.id.show);
        mTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFlag true means the bars are showing. The tap hides both toolbars and shows the
                // two covers whose touch handlers page by swipe. The other branch brings back the
                // status bar and toolbars and hides the covers, so swipe paging is off while the
                // bars are visible.
                if(mFlag){
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    mToolbar.setVisibility(View.GONE);
                    mbackTool.setVisibility(View.GONE);
                    mtopCover.setVisibility(View.VISIBLE);
                    mbottomCover.setVisibility(View.VISIBLE);
                    mFlag=false;
                }else{
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    mToolbar.setVisibility(View.VISIBLE);
                    mbackTool.setVisibility(View.VISIBLE);
                    mtopCover.setVisibility(View.GONE);
                    mbottomCover.setVisibility(View.GONE);
                    mFlag=true;
                }
            }
        });
        //接收传递过来的值
        Intent intent = getIntent();
        // Curl is the starting page as a string, Probation the trial page count as a string, and
        // Owned whether the user owns the book. A null Curl starts at page 1, and a non-numeric
        // Curl makes parseInt throw.
        Curl = intent.getStringExtra("Curl");
        bookId = intent.getStringExtra("bookId");
        Probation = intent.getStringExtra("Probation");
        mType = intent.getStringExtra("Type");
        Owned=intent.getBooleanExtra("Owned",false);
        mpageNum = intent.getStringExtra("bookPage");
        File filesDir = null;
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead. Page files end up at <dir>/<bookId>online/YTSD/<bookId>-<page>;
        // page 3 of book 12 is .../12online/YTSD/12-3.
        if (this.getExternalFilesDir(null) == null) {
            filesDir = this.getFilesDir();
        } else {
            filesDir = this.getExternalFilesDir(null);
        }
        String pathStorge = filesDir.getAbsolutePath();
        path = pathStorge+"/"+bookId+"online";
        // Asks the server for all of this book's bookmarks and for the book data before the first
        // page is requested.
        net.getPdfmarker(bookId,"all",this);
        net.getPdfBook(bookId,this);
        // The opening page is always requested through downloadPdfFile, even when its file is
        // already cached, unlike the paging handlers below, which check the cache first.
        if (Curl == null) {
            try {
                mFocuspage = 1;
                net.downloadPdfFile(this, path, bookId, String.valueOf(mFocuspage));
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            mFocuspage = Integer.parseInt(Curl);
            try {
                net.downloadPdfFile(this, path, bookId, String.valueOf(mFocuspage));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        markerIcon = findViewById(R.id.markerIcon);
        markerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                S_BookShelfDB db = new S_BookShelfDB();
                String userId = S_BookShelfDB.getInstance().searchUserID();
                // Bookmarks are keyed by bookId joined with the user id, the same key the
                // add-bookmark dialog writes with.
                List<S_BookMarkInfo> markList = db.searchBookMarkById(bookId+userId);
                // Only a null result shows the "no bookmarks" toast; an empty list is not null and
                // opens the dialog with no rows.
                if(markList==null){
                    Toast.makeText(S_PdfviewActivity.this,"这本书还没有书签。",Toast.LENGTH_SHORT).show();
                }else {
                    LayoutInflater factory = LayoutInflater.from(S_PdfviewActivity.this);
                    //得到自定义对话框
                    final View view = factory.inflate(R.layout.s_showpdfmarker, null);
                    //创建对话框
                    AlertDialog.Builder dialog = new AlertDialog.Builder(S_PdfviewActivity.this);
                    //设置自定义的布局
                    dialog.setView(view);
                    dialog.setPositiveButton("确定", null)
                            .setNegativeButton("取消", null);
                    // The dialog is created before the adapter so the adapter can be handed the
                    // dialog itself together with the list, the book id, the "online" mode and the
                    // trial count.
                    final AlertDialog alertDialog = dialog.create();
                    RecyclerView recyclerView = view.findViewById(R.id.pdfmarRecycle);
                    S_PdfmarkerAdapter pdfmarkerAdapter = new S_PdfmarkerAdapter(markList,bookId,
                            S_PdfviewActivity.this,"online",Probation,alertDialog);
                    LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(pdfmarkerAdapter);
                    alertDialog.show();
                }
            }
        });
        //添加书签
        marker = findViewById(R.id.marker);
        marker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater factory = LayoutInflater.from(S_PdfviewActivity.this);
                //得到自定义对话框
                final View view = factory.inflate(R.layout.s_addpdfmarker, null);
                final EditText edit = view.findViewById(R.id.PdfMarker);
                //创建对话框
                AlertDialog dialog = new AlertDialog.Builder(S_PdfviewActivity.this)
                        .setTitle("添加书签")
                        .setView(view)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty name is rejected with a toast; a name made only of
                                // spaces is not empty and is accepted.
                                if (edit.getText().toString().equals("")) {
                                    Toast.makeText(S_PdfviewActivity.this, "请检查您的输入!", Toast.LENGTH_SHORT).show();
                                } else {
                                    String markName = edit.getText().toString();
                                    String userId = S_BookShelfDB.getInstance().searchUserID();
                                    // The bookmark id joins "PDF", bookId, the name and the user
                                    // id, so two bookmarks with the same name in the same book get
                                    // the same id. The page stored is mFocuspage at the moment OK
                                    // is pressed.
                                    S_BookMarkInfo bookMarkInfo = new S_BookMarkInfo(bookId+userId,"PDF"+bookId+markName+userId, markName,
                                            String.valueOf(mFocuspage), "1");
                                    boolean isSuccess =db.saveBookMarkInfoPDF(bookMarkInfo);
                                    // The server is told about the bookmark only after the local
                                    // save reports success; on failure nothing is sent.
                                    if(isSuccess){
                                        net.addPdfmarker(bookId,markName, String.valueOf(mFocuspage),"add");
                                        Toast.makeText(S_PdfviewActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    }else{
                                        Toast.makeText(S_PdfviewActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create();
                dialog.show();
            }
        });
        //打开目录
        mimageView = findViewById(R.id.chapIcon);
        mimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book data is requested again, but success is read right away, so it only
                // reflects a setSuccess call that has already happened. Until then the user sees
                // the loading toast and stays on the page.
                net.getPdfBook(bookId, S_PdfviewActivity.this);
                if (success) {
                    Intent intent = new Intent(S_PdfviewActivity.this, S_ChapterActivity.class);
                    intent.putExtra("Owned",Owned);
                    startActivity(intent);
                    // This finish is the override below, so the page cache is cleared and progress
                    // is saved before the chapter screen takes over.
                    finish();
                } else {
                    Toast.makeText(S_PdfviewActivity.this, "正在拼命加载中！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //前端翻页操作,做一个重新介入服务器模式下载
        mpre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The bar stays visible when a download is started and is hidden by ReadFile
                    // later; on the cached and first-page paths it is hidden at once.
                    mprogress.setVisibility(View.VISIBLE);
                mFocuspage--;
                // Going below the first page shows a toast and puts mFocuspage back to 1, so it
                // never stays at 0.
                if (mFocuspage < 1) {
                    Toast.makeText(S_PdfviewActivity.this,"客官，没有更多的书了",Toast.LENGTH_SHORT).show();
                    mprogress.setVisibility(View.GONE);
                    mFocuspage = 1;
                } else {
                    File mfile = new File(path + "/YTSD/" + bookId + "-" + mFocuspage);
                    if (mfile.exists()&&mFocuspage>0) {
                        // Each cached file holds one page, so it always opens at its first page,
                        // with PDFView's own swiping disabled so only this activity's controls
                        // change pages.
                        mPdfview.fromFile(mfile)
                                .defaultPage(0)
                                .swipeHorizontal(false)
                                .enableSwipe(false)
                                .load();
                        mprogress.setVisibility(View.GONE);
                    } else {
                        try {
                            net.downloadPdfFile(S_PdfviewActivity.this, path, bookId, String.valueOf(mFocuspage));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        //后端翻页操作
        mnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mprogress.setVisibility(View.VISIBLE);
                // Trial branch: with Probation "5", pages advance while mFocuspage is below 5,
                // reaching page 5. At page 5 the test fails and the free and owned checks decide.
                // Probation "0" skips this branch, and Probation must be a numeric string for
                // parseInt. This branch does not clamp to getPage().
                if (Integer.parseInt(Probation) != 0 && mFocuspage < Integer.parseInt(Probation)) {
                    mFocuspage ++;
                    File mfile = new File(path + "/YTSD/" + bookId + "-" + mFocuspage);
                    if (mfile.exists()) {
                        mPdfview.fromFile(mfile)
                                .defaultPage(0)
                                .swipeHorizontal(false)
                                .enableSwipe(false)
                                .load();
                        mprogress.setVisibility(View.GONE);
                    } else {
                        try {
                            net.downloadPdfFile(S_PdfviewActivity.this, path, bookId, String.valueOf(mFocuspage));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // getIsFree() equal to "1" marks a free book. Math.min keeps the page at or
                    // below the total, so on the last page, for example 40 of 40, mFocuspage stays
                    // 40 and that page is loaded again or requested again.
                    if (container.getBookDetails().getIsFree().equals("1")){
                        mFocuspage = Math.min(mFocuspage + 1, container.getBookDetails().getPage());
                        File mfile = new File(path + "/YTSD/" + bookId + "-" + mFocuspage);
                        if (mfile.exists()) {
                            mPdfview.fromFile(mfile)
                                    .defaultPage(0)
                                    .swipeHorizontal(false)
                                    .enableSwipe(false)
                                    .load();
                            mprogress.setVisibility(View.GONE);
                        } else {
                            try {
                                net.downloadPdfFile(S_PdfviewActivity.this, path, bookId, String.valueOf(mFocuspage));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }else if (Owned){
                        mFocuspage = Math.min(mFocuspage + 1, container.getBookDetails().getPage());
                        File mfile = new File(path + "/YTSD/" + bookId + "-" + mFocuspage);
                        if (mfile.exists()) {
                            mPdfview.fromFile(mfile)
                                    .defaultPage(0)
                                    .swipeHorizontal(false)
                                    .enableSwipe(false)
                                    .load();
                            mprogress.setVisibility(View.GONE);
                        } else {
                            try {
                                net.downloadPdfFile(S_PdfviewActivity.this, path, bookId, String.valueOf(mFocuspage));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        LayoutInflater factory = LayoutInflater.from(S_PdfviewActivity.this);
                        //得到自定义对话框
                        final View view = factory.inflate(R.layout.s_shiduover, null);
                        //创建对话框
                        AlertDialog.Builder dialog = new AlertDialog.Builder(S_PdfviewActivity.this);
                        //设置自定义的布局
                        dialog.setView(view);
                        dialog.setPositiveButton("前往购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The book is put in the cart, the cart screen is opened, and this
                                // activity finishes, which also saves the reading progress.
                                net.TryaddShopCar(bookId);
                                Intent intent = new Intent(S_PdfviewActivity.this, S_ShopCarActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                                .setNegativeButton("残忍放弃", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Giving up only hides the progress bar that was shown at
                                        // the start of the tap; the page and mFocuspage stay as
                                        // they were.
                                        mprogress.setVisibility(View.GONE);
                                    }
                                });
                        final AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    }
                }
            }
        });
        //放大操作
        mBigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap steps the zoom 1.0, then 1.75, then 3.0, then back to 1.0. The covers
                // are hidden on every step and shown again only on the return to 1.0, so swipe
                // paging is off while zoomed.
                mtopCover.setVisibility(View.GONE);
                mbottomCover.setVisibility(View.GONE);
                if (mScale == 1.0) {
                    mPdfview.zoomWithAnimation(1.75f);
                    mScale = 1.75;
                } else if (mScale == 1.75) {
                    mPdfview.zoomWithAnimation(3.0f);
                    mScale = 3.00;
                } else {
                    mPdfview.zoomWithAnimation(1.0f);
                    mScale = 1.0f;
                    mtopCover.setVisibility(View.VISIBLE);
                    mbottomCover.setVisibility(View.VISIBLE);
                }
            }
        });
        //触摸操作
        mtopCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swipe paging: the x position at ACTION_DOWN is compared with the one at
                // ACTION_UP. A move of more than 50 px to the right goes back one page, and a move
                // of more than 50 px to the left goes forward under the trial or free rules.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchPosition = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpposition = (int) event.getX();
                        // For example, down at x=200 and up at x=320 gives 120 > 50, so the
                        // previous page is shown, with the same lower bound of page 1 as the back
                        // button.
                        if (mUpposition > mTouchPosition&&(mUpposition-mTouchPosition)>50) {
                            mprogress.setVisibility(View.VISIBLE);
                            mFocuspage--;
                            if (mFocuspage < 1) {
                                Toast.makeText(S_PdfviewActivity.this,"客官，没有更多的书了",Toast.LENGTH_SHORT).show();
                                mprogress.setVisibility(View.GONE);
                                mFocuspage = 1;
                            } else {
                                File mfile = new File(path + "/YTSD/" + bookId + "-" + mFocuspage);
                                if (mfile.exists()&&mFocuspage>0) {
                                    //返回上一页
                                    mPdfview.fromFile(mfile)
                                            .defaultPage(0)
                                            .swipeHorizontal(false)
                                            .enableSwipe(false)
                                            .load();
                                    mprogress.setVisibility(View.GONE);
                                } else {
                                    try {
                                        net.downloadPdfFile(S_PdfviewActivity.this, path, bookId, String.valueOf(mFocuspage));
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (mTouchPosition == mUpposition) {
                            Log.d("come on", "onTouch: ");
                        } else if (mUpposition < mTouchPosition&&(mTouchPosition-mUpposition)>50&&Integer
                                .parseInt(Probation) != 0 && mFocuspage < Integer.parseInt(Probation)) {
                            mprogress.setVisibility(View.VISIBLE);
                            mFocuspage ++;
                            File mfile = new File(path + "/YTSD/" + bookId + "-" + mFocuspage);
                            if (mfile.exists()) {
                                mPdfview.fromFile(mfile)
                                        .defaultPage(0)
                                        .swipeHorizontal(false)
                                        .enableSwipe(false)
                                        .load();
                                mprogress.setVisibility(View.GONE);
                            } else {
                                try {
                                    net.downloadPdfFile(S_PdfviewActivity.this, path, bookId, String.valueOf(mFocuspage));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                        }else if (container.getBookDetails().getIsFree().equals("1")&&(mTouchPosition-mUpposition)>50){

                            mprogress.setVisibility(View.VISIBLE);
                            mFocuspage = Math.min(mFocuspage + 1, container.getBookDetails().getPage());
                            File mfile = new File(path + "/YTSD/" + bookId + "-" + mFocuspage);
                            if (mfile.exists()) {
                                mPdfview.fromFile(mfile)
                                        .defaultPage(0)
                                        .swipeHorizontal(false)
                                        .enableSwipe(false)
                                        .load();
                                mprogress.setVisibility(View.GONE);
                            } else {
                                try {
                                    net.downloadPdfFile(S_PdfviewActivity.this, path, bookId, String.valueOf(mFocuspage));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                        }else if ((mTouchPosition - mUpposition) < 50 & (mUpposition - mTouchPosition) < 50) {
                            Log.d("滑动很小", "onTouch: ");
                        } else {
                            LayoutInflater factory = LayoutInflater.from(S_PdfviewActivity.this);
                            //得到自定义对话框
                            final View view = factory.inflate(R.layout.s_shiduover, null);
                            //创建对话框
                            AlertDialog.Builder dialog = new AlertDialog.Builder(S_PdfviewActivity.this);
                            //设置自定义的布局
                            dialog.setView(view);
                            dialog.setPositiveButton("前往购买", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    net.TryaddShopCar(bookId);
                                    Intent intent = new Intent(S_PdfviewActivity.this, S_ShopCarActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                                    .setNegativeButton("残忍放弃", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mprogress.setVisibility(View.GONE);
                                        }
                                    });
                            final AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which Android requires before it delivers
                // the matching ACTION_UP to this view.
                return true;
            }
        });

        // Same swipe handling as the top cover. Both covers write the same touch fields, so a
        // gesture is judged by whichever cover got its last down and up events.
        mbottomCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchPosition = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpposition = (int) event.getX();
                        if (mUpposition > mTouchPosition&&(mUpposition-mTouchPosition)>50) {
                            mprogress.setVisibility(View.VISIBLE);
                            mFocuspage--;
                            if (mFocuspage < 1) {
                                Toast.makeText(S_PdfviewActivity.this,"客官，没有更多的书了",Toast.LENGTH_SHORT).show();
                                mprogress.setVisibility(View.GONE);
                                mFocuspage = 1;
                            } else {
                                File mfile = new File(path + "/YTSD/" + bookId + "-" + mFocuspage);
                                if (mfile.exists()&&mFocuspage>0) {
                                    //返回上一页
                                    mPdfview.fromFile(mfile)
                                            .defaultPage(0)
                                            .swipeHorizontal(false)
                                            .enableSwipe(false)
                                            .load();
                                    mprogress.setVisibility(View.GONE);
                                } else {
                                    try {
                                        net.downloadPdfFile(S_PdfviewActivity.this, path, bookId, String.valueOf(mFocuspage));
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (mTouchPosition == mUpposition) {
                            Log.d("come on", "onTouch: ");
                        } else if (mUpposition < mTouchPosition&&(mTouchPosition-mUpposition)>50&&Integer
                                .parseInt(Probation) != 0 && mFocuspage < Integer.parseInt(Probation)) {
                            mprogress.setVisibility(View.VISIBLE);
                            mFocuspage ++;
                            File mfile = new File(path + "/YTSD/" + bookId + "-" + mFocuspage);
                            if (mfile.exists()) {
                                mPdfview.fromFile(mfile)
                                        .defaultPage(0)
                                        .swipeHorizontal(false)
                                        .enableSwipe(false)
                                        .load();
                                mprogress.setVisibility(View.GONE);
                            } else {
                                try {
                                    net.downloadPdfFile(S_PdfviewActivity.this, path, bookId, String.valueOf(mFocuspage));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                        }else if (container.getBookDetails().getIsFree().equals("1")&&(mTouchPosition-mUpposition)>50){

                            mprogress.setVisibility(View.VISIBLE);
                            mFocuspage = Math.min(mFocuspage + 1, container.getBookDetails().getPage());
                            File mfile = new File(path + "/YTSD/" + bookId + "-" + mFocuspage);
                            if (mfile.exists()) {
                                mPdfview.fromFile(mfile)
                                        .defaultPage(0)
                                        .swipeHorizontal(false)
                                        .enableSwipe(false)
                                        .load();
                                mprogress.setVisibility(View.GONE);
                            } else {
                                try {
                                    net.downloadPdfFile(S_PdfviewActivity.this, path, bookId, String.valueOf(mFocuspage));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                        }else if ((mTouchPosition - mUpposition) < 50 & (mUpposition - mTouchPosition) < 50) {
                            Log.d("滑动很小", "onTouch: ");
                        } else {
                            LayoutInflater factory = LayoutInflater.from(S_PdfviewActivity.this);
                            //得到自定义对话框
                            final View view = factory.inflate(R.layout.s_shiduover, null);
                            //创建对话框
                            AlertDialog.Builder dialog = new AlertDialog.Builder(S_PdfviewActivity.this);
                            //设置自定义的布局
                            dialog.setView(view);
                            dialog.setPositiveButton("前往购买", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    net.TryaddShopCar(bookId);
                                    Intent intent = new Intent(S_PdfviewActivity.this, S_ShopCarActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                                    .setNegativeButton("残忍放弃", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mprogress.setVisibility(View.GONE);
                                        }
                                    });
                            final AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Loads the cached file for the given page into the PDFView, opened at its first page with
     * swiping disabled, and hides the progress bar. It does not check that the file exists and
     * does not change mFocuspage.
     */
    public void ReadFile(int position) {

        File mfile = new File(path + "/YTSD/" + bookId + "-" + position);
        mPdfview.fromFile(mfile)
                .defaultPage(0)
                .swipeHorizontal(false)
                .enableSwipe(false)
                .load();
        mprogress.setVisibility(View.GONE);
    }

    /**
     * Every exit goes through this override: the back arrow, the chapter button and the purchase
     * dialog. The cleanup still runs after super.finish() because that call only marks the
     * activity to close.
     */
    @Override
    public void finish() {
        super.finish();
        S_BookShelfDB db = new S_BookShelfDB();
        File file =new File(path + "/YTSD/");
        // Only files directly inside YTSD are deleted, one by one. Nothing happens when the folder
        // is absent.
        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            for (int i = 0; i < childFiles.length;i++){
                deleteFile(childFiles[i]);
            }
        }
        String userId = S_BookShelfDB.getInstance().searchUserID();
        // Reading progress rows use the same bookId plus userId key as bookmarks.
        List<S_ReadProcessTable> list = db.searchProcessByBookId(bookId+userId);
        // No saved row yet, so a new one is stored with the current page, the type extra and the
        // total page count from the container.
        if(list==null||list.size()==0){
            S_ReadProcessTable readProcessTable = new S_ReadProcessTable(bookId+userId,
                    String.valueOf(mFocuspage),mType,
                    String.valueOf(container.getBookDetails().getPage()));
            db.saveProcess(readProcessTable);
            try {
                // Percentage from page and total: page 7 of 30 gives 0.2333, which rounds up to
                // 0.24 at two decimals, so about 24 is stored. Rounding up means a page 1 of 300
                // still records about 1.
                float rate = (float)mFocuspage/container.getBookDetails().getPage();
                BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
                progressNumber = Float.parseFloat(bg.toString())*100;
                db.readPercentUpdate(bookId+userId,String.valueOf(progressNumber));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else {
            // With a saved row, only its page is updated, and the percentage uses the total stored
            // in that row instead of the container's, with the same rounding as above.
            db.updateProcess(bookId+userId,String.valueOf(mFocuspage));//更新阅读进度
            try {
                float rate = (float)mFocuspage/Float.parseFloat(list.get(0).getAllPageNumber());
                BigDecimal bg = new BigDecimal(Float.toString(rate)).setScale(2, RoundingMode.UP);
                progressNumber = Float.parseFloat(bg.toString())*100;
                db.readPercentUpdate(bookId+userId,String.valueOf(progressNumber));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sets the flag the chapter button reads; nothing here sets it back to false.
     */
    public void setSuccess(){
        success = true;
    }
    /**
     * Deletes the file only when it exists; the result of delete() is ignored.
     */
    public void deleteFile(File file){
        if(file.exists()){
            file.delete();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the activity's resume to the Baidu mobile statistics SDK.
        StatService.onResume(this);
    }
}
