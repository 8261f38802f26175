/*
 * Drives the bookshelf RecyclerView from the container's bookshelf list, looking each book up
 * again in the local database for its cover, title, author, badges and reading progress. Each view
 * holder is tied to one position and decides at construction whether to show a download button. A
 * tap checks the trial deadline, then sends PDF books to the online or offline viewer and other
 * books to the reader, fetching the EPUB first when no local path exists. That fetch reports back
 * through getOnlineContent, which uses the epubIntent and waitingDialog set by the tap.
 */
package adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_AllWideApplication;
import com.britevia.szyd_v9.S_BookshelfFragment;
import com.britevia.szyd_v9.s_offlineRead.S_OfflineActivity;
import com.britevia.szyd_v9.s_onlineRead.S_PdfviewActivity;
import com.britevia.szyd_v9.s_readview.S_ReadView;
import com.britevia.szyd_v9.s_services.S_DownLoadService;

import db.S_BookShelfDB;
import db.S_BookShelfInfo;
import db.S_ReadProcessTable;

import interfaces.S_ReadViewOnlineContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import model.S_Container;

import net.S_Net;

import org.xutils.ex.DbException;

public class S_BookshelfAdapter extends RecyclerView.Adapter implements S_ReadViewOnlineContent {


    /**
     * Each holder's loadBook overwrites this field with its own download icon. The click listener
     * set there reads the holder's position, not this field.
     */
    private ImageView isLoad;
    /**
     * Built on a tap of a non-PDF book and read later in getOnlineContent. A second tap before the
     * callback arrives replaces it.
     */
    private Intent epubIntent;

    //长按删除
    private ImageView isDelete;

    //上下文
    private S_BookshelfFragment context;

    //容器
    private S_Container container;

    //是否联网
    private static boolean isNet = false;

    /**
     * Created by showWaitingDialog and dismissed in getOnlineContent, so that callback is only
     * expected after a tap has shown the dialog.
     */
    private ProgressDialog waitingDialog;

    public S_BookshelfAdapter(S_BookshelfFragment context, S_Container container) {
        this.context = context;
        this.container = container;
    }


    @Override
    public BookshelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context.getContext()).inflate(
                R.layout.s_bookshelf_list_item,
                parent,
                false
        );

        // The viewType equals the position, because getItemViewType returns the position. The
        // holder stores it as its own position for clicks and for loadBook.
        return new BookshelfViewHolder(itemView,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof BookshelfViewHolder) {
            //书架所有书籍信息的封装
            S_BookShelfDB bookShelfDB = new S_BookShelfDB();

            //从容器里面拿书籍信息
            List<S_BookShelfInfo> bookShelfInfos = bookShelfDB.searchByBookId(container.getBookShelf().get(position).getBookId());

            // When no record is found, the holder keeps whatever the inflated layout shows for
            // cover, text and badges.
            if (bookShelfInfos != null && bookShelfInfos.size() != 0) {
                String url = bookShelfInfos.get(0).getBookPicUrl();

                // DiskCacheStrategy.ALL caches on disk, and centerCrop fills the cover frame. The
                // placeholder and error drawables cover the time while loading and a failed load.
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .centerCrop()
                        .placeholder(R.drawable.s_book_zhengzai)
                        .error(R.drawable.s_book_shibai)
                        .into(((BookshelfViewHolder)holder).bookPicture);

                //非试读时不显示标记；永久免费、限时免费各显示对应图标，其余显示试读图标
                if (!bookShelfInfos.get(0).isProbation()) {
                    ((BookshelfViewHolder) holder).iv_isProbation.setVisibility(View.GONE);
                    ((BookshelfViewHolder) holder).timeFree.setVisibility(View.GONE);
                    ((BookshelfViewHolder) holder).permanentFree.setVisibility(View.GONE);
                } else if(bookShelfInfos.get(0).getIsPermanent()!=null&&bookShelfInfos.get(0).getIsPermanent().equals("1")){
                    ((BookshelfViewHolder) holder).permanentFree.setVisibility(View.VISIBLE);
                    ((BookshelfViewHolder) holder).iv_isProbation.setVisibility(View.GONE);
                    ((BookshelfViewHolder) holder).timeFree.setVisibility(View.GONE);
                } else if (bookShelfInfos.get(0).getIsFree() != null && bookShelfInfos.get(0).getIsFree().equals("1")) {
                    ((BookshelfViewHolder) holder).timeFree.setVisibility(View.VISIBLE);
                    ((BookshelfViewHolder) holder).permanentFree.setVisibility(View.GONE);
                    ((BookshelfViewHolder) holder).iv_isProbation.setVisibility(View.GONE);
                } else {
                    ((BookshelfViewHolder) holder).iv_isProbation.setVisibility(View.VISIBLE);
                }

                ((BookshelfViewHolder) holder).bookName.setText(bookShelfInfos.get(0).getBookName());
                ((BookshelfViewHolder) holder).bookAuthor.setText(bookShelfInfos.get(0).getAuthor());
            }

            String userId=S_BookShelfDB.getInstance().searchUserID();
            // The progress record key is the book id with the user id appended as text. For
            // example, book id "12" and user id "7" give the key "127".
            List<S_ReadProcessTable> list = bookShelfDB.searchProcessByBookId(container.getBookShelf().get(position).getBookId()+userId);
            Log.d("wxh",list+"1111");
            if (list != null && list.size() != 0) {
                Log.d("wxh",list+"2222");

                // The stored percent is a string. It is parsed as a float and truncated for the
                // bar, while the text shows it unchanged: "37.8" sets progress 37 and displays
                // "37.8%". If the percent is null, the no-read label stays as inflated.
                if(list.get(0).getReadPercent()!=null) {
                    ((BookshelfViewHolder) holder).noRead.setVisibility(View.GONE);
                    ((BookshelfViewHolder) holder).readPercentLinearLayout.setVisibility(View.VISIBLE);
                    ((BookshelfViewHolder) holder).mProgressBar.setProgress((int)Float.parseFloat(list.get(0).getReadPercent()));
                    ((BookshelfViewHolder) holder).readPercentTextView.setText(list.get(0).getReadPercent() + "%");
                }
             }
        }
    }

    @Override
    public int getItemCount() {
        // A null bookshelf list gives zero rows instead of throwing.
        int size = 0;
        if(container.getBookShelf()!=null){
            size = container.getBookShelf().size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView never hands a holder built for one
        // position to another. The holder relies on this because its position is fixed when it is
        // created.
        return position;
    }

    public static void setNetConnected() {
        // This only sets the flag; nothing here clears it. Online PDF reading in onClick depends
        // on it.
        isNet = true;
    }

    /**
     * Binds one shelf position, handling a tap to open the book and a long press to show the
     * delete icon.
     */
    class BookshelfViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        /**
         * The time of the last accepted tap on a non-PDF book, used to drop taps that come too
         * fast. It is kept separately for each holder.
         */
        private long clickTime;
        private ImageView bookPicture;
        private TextView bookName;
        private TextView bookAuthor;
        private ImageView iv_isProbation;
        private ImageView permanentFree;
        private ImageView timeFree;
        /**
         * Set once from the view type, which is the adapter position, and used by every lookup in
         * this holder.
         */
        private int position;
        private LinearLayout readPercentLinearLayout;
        private ProgressBar mProgressBar;
        private TextView readPercentTextView;
        private TextView noRead;

        public BookshelfViewHolder(View itemView, int position) {
            super(itemView);
            bookPicture = itemView.findViewById(R.id.imageView);
            bookName = itemView.findViewById(R.id.bookname_text_view);
            bookAuthor = itemView.findViewById(R.id.author_text_view);
            iv_isProbation = itemView.findViewById(R.id.book_read_limit);
            permanentFree = itemView.findViewById(R.id.book_free);
            timeFree = itemView.findViewById(R.id.book_time_free);
            readPercentLinearLayout=itemView.findViewById(R.id.read_percent_linearlayout);
            mProgressBar=itemView.findViewById(R.id.read_progress_bar);
            readPercentTextView=itemView.findViewById(R.id.read_percent_text_view);
            noRead=itemView.findViewById(R.id.no_read);
            this.position = position;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // This runs only at construction, so the download icon reflects the database as it was
            // when the holder was created, not as it is at later binds.
            loadBook(itemView);
        }

        public void loadBook(View v){

            isLoad= v.findViewById(R.id.bookshelf_download);
            S_BookShelfDB bookShelfDB=new S_BookShelfDB();
            //未下载时将下载图标显示出来
            if(!container.getBookShelf().get(position).isProbation()&&
                    bookShelfDB.searchByBookId(container.getBookShelf()
                            .get(position).getBookId()).get(0).getIsDownLoad()==null){
                isLoad.setVisibility(View.VISIBLE);
            }
            else if(container.getBookShelf().get(position).isProbation()&&
                    container.getBookShelf()
                            .get(position).getIsPermanent()!=null&&
                    container.getBookShelf()
                            .get(position).getIsPermanent().equals("1")&&
                    bookShelfDB.searchByBookId(container.getBookShelf()
                            .get(position).getBookId()).get(0).getIsDownLoad()==null){
                isLoad.setVisibility(View.VISIBLE);
            }
            else if(container.getBookShelf().get(position).isProbation()&&
                    container.getBookShelf()
                            .get(position).getIsFree()!=null&&
                    container.getBookShelf()
                            .get(position).getIsFree().equals("1")&&
                    bookShelfDB.searchByBookId(container.getBookShelf()
                            .get(position).getBookId()).get(0).getIsDownLoad()==null){
                isLoad.setVisibility(View.VISIBLE);
            }
            else   isLoad.setVisibility(View.INVISIBLE);

            // A tap starts S_DownLoadService, passing the book id under "id" and the mark type
            // under "ebookType", both read from this holder's position.
            isLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context.getContext(),"下载",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(context.getContext(),S_DownLoadService.class);
                    intent.putExtra("id",container
                            .getBookShelf().get(position).getBookId());
                    intent.putExtra("ebookType",container
                            .getBookShelf().get(position).getBookMarkType());
                    context.getContext().startService(intent);
                }
            });
        }

        @Override
        public void onClick(View v) {

            Date date = new Date();
            // The yyyy-MM-dd pattern is fixed-width with the largest unit first, so a plain string
            // compareTo against the stored deadline follows calendar order.
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
            String nowDeadline=sim.format(date);
            S_BookShelfDB bookShelfDB = new S_BookShelfDB();
            //插入或修改阅读时间
            try {
                  // The read time is written before the deadline check, so an expired book still
                  // gets it updated. A DbException is only printed, and the tap continues.
                  bookShelfDB.myUpdate(container.getBookShelf().get(position).getBookId(),date);
            } catch (DbException e) {
                e.printStackTrace();
            }

            List<S_BookShelfInfo> list = bookShelfDB.searchByBookId(container.getBookShelf().get(position).getBookId());
            // The first record must exist, and its deadline is expected to be non-null, holding an
            // empty string when there is no limit.
            String databaseDeadline=list.get(0).getDeadline();

            //要先判断有没有期限，如果没有，上面databaseDeadline读出为空串
            if(!databaseDeadline.equals(""))
           if(nowDeadline.compareTo(databaseDeadline)>0) {
               Toast.makeText(context.getContext(),"亲，免费的期限到咯！书籍将被自动清除，如若喜欢，请前往购买···",Toast.LENGTH_SHORT).show();
               //若过期，则清除书籍，若仍在购买期限内，则正常点击进入书籍
               S_BookshelfFragment.newInstance().deletePosition = position;
               S_Net.getInstance().isDeleteSuccess(S_BookshelfFragment.newInstance(),"deleteBookProbation", container.getBookShelf().get(position).getBookId());
               return;
           }


           //查询数据库中所需参数
            String type=list.get(0).getBookMarkType();
            String bookid=list.get(0).getBookId();
            String isdownload=list.get(0).getIsDownLoad();
            String probationValue=list.get(0).getProbationPage();
            boolean owned = list.get(0).isProbation();

            // For PDFs, a missing download with no network shows an error, and a missing download
            // with network opens the online viewer. A download value of "true" opens the offline
            // viewer whatever the network flag says. The null checks come first, so equals is
            // never called on null, and any other non-null value opens nothing.
            if (type.equals("pdf")) {
                //pdf

                if (!isNet && isdownload == null) {
                    Toast.makeText(context.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                } else if (isNet && isdownload == null) {
                    //跳转观看pdf
                    String userId=S_BookShelfDB.getInstance().searchUserID();
                    List<S_ReadProcessTable> listp = bookShelfDB.searchProcessByBookId(container.getBookShelf().get(position).getBookId()+userId);
                    // With a saved progress record, the viewer resumes at its page and gets the
                    // total page count. Without one, it starts at page "1" and no total is sent.
                    if (listp != null && listp.size() != 0) {

                        Intent intent=new Intent(context.getContext(), S_PdfviewActivity.class);
                        intent.putExtra("Probation", probationValue);//试读页码
                        intent.putExtra("bookId", bookid);
                        intent.putExtra("Curl",listp.get(0).getPageNumber());//进度
                        intent.putExtra("Type", type);
                        intent.putExtra("bookPage",listp.get(0).getAllPageNumber());//总页数
                        // Either branch puts true under "Owned".
                        if(owned){
                            intent.putExtra("Owned", owned);
                        }else {
                            intent.putExtra("Owned", true);
                        }
                        context.startActivity(intent);
                    } else {
                        Intent intent=new Intent(context.getContext(), S_PdfviewActivity.class);
                        intent.putExtra("Probation", probationValue);
                        intent.putExtra("bookId", bookid);
                        intent.putExtra("Curl", "1");
                        intent.putExtra("Type", type);
                        if(owned){
                            intent.putExtra("Owned", owned);
                        }else {
                            intent.putExtra("Owned", true);
                        }
                        context.startActivity(intent);
                    }
                } else if (isdownload.equals("true")) {
                    //离线进入
                    //跳转观看pdf
                    String userId=S_BookShelfDB.getInstance().searchUserID();
                    List<S_ReadProcessTable> listp = bookShelfDB.searchProcessByBookId(container.getBookShelf().get(position).getBookId()+userId);
                    // The offline viewer uses the same progress key and fallback as the online
                    // path, but it gets no probation page or "Owned" extra.
                    if (listp != null && listp.size() != 0) {
                        Intent intent=new Intent(context.getContext(), S_OfflineActivity.class);
                        intent.putExtra("bookId", bookid);
                        intent.putExtra("Curl",listp.get(0).getPageNumber());//进度
                        intent.putExtra("Type", type);
                        intent.putExtra("bookPage",listp.get(0).getAllPageNumber());//总页数
                        context.startActivity(intent);
                    } else {
                        Intent intent=new Intent(context.getContext(), S_OfflineActivity.class);
                        intent.putExtra("bookId", bookid);
                        intent.putExtra("Curl", "1");
                        intent.putExtra("Type", type);
                        context.startActivity(intent);
                    }

                }
            } else {

                //防止连续点击
                if (SystemClock.elapsedRealtime() - clickTime > 300)
                {
                    // elapsedRealtime counts the time since boot. Taps closer than 300 ms are
                    // dropped. clickTime starts at 0, so the first tap passes.
                    clickTime = SystemClock.elapsedRealtime();
                    // The intent is built before the local-path check because the network path
                    // opens it later, in getOnlineContent.
                    epubIntent = new Intent(context.getContext(), S_ReadView.class);
                    epubIntent.putExtra("style", "bookShelf");
                    epubIntent.putExtra("bookId", bookid);
                    //判断书籍本地是否存在，不存在时先从网络获取
                    if (list.get(0).getPath() == null) {
                        showWaitingDialog();
                        S_Net.getInstance().getEpubBook(bookid, S_BookshelfAdapter.this);
                    } else {
                        context.startActivity(epubIntent);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {

            // The delete icon comes from the long-pressed item view. Its click asks the fragment
            // to confirm removal of this holder's position, then hides the icon again.
            isDelete = view.findViewById(R.id.bookshelf_delete);
            isDelete.setVisibility(View.VISIBLE);
            isDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    context.alert(context.getContext(), position);
                    view.setVisibility(View.INVISIBLE);
                }
            });
            // Returning true consumes the long press, so the normal click handler does not also
            // fire.
            return true;
        }
    }

    @Override
    public void getOnlineContent(boolean isSuccess) {
        if(isSuccess){
            waitingDialog.dismiss();
            context.startActivity(epubIntent);
        }else {
            waitingDialog.dismiss();
            Toast.makeText(S_AllWideApplication.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    private void showWaitingDialog(){
        LayoutInflater.from(context.getActivity())
                .inflate(R.layout.s_layout_read_view_loading,null);
        // The dialog is indeterminate and cannot be cancelled, so the user waits until
        // getOnlineContent dismisses it.
        waitingDialog = new ProgressDialog(context.getActivity());
        waitingDialog.setMessage("正在加载中...");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }
}
