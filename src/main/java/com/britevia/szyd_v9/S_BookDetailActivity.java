/*
 * Shows one book's detail page for the id in the launching intent's "BookId" extra, and lets the
 * user shelve, collect, add to cart, buy, download or read it. onCreate binds the views and click
 * handlers, then sends the id to the shared network object. That object reports back through
 * setBookDetails, CheckIsSuccess, DeleteSuccess or the error methods, and these repaint the labels
 * and icons. Most handlers read the book record from the shared container and branch on a label's
 * current text ("加入书架", "收藏", "购物车", "立即下载"), so the labels set by the callbacks act as the page's
 * state. The request is sent again in every onResume, so on first showing both onCreate and
 * onResume send it.
 */
package com.britevia.szyd_v9;

import adapter.S_BChapadapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.britevia.szyd_v9.s_offlineRead.S_OfflineActivity;
import com.britevia.szyd_v9.s_onlineRead.S_ChapterActivity;
import com.britevia.szyd_v9.s_onlineRead.S_PdfviewActivity;
import com.britevia.szyd_v9.s_readview.S_ReadView;
import com.britevia.szyd_v9.s_services.S_DownLoadService;

import db.S_BookShelfDB;
import db.S_BookShelfInfo;
import db.S_ReadProcessTable;

import interfaces.S_BookDetailsinfo;
import interfaces.S_ToastIsSuccess;

import java.util.ArrayList;
import java.util.List;

import model.S_BookDetails;
import model.S_Container;

import net.S_Net;

import utils.S_AppManager;

/**
 * 书籍详情界面
 */
public class S_BookDetailActivity extends AppCompatActivity implements S_BookDetailsinfo,S_ToastIsSuccess {
    private Button mbutton;
    private LinearLayout mLinearLayout;
    private ScrollView mScrollView;
    private LinearLayout mleader;
    private ImageView mbackup ,mshopcar,mbookImage,mmoreImage,maddbookImage,maddCollectImage;
    private TextView mbookName,mauthorname,mbookType,mbookPage,mprice,mdesc,maddbookText,maddCollectText,mloadbook,mreadbook,mshoptext,mmoreText;
    private LinearLayout maddbookshelf,maddCollect,mmoreDetails,mchapters,maddshopcar;
    private RecyclerView mrecyclerview;
    /**
     * Handlers read book fields from this shared container rather than from the argument passed to
     * setBookDetails. The null checks in the shelf, collect and read handlers cover the case where
     * it holds no details yet.
     */
    S_Container container = S_Container.getInstance();
    S_Net net = S_Net.getInstance();
    /**
     * mTag records a successful cart add in this activity; mDescExpanded records whether the synopsis is
     * expanded.
     */
    private boolean mTag = false;
    /**
     * Comes from the intent extra. It is the key for the detail request and, joined with the user
     * id, the key for the reading-progress row.
     */
    private String  BookId;
    private boolean mDescExpanded = false;
    /**
     * Used only to save the progress row when a book is shelved; the read handler opens its own
     * instance and takes the user id from getInstance().
     */
    private S_BookShelfDB bookShelfDB = new S_BookShelfDB();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with the app-wide manager before any views are bound.
        S_AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.s_bookdetials);
        // If the extra is missing this is null, and it is passed on unchanged to the request and
        // the progress keys.
        BookId = getIntent().getStringExtra("BookId");
        mbutton = findViewById(R.id.bt_re_fresh);
        mLinearLayout = findViewById(R.id.connected_failed_view);
        mScrollView = findViewById(R.id.sc);
        mleader = findViewById(R.id.leadr);
        mbackup =  findViewById(R.id.backleft);
        mshopcar = findViewById(R.id.topshop);
        mbookImage = findViewById(R.id.BookImage);
        mbookName = findViewById(R.id.bookname);
        mauthorname = findViewById(R.id.authorname);
        mbookType= findViewById(R.id.booktype);
        mbookPage=findViewById(R.id.bookpage);
        mprice=findViewById(R.id.YTprice);
        maddbookshelf=findViewById(R.id.addBookshelf);
        maddbookText=findViewById(R.id.addBookshelfT);
        maddbookImage =findViewById(R.id.addBookshelfimage);
        maddCollect=findViewById(R.id.addCollect);
        maddCollectText =findViewById(R.id.addCollectT);
        maddCollectImage = findViewById(R.id.addCollectimage);
        mmoreDetails = findViewById(R.id.more);
        mmoreText=findViewById(R.id.moredetails);
        mmoreImage = findViewById(R.id.moreimage);
        mchapters =findViewById(R.id.chapters);
        mrecyclerview =findViewById(R.id.recyclerview);
        maddshopcar=findViewById(R.id.addShopcar);
        mloadbook=findViewById(R.id.loadBook);
        mreadbook=findViewById(R.id.read_book);
        mdesc=findViewById(R.id.desc);
        mshoptext=findViewById(R.id.shopText);

        /**
         * 点击简介处可收放
         */
        mdesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The synopsis and the "更多" label share mDescExpanded, so either one toggles between 4 and
                // 10 lines and the text and icon stay in step.
                if (!mDescExpanded){
                    mmoreText.setText("收起");
                    mdesc.setMaxLines(10);
                    mmoreImage.setImageResource(R.drawable.s_iconup);
                    mDescExpanded = true;
                }else {
                    mmoreText.setText("更多");
                    mdesc.setMaxLines(4);
                    mmoreImage.setImageResource(R.drawable.s_icondown);
                    mDescExpanded = false;
                }
            }
        });
        /**
         * 点击更多可以收放
         */
        mmoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the synopsis handler. Both must change together, or the label, icon and
                // line limit drift apart.
                if (!mDescExpanded){
                    mmoreText.setText("收起");
                    mdesc.setMaxLines(10);
                    mmoreImage.setImageResource(R.drawable.s_iconup);
                    mDescExpanded = true;
                }else {
                    mmoreText.setText("更多");
                    mdesc.setMaxLines(4);
                    mmoreImage.setImageResource(R.drawable.s_icondown);
                    mDescExpanded = false;
                }
            }
        });
        //消除该Activity
        mbackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S_BookDetailActivity.this.finish();
            }
        });
        /**
         * 跳转到购物车
         */
        mshopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(S_BookDetailActivity.this,S_ShopCarActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 添加或者删除书架
         */
        maddbookshelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress key is bookId followed by userId. For example, book "123" and user
                // "u9" give "123u9", which is the same key the read handler later searches.
                String userId = S_BookShelfDB.getInstance().searchUserID();
                if (container.getBookDetails()==null) {
                    Toast.makeText(S_BookDetailActivity.this,"客官别急嘛!",Toast.LENGTH_SHORT).show();
                }else if (maddbookText.getText().equals("加入书架") && !container.getBookDetails().isIsOwned()){
                    net.AddBookshelf(S_BookDetailActivity.this,container.getBookDetails().getBookId());
                    S_ReadProcessTable table = new S_ReadProcessTable(container.getBookDetails().getBookId()+userId,null,container.getBookDetails().getEbookType(),String.valueOf(container.getBookDetails().getPage()));
                    bookShelfDB.saveProcess(table);
                }else if ((container.getBookDetails().isIsOwned())){
                    maddbookshelf.setClickable(false);
                }else {
                    // Reached only for a book that isn't owned and whose label is not "加入书架".
                    // DeleteSuccess type 1 restores the label.
                    net.DeleteFromBookShelf(S_BookDetailActivity.this,container.getBookDetails().getBookId());
                }
            }
        });
        /**
         * 添加和取消收藏
         */
        maddCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (container.getBookDetails()==null) {
                    Toast.makeText(S_BookDetailActivity.this,"客官别急嘛!",Toast.LENGTH_SHORT).show();
                }else if (maddCollectText.getText().equals("收藏")) {
                    net.AddCollect(S_BookDetailActivity.this, container.getBookDetails().getBookId());
                }else {
                    net.DeleteFromCollection(S_BookDetailActivity.this, container.getBookDetails().getBookId());
                }

            }

        });
        /**
         * 添加和取消购物车
         */
        maddshopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After CheckIsSuccess type 2 sets mTag, every click only warns about a repeat
                // add. Until then the conditions are checked in order. For example, label "购物车",
                // not in the cart, not owned and isFree "0" skip the first test and send
                // AddShopCar. isFree is compared as the strings "0" and "1".
                if (!mTag){
                    if (mshoptext.getText().equals("购物车")&&container.getBookDetails().isIsCart()) {
                        Toast.makeText(S_BookDetailActivity.this,"请勿重复添加",Toast.LENGTH_SHORT).show();
                    }else if (mshoptext.getText().equals("购物车")&& !container.getBookDetails().isIsOwned() && container.getBookDetails().getIsFree().equals("0") ){
                        net.AddShopCar(S_BookDetailActivity.this,container.getBookDetails().getBookId());
                    }else if(mshoptext.getText().equals("购物车") && container.getBookDetails().getIsFree().equals("1")){
                        Toast.makeText(S_BookDetailActivity.this,"限时免费，不能购买！",Toast.LENGTH_SHORT).show();
                    }else if(mshoptext.getText().equals("购物车")&& container.getBookDetails().isIsOwned() ){
                        Toast.makeText(S_BookDetailActivity.this,"已购买，请勿重复添加",Toast.LENGTH_SHORT).show();
                    }else if(mshoptext.getText().equals("已购")&& container.getBookDetails().isIsOwned()){
                        Toast.makeText(S_BookDetailActivity.this,"已购买，请勿重复添加",Toast.LENGTH_SHORT).show();
                    }else if(mshoptext.getText().equals("")) {
                        Toast.makeText(S_BookDetailActivity.this,"客官别急嘛!",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (mTag){
                        Toast.makeText(S_BookDetailActivity.this,"请勿重复添加",Toast.LENGTH_SHORT).show();
                    }else{
                        net.DeleteFromShopCar(S_BookDetailActivity.this,container.getBookDetails().getBookId());
                    }
                }
            }
        });

        /**
         * 阅读
         */
        mreadbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gathers the progress rows keyed by BookId plus the user id, and the shelf rows
                // keyed by BookId alone. The first progress row's page number becomes the "Curl"
                // start page; with no row the reader starts at "1".
                S_BookShelfDB db = new S_BookShelfDB();
                ArrayList<String>  idlist=new ArrayList<>();
                ArrayList<S_ReadProcessTable> mlist = new ArrayList<>();
                String userId = S_BookShelfDB.getInstance().searchUserID();
                mlist =(ArrayList) db.searchProcessByBookId(BookId+userId);
                List<S_BookShelfInfo> mPathList = db.searchByBookId(BookId);
                // A click before the details arrive only asks the user to wait, as in the shelf
                // and collect handlers.
                if (container.getBookDetails()==null) {
                    Toast.makeText(S_BookDetailActivity.this,"客官别急嘛!",Toast.LENGTH_SHORT).show();
                }else if (container.getBookDetails().getEbookType().equals("pdf")  && container.getBookDetails().getIsProbation()==1){
                    // With no shelf row, or a row without a download marker, the book is viewed
                    // online. That viewer also gets the probation value, the page count and the
                    // owned flag, so it can limit the pages shown.
                    if (mPathList == null || mPathList.size()==0 || mPathList.get(0).getIsDownLoad() == null){
                        if (mlist != null && mlist.size()!=0){
                            Intent intent = new Intent(S_BookDetailActivity.this,S_PdfviewActivity.class);
                            intent.putExtra("Type","pdf");
                            intent.putExtra("bookId",BookId);
                            intent.putExtra("Curl",mlist.get(0).getPageNumber());
                            intent.putExtra("Probation",String.valueOf(container.getBookDetails().getProbationValue()));
                            intent.putExtra("bookPage",String.valueOf(container.getBookDetails().getPage()));
                            intent.putExtra("Owned",container.getBookDetails().isIsOwned());
                            startActivity(intent);
                        }else {
                            // With no saved progress, reading starts from page "1", passed as a
                            // string like the saved page number.
                            Intent intent = new Intent(S_BookDetailActivity.this,S_PdfviewActivity.class);
                            intent.putExtra("Type","pdf");
                            intent.putExtra("bookId",BookId);
                            intent.putExtra("Curl","1");
                            intent.putExtra("Probation",String.valueOf(container.getBookDetails().getProbationValue()));
                            intent.putExtra("bookPage",String.valueOf(container.getBookDetails().getPage()));
                            intent.putExtra("Owned",container.getBookDetails().isIsOwned());
                            startActivity(intent);
                        }
                 }else if (mPathList != null|| mPathList.size()!=0 || mPathList.get(0).getIsDownLoad() != null){
                        if (mlist != null && mlist.size()!=0){
                            Intent intent = new Intent(S_BookDetailActivity.this, S_OfflineActivity.class);
                            intent.putExtra("Type","pdf");
                            intent.putExtra("bookId",BookId);
                            intent.putExtra("Curl",mlist.get(0).getPageNumber());
                            intent.putExtra("bookPage", String.valueOf(container.getBookDetails().getPage()));
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(S_BookDetailActivity.this,S_OfflineActivity.class);
                            intent.putExtra("bookPage",container.getBookDetails().getPage());
                            intent.putExtra("Type","pdf");
                            intent.putExtra("bookId",BookId);
                            intent.putExtra("Curl","1");
                            intent.putExtra("bookPage",String.valueOf(container.getBookDetails().getPage()));
                            startActivity(intent);
                        }
                    }
                }else if (container.getBookDetails().getIsProbation()==1 && container.getBookDetails().getEbookType().equals("epub")){
                    Intent intent = new Intent(S_BookDetailActivity.this,S_ReadView.class);
                    intent.putExtra("style","bookShelf");
                    intent.putExtra("bookId",container.getBookDetails().getBookId());
                    startActivity(intent);
                }else{
                    // Any book whose probation flag is not 1, or whose type is neither pdf nor
                    // epub, ends here, whatever its owned state.
                    Toast.makeText(S_BookDetailActivity.this,"不能试读，请购买！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        /**
         * 点击下载或者购买
         */
        mloadbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "立即下载" is set by setBookDetails for free or owned books. The download service
                // gets the id and the ebook type.
                if (mloadbook.getText().equals("立即下载")){
                    Intent intent = new Intent(S_BookDetailActivity.this,S_DownLoadService.class);
                    intent.putExtra("id",BookId);
                    intent.putExtra("ebookType",container.getBookDetails().getEbookType());
                    startService(intent);

                }else if(mloadbook.getText().equals("立即购买") && container.getBookDetails().getIsFree().equals("0")){
                    net.AddShopCar(S_BookDetailActivity.this,container.getBookDetails().getBookId());
                    Intent intent = new Intent(S_BookDetailActivity.this,S_ShopCarActivity.class);
                    startActivity(intent);
                }else if (container.getBookDetails().getIsFree().equals("1") ){
                    Toast.makeText(S_BookDetailActivity.this,"限时免费，不能购买！",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(S_BookDetailActivity.this,"客官别急嘛!",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Called last, so the callbacks find every view bound and every listener set.
        InitsBookid(BookId);
    }

    /**
     * 请求网络
     * @param bookId
     */
    public void InitsBookid(String bookId){//获取书籍编号传给网络请求类
        // This activity is handed over as the receiver for the S_BookDetailsinfo and
        // S_ToastIsSuccess callbacks.
        net.PostBookId(this, bookId);
    }

    //数据回调
    @Override
    public void setBookDetails(S_Container container) {
        // The cover path from the record is joined to the server base. Glide shows a placeholder
        // while loading and the failure drawable if loading fails.
        Glide.with(this).load("http://books.example:8081/" + container.getBookDetails().getBookMobileImageUrl()).
                placeholder(R.drawable.s_book_zhengzai).
                error(R.drawable.s_book_shibai).
                into(mbookImage);
        mbookName.setText(container.getBookDetails().getBookName());
        mauthorname.setText(container.getBookDetails().getAuthorName());
        // isFree "0" shows "￥" plus the current price. Any other value means free for a time:
        // isPermanent "1" shows "限时畅读" alone, and anything else appends the deadline.
        if (container.getBookDetails().getIsFree().equals("0")){
            mprice.setText("￥"+container.getBookDetails().getCurrentPrice());
        }else {
            if (container.getBookDetails().getIsPermanent().equals("1")){
                mprice.setText("限时畅读");
                mreadbook.setText("立即阅读");
                mloadbook.setText("立即下载");
            }else {
                mprice.setText("限时畅读:"+container.getBookDetails().getDeadline());
                mreadbook.setText("立即阅读");
                mloadbook.setText("立即下载");
            }
        }
        mdesc.setText(container.getBookDetails().getBookSynopsis());
        // With two or more plates only the first two are shown. For example, plates A, B and C
        // give "A | B". No plates give an empty label.
        if (container.getBookDetails().getPlates().size()>1){
            mbookType.setText(container.getBookDetails().getPlates().get(0).getPlate_name()+" | "+container.getBookDetails().getPlates().get(1).getPlate_name());
        }
        else if (container.getBookDetails().getPlates().size()==0){
            mbookType.setText("");
        }else{
            mbookType.setText(container.getBookDetails().getPlates().get(0).getPlate_name());
        }


        // Epub counts are shown as chapters and pdf counts as pages; any other type leaves the
        // page text unchanged.
        if (container.getBookDetails().getEbookType().equals("epub")){
            mbookPage.setText(container.getBookDetails().getPage() + "章");
        }else if (container.getBookDetails().getEbookType().equals("pdf"))
            mbookPage.setText(container.getBookDetails().getPage() + "页");

        // This overrides the labels set by the price block. A free book that isn't owned ends with
        // "立即购买" and "免费试读", even though the free branch above wrote "立即下载".
        if (container.getBookDetails().isIsOwned()){
            mreadbook.setText("立即阅读");
            mreadbook.setClickable(true);
            mloadbook.setText("立即下载");
            mshoptext.setText("已购");
        }else {
            mloadbook.setText("立即购买");
            mreadbook.setClickable(true);
            mreadbook.setText("免费试读");
            mshoptext.setText("购物车");
        }
        // With a non-empty catalog the list is filled and the chapter row opens the chapter screen
        // with the owned flag. With an empty catalog the row is disabled instead.
        if (container.getBookDetails().getBookCatalog().size()!=0){
            mrecyclerview.setLayoutManager(new LinearLayoutManager(this));
            mrecyclerview.setAdapter(new S_BChapadapter((ArrayList<S_BookDetails.BookCatalogBean>) container.getBookDetails().getBookCatalog()));
            mchapters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(S_BookDetailActivity.this,S_ChapterActivity.class);
                    intent.putExtra("Owned",container.getBookDetails().isIsOwned());
                    startActivity(intent);
                }
            });
        }else {
            mchapters.setEnabled(false);
        }
        if (container.getBookDetails().isIsOwned()){//已购
            mshoptext.setText("已购");
        }else {//未购
            maddshopcar.setEnabled(true);
        }
        // The collect label set here is what the collect handler tests to choose between adding
        // and removing.
        if (container.getBookDetails().isIsCollection()){//已经收藏
            maddCollectImage.setImageResource(R.drawable.s_redheart);
            maddCollectText.setText("已收藏");

        }else {//未收藏
            maddCollectImage.setImageResource(R.drawable.s_heart);
            maddCollectText.setText("收藏");
        }
        // Likewise, "加入书架" here is what lets the shelf handler send an add request.
        if (container.getBookDetails().isIsShelf()){//在书架中
            maddbookText.setText("移除书架");
        }else {//未加入
            maddbookText.setText("加入书架");
            maddbookImage.setVisibility(View.VISIBLE);
        }
        // Shows the content and hides the failure view, undoing what NetEvent did.
        mleader.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
    }


    /**
     * 添加是否成功
     * @param container
     */
    @Override
    public void CheckIsSuccess(S_Container container,int type ) {
        // Type codes are 1 for collection, 2 for cart and 3 for shelf. On success the label is
        // updated and the matching fragment obtained through newInstance() is told to refresh. An
        // unknown type only shows the toast.
        if (container.getAddreturnMessages().isResult()) {
            Toast.makeText(this, "添加成功!", Toast.LENGTH_SHORT).show();
            switch (type) {
                case 1:
                    maddCollectImage.setImageResource(R.drawable.s_redheart);
                    maddCollectText.setText("已收藏");
                    S_PersonalPageFragment.newInstance().setTag();
                    break;
                case 2:
                    S_ShopCarFragment.newInstance().dataChanged();
                    mTag = true;
                    break;
                case 3:
                    maddbookText.setText("移除书架");
                    S_BookshelfFragment.newInstance().updateTag();
                    break;
            }
        } else {
            Toast.makeText(this, "添加失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The type codes here differ from CheckIsSuccess: 1 is shelf, 2 is collection and 3 is cart.
     * Swapping them would repaint the wrong control.
     */
    public void DeleteSuccess(int type) {
        Toast.makeText(this, "移除成功!", Toast.LENGTH_SHORT).show();
        switch (type){
            case 1:
                maddbookText.setText("加入书架");
                S_BookshelfFragment.newInstance().updateTag();
                break;
            case 2:
                maddCollectImage.setImageResource(R.drawable.s_heart);
                maddCollectText.setText("收藏");
                S_PersonalPageFragment.newInstance().setTag();
                break;
            case 3:
                maddshopcar.setEnabled(true);
                mshoptext.setText("购物车");
                S_ShopCarFragment.newInstance().dataChanged();
                break;
        }
    }

    /**
     * The type is ignored; every timeout gets the same toast.
     */
    public void RequestOverTime(int type) {
        Toast.makeText(this, "网络连接失败!", Toast.LENGTH_SHORT).show();
    }

    public void ToastFail() {
        Toast.makeText(this, "添加失败!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps in the failure view. The retry button resends the request with the same BookId, and a
     * later setBookDetails restores the content. Each call sets a new listener in place of the
     * last.
     */
    public void NetEvent() {//网络
        Toast.makeText(this, "请检查你的网络后再重新进入！", Toast.LENGTH_SHORT).show();
        mLinearLayout.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        mleader.setVisibility(View.GONE);
        mbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InitsBookid(BookId);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the statistics library.
        StatService.onResume(this);
        // Reads the id from the intent again instead of using BookId, so the details are fetched
        // again each time the page comes back into view.
        InitsBookid(getIntent().getStringExtra("BookId"));
    }
}
