/*
 * Gson fills the orders list by name and leaves it null when the reply has no orders key. Each
 * order keeps its money and time as strings and its status as an int.
 */
package model;

import java.util.List;

/**
 * Gson reply of the all-orders request.
 */
public class S_PersonalOrderDetailData {
    private List<OrdersBean> orders;

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public static class OrdersBean {
        private String orderId;
        private String generateTime;
        private String shopName;
        private String shopId;
        private String money;
        /**
         * statement is the only field with a setter, so it can be changed after parsing; the
         * orders in S_PersonalPageData inherit both the field and the setter.
         */
        private int statement;

        public String getOrderId() {
            return orderId;
        }

        public String getGenerateTime() {
            return generateTime;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopId() {
            return shopId;
        }

        public String getMoney() {
            return money;
        }

        public int getStatement() {
            return statement;
        }

        public void setStatement(int statement) {
            this.statement = statement;
        }
    }
}
