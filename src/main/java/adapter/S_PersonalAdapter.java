/*
 * Builds the personal page as a RecyclerView of exactly five rows: user header, account figures,
 * latest order, browse history and collections. getItemViewType returns each row's layout resource
 * id, and onCreateViewHolder maps that id back to a holder class. All data comes from the
 * S_Container singleton at bind or tap time. Only the header, account and order rows are filled in
 * onBindViewHolder, while the history and collection rows set up their own grid adapters when
 * created. The order row shows just the first order: pay sends a code request with the adapter as
 * receiver, and cancel uses the holder itself so the result updates that row.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_BookDetailActivity;
import com.britevia.szyd_v9.S_CatalogActivity;
import com.britevia.szyd_v9.S_PayActivity;
import com.britevia.szyd_v9.S_PersonalOrderDetailActivity;

import interfaces.S_CancelOrderCallBack;
import interfaces.S_CheckingCodeCallBack;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import model.S_Container;
import model.S_DingDanInfo;

import net.S_Net;

/**
 * Receives checking-code results through S_CheckingCodeCallBack; cancel results go to
 * OrderBodyViewHolder instead.
 */
public class S_PersonalAdapter extends RecyclerView.Adapter implements S_CheckingCodeCallBack{
    private S_Container mContainer;
    /**
     * Intent extra keys shared by the book detail and catalog launches below.
     */
    private static final String SEND_BOOK_ID = "BookId";
    private static final String SEND_USER_ID = "userid";
    private static final String SEND_CATALOG_STYLE = "style";
    private static final String SEND_CL_NAME = "clName";
    private Context mContext;
    public S_PersonalAdapter(Context c) {
        this.mContext = c;
        mContainer = S_Container.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id chosen in getItemViewType, so each branch inflates the same
        // layout it tests for; an unknown id returns null.
        if (viewType == R.layout.s_headicon_layout) {
            return new HeadIconViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.s_headicon_layout, parent, false));
        } else if (viewType == R.layout.s_account_layout) {
            return new AccountViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.s_account_layout, parent, false));
        } else if (viewType == R.layout.s_collection_layout) {
            return new CollectionViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.s_collection_layout, parent, false));
        } else if (viewType == R.layout.s_history_layout) {
            return new HistoryViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.s_history_layout, parent, false));
        } else if (viewType == R.layout.s_order_body_layout) {
            return new OrderBodyViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.s_order_body_layout, parent, false));
        } else
            return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // History and collection holders match no branch here. Their grids get data from their own
       // adapters, so binding leaves them as created.
       if (holder instanceof HeadIconViewHolder){
           ((HeadIconViewHolder) holder).nickName.setText(mContainer.getUserBean().getUserName());
           ((HeadIconViewHolder) holder).phoneNumber.setText(mContainer.getUserBean().getUserPhone());
           ((HeadIconViewHolder) holder).signature.setText(mContainer.getUserBean().getUserSignature());
       }else if (holder instanceof AccountViewHolder){
           // Default-locale number format capped at one fraction digit, so a balance of 12.34
           // shows as 12.3 and 5.0 shows as 5. The locale's grouping separators also apply.
           DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
           df.setMaximumFractionDigits(1);
           ((AccountViewHolder) holder).tag.setText(mContainer.getUserBean().getUserTag());
           ((AccountViewHolder) holder).coins.setText(df.format(mContainer.getUserBean().getUserYuetaoMoney()));
           ((AccountViewHolder) holder).savedMoney.setText(df.format(mContainer.getUserBean().getUserBookMoney()));
       }else if (holder instanceof OrderBodyViewHolder){
           // Null and an empty list both count as no orders. Both panels are set in each branch
           // because a reused holder may still show the other state from an earlier bind.
           if (mContainer.getOrders() != null && mContainer.getOrders().size() > 0){
               ((OrderBodyViewHolder) holder).mOrderNotExsistView.setVisibility(View.GONE);
               ((OrderBodyViewHolder) holder).mOrderExsistView.setVisibility(View.VISIBLE);
               ((OrderBodyViewHolder) holder).orderId.setText(mContainer.getOrders().get(0).getOrderId());
               // In this field the names are separated by two commas, as in the order list.
               // For example, "A,,B" gives ["A","B"]. Ids are still split on single
               // commas, and the i-th name opens the i-th id.
               final String[] mBookNames = mContainer.getOrders().get(0).getShopName().split(",{2}");
               final String[] mBookIds = mContainer.getOrders().get(0).getShopId().split(",");
               ((OrderBodyViewHolder) holder).mBookNameGroup.removeAllViews();
               TextView[] mBookName = new TextView[mBookNames.length];
               for (int i = 0;i < mBookNames.length; i++){
                   mBookName[i] = new TextView(mContext);
                   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                           ViewGroup.LayoutParams.WRAP_CONTENT);
                   lp.setMargins(50,30,0,0);
                   mBookName[i].setLayoutParams(lp);
                   mBookName[i].setTextSize(15);
                   mBookName[i].setTextColor(mContext.getResources().getColor(R.color.personal_order_text_color));
                   mBookName[i].setText(mBookNames[i]);
                   // The loop index cannot be captured by the listener, so it is stored as the
                   // view's tag and read back on tap to pick the matching id.
                   mBookName[i].setTag(i);
                   mBookName[i].setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           Integer i = (Integer) view.getTag();
                           Intent bookDetail = new Intent(mContext,S_BookDetailActivity.class);
                           bookDetail.putExtra(SEND_BOOK_ID,mBookIds[i]);
                           mContext.startActivity(bookDetail);
                       }
                   });
                   ((OrderBodyViewHolder) holder).mBookNameGroup.addView(mBookName[i]);
               }
               ((OrderBodyViewHolder) holder).orderPrice.
                       setText(mContainer.getOrders().get(0).getMoney());
               ((OrderBodyViewHolder) holder).orderDate.
                       setText(mContainer.getOrders().get(0).getGenerateTime());
               // Status 0 shows both buttons. Status 1 and 2 hide them. Any other value leaves the
               // status text unchanged.
               int status = mContainer.getOrders().get(0).getStatement();
               switch (status){
                   case 0:((OrderBodyViewHolder) holder).orderStatues.setText("待付款");
                       ((OrderBodyViewHolder) holder).payButton.setVisibility(View.VISIBLE);
                       ((OrderBodyViewHolder) holder).cancelButton.setVisibility(View.VISIBLE);
                   break;
                   case 1:((OrderBodyViewHolder) holder).orderStatues.setText("已支付");
                       ((OrderBodyViewHolder) holder).payButton.setVisibility(View.GONE);
                       ((OrderBodyViewHolder) holder).cancelButton.setVisibility(View.GONE);
                   break;
                   case 2:((OrderBodyViewHolder) holder).orderStatues.setText("已取消");
                       ((OrderBodyViewHolder) holder).payButton.setVisibility(View.GONE);
                       ((OrderBodyViewHolder) holder).cancelButton.setVisibility(View.GONE);
                   break;
               }
           }else {
               ((OrderBodyViewHolder) holder).mOrderExsistView.setVisibility(View.GONE);
               ((OrderBodyViewHolder) holder).mOrderNotExsistView.setVisibility(View.VISIBLE);
           }
       }
    }

    /**
     * Fixed at five to match the positions handled in getItemViewType; the number of rows does not
     * depend on how much data there is.
     */
    @Override
    public int getItemCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position from 4 up falls through to the collection layout; with five items only
        // position 4 does.
        if (position == 0){
            return R.layout.s_headicon_layout;
        }else if (position == 1){
            return R.layout.s_account_layout;
        }else if (position == 2){
            return R.layout.s_order_body_layout;
        }else if (position == 3){
            return R.layout.s_history_layout;
        }else
            return R.layout.s_collection_layout;
    }

    /**
     * Plain holder whose text is set in onBindViewHolder from the container's user bean.
     */
    private class HeadIconViewHolder extends RecyclerView.ViewHolder {
        public TextView nickName;
        public TextView phoneNumber;
        public TextView signature;

        public HeadIconViewHolder(View itemView) {
            super(itemView);
            nickName = itemView.findViewById(R.id.nick_name);
            phoneNumber = itemView.findViewById(R.id.phone_number);
            signature = itemView.findViewById(R.id.signature);
        }
    }

    /**
     * Plain holder for the tag and the two money figures, filled in onBindViewHolder with
     * one-decimal formatting.
     */
    private class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView tag;
        public TextView coins;
        public TextView savedMoney;
        public AccountViewHolder(View itemView) {
            super(itemView);
            tag = itemView.findViewById(R.id.personal_tag);
            coins = itemView.findViewById(R.id.personal_coins);
            savedMoney = itemView.findViewById(R.id.saved_money);
        }
    }

    /**
     * Public and an S_CancelOrderCallBack, so the cancel request can report straight back to the
     * row that sent it.
     */
    public class OrderBodyViewHolder extends RecyclerView.ViewHolder implements S_CancelOrderCallBack{
        public LinearLayout mOrderExsistView,mOrderNotExsistView;
        public LinearLayout mOrderTitile;
        public LinearLayout mBookNameGroup;
        public TextView orderId;
        public TextView orderPrice;
        public TextView orderDate;
        public TextView orderStatues;
        public Button payButton,cancelButton;
        public OrderBodyViewHolder(View itemView) {
            super(itemView);
            mOrderExsistView = itemView.findViewById(R.id.order_exsist);
            mOrderNotExsistView = itemView.findViewById(R.id.order_not_exsist);
            mOrderTitile = itemView.findViewById(R.id.order_title);
            // Tapping the order title opens S_PersonalOrderDetailActivity with no extras.
            mOrderTitile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//进入全部订单
                    Intent orderDetailActivity = new Intent(mContext,S_PersonalOrderDetailActivity.class);
                    mContext.startActivity(orderDetailActivity);
                }
            });
            payButton = itemView.findViewById(R.id.pay_button);
            cancelButton = itemView.findViewById(R.id.cancel_button);

            // The order text views and button handlers are set up whether or not an order exists
            // yet: orders may arrive after the holder is created, and binding then fills and shows
            // them. The handlers read the first order when tapped.
            mBookNameGroup = itemView.findViewById(R.id.book_name_group);
            orderId = itemView.findViewById(R.id.order_id);
            orderPrice = itemView.findViewById(R.id.order_price);
            orderDate = itemView.findViewById(R.id.order_date);
            orderStatues = itemView.findViewById(R.id.order_statues);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter, not the holder, receives the code. getCheckingcode then writes
                    // it into the danInfo created here with the first order's id.
                    S_Net.getInstance().getCheckingCode(S_PersonalAdapter.this,mContainer.getOrders().get(0).getOrderId());
                    danInfo = new S_DingDanInfo();
                    danInfo.setDingDanID(mContainer.getOrders().get(0).getOrderId());
                    mContainer.setDingDanInfo(danInfo);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this holder as receiver so getCancelOrderStatus below updates these
                    // same buttons and this status text.
                    S_Net.getInstance().cancelOrder(OrderBodyViewHolder.this,
                            mContainer.getOrders().get(0).getOrderId());
                }
            });
            // Hidden at creation only when there are no orders. onBindViewHolder shows them again
            // once a first order with status 0 exists.
            if (mContainer.getOrders() == null || mContainer.getOrders().size() == 0){
                payButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void getCancelOrderStatus(boolean isSuccess) {
            if (isSuccess){
                if (mContainer.getCancelOrderData().isResult()){
                    cancelButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    orderStatues.setText("已取消");
                }else {
                    Toast.makeText(mContext,"订单删除失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Set by the pay tap with the first order's id and completed by getCheckingcode with the
     * returned vcode.
     */
    private S_DingDanInfo danInfo;
    @Override
    public void getCheckingcode(boolean isSuccess) {
        if (isSuccess){
            danInfo.setvCode(mContainer.getCheckingCodeBean().getVcode());
            Intent orderIntent = new Intent(mContext, S_PayActivity.class);
            orderIntent.putExtra("from","geren");
            mContext.startActivity(orderIntent);
        }else{
            Toast.makeText(mContext,"网络错误",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collections row. The grid adapter is created once with the holder, and a tapped grid
     * position indexes mContainer.getCollections(), so both must list books in the same order.
     */
    private class CollectionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mCollectionTitle;
        private GridView mGridView;
        private S_CollectionBookAdapter collectionAdapter;
        public CollectionViewHolder(View itemView) {
            super(itemView);
            mCollectionTitle = itemView.findViewById(R.id.collection_title);
            mCollectionTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Catalog style 2, with the user id as a string and the title 我的收藏, opens the
                    // full collection list.
                    Intent intent = new Intent(mContext, S_CatalogActivity.class);
                    intent.putExtra(SEND_CATALOG_STYLE,"2");
                    intent.putExtra(SEND_USER_ID,""+mContainer.getUserBean().getUserId());
                    intent.putExtra(SEND_CL_NAME,"我的收藏");
                    mContext.startActivity(intent);
                }
            });
            mGridView = itemView.findViewById(R.id.collection_grid_view);
            collectionAdapter = new S_CollectionBookAdapter(mContext);
            mGridView.setAdapter(collectionAdapter);
            // Non-focusable, so the grid cannot take focus inside the outer list.
            mGridView.setFocusable(false);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(mContext,S_BookDetailActivity.class);
                    // The id is sent as a String, like the BookId extras sent from the order rows.
                    intent.putExtra(SEND_BOOK_ID,""+mContainer.getCollections().get(i).getBookId());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * History row, built like the collections row but with catalog style 3 and positions that
     * index mContainer.getBrowses().
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mHistoryTitle;
        private GridView mGridView;
        private S_BrowseBookAdapter browseAdapter;
        public HistoryViewHolder(View itemView) {
            super(itemView);
            mHistoryTitle = itemView.findViewById(R.id.history_title);
            mHistoryTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, S_CatalogActivity.class);
                    intent.putExtra(SEND_CATALOG_STYLE,"3");
                    intent.putExtra(SEND_USER_ID,""+mContainer.getUserBean().getUserId());
                    intent.putExtra(SEND_CL_NAME,"我浏览过的书籍");
                    mContext.startActivity(intent);
                }
            });
            mGridView = itemView.findViewById(R.id.history_grid_view);
            browseAdapter = new S_BrowseBookAdapter(mContext);
            mGridView.setAdapter(browseAdapter);
            mGridView.setFocusable(false);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(mContext,S_BookDetailActivity.class);
                    // A tapped grid position must line up with the same position in
                    // mContainer.getBrowses().
                    intent.putExtra(SEND_BOOK_ID,""+mContainer.getBrowses().get(i).getBookId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
