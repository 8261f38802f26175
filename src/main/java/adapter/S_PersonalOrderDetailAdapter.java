/*
 * Shows the orders held in the shared S_Container singleton as a RecyclerView list, using a row
 * layout with a date banner for the first order of each day. getItemViewType compares each order's
 * day with the previous order's day, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills in the id, price, time, status and one clickable title per book. A pay
 * click stores an S_DingDanInfo in the container and asks S_Net for a checking code; the reply
 * reaches this adapter, which then opens the payment screen. A cancel click passes the row's
 * holder to S_Net as the callback, and that holder updates both the row and the stored order.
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
import com.britevia.szyd_v9.S_PayActivity;

import interfaces.S_CancelOrderCallBack;
import interfaces.S_CheckingCodeCallBack;

import model.S_Container;
import model.S_DingDanInfo;
import model.S_PersonalOrderDetailData;

import net.S_Net;

/**
 * One instance is the checking-code callback for pay clicks from every row, so all replies arrive
 * at the same getCheckingcode.
 */
public class S_PersonalOrderDetailAdapter extends RecyclerView.Adapter implements S_CheckingCodeCallBack {

    private Context mContext;
    /**
     * Every count, type and bind reads from this singleton at call time, so the list shows
     * whatever getTotalOrders holds when the RecyclerView asks for it.
     */
    private S_Container mContainer = S_Container.getInstance();

    /**
     * Extra key under which a tapped book's id is passed to S_BookDetailActivity.
     */
    private static final String SEND_BOOK_ID = "BookId";

    /**
     * Set by the most recent pay click in any row and completed by getCheckingcode, so a reply
     * fills in the code for the order tapped last.
     */
    private S_DingDanInfo danInfo;

    private int nowPostision;

    public S_PersonalOrderDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are layout resource ids (see getItemViewType), so the type picks the layout
        // directly; any value other than the date layout gets the plain row.
        if (viewType == R.layout.s_order_detail_include_date_layout) {
            LayoutInflater dateLayoutInflater = LayoutInflater.from(mContext);
            View dateLayoutView = dateLayoutInflater.inflate(R.layout.s_order_detail_include_date_layout, parent, false);
            return new HeaderOrder(dateLayoutView);
        } else {
            LayoutInflater otherLayoutInflater = LayoutInflater.from(mContext);
            View otherLayoutView = otherLayoutInflater.inflate(R.layout.s_order_detaile_layout, parent, false);
            return new NormalOrder(otherLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // States 1 and 2 hide the pay and cancel buttons, and nothing shows them again for state
        // 0. Turning off recycling stops a hidden button from carrying over into another order's
        // row.
        holder.setIsRecyclable(false);
        nowPostision = position;
        if (holder instanceof HeaderOrder) {
            ((HeaderOrder) holder).mDateView.setText(mContainer.getTotalOrders().get(position).getGenerateTime().split(" ")[0]);
            ((HeaderOrder) holder).orderId.setText(mContainer.getTotalOrders().get(position).getOrderId());
            // Names are separated by exactly two commas and ids by one. For example, "A,,B" and
            // "1,2" give names [A, B] and ids [1, 2]. Title i opens the id at index i, so both
            // strings must list the books in the same order.
            String[] mBookNames = mContainer.getTotalOrders().get(position).getShopName().split(",{2}");
            final String[] mBookIds = mContainer.getTotalOrders().get(position).getShopId().split(",");
            ((HeaderOrder) holder).mBookNameGroup.removeAllViews();
            TextView[] mBookName = new TextView[mBookNames.length];
            for (int i = 0; i < mBookNames.length; i++) {
                mBookName[i] = new TextView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 50 on the left and 30 on top, with none on the right or
                // bottom.
                lp.setMargins(50, 30, 0, 0);
                mBookName[i].setLayoutParams(lp);
                mBookName[i].setTextSize(15);
                mBookName[i].setTextColor(ContextCompat.getColor(mContext, R.color.personal_order_text_color));
                mBookName[i].setText(mBookNames[i]);
                // The tag carries the loop index into the shared listener, which reads it back to
                // choose the matching entry in mBookIds.
                mBookName[i].setTag(i);
                mBookName[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer i = (Integer) view.getTag();
                        Intent bookDetail = new Intent(mContext, S_BookDetailActivity.class);
                        bookDetail.putExtra(SEND_BOOK_ID, mBookIds[i]);
                        mContext.startActivity(bookDetail);
                    }
                });
                ((HeaderOrder) holder).mBookNameGroup.addView(mBookName[i]);
            }
            ((HeaderOrder) holder).orderPrice.setText(mContainer.getTotalOrders().get(position).getMoney());
            ((HeaderOrder) holder).orderDate.setText(mContainer.getTotalOrders().get(position).getGenerateTime());
            // State 0 keeps both buttons, states 1 and 2 hide them, and any other value leaves the
            // status text as the layout has it.
            int status = mContainer.getTotalOrders().get(position).getStatement();
            switch (status) {
                case 0:
                    ((HeaderOrder) holder).orderStatues.setText("待付款");
                    break;
                case 1:
                    ((HeaderOrder) holder).orderStatues.setText("已支付");
                    ((HeaderOrder) holder).payButton.setVisibility(View.GONE);
                    ((HeaderOrder) holder).cancelButton.setVisibility(View.GONE);
                    break;
                case 2:
                    ((HeaderOrder) holder).orderStatues.setText("已取消");
                    ((HeaderOrder) holder).payButton.setVisibility(View.GONE);
                    ((HeaderOrder) holder).cancelButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else if (holder instanceof NormalOrder) {
            ((NormalOrder) holder).orderId.setText(mContainer.getTotalOrders().get(position).getOrderId());
            String[] mBookNames = mContainer.getTotalOrders().get(position).getShopName().split(",{2}");
            final String[] mBookIds = mContainer.getTotalOrders().get(position).getShopId().split(",");
            ((NormalOrder) holder).mBookNameGroup.removeAllViews();
            TextView[] mBookName = new TextView[mBookNames.length];
            for (int i = 0; i < mBookNames.length; i++) {
                mBookName[i] = new TextView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(50, 30, 0, 0);
                mBookName[i].setLayoutParams(lp);
                mBookName[i].setTextSize(15);
                mBookName[i].setTextColor(ContextCompat.getColor(mContext, R.color.personal_order_text_color));
                mBookName[i].setText(mBookNames[i]);
                mBookName[i].setTag(i);
                mBookName[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer i = (Integer) view.getTag();
                        Intent bookDetail = new Intent(mContext, S_BookDetailActivity.class);
                        bookDetail.putExtra(SEND_BOOK_ID, mBookIds[i]);
                        mContext.startActivity(bookDetail);
                    }
                });
                ((NormalOrder) holder).mBookNameGroup.addView(mBookName[i]);
            }
            ((NormalOrder) holder).orderPrice.setText(mContainer.getTotalOrders().get(position).getMoney());
            ((NormalOrder) holder).orderDate.setText(mContainer.getTotalOrders().get(position).getGenerateTime());
            int status = mContainer.getTotalOrders().get(position).getStatement();
            switch (status) {
                case 0:
                    ((NormalOrder) holder).orderStatues.setText("待付款");
                    break;
                case 1:
                    ((NormalOrder) holder).orderStatues.setText("已支付");
                    ((NormalOrder) holder).payButton.setVisibility(View.GONE);
                    ((NormalOrder) holder).cancelButton.setVisibility(View.GONE);
                    break;
                case 2:
                    ((NormalOrder) holder).orderStatues.setText("已取消");
                    ((NormalOrder) holder).payButton.setVisibility(View.GONE);
                    ((NormalOrder) holder).cancelButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mContainer.getTotalOrders().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The day is the text before the first space of the generate time. For example, if orders
        // 0 and 1 share a day and order 2 has a different day, the types are date layout, plain
        // layout, date layout.
        String orderDate = mContainer.getTotalOrders().get(position).getGenerateTime().split(" ")[0];
        // Orders on the same day as the previous one share its date header
        if (position != 0 && orderDate.equals(mContainer.getTotalOrders().get(position - 1).getGenerateTime().split(" ")[0])) {
            return R.layout.s_order_detaile_layout;
        } else {
            return R.layout.s_order_detail_include_date_layout;
        }
    }

    /**
     * Row for an order that falls on the same day as the order above it. It is also the callback
     * for its own cancel request.
     */
    public class NormalOrder extends RecyclerView.ViewHolder implements S_CancelOrderCallBack {
        public Button payButton;
        public Button cancelButton;
        public LinearLayout mBookNameGroup;
        public TextView orderId;
        public TextView orderPrice;
        public TextView orderDate;
        public TextView orderStatues;

        public NormalOrder(View itemView) {
            super(itemView);
            payButton = itemView.findViewById(R.id.pay_button);
            cancelButton = itemView.findViewById(R.id.cancel_button);
            // Text views and click listeners are set up only when the container holds orders;
            // otherwise only the two buttons are looked up and hidden.
            if (mContainer.getTotalOrders().size() > 0) {
                mBookNameGroup = itemView.findViewById(R.id.book_name_group);
                orderId = itemView.findViewById(R.id.order_id);
                orderPrice = itemView.findViewById(R.id.order_price);
                orderDate = itemView.findViewById(R.id.order_date);
                orderStatues = itemView.findViewById(R.id.order_statues);
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getPosition reads the row this holder shows at click time, so the order
                        // id follows the row the holder is bound to and is not fixed when the
                        // holder is created.
                        S_Net.getInstance().getCheckingCode(S_PersonalOrderDetailAdapter.this, mContainer.getTotalOrders().get(getPosition()).getOrderId());
                        danInfo = new S_DingDanInfo();
                        danInfo.setDingDanID(mContainer.getTotalOrders().get(getPosition()).getOrderId());
                        mContainer.setDingDanInfo(danInfo);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing the holder itself as the callback means the reply updates this
                        // row's buttons and label.
                        S_Net.getInstance().cancelOrder(NormalOrder.this, mContainer.getTotalOrders().get(getPosition()).getOrderId());
                        Toast.makeText(mContext, "取消订单", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                payButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void getCancelOrderStatus(boolean isSuccess) {
            if (isSuccess) {
                if (mContainer.getCancelOrderData().isResult()) {
                    cancelButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    orderStatues.setText("已取消");
                    // Writing state 2 back to the stored order makes later binds show the
                    // cancelled label with both buttons hidden.
                    mContainer.getTotalOrders().get(getPosition()).setStatement(2);
                } else {
                    Toast.makeText(mContext, "订单删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Row for the first order of a day: it has the same fields and behaviour as NormalOrder, plus
     * the date banner.
     */
    public class HeaderOrder extends RecyclerView.ViewHolder implements S_CancelOrderCallBack {
        public TextView mDateView;
        public Button payButton;
        public Button cancelButton;
        public LinearLayout mBookNameGroup;
        public TextView orderId;
        public TextView orderPrice;
        public TextView orderDate;
        public TextView orderStatues;

        public HeaderOrder(View itemView) {
            super(itemView);

            // The date banner is looked up whether or not the container holds orders.
            mDateView = itemView.findViewById(R.id.date_view);
            payButton = itemView.findViewById(R.id.pay_button);
            cancelButton = itemView.findViewById(R.id.cancel_button);
            if (mContainer.getTotalOrders().size() > 0) {
                mBookNameGroup = itemView.findViewById(R.id.book_name_group);
                orderId = itemView.findViewById(R.id.order_id);
                orderPrice = itemView.findViewById(R.id.order_price);
                orderDate = itemView.findViewById(R.id.order_date);
                orderStatues = itemView.findViewById(R.id.order_statues);

                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        S_Net.getInstance().getCheckingCode(S_PersonalOrderDetailAdapter.this, mContainer.getTotalOrders().get(getPosition()).getOrderId());
                        danInfo = new S_DingDanInfo();
                        danInfo.setDingDanID(mContainer.getTotalOrders().get(getPosition()).getOrderId());
                        mContainer.setDingDanInfo(danInfo);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        S_Net.getInstance().cancelOrder(HeaderOrder.this, mContainer.getTotalOrders().get(getPosition()).getOrderId());
                        Toast.makeText(mContext, "取消订单", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                payButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void getCancelOrderStatus(boolean isSuccess) {
            if (isSuccess) {
                if (mContainer.getCancelOrderData().isResult()) {
                    cancelButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.GONE);
                    orderStatues.setText("已取消");
                    mContainer.getTotalOrders().get(getPosition()).setStatement(2);
                } else {
                    Toast.makeText(mContext, "订单删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void getCheckingcode(boolean isSuccess) {
        if (isSuccess) {
            danInfo.setvCode(mContainer.getCheckingCodeBean().getVcode());
            Intent orderIntent = new Intent(mContext, S_PayActivity.class);
            orderIntent.putExtra("from", "dingdanxiangqing");
            mContext.startActivity(orderIntent);
        } else {
            Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }
}
