/*
 * Shows a book's PDF bookmarks as a tappable list inside a dialog, either opening the reader at a
 * bookmark's page or deleting the bookmark. The caller passes in the bookmark list, the book id,
 * the hosting activity, a source flag, a pass-through value and the dialog that holds the list.
 * Tapping a name dismisses that dialog and restarts either the online or the offline reader at the
 * bookmark's page. A long press reveals that row's delete button. Deleting removes the local
 * record, sends a server delete when online, and then shrinks the shared list.
 */
package com.britevia.szyd_v9.s_pdfmarker;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.s_offlineRead.S_OfflineActivity;
import com.britevia.szyd_v9.s_onlineRead.S_PdfviewActivity;

import db.S_BookMarkInfo;
import db.S_BookShelfDB;

import java.util.List;

import net.S_Net;

public class S_PdfmarkerAdapter extends RecyclerView.Adapter {
    private List<S_BookMarkInfo> mPdfmarkers;
    private String mbookId;
    private Activity mcontext;
    /**
     * Only the exact value "online" selects the online viewer and the server delete; any other
     * value takes the offline path. It must not be null, because equals is called on it.
     */
    private String mFrom;
    /**
     * Passed on unchanged, as the "Probation" extra online or the "bookPage" extra offline.
     */
    private String mNum;
    /**
     * Dismissed before switching activities, so the dialog does not outlive the activity that is
     * finished.
     */
    private AlertDialog alertDialog;
    public  S_PdfmarkerAdapter(List<S_BookMarkInfo> markers,String bookId,Activity context,String from,String num,AlertDialog dialog){
        mPdfmarkers=markers;
        mbookId=bookId;
        mcontext = context;
        mFrom = from;
        mNum = num;
        alertDialog = dialog;
    }

    /**
     * 重写的方法，当RecyclerView需要一个ViewHolder来显示一个item时，此方法会被调用
     * 继承一个ViewHolder，来展示一个指定位置上的item数据，这个方法会传递一个ViewGroup的参数，就是Recyclerview本身。
     * @param parent
     * @param viewType
     * @return 返回一个创建好的ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_showpdfmarker_item,parent,false);
        return new MypdfMarkerHolder(view);
    }

    /**
     * 重写该方法，用于绑定或刷新item布局上元素的数据
     * @param holder  holder中包含了item布局
     * @param position  代表了item的position
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        //要确定适配器要适配这个布局
        final MypdfMarkerHolder markerHolder =(MypdfMarkerHolder) holder;
        markerHolder.mtextview.setText(mPdfmarkers.get(position).getBookmarkName());
        // A recycled holder may still show the delete button revealed for the row it held before.
        markerHolder.mDeleteimage.setVisibility(View.GONE);
        // The listener captures the position bound now, which stays correct only because every
        // deletion rebinds all rows.
        markerHolder.mtextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFrom.equals("online")){
                    // The page number travels under the "Curl" key, and the receiving reader opens
                    // at that page.
                    Intent intent=new Intent(mcontext,S_PdfviewActivity.class);
                    intent.putExtra("bookId",mbookId);
                    intent.putExtra("Curl",mPdfmarkers.get(position).getPageNumber());
                    intent.putExtra("Probation",mNum);
                    alertDialog.dismiss();
                    mcontext.startActivity(intent);
                    // Online starts the new viewer before finishing this activity, while offline
                    // finishes first and then starts the new one.
                    mcontext.finish();
                }else{
                    Intent intent=new Intent(mcontext,S_OfflineActivity.class);
                    intent.putExtra("bookId",mbookId);
                    intent.putExtra("Curl",mPdfmarkers.get(position).getPageNumber());
                    intent.putExtra("bookPage",mNum);
                    alertDialog.dismiss();
                    mcontext.finish();
                    mcontext.startActivity(intent);
                }
            }
        });
        // Returning true consumes the long press, so the plain tap listener does not also fire and
        // open the reader.
        markerHolder.mtextview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                markerHolder.mDeleteimage.setVisibility(View.VISIBLE);
                // The delete listener is attached again on each long press and replaces the
                // previous one, so only one listener is ever active.
                markerHolder.mDeleteimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mFrom.equals("online")){
                            S_BookShelfDB db=new S_BookShelfDB();
                            // The local key is "PDF" + book id + the row's shown text + user id,
                            // as saved by the readers. It matches only while the shown text equals
                            // the stored bookmark name.
                            db.deleteByBookMarkId("PDF"+mbookId+markerHolder.mtextview.getText()+S_BookShelfDB.getInstance().searchUserID());//删除本地数据库
                            S_Net net=S_Net.getInstance();
                            // The server record is identified by book id and page number, unlike
                            // the local record, which is keyed by the shown name.
                            net.deletePdfmarker(mbookId,mPdfmarkers.get(position).getPageNumber(),"delete");
                            // Removing from the caller's list also changes the list the caller
                            // holds. The following notifyDataSetChanged rebinds every row, so each
                            // captured position again matches the shortened list.
                            mPdfmarkers.remove(position);
                            markerHolder.mDeleteimage.setVisibility(View.GONE);
                            notifyDataSetChanged();
                        }else{
                            S_BookShelfDB db=new S_BookShelfDB();
                            db.deleteByBookMarkId("PDF"+mbookId+markerHolder.mtextview.getText()+S_BookShelfDB.getInstance().searchUserID());
                            mPdfmarkers.remove(position);
                            markerHolder.mDeleteimage.setVisibility(View.GONE);
                            notifyDataSetChanged();
                        }
                    }
                });
                return true;
            }
        });
    }

    //用于获得数据的个数
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if(mPdfmarkers!=null){
            return mPdfmarkers.size();
        }
        return 0;
    }


    /**
     * 当你每次创建一个子试图的Holder的时候，会执行该holder的构造函数
     */

    class MypdfMarkerHolder extends RecyclerView.ViewHolder{
        private TextView mtextview;
        private ImageButton mDeleteimage;

        public MypdfMarkerHolder(View itemView) {
            super(itemView);
            mtextview=itemView.findViewById(R.id.markername);
            mDeleteimage=itemView.findViewById(R.id.markerdelete);
        }
    }
}
