/*
 * Holds one shared copy of data loaded for different screens, reached by any code through
 * getInstance. Most fields are plain slots whose setters store the caller's reference as given, so
 * the latest set call wins and later changes to a passed list show up here. The session id is the
 * exception: it is written through to the default shared preferences and read back from there.
 * destroyContainerInstance drops the instance, so the next getInstance starts with every slot
 * empty while the stored session stays.
 */
package model;

import android.preference.PreferenceManager;

import com.britevia.szyd_v9.S_AllWideApplication;

import db.S_BookShelfInfo;

import java.util.List;

public class S_Container {


    /**
     * Created lazily by getInstance and reused until destroyContainerInstance sets it back to
     * null.
     */
    private static S_Container instance = null;

    /**
     * Private, so outside code can reach the shared data only through getInstance.
     */
    private S_Container() {

    }

    private String sessionId;
    private List<S_AdImage> adImages;
    private List<S_LoopImage> loopImages;
    private S_Classification classification;
    private S_BookDetails bookDetails;
    private List<S_SpecificClassify> specificClassifies;
    private List<S_Plate> plate;
    //分类搜索
    private List<S_BookMessage> classifyPage ;
    //书架数据
    private List<S_BookShelfInfo> bookShelf;
    private S_MultiList multiList;

    //获取个人订单+用户信息的bean
    private S_PersonalPageData.UserBean mUserBean;
    //获取个人页面的收藏数据
    private List<S_PersonalPageData.CollectionsBean> collections;
    private List<S_PersonalPageData.BrowsesBean> browses;
    private List<S_PersonalPageData.OrdersBean> orders;
    private List<S_BookMessage> shopCarBookInfos;//购物车数据
    //阅读界面的章节内容
    public String chapterContent;
    //个人订单的详情界面
    private List<S_PersonalOrderDetailData.OrdersBean> totalOrders;
    //取消订单的信息状态
    private S_CancelOrderData mCancelOrderData;
    //用于获取验证码
    private S_CheckingCodeBean mCheckingCodeBean;
    private S_AddreturnMessages addreturnMessages;
    //订单状态信息
    private S_DingDanInfo dingDanInfo;

    //服务器付款完成的状态
    private boolean isServerDealPaidSuccess = false;


    public boolean isRegisterSuccess() {
        return isRegisterSuccess;
    }

    public void setRegisterSuccess(boolean registerSuccess) {
        isRegisterSuccess = registerSuccess;
    }

    public S_PersonalPageData.UserBean getUserBean() {
        return mUserBean;
    }

    public void setUserBean(S_PersonalPageData.UserBean userBean) {
        mUserBean = userBean;
    }

    public List<S_PersonalPageData.CollectionsBean> getCollections() {
        return collections;
    }

    public void setCollections(List<S_PersonalPageData.CollectionsBean> collections) {
        this.collections = collections;
    }

    public List<S_PersonalPageData.BrowsesBean> getBrowses() {
        return browses;
    }

    public void setBrowses(List<S_PersonalPageData.BrowsesBean> browses) {
        this.browses = browses;
    }

    public List<S_PersonalPageData.OrdersBean> getOrders() {
        return orders;
    }

    public void setOrders(List<S_PersonalPageData.OrdersBean> orders) {
        this.orders = orders;
    }

    /**
     * Backs isRegisterSuccess and setRegisterSuccess. It starts false and keeps the last value set
     * until destroyContainerInstance drops the instance.
     */
    private boolean isRegisterSuccess = false;

    /**
     * Stays false until setServerDealPaidSuccess(true) is called. Nothing in this class resets it
     * short of replacing the instance.
     */
    public boolean isServerDealPaidSuccess() {
        return isServerDealPaidSuccess;
    }

    public void setServerDealPaidSuccess(boolean serverDealPaidSuccess) {
        isServerDealPaidSuccess = serverDealPaidSuccess;
    }

    public S_DingDanInfo getDingDanInfo() {
        return dingDanInfo;
    }

    public void setDingDanInfo(S_DingDanInfo dingDanInfo) {
        this.dingDanInfo = dingDanInfo;
    }

    /**
     * The first call builds the container, and later calls return that same object. After
     * destroyContainerInstance, the next call makes a fresh, empty one.
     */
    public static S_Container getInstance() {
        if(instance == null) {
            instance = new S_Container();
        }
        return instance;
    }

    public S_AddreturnMessages getAddreturnMessages() {
        return addreturnMessages;
    }

    public void setAddreturnMessages(S_AddreturnMessages addreturnMessages) {
        this.addreturnMessages = addreturnMessages;
    }

    public S_CheckingCodeBean getCheckingCodeBean() {
        return mCheckingCodeBean;
    }

    public void setCheckingCodeBean(S_CheckingCodeBean checkingCodeBean) {
        mCheckingCodeBean = checkingCodeBean;
    }


    public List<S_PersonalOrderDetailData.OrdersBean> getTotalOrders() {
        return totalOrders;
    }

    public S_CancelOrderData getCancelOrderData() {
        return mCancelOrderData;
    }

    public void setCancelOrderData(S_CancelOrderData cancelOrderData) {
        mCancelOrderData = cancelOrderData;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    /**
     * chapterContent is also a public field, so a direct write has the same effect as calling this
     * setter.
     */
    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setTotalOrders(List<S_PersonalOrderDetailData.OrdersBean> ordersBeen) {
        totalOrders = ordersBeen;
    }

    public List<S_BookMessage> getShopCarBookInfos() {
        return shopCarBookInfos;
    }

    public void setShopCarBookInfos(List<S_BookMessage> shopCarBookInfos) {
        this.shopCarBookInfos = shopCarBookInfos;
    }


    /**
     * Assigned only in setClassifyPage together with classifyPage, so the list and this count
     * always come from the same call.
     */
    private String classifyPageCount ;//分类页查询到的页数

    /**
     * Reads the default shared preferences, not the field. The session therefore survives
     * destroyContainerInstance and process restarts, and an unset value comes back as an empty
     * string.
     */
    public String getSessionId() {
        return PreferenceManager.getDefaultSharedPreferences(S_AllWideApplication.getContext()).getString("sessionId", "");
    }

    public void setSessionId(String sessionId) {
        // commit writes synchronously, so a getSessionId right after this call already returns the
        // new value. The field copy is stored as well.
        PreferenceManager.getDefaultSharedPreferences(S_AllWideApplication.getContext()).edit().putString("sessionId", sessionId).commit();
        this.sessionId = sessionId;
    }

    public List<S_AdImage> getAdImages() {
        return adImages;
    }

    public void setAdImages(List<S_AdImage> adImages) {
        this.adImages = adImages;
    }

    public List<S_LoopImage> getLoopImages() {
        return loopImages;
    }

    public void setLoopImages(List<S_LoopImage> loopImages) {
        this.loopImages = loopImages;
    }

    public S_Classification getClassification() {
        return classification;
    }

    public void setClassification(S_Classification classification) {
        this.classification = classification;
    }

    public S_BookDetails getBookDetails() {
        return bookDetails;
    }

    public void setBookDetails(S_BookDetails bookDetails) {
        this.bookDetails = bookDetails;
    }

    public List<S_SpecificClassify> getSpecificClassifies() {
        return specificClassifies;
    }

    public void setSpecificClassifies(List<S_SpecificClassify> specificClassifies) {
        this.specificClassifies = specificClassifies;
    }

    public List<S_BookMessage> getClassifyPage() {
        return classifyPage;
    }

    public String getClassifyPageCount() {
        return classifyPageCount;
    }

    public void setClassifyPage(List<S_BookMessage> classifyPage,String classifyPageCount) {
        this.classifyPage = classifyPage;
        this.classifyPageCount = classifyPageCount;
    }

    /**
     * Prints just four fields: ad images, loop images, classification and specific classifies. The
     * session, orders and other slots are left out.
     */
    @Override
    public String toString() {
        return "Container{" +
                "adImages=" + adImages +
                ", loopImages=" + loopImages +
                ", classification=" + classification +
                ", specificClassifies=" + specificClassifies +
                '}';
    }

    public S_MultiList getMultiList() {
        return multiList;
    }

    public void setMultiList(S_MultiList multiList) {
        this.multiList = multiList;
    }

    public List<S_BookShelfInfo> getBookShelf() {
        return bookShelf;
    }

    public void setBookShelf(List<S_BookShelfInfo> bookShelf) {
        this.bookShelf = bookShelf;
    }

    public List<S_Plate> getPlate() {
        return plate;
    }

    public void setPlate(List<S_Plate> plate) {
        this.plate = plate;
    }

    public static void destroyContainerInstance(){
        // Only drops the static reference. Code still holding the old object keeps its data, and
        // the session id in preferences is untouched.
        instance = null;
    }

}
