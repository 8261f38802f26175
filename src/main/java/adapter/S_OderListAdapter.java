/*
 * Lists a user's orders in a RecyclerView, one s_order_body_layout row per OrdersBean. Each book
 * name in an order becomes a tappable TextView that opens S_BookDetailActivity for the matching
 * id. The state passed to the constructor is fixed for the adapter: 0 wires the pay and cancel
 * buttons, and any other value hides the no_payment group. Pay and cancel send requests through
 * S_Net with the adapter passed as receiver. getCheckingcode and getCancelOrderStatus take a
 * success flag and read the outcome from the shared S_Container, using the danInfo and rePosition
 * fields that the taps fill in.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_BookDetailActivity;
import com.britevia.szyd_v9.S_NoPayFragment;
import com.britevia.szyd_v9.S_PayActivity;

import java.util.List;

import model.S_Container;
import model.S_DingDanInfo;
import model.S_PersonalOrderDetailData;

import net.S_Net;

public class S_OderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Shared singleton: the pay tap writes the order to pay into it, and the result methods read
     * the checking code and cancel result from it.
     */
    private S_Container mContainer = S_Container.getInstance();
    private List<S_PersonalOrderDetailData.OrdersBean> mOrdersBeanList;
    /**
     * Set once in the constructor; only 0 lets bindOrder attach pay and cancel listeners.
     */
    private int mState;
    private Context mContext;

    public S_OderListAdapter(List<S_PersonalOrderDetailData.OrdersBean> ordersBeanList, Context context,int state) {
        mState = state;
        mOrdersBeanList = ordersBeanList;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.s_order_body_layout, parent,false);
        return new OderListHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OderListHolder oderListHolder = (OderListHolder) holder;
        // The cast holds because onCreateViewHolder only ever creates OderListHolder.
        oderListHolder.bindOrder(mOrdersBeanList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mOrdersBeanList.size();
    }

    private class OderListHolder extends RecyclerView.ViewHolder {
        private LinearLayout bookName,no_payment,order_status;
        private LinearLayout no_order_payment;
        private int i = 0;
        private static final String SEND_BOOK_ID = "BookId";
        private TextView orderNum,orderDate,bookPrice;
        private Button payButton,cancelButton;

        public OderListHolder(View itemView) {
            super(itemView);

            orderNum = itemView.findViewById(R.id.order_id);
            orderDate = itemView.findViewById(R.id.order_date);
            bookName = itemView.findViewById(R.id.book_name_group);
            bookPrice = itemView.findViewById(R.id.order_price);
            no_payment = itemView.findViewById(R.id.no_payment);
            no_order_payment = itemView.findViewById(R.id.order_not_exsist);
            order_status = itemView.findViewById(R.id.sta_order);
            order_status.setVisibility(View.GONE);
            payButton = itemView.findViewById(R.id.pay_button);
            cancelButton = itemView.findViewById(R.id.cancel_button);

            // Checked once when the holder is created, not on each bind, so a holder made while
            // the list is non-empty keeps the empty-order view hidden for its whole life.
            if(mOrdersBeanList.size() > 0){
                no_order_payment.setVisibility(View.GONE);
            }
        }

        public void bindOrder(final S_PersonalOrderDetailData.OrdersBean ordersBean,final int position){
            if (bookName != null){
                // Holders are reused for other rows, so the previous order's book names are
                // cleared before the new ones are added; without this they would pile up.
                bookName.removeAllViews();
            }
            orderNum.setText(ordersBean.getOrderId());
            orderDate.setText(ordersBean.getGenerateTime());
            bookPrice.setText(ordersBean.getMoney());
            // Names are split on a double comma and ids on commas. The i-th name opens the
            // i-th id, so both strings must list the same books in the same order. For example,
            // "A,,B" with "7,9" pairs A with 7 and B with 9.
            final String[] mBookNames = ordersBean.getShopName().split(",{2}");
            final String[] mBookIds = ordersBean.getShopId().split(",");
            TextView[] mBookName = new TextView[mBookNames.length];
            for (int i = 0;i < mBookNames.length; i++){
                mBookName[i] = new TextView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(50,30,0,0);
                mBookName[i].setLayoutParams(lp);
                mBookName[i].setTextSize(15);
                mBookName[i].setTextColor(ContextCompat.getColor(mContext,R.color.personal_order_text_color));
                mBookName[i].setText(mBookNames[i]);
                // The loop index is not effectively final and cannot be captured by the listener,
                // so it is stored in the view's tag and read back on tap to pick mBookIds[i].
                mBookName[i].setTag(i);
                mBookName[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer i = (Integer) view.getTag();
                        Intent bookDetail = new Intent(mContext, S_BookDetailActivity.class);
                        bookDetail.putExtra(SEND_BOOK_ID,mBookIds[i]);
                        mContext.startActivity(bookDetail);
                    }
                });
                bookName.addView(mBookName[i]);
            }

            // Listeners are attached only in state 0; in any other state the no_payment group is
            // hidden instead.
            if (mState == 0){
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code request goes out first. getCheckingcode later writes the
                        // returned code into the danInfo built here, which holds this order's id.
                        S_Net.getInstance().getCheckingCode(S_OderListAdapter.this,ordersBean.getOrderId());
                        danInfo = new S_DingDanInfo();
                        danInfo.setDingDanID(ordersBean.getOrderId());
                        mContainer.setDingDanInfo(danInfo);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers which row to drop. getCancelOrderStatus passes it to
                        // S_NoPayFragment.deleteOrder once the container reports the cancel
                        // succeeded, and a later cancel tap overwrites it.
                        rePosition = position;
                        S_Net.getInstance().cancelOrder(S_OderListAdapter.this,ordersBean.getOrderId());
                        Toast.makeText(mContext,"取消订单",Toast.LENGTH_SHORT).show();
                    }
                });
            }else {
                no_payment.setVisibility(View.GONE);
            }
        }

    }
    private S_DingDanInfo danInfo;
    /**
     * On success, copies the vcode from the container into danInfo and opens S_PayActivity with
     * from=geren. On failure, shows a network error toast. danInfo is set only by a pay tap.
     */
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
    private int rePosition;
    /**
     * Does nothing when the request failed. When the request succeeded but the container's result
     * is false, it shows an order-deletion failure toast instead of removing the row.
     */
    public void getCancelOrderStatus(boolean isSuccess) {
        if (isSuccess){
            if (mContainer.getCancelOrderData().isResult()){
                S_NoPayFragment.deleteOrder(rePosition);
            }else {
                Toast.makeText(mContext,"订单删除失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
