/*
 * Shows book search results from the local bookshelf database as a RecyclerView list. Each row
 * loads a cover with Glide and shows the book's name and author, and tapping a row opens a reader.
 * On a tap, the holder reads the book's record again from S_BookShelfDB and routes by its mark
 * type. A "pdf" book goes to the online or offline PDF viewer, depending on the network and the
 * download flag, and resumes from a stored page when a progress row exists for that book and user.
 * Any other type gets an S_ReadView intent, kept in the shared epubIntent field; a book with no
 * local path waits for S_Net to call getOnlineContent before launching.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_AllWideApplication;
import com.britevia.szyd_v9.s_offlineRead.S_OfflineActivity;
import com.britevia.szyd_v9.s_onlineRead.S_PdfviewActivity;
import com.britevia.szyd_v9.s_readview.S_ReadView;

import db.S_BookShelfDB;
import db.S_BookShelfInfo;
import db.S_ReadProcessTable;

import interfaces.S_ReadViewOnlineContent;

import java.util.ArrayList;
import java.util.List;

import net.S_Net;

public class S_SearchLocalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements S_ReadViewOnlineContent{

    /*Adapter数据*/
    private List<S_BookShelfInfo> mBookMessages = new ArrayList<>();
    /**
     * The application context set here is always replaced by the context passed to the
     * constructor, so rows inflate and activities start from that context.
     */
    private Context mcontext = S_AllWideApplication.getContext();
    /*epub阅读跳转Intent*/
    private Intent epubIntent;
    /**
     * The given list is stored as is, without a copy; a null list is tolerated by getItemCount,
     * which then reports zero rows.
     */
    public S_SearchLocalAdapter(List<S_BookShelfInfo> bookList,Context context) {
        this.mBookMessages = bookList;
        mcontext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutinflate = LayoutInflater.from(mcontext);
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // while leaving the RecyclerView to attach it.
        View v = layoutinflate.inflate(R.layout.s_activity_search_local_list, parent, false);
        return new SearchLocalHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below works because onCreateViewHolder ignores viewType and only ever builds
        // SearchLocalHolder instances.
        S_BookShelfInfo bookMessage = mBookMessages.get(position);
        SearchLocalHolder searchLocalHolder = (SearchLocalHolder) holder;
        searchLocalHolder.onbind(bookMessage);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mBookMessages != null) {
            count = mBookMessages.size();
        }
        return count;
    }

    /*接口实现方法*/
    @Override
    public void getOnlineContent(boolean isTrue) {
        if (isTrue) {
            mcontext.startActivity(epubIntent);
        } else {
            Toast.makeText(S_AllWideApplication.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Each holder is its own click listener and keeps the bound record in bookMessage, so onClick
     * can look up that same book.
     */
    private class SearchLocalHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView mNameTextView;
        private TextView mAuthorTextView;
        private ImageView mImageView;
        private S_BookShelfInfo bookMessage;
        private View mView;
        public SearchLocalHolder(View itemView) {
            super(itemView);
            mView = itemView;
            itemView.setOnClickListener(this);
            mImageView = itemView.findViewById(R.id.image_book);
            mNameTextView = itemView.findViewById(R.id.name_book);
            mAuthorTextView = itemView.findViewById(R.id.author_book);
        }

        public void onbind(S_BookShelfInfo message) {
            bookMessage = message;
            // DiskCacheStrategy.ALL caches both the source and the transformed image; the
            // placeholder shows while loading and the error drawable replaces it if the load
            // fails.
            Glide.with(mcontext).load(bookMessage.getBookPicUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().centerCrop()
                    .placeholder(R.drawable.s_book_zhengzai).error(R.drawable.s_book_shibai).into(mImageView);
            mAuthorTextView.setText(bookMessage.getAuthor());
            mNameTextView.setText(bookMessage.getBookName());
        }

        @Override
        public void onClick(final View view) {
            // Type, download flag and probation value come from a fresh database query rather than
            // the bound row. Only the first match is used, and list.get(0) throws if the search
            // returns no rows.
            S_BookShelfDB shelfdata = new S_BookShelfDB();
            List<S_BookShelfInfo> list = shelfdata.searchByBookId(bookMessage.getBookId());
            final String type = list.get(0).getBookMarkType();
            final String bookid = list.get(0).getBookId();
            final String isdownload = list.get(0).getIsDownLoad();
            final String probationValue = list.get(0).getProbationPage();
            if (type.equals("pdf")) {
                // Branch order matters. Network up with flag "true" skips the null check and reads
                // the downloaded copy; network down with a null flag shows the toast; network up
                // with a flag such as "false" matches no branch, so nothing happens.
                if (!checkNetworkInfo() && !"true".equals(isdownload)) {
                    //网络异常且没有下载此书籍，无法阅读
                    Toast.makeText(mcontext,"此书未下载且当前网络异常，暂时不能阅读哟！",Toast.LENGTH_SHORT).show();
                } else if (checkNetworkInfo() && isdownload == null) {//网络连接正常，阅读在线pdf图书

                    // Progress rows are keyed by book id concatenated with user id, so each user
                    // keeps separate progress for the same book; for example, book "12" and user
                    // "7" give the key "127".
                    String userId = S_BookShelfDB.getInstance().searchUserID();
                    List<S_ReadProcessTable> listp = shelfdata.searchProcessByBookId(bookMessage.getBookId() + userId);
                    // With no progress row the viewer starts at page "1", passed as a string;
                    // otherwise the page number from the first progress row is passed.
                    if (listp == null || listp.size() == 0) {//说明未登录或者没有阅读记录，从第一页开始在线阅读pdf
                        Intent mIntent = new Intent(mcontext, S_PdfviewActivity.class);
                        // Only the online viewer receives the probation value; the offline intents
                        // below omit it.
                        mIntent.putExtra("Probation",probationValue);
                        mIntent.putExtra("bookId", bookid);
                        mIntent.putExtra("Curl", "1");
                        mIntent.putExtra("Type", type);
                        mcontext.startActivity(mIntent);
                    } else {
                        Intent mIntent = new Intent(mcontext, S_PdfviewActivity.class);
                        mIntent.putExtra("Probation",probationValue);
                        mIntent.putExtra("bookId", bookid);
                        mIntent.putExtra("Curl", listp.get(0).getPageNumber());
                        mIntent.putExtra("Type", type);
                        mcontext.startActivity(mIntent);
                    }
                } else if (isdownload.equals("true")) {//阅读离线pdf图书
                    String userId = S_BookShelfDB.getInstance().searchUserID();
                    List<S_ReadProcessTable> listp = shelfdata.searchProcessByBookId(bookMessage.getBookId() + userId);
                    if (listp == null || listp.size() == 0) {//没有阅读记录，从第一页开始阅读
                        Intent mIntent = new Intent(mcontext, S_OfflineActivity.class);
                        mIntent.putExtra("bookId", bookid);
                        mIntent.putExtra("Curl", "1");
                        mIntent.putExtra("Type", type);
                        mcontext.startActivity(mIntent);
                    } else {
                        Intent mIntent = new Intent(mcontext, S_OfflineActivity.class);
                        mIntent.putExtra("bookId", bookid);
                        mIntent.putExtra("Curl", listp.get(0).getPageNumber());
                        mIntent.putExtra("Type", type);
                        // Only a resumed offline read also passes the total page count, as
                        // "bookPage".
                        mIntent.putExtra("bookPage", listp.get(0).getAllPageNumber());
                        mcontext.startActivity(mIntent);
                    }

                }

            } else {
                // The intent is built with the application context but is always launched through
                // mcontext.
                epubIntent = new Intent(S_AllWideApplication.getContext(), S_ReadView.class);
                epubIntent.putExtra("style", "bookShelf");
                //获取当前图书的Id
                epubIntent.putExtra("bookId", bookid);


                // A null path means no local copy exists. The adapter passes itself as the
                // callback, and the launch is deferred until the network result comes back.
                if (list.get(0).getPath() == null) {//没有本地路径，获取在线epub图书
                    S_Net.getInstance().getEpubBook(bookid, S_SearchLocalAdapter.this);
                } else {
                    mcontext.startActivity(epubIntent);
                }

            }
        }
        /*检查网络是否畅通*/
        private boolean checkNetworkInfo(){

            // The flag starts false and is only ever set to true, so the two checks below act as
            // an OR.
            boolean connFlag = false;
            //ConnectivityManager.getNetworkInfo()需重点关注下，此方法已废弃
            ConnectivityManager conMan = (ConnectivityManager)mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);

            //mobile 3G Data Network (null on a device without it, such as a wifi-only tablet)
            NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();

            //wifi
            NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // As with mobile, a device without Wi-Fi gives a null state here, which matches none
            // of the State constants below.
            NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

            //移动网络或wifi已连接或正在连接，即视为网络畅通
            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                connFlag = true;
            }
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING ) {
                connFlag = true;
            }
            return connFlag;
        }
    }
}
