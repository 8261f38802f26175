/*
 * Gson builds the whole page from one reply: a session id, a user object and three lists. Two of
 * the nested types declared here reuse other beans by inheritance, and Gson reads superclass
 * fields as well. Because of that, browses share the four-key collection shape and orders share
 * the all-orders shape without declaring any field again.
 */
package model;

import java.util.List;

/**
 * Gson reply of the personal-page request: user, collections, browse history and latest orders.
 */
public class S_PersonalPageData {
    private String sessionId;
    private UserBean user;
    private List<CollectionsBean> collections;
    private List<BrowsesBean> browses;
    private List<OrdersBean> orders;

    public String getSessionId() {
        return sessionId;
    }

    public UserBean getUser() {
        return user;
    }

    public List<CollectionsBean> getCollections() {
        return collections;
    }

    public List<BrowsesBean> getBrowses() {
        return browses;
    }

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public static class UserBean {
        private String userId;
        private String userName;
        private String userPhone;
        private String userSignature;
        private String userTag;
        /**
         * Both balances are doubles, unlike the string prices used elsewhere in the model.
         */
        private double userYuetaoMoney;
        private double userBookMoney;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserSignature() {
            return userSignature;
        }

        public String getUserTag() {
            return userTag;
        }

        public double getUserYuetaoMoney() {
            return userYuetaoMoney;
        }

        public double getUserBookMoney() {
            return userBookMoney;
        }
    }

    public static class CollectionsBean {
        private String bookId;
        private String bookName;
        private String bookAuthor;
        private String bookMobileImageUrl;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public String getBookMobileImageUrl() {
            return bookMobileImageUrl;
        }
    }

    /**
     * Adds no field, so a browse entry parses the same four keys as a collection entry while
     * keeping its own list element type.
     */
    public static class BrowsesBean extends CollectionsBean {
    }

    /**
     * Inherits all six order fields and setStatement, so code written against the all-orders bean
     * also accepts these rows.
     */
    public static class OrdersBean extends S_PersonalOrderDetailData.OrdersBean {
    }
}
