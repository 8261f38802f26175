/*
 * Sends the reader app's requests to one book-store server through xUtils POST calls and passes
 * each reply to the screen, adapter or service that asked. A request packs key/value pairs into
 * JSON with convertProtocol, Base64-encodes it, flips every character with negation and sends the
 * result as the info query parameter. It also carries a from header and a JSESSIONID cookie read
 * from the shared S_Container. Replies are flipped back, Base64-decoded, parsed by S_Paser or
 * Gson, stored in the container and reported through the caller's own callback methods. User id
 * and name are read from S_BookShelfDB once, when the singleton is built.
 */
package net;

import adapter.S_BookshelfAdapter;
import adapter.S_OderListAdapter;
import adapter.S_PersonalAdapter;
import adapter.S_PersonalOrderDetailAdapter;
import adapter.S_SearchLocalAdapter;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.britevia.szyd_v9.S_BookDetailActivity;
import com.britevia.szyd_v9.S_BookshelfFragment;
import com.britevia.szyd_v9.S_CatalogActivity;
import com.britevia.szyd_v9.S_MarketFragment;
import com.britevia.szyd_v9.S_MultiActivity;
import com.britevia.szyd_v9.S_OrderActivity;
import com.britevia.szyd_v9.S_PayActivity;
import com.britevia.szyd_v9.S_PersonalOrderDetailActivity;
import com.britevia.szyd_v9.S_PersonalPageFragment;
import com.britevia.szyd_v9.S_PlateActivity;
import com.britevia.szyd_v9.S_SearchActivity;
import com.britevia.szyd_v9.S_ShopCarActivity;
import com.britevia.szyd_v9.S_ShopCarFragment;
import com.britevia.szyd_v9.s_onlineRead.S_PdfviewActivity;
import com.britevia.szyd_v9.s_pdfmarker.S_PdfMarker;
import com.britevia.szyd_v9.s_readview.S_OkView;
import com.britevia.szyd_v9.s_services.S_DownLoadService;

import db.S_BookMarkInfo;
import db.S_BookShelfDB;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.S_AddreturnMessages;
import model.S_BookDetails;
import model.S_CancelOrderData;
import model.S_CheckingCodeBean;
import model.S_Container;
import model.S_MultiList;
import model.S_PersonalOrderDetailData;
import model.S_PersonalPageData;
import model.S_ReadData;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.S_Paser;

/**
 * 负责网络访问，使用单例模式。
 */
public class S_Net {
    /**
     * Base address for server calls; each request appends a servlet path to it, except
     * downloadPicture, which takes a complete address from its caller.
     */
    private static final String REQUEST_HEADER ="http://e.bookstore.example:8081/";
    /**
     * Base64编码数据的参数名
     */
    private static final String FINAL_INFO_CODE="info";
    /**
     * 请求头
     */
    private static final String SOURCE_HEAD ="from";

    /**
     * Raw client tag; only getSearchResult and askIsPaid use this constant directly. The other
     * requests pass URLEncoder.encode("android", ...), which yields the same text because the word
     * has no characters that need escaping.
     */
    private static final String SOURCE_CODE = "android";
    /**
     * 标识符
     */
    private static final String USER_ID = "userId";

    /**
     * JSON key under which the user name read at construction is sent; it travels next to USER_ID
     * in most request bodies.
     */
    private static final String USER_NAME = "userName";
    /**
     * 搜索关键字的标识
     */
    private static final String ACTION_SEARCH = "search";
    /**
     * 分区页面标识
     */
    private static final String REQUEST_PAGE = "page";
    /**
     * cookie
     */
    private static final String COOKIE_CODE = "Cookie";
    /**
     * Prefix of the Cookie header value; with a container session id of abc123 the header becomes
     * JSESSIONID=abc123. The session id is read from container each time a request is built, so a
     * reply that calls setSessionId changes the cookie of the next request.
     */
    private static final String COOKIE_BODY ="JSESSIONID=";

    /**
     * 操作标识
     */
    private static final String OPERATING_CODE="operating";
    /**
     * 书籍id标识
     */
    private static final String BOOK_ID="bookId";

    /**
     * JSON key for the partition id passed as id to getClassifyPage, getMultiPage and
     * getBrowseHistory.
     */
    private static final String SECTION_ID= "plateId";
    /**
     * 下载标识
     */
    private static final String LOAD_ALL_CODE="isAll";

    /**
     * JSON key for the client clock stamp, formatted yyyy-MM-dd HH:mm:ss in the device's default
     * time zone, that AddCollect, AddShopCar and TryaddShopCar send.
     */
    private static final String TIME_STATE="time";
    /**请求阅读标识
     *
     */
    private static final String CHAPTER_CODE="chapter";

    /**
     * JSON key for the e-book format; only downloadFile sends it, taking the value from its
     * ebookType argument.
     */
    private static final String EBOOKTYPE="ebookType";
    /**
     * 书签相关标识
     */
    private static final String MARK_OPERATE="operate";
    /**
     * JSON key for a bookmark's display name; only addPdfmarker sends it.
     */
    private static final String BOOK_MARKENAME="bookmarkName";
    /**
     * JSON key for a bookmark's page address; deletePdfmarker and addPdfmarker send it.
     */
    private static final String BOOK_MARKURL="bookmarkUrl";



    /**
     * Shared model that supplies the session id for every Cookie header and receives the data from
     * replies. Several callbacks replace this reference with the object an S_Paser method returns,
     * so after such a reply later requests read the session id from that returned object.
     */
    private S_Container container;
    /**
     * Parser for the decoded JSON of most list-style replies; single-object replies are read with
     * a local Gson instance instead.
     */
    private S_Paser paser;
    /**
     * Lazily created singleton; destroyNetInstance clears it so that the next getInstance builds a
     * fresh object.
     */
    private static S_Net instance;
    private static Context mContext;
    /**
     * User id and name sent with most requests. They are static but assigned only in the
     * constructor, so a change of user is seen only after destroyNetInstance followed by
     * getInstance.
     */
    private static  String userName,userId;
    /**
     * Local database singleton from which the constructor reads the signed-in user's id and name.
     */
    private static S_BookShelfDB bookShelfDB;
    /**
     * Cart screen that deleteCarInfoA reports to. getShopCarInfo(S_ShopCarActivity) or
     * setShopCarActivity sets it, and one of them has to run before deleteCarInfoA so its
     * callbacks have a screen to call.
     */
    private S_ShopCarActivity shopCarActivity;

    /**
     * Private so that only getInstance creates the object. The user id and name are copied once
     * here; the two log calls read them from the database a second time.
     */
    private S_Net(){
      container=S_Container.getInstance();
        paser =new S_Paser();
        bookShelfDB = S_BookShelfDB.getInstance();
        userId=bookShelfDB.searchUserID();
        userName=bookShelfDB.searchUserName();
        Log.d("2017test",bookShelfDB.searchUserID());
        Log.d("2017test",bookShelfDB.searchUserName());
    }



    /**
     * 获取实例
     * @return
     */
    public static S_Net getInstance(){
        // Creates the object on the first call and returns that same object until
        // destroyNetInstance clears it; no lock is taken around the check.
        if(instance==null){
            instance=new S_Net();
        }
        return instance;
    }

    /**
     * 发送请求，获取首页信息
     */
    public void getHomePageInfo(final S_MarketFragment marketFragment){
        // The home-page request carries no info parameter: only the from header and the session
        // cookie identify the client. A non-empty reply is decoded, parsed into a new container
        // and handed to the fragment, while an empty reply produces no callback.
        RequestParams params= new RequestParams(REQUEST_HEADER+"/HomePageServlet");
        //根据协议内容需要加入请求头和cookie
        params.setConnectTimeout(5000);
        try {
            // URL-encoding android in ISO-8859-1 returns the word unchanged. ISO-8859-1 is one of
            // the charsets every Java platform must support, so this catch is not expected to run.
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The session cookie comes from whatever container the field points at when this line
        // runs.
        params.addHeader("Cookie",COOKIE_BODY+container.getSessionId());
        // CacheCallback with onCache returning false, so a cached body is not accepted in place of
        // the network reply.
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    // The reply is undone in reverse order of the request: negation first restores
                    // the Base64 text, then decryptResult turns it into JSON for the parser.
                    container=paser.paserHomePageInfo(decryptResult(negation(result)));
                    marketFragment.setData(container);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport and server errors are reported as onfail; cancellation and completion
                // are ignored.
                marketFragment.onfail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 发送请求，获取购物车信息
     */
    public void getShopCarInfo(final S_ShopCarFragment shopCarFragment){
        // Lists the whole cart. The same servlet also receives operating add from AddShopCar and
        // operating delete from deleteCarInfo.
        RequestParams params=new RequestParams(REQUEST_HEADER+"/ShopingCartServlet");
        try {
             // The from value is URL-encoded twice. For android both passes leave it unchanged,
             // but other text would be escaped a second time: a space becomes + after the first
             // pass and %2B after the second.
             params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode(URLEncoder.encode("android", "iso8859-1"),"iso8859-1"),
                USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"), OPERATING_CODE,URLEncoder.encode("all","iso8859-1")
            )));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace(); //如果编码失败 肯定不能使用头参 报个错吧
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        // Connect timeout of 5000 ms; the other requests use 2000, 4000 or 5000 ms, or leave the
        // xUtils default.
        params.setConnectTimeout(5000);

        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // There is no empty check here: an empty reply is still decoded and parsed, and
                // the fragment receives whatever parseShopCarData returns.
                container=paser.parseShopCarData(decryptResult(negation(result)));
                shopCarFragment.onGetCarInfo(container);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error is reported through onfail without touching the container.
                shopCarFragment.onfail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }
    /**
     * 发送请求，获取购物车信息ShopCarActivity
     */
    public void getShopCarInfo(final S_ShopCarActivity shopCarActivity){
        // Stores the activity first so that deleteCarInfoA, which takes no screen argument, can
        // report back to it later.
        setShopCarActivity(shopCarActivity);
        RequestParams params=new RequestParams(REQUEST_HEADER+"/ShopingCartServlet");
        try {
            // Same body as the fragment overload except that from is encoded only once; both
            // produce android.
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID,URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME,URLEncoder.encode(userName,"iso8859-1"), OPERATING_CODE,URLEncoder.encode("all","iso8859-1")))
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace(); //如果编码失败 肯定不能使用头参 报个错吧
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);

        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                container=paser.parseShopCarData(decryptResult(negation(result)));
                // The activity receives the container the parser just returned.
                shopCarActivity.onGetCarInfo(container);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                shopCarActivity.onfail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }

    /**
     * 获取分区页面信息
     * @param catalogActivity
     * @param id
     * @param page
     */
    public void getClassifyPage(final S_CatalogActivity catalogActivity, String id, final String page){
        // Body keys are from, userId, userName, plateId and page, in that order. Gson's JsonObject
        // keeps insertion order, so the serialized JSON lists them the same way.
        RequestParams params = new RequestParams(REQUEST_HEADER+"/ClassifyPageServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID,URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1"), SECTION_ID,URLEncoder.encode(id,"iso8859-1"),
                    REQUEST_PAGE, URLEncoder.encode(page,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body is dropped silently; only onError leads to failed.
                if(!TextUtils.isEmpty(result)){
                    container = paser.paserClassifyPage(decryptResult(negation(result)));
                    catalogActivity.setData(container);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The catalog screen's failure path is the same one used by search, collections,
                // browse history and owned books.
                catalogActivity.failed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 获取个人页面信息
     * @param fragment
     *
     */
    public void getPersonalPageInfo(final S_PersonalPageFragment fragment){
        // Uses a 2000 ms connect timeout, shorter than the 4000 or 5000 ms of most other requests.
        RequestParams params = new RequestParams(REQUEST_HEADER+"/PersonalPageServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1")
            )));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader("Cookie",COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(2000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty reply is only logged; the fragment then gets neither true nor false.
                if(TextUtils.isEmpty(result)){
                    Log.d("qqqqqq","数据是空的");
                } else{
                    Log.d("qqqqqq","成功接收到数据");
                    // Points the field back at the S_Container singleton before writing, so the
                    // personal data lands in the shared object even if an earlier parser reply had
                    // replaced the field with another object.
                    container=S_Container.getInstance();
                    Log.d("qqqqqq","运行到解析");
                    S_PersonalPageData personalPageData = paser.parserPersonalData(decryptResult(negation(result)));
                    Log.d("qqqqqq",personalPageData.toString());
                    // The reply carries a session id, and every later request sends it in its
                    // Cookie header.
                    container.setSessionId(personalPageData.getSessionId());
                    container.setUserBean(personalPageData.getUser());
                    container.setCollections(personalPageData.getCollections());
                    container.setBrowses(personalPageData.getBrowses());
                    container.setOrders(personalPageData.getOrders());
                    // No data travels with the flag; the values stored in the container just above
                    // are the result of this call.
                    fragment.getPersonalData(true);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error is reported as false, and the container keeps its earlier
                // personal data.
                fragment.getPersonalData(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 获取全部订单页面信息
     * @param orderDetailActivity
     */
    public void getTotalPersonalOrder(final S_PersonalOrderDetailActivity orderDetailActivity){
        // Loads the user's full order list for the order-detail screen.
        RequestParams params = new RequestParams(REQUEST_HEADER+"/GetOrderServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1")
            )));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader("Cookie",COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)) {
                    container = S_Container.getInstance();
                    S_PersonalOrderDetailData personalOrderDetailData = paser.parserPersonalOrderData(decryptResult(negation(result)));
                    // The parsed orders become the container's total order list, the same list
                    // that cancelOrder(S_OderListAdapter, ...) later reorders in place.
                    container.setTotalOrders(personalOrderDetailData.getOrders());
                    orderDetailActivity.getTotalData(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors give false; an empty reply gives no callback at all.
                orderDetailActivity.getTotalData(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 获取分区动态页面信息
     * @param multiActivity
     * @param id
     * @param page
     */
    public void getMultiPage(final S_MultiActivity multiActivity,String id, final String page){
        // Uses the same servlet and body keys as getClassifyPage, but the reply is mapped straight
        // onto S_MultiList with Gson and stored in the existing container instead of replacing it.
        // The from value is URL-encoded twice, which leaves android unchanged.
        RequestParams params = new RequestParams(REQUEST_HEADER+"/ClassifyPageServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode(URLEncoder.encode("android", "iso8859-1"),"iso8859-1"), USER_ID,
                    URLEncoder.encode(userId,"iso8859-1"), USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    SECTION_ID,URLEncoder.encode(id,"iso8859-1"),REQUEST_PAGE,URLEncoder.encode(page,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    Gson gson=new Gson();
                    // An empty or malformed body also reaches Gson; Gson returns null for empty
                    // input, and that null is what setMultiList stores.
                    S_MultiList multilist=gson.fromJson(decryptResult(negation(result)),S_MultiList.class);
                    container.setMultiList(multilist);
                    // negation and decryptResult run a second time just for this log line; both
                    // depend only on result, so the text matches what Gson parsed.
                    Log.d("没有问题111","onSuccess: "+page+"   "+decryptResult(negation(result)));
                    multiActivity.setData(container);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the activity gets no failure callback from this request.
                Log.d("zuojia","onError: "+ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 获取书架信息
     * @param bookshelfFragment
     * @param isAll
     */
    public void getBookshelfInfo(final S_BookshelfFragment bookshelfFragment, String isAll){
        // isAll is sent unchanged under the isAll key. No timeout or header differs from the other
        // shelf calls except that the timeout is set before the body.
        RequestParams params = new RequestParams(REQUEST_HEADER+"/BookShelfServlet");
        params.setConnectTimeout(5000);
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1"), LOAD_ALL_CODE, URLEncoder.encode(isAll,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)) {
                    Log.d("aaaaaaaa",decryptResult(negation(result)));
                    // The parser receives the fragment's activity as well as the JSON, and its
                    // returned container replaces the field.
                    container = paser.paserBookshelfInfo(bookshelfFragment.getActivity(), decryptResult(negation(result)));
                    // A shelf with at least one book goes to setNetData with true. An empty shelf
                    // is first compared with the local copy and then shown as empty.
                    if (container.getBookShelf().size() > 0) {
                        bookshelfFragment.setNetData(container, true);
                    } else {
                        bookshelfFragment.compareWithLocal();
                        bookshelfFragment.showNoBooks();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the fragment receives the container as it stands, from whichever reply
                // last set it, together with false.
                bookshelfFragment.setNetData(container, false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 删除书籍
     * @param bookshelfFragment
     * @param deleteBookProbation
     * @param bookId
     */
    public void isDeleteSuccess(final S_BookshelfFragment bookshelfFragment, String deleteBookProbation, String bookId){
        // The caller's deleteBookProbation value is sent as operating. AddBookshelf and
        // DeleteFromBookShelf use the same servlet with addBookProbation and deleteBookProbation.
        RequestParams params = new RequestParams(REQUEST_HEADER+"/BookShelfDeleteServlet");
        params.setConnectTimeout(5000);
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1"), OPERATING_CODE, URLEncoder.encode(deleteBookProbation,"iso8859-1"),
                    BOOK_ID, URLEncoder.encode(bookId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        x.http().post(params, new Callback.CacheCallback<String>() {
            // Field of the callback object, false by default. It keeps that value when the reply
            // is empty.
            boolean resultDelete;

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    resultDelete=paser.paserDeleteIsSuccess(decryptResult(negation(result)));
                }
                // Only a reply that parses to true reports delete(true). Every other answer,
                // including an empty body, reports delete(false), and a network error goes to
                // showDeleteFailure instead.
                if (resultDelete == true) {
                    bookshelfFragment.delete(true);
                } else {
                    bookshelfFragment.delete(false);
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                bookshelfFragment.showDeleteFailure();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });

    }
    /**
     * Builds the body from raw, unencoded values, unlike most other requests, so a search term a&b
     * reaches the server as a&b rather than a%26b. No UnsupportedEncodingException can arise, so
     * there is no try block.
     */
    public void getSearchResult(final S_CatalogActivity catalogActivity, String search, final String page){
        RequestParams params = new RequestParams(REQUEST_HEADER+"/SearchServlet");
        params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD, SOURCE_CODE, USER_ID, userId,
                USER_NAME, userName, ACTION_SEARCH, search, REQUEST_PAGE, page)));
        params.addHeader(SOURCE_HEAD, SOURCE_CODE);
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    // Search results are parsed into a new container and shown on the same catalog
                    // screen used for partition pages.
                    container = paser.paserSearchResult(decryptResult(negation(result)));
                    catalogActivity.setData(container);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors reach failed; an empty body produces no callback.
                catalogActivity.failed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }
    /**
     * Requests the full collection with operating all; paserPersonCollection parses the reply and
     * the catalog screen shows it.
     */
    public void getPersonCollection(final S_CatalogActivity catalogActivity, String id){
        RequestParams params = new RequestParams(REQUEST_HEADER+"/CollectionServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1"), OPERATING_CODE, URLEncoder.encode("all","iso8859-1"))
            ));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    container = paser.paserPersonCollection(decryptResult(negation(result)));
                    // The parsed container replaces the field, so its session id is used by the
                    // next request.
                    catalogActivity.setData(container);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                catalogActivity.failed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }
    /**
     * Sends the partition id under plateId together with operating all, and shows the browse
     * history on the catalog screen.
     */
    public void getBrowseHistory(final S_CatalogActivity catalogActivity, String id){
        RequestParams params = new RequestParams(REQUEST_HEADER+"/BrowseServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                USER_NAME, URLEncoder.encode(userName,"iso8859-1"), SECTION_ID, URLEncoder.encode(id,"iso8859-1"),
                OPERATING_CODE, URLEncoder.encode("all","iso8859-1")
            )));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    container = paser.paserBrowseHistory(decryptResult(negation(result)));
                    // Shown through the same setData entry point as collections and search
                    // results.
                    catalogActivity.setData(container);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                catalogActivity.failed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 删除购物车中的书籍
     * @param ids
     */
    public void deleteCarInfo(List<String> ids){
        // The ids go out as a JSON array string from getCarRequestJson and, unlike the other
        // values, are not URL-encoded; ids 12 and 15 become ["12","15"].
        RequestParams params = new RequestParams(REQUEST_HEADER+"/ShopingCartServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1"), OPERATING_CODE, URLEncoder.encode("delete","iso8859-1"),
                    BOOK_ID, getCarRequestJson(ids))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The decoded reply is a JSON object whose result string is passed on as it
                    // is. A missing result key throws JSONException, which is only printed, and no
                    // callback runs.
                    JSONObject object=new JSONObject((decryptResult(negation(result))));
                    String isOK=object.getString("result");
                    // The cart fragment is reached through S_ShopCarFragment.newInstance() rather
                    // than a passed-in reference.
                    S_ShopCarFragment.newInstance().onDeleteInfo(isOK);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure reaches the fragment through the same newInstance() call.
                S_ShopCarFragment.newInstance().ondeleteNetFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }
    /**
     * Same request as deleteCarInfo, but replies go to the stored shopCarActivity, which
     * getShopCarInfo(S_ShopCarActivity) or setShopCarActivity must have set beforehand.
     */
    public void deleteCarInfoA(List<String> ids){
        RequestParams params = new RequestParams(REQUEST_HEADER+"/ShopingCartServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1"), OPERATING_CODE, URLEncoder.encode("delete","iso8859-1"),
                    BOOK_ID, getCarRequestJson(ids))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject((decryptResult(negation(result))));
                    String isOK=object.getString("result");
                    shopCarActivity.onDeleteInfo(isOK);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors reach the stored cart activity through ondeleteNetFail.
                shopCarActivity.ondeleteNetFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }
    /**
     * Serializes the id list with Gson: ids 3 and 8 give ["3","8"], an empty list gives [], and a
     * null list gives the text null.
     */
    public String getCarRequestJson(List<String> ids){
        Gson gson=new Gson();
        return gson.toJson(ids);
    }

    /**
     * Read only by the callbacks of deleteCarInfoA.
     */
    public void setShopCarActivity(S_ShopCarActivity shopCarActivity) {
        this.shopCarActivity = shopCarActivity;
    }

    /**
     * Like the home page, this request sends no info body; the server sees only the from header
     * and the session cookie.
     */
    public void getHotpage(final S_SearchActivity searchActivity){
        RequestParams params = new RequestParams(REQUEST_HEADER+"/SearchAdServlet");
        params.setConnectTimeout(5000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)) {
                    // Prints the raw, still-encoded reply to standard output before decoding it.
                    System.out.println(result);
                    container = paser.paserHotPage(decryptResult(negation(result)));
                    searchActivity.setData(container);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors go to failed; an empty reply produces no callback.
                searchActivity.failed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Fetches one book's details. The reply is mapped onto S_BookDetails and stored in the
     * container, where getChapterContent later reads the catalog, so this call, getPdfBook or
     * getEpubBook has to complete before a chapter is requested.
     */
    public void PostBookId(final S_BookDetailActivity activity, String bookId){
        RequestParams params =new RequestParams(REQUEST_HEADER+"/BookDetailServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // CommonCallback has no onCache hook, so no cache check is involved here.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                // No empty check: Gson returns null for an empty body, and that null is what
                // setBookDetails stores.
                S_BookDetails bookDetails=gson.fromJson(decryptResult(negation(result)),S_BookDetails.class);
                container.setBookDetails(bookDetails);
                activity.setBookDetails(container);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("qwert","onError: "+ex.toString());
                // Errors are logged and then reported through NetEvent.
                activity.NetEvent();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 从收藏中删除书籍
     * @param activity
     * @param bookId
     */
    public void DeleteFromCollection(final S_BookDetailActivity activity, String bookId){
        // The book id is wrapped in square brackets to form a one-element list, so book 42 is sent
        // as [42], which URL encoding turns into %5B42%5D inside the JSON.
        RequestParams params =new RequestParams(REQUEST_HEADER+"/CollectionServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    BOOK_ID,URLEncoder.encode("["+bookId+"]","iso8859-1"),OPERATING_CODE,URLEncoder.encode("delete","iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(4000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                // Only a true result flag triggers DeleteSuccess(2); a false answer calls nothing
                // on the activity.
                S_AddreturnMessages addreturnMessages=gson.fromJson(decryptResult(negation(result)),S_AddreturnMessages.class);
                container.setAddreturnMessages(addreturnMessages);
                boolean returnmessage=container.getAddreturnMessages().isResult();
                if (returnmessage){
                    activity.DeleteSuccess(2);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 2 is the collection code on this screen, matching DeleteSuccess(2).
                activity.RequestOverTime(2);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 从购物车中删除书籍
     * @param activity
     * @param bookId
     */
    public void DeleteFromShopCar(final S_BookDetailActivity activity, String bookId){
        // Same request shape as DeleteFromCollection, sent to the cart servlet; its success and
        // error codes are 3.
        RequestParams params =new RequestParams(REQUEST_HEADER+"/ShopingCartServlet");
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    BOOK_ID,URLEncoder.encode("["+bookId+"]","iso8859-1"),OPERATING_CODE,URLEncoder.encode("delete","iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setConnectTimeout(4000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_AddreturnMessages addreturnMessages=gson.fromJson(decryptResult(negation(result)),S_AddreturnMessages.class);
                container.setAddreturnMessages(addreturnMessages);
                boolean returnMessage=container.getAddreturnMessages().isResult();
                if (returnMessage){
                    activity.DeleteSuccess(3);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 3 is the cart code, matching DeleteSuccess(3).
                activity.RequestOverTime(3);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 添加收藏
     * @param activity
     * @param bookId
     */
    public void AddCollect(final S_BookDetailActivity activity, String bookId){
        // The current device time is formatted as yyyy-MM-dd HH:mm:ss in the default time zone;
        // URL encoding later turns the space into + and each colon into %3A.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate=new Date(System.currentTimeMillis());
        String date=simpleDateFormat.format(curDate);
        RequestParams params =new RequestParams(REQUEST_HEADER+"/CollectionServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    OPERATING_CODE,URLEncoder.encode("add","iso8859-1"),BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"),
                    TIME_STATE,URLEncoder.encode(date,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(4000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_AddreturnMessages addreturnMessages=gson.fromJson(decryptResult(negation(result)),S_AddreturnMessages.class);
                container.setAddreturnMessages(addreturnMessages);
                boolean returnMessage=container.getAddreturnMessages().isResult();
                // Success is reported as CheckIsSuccess(container, 1), while a network error is
                // reported as RequestOverTime(2), the collection code of the delete calls; a false
                // result calls nothing.
                if (returnMessage){
                    activity.CheckIsSuccess(container,1);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                activity.RequestOverTime(2);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 加入购物车
     * @param activity
     * @param bookId
     */
    public void AddShopCar(final S_BookDetailActivity activity, String bookId){
        // Adds the book to the cart with operating add and the current time. Among the add calls
        // it alone reports a false answer, through ToastFail.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate=new Date(System.currentTimeMillis());
        String date=simpleDateFormat.format(curDate);
        RequestParams params =new RequestParams(REQUEST_HEADER+"/ShopingCartServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    OPERATING_CODE,URLEncoder.encode("add","iso8859-1"),BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"),
                    TIME_STATE,URLEncoder.encode(date,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(4000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_AddreturnMessages addreturnMessages=gson.fromJson(decryptResult(negation(result)),S_AddreturnMessages.class);
                container.setAddreturnMessages(addreturnMessages);
                boolean isSuccess=container.getAddreturnMessages().isResult();
                if (isSuccess){
                    // Code 2 marks the cart in CheckIsSuccess; the error path below uses 3, the
                    // cart code of the delete calls.
                    activity.CheckIsSuccess(container,2);
                }else {
                    activity.ToastFail();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                activity.RequestOverTime(3);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 加入购物车，不处理返回结果
     * @param bookId
     */
    public void TryaddShopCar(String bookId){
        // Same request as AddShopCar, but every callback is empty, so neither success nor failure
        // reaches any screen.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate=new Date(System.currentTimeMillis());
        String date=simpleDateFormat.format(curDate);
        RequestParams params =new RequestParams(REQUEST_HEADER+"/ShopingCartServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    OPERATING_CODE,URLEncoder.encode("add","iso8859-1"),BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"),
                    TIME_STATE,URLEncoder.encode(date,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(4000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 加入书架（试读）
     * @param activity
     * @param bookId
     */
    public void AddBookshelf(final S_BookDetailActivity activity, String bookId){
        // Puts a trial copy on the shelf through the shelf-delete servlet with operating
        // addBookProbation.
        RequestParams params =new RequestParams(REQUEST_HEADER+"/BookShelfDeleteServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    OPERATING_CODE,URLEncoder.encode("addBookProbation","iso8859-1"),BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(4000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_AddreturnMessages addreturnmessage=gson.fromJson(decryptResult(negation(result)),S_AddreturnMessages.class);
                container.setAddreturnMessages(addreturnmessage);
                boolean isSuccess=container.getAddreturnMessages().isResult();
                if (isSuccess){
                    // Code 3 marks the shelf in CheckIsSuccess, while the error path below uses 1,
                    // the shelf code of the delete calls.
                    activity.CheckIsSuccess(container,3);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                activity.RequestOverTime(1);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 从书架中删除书籍
     * @param mbookdetailactivity
     * @param bookId
     */
    public void DeleteFromBookShelf(final S_BookDetailActivity mbookdetailactivity, String bookId){
        // Removes the trial copy with operating deleteBookProbation; shelf results use code 1 for
        // both DeleteSuccess and RequestOverTime.
        RequestParams requestParams=new RequestParams(REQUEST_HEADER+"/BookShelfDeleteServlet");
        try {
            requestParams.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    OPERATING_CODE,URLEncoder.encode("deleteBookProbation","iso8859-1"),BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            requestParams.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        requestParams.setConnectTimeout(4000);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_AddreturnMessages addreturnMessages=gson.fromJson(decryptResult(negation(result)),S_AddreturnMessages.class);
                container.setAddreturnMessages(addreturnMessages);
                boolean returnmessage=container.getAddreturnMessages().isResult();
                if (returnmessage){
                    // A false result gives no callback; only errors and true answers reach the
                    // activity.
                    mbookdetailactivity.DeleteSuccess(1);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mbookdetailactivity.RequestOverTime(1);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 获取章节内容
     * @param view
     * @param bookId
     * @param chapterNum
     */
    public void getChapterContent(final S_OkView view, int bookId, int chapterNum){
        // A single try block covers building and sending, so an encoding failure skips the request
        // entirely and the view gets no callback.
        try {
            // Negative chapter numbers are clamped to the first chapter, so -1 reads index 0.
            // Numbers at or past the catalog size are not clamped, and the exception from get
            // escapes this method because only UnsupportedEncodingException is caught.
            int index = chapterNum < 0 ? 0 : chapterNum;
            // Reads the chapter address from book details stored by an earlier details request, so
            // one of those requests has to have completed first.
            String chapterHref = container.getBookDetails().getBookCatalog().get(index).getUrl();
            String bookID = String.valueOf(bookId);
            RequestParams params = new RequestParams(REQUEST_HEADER+"/EpubReadServlet");
            // This request adds no Cookie header; the session id is instead taken from the reply
            // below.
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    CHAPTER_CODE,URLEncoder.encode(chapterHref,"iso8859-1"),BOOK_ID,URLEncoder.encode(bookID,"iso8859-1"))));
            params.setConnectTimeout(2000);
            x.http().post(params, new Callback.CacheCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    S_ReadData data = null;
                    try {
                        // A reply the parser cannot read is reported as getData(false) and leaves
                        // the stored chapter and session id untouched.
                        data = paser.parserReadData(decryptResult(negation(result)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.getData(false);
                        return;
                    }
                    // Chapter text and the new session id are stored before the view is told true,
                    // so both are already in the container when the view is notified.
                    container.setChapterContent(data.getChapterContent());
                    container.setSessionId(data.getSessionId());
                    view.getData(true);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network errors are reported through the same getData(false) as parse
                    // failures.
                    view.getData(false);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public boolean onCache(String result) {
                    return false;
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    //销毁实例
    public static void destroyNetInstance(){
        // Only the reference is cleared; the static user fields keep their values until the next
        // constructor overwrites them.
        instance = null;
    }
    /**
     * Returns the id cached at construction, not a fresh database read.
     */
    public String getUserID(){
        return userId;
    }

    //将键值对拼接成json，返回Base64编码的json串
    private String convertProtocol(String... args){
        // Arguments are read as key, value pairs: even indexes are keys and the next entry is
        // their value, so ("from","android","userId","7") yields {"from":"android","userId":"7"}.
        // With an odd count the last key has no value and is dropped, and a repeated key keeps its
        // last value.
        JsonObject object = new JsonObject();
        // Stopping before the last index keeps args[i+1] in range; for four arguments i runs from
        // 0 to 2 and only 0 and 2 add a property.
        for (int i=0; i<args.length-1; i++){
            if(i%2==0) {
                object.addProperty(args[i], args[i+1]);
            }
        }
        // Base64.DEFAULT breaks its output into lines of at most 76 characters and ends with a
        // newline, and those line breaks become part of the negated info value.
        String json = object.toString();
        return new String(Base64.encode(json.getBytes(),Base64.DEFAULT));
    }
    //解密base64，获取json字符串
    private String decryptResult(String result){
        // result must not be null, because getBytes is called on it directly. Base64.decode throws
        // IllegalArgumentException on text that is not valid Base64, and that exception is not
        // caught here.
        String json = null;
        try {
            // Decoded bytes are read as UTF-8, so multi-byte text in the server's JSON comes back
            // intact.
            json = new String(Base64.decode(result.getBytes(),Base64.DEFAULT),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return json;
    }

    //取反
    private static String negation(String str){
        // A null input returns null instead of throwing, and callers pass that null on to
        // decryptResult.
        if(str == null){
            return null;
        }
        final int length = str.length();
        final StringBuilder sb = new StringBuilder();
        for(int i=0; i< length; i++){
            final char temp = str.charAt(i);
            // Each char is replaced by its 16-bit bitwise complement, e.g. 'A' (0x0041) becomes
            // 0xFFBE. Complementing twice gives the original, so the same method encodes request
            // bodies and decodes replies; an empty string stays empty.
            sb.append((char)~temp);
        }
        return sb.toString();
    }

    /**
     *下载书籍
     * @param path
     * @param ebookType
     *
     */

    public void downloadFile(final S_DownLoadService downLoadService, final String path, final String id, String ebookType){
        // This body sends from as mobile while the header still says android, and it lists
        // ebookType and bookId first.
        RequestParams requestParams=new RequestParams(REQUEST_HEADER+"/BookDownloadServlet");
        try {
            requestParams.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(EBOOKTYPE, URLEncoder.encode(ebookType,"iso8859-1"),BOOK_ID,URLEncoder.encode(id,"iso8859-1")
                    ,SOURCE_HEAD,URLEncoder.encode("mobile","iso8859-1"),USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            requestParams.addHeader(SOURCE_HEAD,URLEncoder.encode("android","iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The book is saved as a file named after its id inside the given directory, so path
        // /books and id 12 give /books/12.
        requestParams.setSaveFilePath(path+"/"+ id);
        requestParams.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        x.http().post(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Progress is forwarded as the total size and the bytes received so far.
                downLoadService.onProgress(total,current);
            }

            @Override
            public void onSuccess(File result) {
                try {
                    // A finished download triggers a second request for the book's catalog. The
                    // service's onResult fires only after that request returns, and a failure of
                    // either request reaches onFailed.
                    getPdfString(id,downLoadService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Download errors reach the service directly; the catalog request is then never
                // sent.
                downLoadService.onFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 请求服务器上pdf文件的下载
     */
    public void downloadPdfFile(final S_PdfviewActivity pdfviewActivity, final String path, final String bookId, final String page) throws DbException {
        // Fetches a single PDF page, identified by book id and page, and saves it as a file.
        RequestParams requestParams=new RequestParams(REQUEST_HEADER+"/PdfReadServlet");
        try {
            requestParams.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1"), BOOK_ID, URLEncoder.encode(bookId,"iso8859-1")
                    , "page", URLEncoder.encode(page,"iso8859-1"), USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            requestParams.addHeader(SOURCE_HEAD,URLEncoder.encode("android","iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The page is saved under a YTSD folder as bookId-page, so book 9, page 3 lands at
        // path/YTSD/9-3.
        requestParams.setSaveFilePath(path+"/YTSD/"+bookId+"-"+page);
        requestParams.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        x.http().post(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(File result) {
                // After saving, the viewer is asked to read the page number parsed from page, so
                // page has to be a decimal integer such as 3; any other text throws
                // NumberFormatException inside this callback.
                S_BookShelfDB db=new S_BookShelfDB();
                //刷新pdf

                pdfviewActivity.ReadFile(Integer.parseInt(page));
            }

            // Errors are ignored, so the viewer is not told when a page fails to download.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Downloads from a complete address given by the caller into the Pictures folder of external
     * storage under the name id, with xUtils auto-rename switched on. No from header is added and
     * no outcome is reported.
     */
    public void downloadPicture(String URL_path,String id){
        RequestParams params= new RequestParams(URL_path);
        String path= Environment.getExternalStorageDirectory().getPath()+"/Pictures/"+id;
        params.setSaveFilePath(path);
        params.setAutoRename(true);
        params.addHeader("Cookie",COOKIE_BODY+container.getSessionId());
        x.http().post(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * 请求BookCatalog
     * @param bookId
     */
    public void getPdfString(final String bookId, final S_DownLoadService downLoadService){
        // Asks for a book's catalog and hands the decoded JSON text itself, not a parsed object,
        // to the service's onResult with true.
        RequestParams requestParams=new RequestParams(REQUEST_HEADER+"/BookCatalogServlet");
        try {
            requestParams.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1"),
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            requestParams.addHeader(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        requestParams.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        requestParams.setConnectTimeout(4000);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Whatever decryptResult returns, including for an empty reply, is passed on; the
                // service decides how to read it.
                downLoadService.onResult(true,decryptResult(negation(result)));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                downLoadService.onFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 获取Pdf的书签
     * @param bookId
     * @param operateing
     */
    public void getPdfmarker(final String bookId, final String operateing, final S_PdfviewActivity activity){
        // Fetches the server's PDF bookmarks for a book and mirrors them into the local bookmark
        // table. This request sends no Cookie header.
        RequestParams requestParams=new RequestParams(REQUEST_HEADER+"/BookmarkServlet");
        try {
            requestParams.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1") ,
                    MARK_OPERATE,URLEncoder.encode(operateing,"iso8859-1") , BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"),USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1")

            )));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            requestParams.addHeader(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.setConnectTimeout(4000);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                S_PdfMarker pdfmarker=gson.fromJson(decryptResult(negation(result)),S_PdfMarker.class);
                S_BookShelfDB db=new S_BookShelfDB();

                // A local userId shadows the field here and is read fresh from the database, so
                // local rows use the current database user even if the singleton was built for
                // another.
                String userId = S_BookShelfDB.getInstance().searchUserID();

                // Local rows are grouped under the book id followed by the user id, so book 12 and
                // user 5 give the key 125.
                ArrayList<S_BookMarkInfo> infos=(ArrayList<S_BookMarkInfo>)db.searchBookMarkById(bookId+userId);
                // Three cases: with local rows found and a reply parsed, each server bookmark is
                // updated in place; with no reply or no bookmarks, nothing changes; with no local
                // rows but server bookmarks, each is saved as a new row.
                if (infos!=null&&pdfmarker!=null){
                     userId = S_BookShelfDB.getInstance().searchUserID();
                    for (int i=0;i<pdfmarker.getBookmarks().size();i++){
                        // Each bookmark's id joins PDF, the book id, the bookmark name and the
                        // user id, e.g. PDF12Intro5 for book 12, name Intro, user 5; two bookmarks
                        // with the same name on one book therefore share an id.
                        S_BookMarkInfo info=new S_BookMarkInfo(bookId+userId, "PDF" + bookId+pdfmarker.getBookmarks().get(i).getBookmarkName()+userId,pdfmarker.getBookmarks().get(i).getBookmarkName(), pdfmarker.getBookmarks().get(i).getBookmarkUrl(),userId);
                        try {
                            // A failed update is printed and the loop continues with the next
                            // bookmark.
                            db.UpdatePDFBookmark(info);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }else if(pdfmarker == null || pdfmarker.getBookmarks().size() == 0){

                }else {
                     userId = S_BookShelfDB.getInstance().searchUserID();
                    for (int i=0;i<pdfmarker.getBookmarks().size();i++){
                        S_BookMarkInfo info=new S_BookMarkInfo(bookId+userId, "PDF" + bookId+pdfmarker.getBookmarks().get(i).getBookmarkName()+userId,pdfmarker.getBookmarks().get(i).getBookmarkName(), pdfmarker.getBookmarks().get(i).getBookmarkUrl(),userId);
                        db.saveBookMarkInfoPDF(info);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 删除pdf书签
     * @param bookId
     * @param operateing
     */
    public void deletePdfmarker(final String bookId,final String Pageurl, final String operateing){
        // Asks the server to remove the bookmark identified by its page address; the reply and any
        // error are ignored, and nothing local is changed here.
        RequestParams requestParams=new RequestParams(REQUEST_HEADER+"/BookmarkServlet");
        try {
            requestParams.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1") , MARK_OPERATE,URLEncoder.encode(operateing,"iso8859-1") , BOOK_ID,URLEncoder.encode(bookId,"iso8859-1")
                    , BOOK_MARKURL,URLEncoder.encode(Pageurl,"iso8859-1"),USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            requestParams.addHeader(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.setConnectTimeout(4000);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 添加pdf书签
     * @param bookId
     * @param bookmarkname
     * @param bookmarkUrl
     * @param operateing
     */
    public void addPdfmarker(String bookId,String bookmarkname,String bookmarkUrl,String operateing){
        // Sends a new bookmark's name and page address to the server without reading the answer.
        RequestParams requestParams=new RequestParams(REQUEST_HEADER+"/BookmarkServlet");
        try {
            requestParams.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1") , MARK_OPERATE,URLEncoder.encode(operateing,"iso8859-1") , BOOK_ID,URLEncoder.encode(bookId,"iso8859-1")
                    ,BOOK_MARKENAME,URLEncoder.encode(bookmarkname,"iso8859-1"), BOOK_MARKURL,URLEncoder.encode(bookmarkUrl,"iso8859-1"),USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Logs the assembled parameters under an onSuccess label before the request is sent.
        Log.d("TAG", "onSuccess: "+requestParams.toString());
        try {
            requestParams.addHeader(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.setConnectTimeout(4000);
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 获取Pdf的目录
     * @param bookId
     * @param activity
     */
    public void getPdfBook(String bookId, final S_PdfviewActivity activity){
        // Same details request as PostBookId. The parsed details replace the container's book
        // details before setSuccess is called, and errors are ignored.
        RequestParams params =new RequestParams(REQUEST_HEADER+"/BookDetailServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_BookDetails bookDetails=gson.fromJson(decryptResult(negation(result)),S_BookDetails.class);
                container.setBookDetails(bookDetails);
                activity.setSuccess();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 获取Epub的目录
     * @param bookId
     * @param adapter
     */
    public boolean getEpubBook(String bookId, final S_BookshelfAdapter adapter){
        // Sends the details request and returns true at once, before any reply; the real outcome
        // reaches the adapter later through getOnlineContent.
        RequestParams params =new RequestParams(REQUEST_HEADER+"/BookDetailServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_BookDetails bookDetails=gson.fromJson(decryptResult(negation(result)),S_BookDetails.class);
                container.setBookDetails(bookDetails);
                // Details are stored before the adapter is told true, so they are already in the
                // container when it reacts.
                adapter.getOnlineContent(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error is reported as false, and the container keeps its previous book
                // details.
                adapter.getOnlineContent(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
        return true;

    }

    /**
     * 获取Epub的目录
     * @param bookId
     * @param adapter
     */
    public boolean getEpubBook(String bookId, final S_SearchLocalAdapter adapter){
        // Same details request, reported to the local-search adapter instead of the shelf adapter.
        RequestParams params =new RequestParams(REQUEST_HEADER+"/BookDetailServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    BOOK_ID,URLEncoder.encode(bookId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_BookDetails bookDetails=gson.fromJson(decryptResult(negation(result)),S_BookDetails.class);
                container.setBookDetails(bookDetails);
                adapter.getOnlineContent(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                adapter.getOnlineContent(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
        return true;

    }


    /**
     * Requests the check code for one order. The reply's bean and its session id are stored before
     * the adapter is told true; errors are ignored, so on failure the adapter hears nothing.
     */
    public void getCheckingCode(final S_PersonalAdapter adapter, String orderId){
        RequestParams params =new RequestParams(REQUEST_HEADER+"/GetOrderVcodeServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    "orderId",URLEncoder.encode(orderId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_CheckingCodeBean checkingCodeBean=gson.fromJson(decryptResult(negation(result)),S_CheckingCodeBean.class);
                container.setCheckingCodeBean(checkingCodeBean);
                // The session id from this reply becomes the cookie of the next request.
                container.setSessionId(checkingCodeBean.getSessionId());
                adapter.getCheckingcode(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same check-code request, reported to the order-detail adapter.
     */
    public void getCheckingCode(final S_PersonalOrderDetailAdapter adapter, String orderId){
        RequestParams params =new RequestParams(REQUEST_HEADER+"/GetOrderVcodeServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    "orderId",URLEncoder.encode(orderId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_CheckingCodeBean checkingCodeBean=gson.fromJson(decryptResult(negation(result)),S_CheckingCodeBean.class);
                container.setCheckingCodeBean(checkingCodeBean);
                container.setSessionId(checkingCodeBean.getSessionId());
                adapter.getCheckingcode(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Cancels an order by id and stores the answer and its session id. true is passed whenever a
     * reply arrives, since the content of the stored S_CancelOrderData is not checked in this
     * method; false means a network error.
     */
    public void cancelOrder(final S_PersonalOrderDetailAdapter.HeaderOrder holder, String orderId){
        RequestParams params =new RequestParams(REQUEST_HEADER+"/CancelOrderServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    "orderId",URLEncoder.encode(orderId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_CancelOrderData cancelOrder=gson.fromJson(decryptResult(negation(result)),S_CancelOrderData.class);
                container.setCancelOrderData(cancelOrder);
                container.setSessionId(cancelOrder.getSessionId());
                holder.getCancelOrderStatus(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                holder.getCancelOrderStatus(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same cancel request, reported to a normal order row of the detail adapter.
     */
    public void cancelOrder(final S_PersonalOrderDetailAdapter.NormalOrder holder, String orderId){
        RequestParams params =new RequestParams(REQUEST_HEADER+"/CancelOrderServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    "orderId",URLEncoder.encode(orderId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_CancelOrderData cancelOrder=gson.fromJson(decryptResult(negation(result)),S_CancelOrderData.class);
                container.setCancelOrderData(cancelOrder);
                container.setSessionId(cancelOrder.getSessionId());
                holder.getCancelOrderStatus(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                holder.getCancelOrderStatus(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Same cancel request, reported to an order row on the personal page.
     */
    public void cancelOrder(final S_PersonalAdapter.OrderBodyViewHolder holder, String orderId){
        RequestParams params =new RequestParams(REQUEST_HEADER+"/CancelOrderServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    "orderId",URLEncoder.encode(orderId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_CancelOrderData cancelOrder=gson.fromJson(decryptResult(negation(result)),S_CancelOrderData.class);
                container.setCancelOrderData(cancelOrder);
                container.setSessionId(cancelOrder.getSessionId());
                holder.getCancelOrderStatus(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                holder.getCancelOrderStatus(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Registers an order for the chosen book ids, sent as a JSON array under bookId. The parser's
     * returned container replaces the field, and its order info is what askIsPaid later reads.
     */
    public void registerDingDan(List<String> ids, final S_PayActivity payActivity){
        RequestParams params=new RequestParams(REQUEST_HEADER+"/StatementServlet");
        // The Cookie header is set before the body here; the order of header and parameter calls
        // does not change what is sent.
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD, URLEncoder.encode("android","iso8859-1"),
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"), BOOK_ID,
                    getCarRequestJson(ids))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setConnectTimeout(4000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                container= paser.parserDingDanInfo(decryptResult(negation(result)));
                // Only the exact text yes counts as success; Yes, an empty string or any other
                // value reports failure, and a null value throws here.
                if (container.getDingDanInfo().getIsSuccess().equals("yes")){
                    payActivity.onDingDanRegisteredSuccess(container);
                }else {
                    payActivity.onDingDanRegisteredFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("zhifugongneng","网络请求失败");
                // Network errors are logged and reported through netError, separate from a refused
                // order.
                payActivity.netError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Asks whether the order from the last registerDingDan has been paid, so that call has to have
     * succeeded first; with no order info in the container, getDingDanID is called on null before
     * the request is built. Values are sent raw, as in getSearchResult.
     */
    public void askIsPaid(final S_PayActivity payActivity){
        RequestParams params=new RequestParams(REQUEST_HEADER+"/OrderStateServlet");
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                SOURCE_CODE, USER_ID, userId,
                USER_NAME, userName, "orderId", container.getDingDanInfo().getDingDanID())));
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.setConnectTimeout(4000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The result of parserIsPaySuccess is not examined here; the activity is only told
                // that the server answered.
                paser.parserIsPaySuccess(decryptResult(negation(result)));
                payActivity.onServerSuccess();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request is only logged; payActivity gets no callback.
                Log.d("zhifugongneng", "请求支付 结果失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Loads the top-level sections; a non-empty reply is parsed into a new container and passed to
     * the activity.
     */
    public void getPlate(final S_PlateActivity plateActivity){
        RequestParams params = new RequestParams(REQUEST_HEADER+"/FirstSectionServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1")
            )));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    container = paser.paserPlate(decryptResult(negation(result)));
                    plateActivity.setData(container);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors go to failed; an empty reply produces no callback.
                plateActivity.failed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Cancels an order from the order list and then updates the shared total order list in place,
     * so the list reflects the change without a new fetch.
     */
    public void cancelOrder(final S_OderListAdapter holder, final String orderId){
        RequestParams params =new RequestParams(REQUEST_HEADER+"/CancelOrderServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    "orderId",URLEncoder.encode(orderId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=new Gson();
                S_CancelOrderData cancelOrder=gson.fromJson(decryptResult(negation(result)),S_CancelOrderData.class);
                container.setCancelOrderData(cancelOrder);
                container.setSessionId(cancelOrder.getSessionId());
                //将已取消的订单移到列表最前面
                for (int i = 0; i < container.getTotalOrders().size(); i++) {
                    // A matching order gets statement 2 and moves to index 0: orders [A, B, C]
                    // with B cancelled become [B, A, C]. After the move the next index still holds
                    // an order not yet checked, so each original entry is examined once.
                    if (TextUtils.equals(container.getTotalOrders().get(i).getOrderId(), orderId)){
                        container.getTotalOrders().get(i).setStatement(2);
                        S_PersonalOrderDetailData.OrdersBean ordersBean=container.getTotalOrders().get(i);
                        container.getTotalOrders().remove(i);
                        container.getTotalOrders().add(0,ordersBean);
                    }
                }

                // The holder is told true after the list has been rearranged, whatever the reply
                // contains.
                holder.getCancelOrderStatus(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                holder.getCancelOrderStatus(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same check-code request for the order-list adapter; both log lines only mark entry and
     * reply.
     */
    public void getCheckingCode(final S_OderListAdapter adapter, String orderId){
        Log.i("TAG","ODE");
        RequestParams params =new RequestParams(REQUEST_HEADER+"/GetOrderVcodeServlet");
        params.setConnectTimeout(4000);
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());

        try {
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    "orderId",URLEncoder.encode(orderId,"iso8859-1"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("TAG","ODE");
                Gson gson=new Gson();
                S_CheckingCodeBean checkingCodeBean=gson.fromJson(decryptResult(negation(result)),S_CheckingCodeBean.class);
                container.setCheckingCodeBean(checkingCodeBean);
                container.setSessionId(checkingCodeBean.getSessionId());
                adapter.getCheckingcode(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reloads every order for the order screen, resetting the container's list before storing the
     * parsed one.
     */
    public void getTotalPersonalOrder(final S_OrderActivity orderDetailActivity){
        RequestParams params = new RequestParams(REQUEST_HEADER+"/GetOrderServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1")
            )));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader("Cookie",COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)) {
                    // A non-empty old list is first swapped for a fresh empty list, so if parsing
                    // throws after this point the container is left with that empty list.
                    if (container.getTotalOrders()!=null&&container.getTotalOrders().size()>0) {
                        container.setTotalOrders(new ArrayList<S_PersonalOrderDetailData.OrdersBean>());
                    }
                    S_PersonalOrderDetailData personalOrderDetailData = paser.parserPersonalOrderData(decryptResult(negation(result)));
                    container.setTotalOrders(personalOrderDetailData.getOrders());
                    // The activity is told true only after the new orders are stored.
                    orderDetailActivity.getTotalData(true);



                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors give false, and the container keeps the previous order list.
                orderDetailActivity.getTotalData(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }
    //错误记录

    public void upErrorinfo(String errormessage){
        // The message is complemented once here and the whole body again after Base64 encoding, so
        // reading it takes negation twice; the message itself is not URL-encoded.
        String error=  negation(errormessage);
        RequestParams params =new RequestParams(REQUEST_HEADER+"/RecordError");
        try {
            // bookId is a fixed value rather than a parameter. The reply and any error are only
            // logged.
            params.addQueryStringParameter(FINAL_INFO_CODE,negation(convertProtocol(SOURCE_HEAD,URLEncoder.encode("android", "iso8859-1") ,
                    USER_ID,URLEncoder.encode(userId,"iso8859-1"),USER_NAME,URLEncoder.encode(userName,"iso8859-1"),
                    "errorinfo",error,
                    "bookId",URLEncoder.encode("185","iso8859-1")
            )));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("chucuo","onSuccess: 998");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("chucuo","onSuccess: 999");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 获取已拥有的图书
     * @param catalogActivity
     */
    public void getOrderinfo(final S_CatalogActivity catalogActivity, String userid) {

        // Fetches the books the user owns, using the cached userId field. The same
        // paserClassifyPage used for partition pages parses the reply, and the catalog screen
        // shows it.
        RequestParams params = new RequestParams(REQUEST_HEADER+"/GetOwnedServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), USER_ID, URLEncoder.encode(userId,"iso8859-1"),
                    USER_NAME, URLEncoder.encode(userName,"iso8859-1")
            )));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("android", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(5000);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)){
                    container = paser.paserClassifyPage(decryptResult(negation(result)));
                    catalogActivity.setData(container);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors go to failed; an empty reply produces no callback.
                catalogActivity.failed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * 获取epub图片
     * @param okView
     * @param bookId
     * @param imageUrl
     */
    public void getEpubPicture(final S_OkView okView, int bookId, String imageUrl) {
        // Fetches one image of an EPUB book by book id and image path; the body carries no user id
        // or name.
        RequestParams params = new RequestParams(REQUEST_HEADER+"/EpubImageReadServlet");
        try {
            params.addQueryStringParameter(FINAL_INFO_CODE, negation(convertProtocol(SOURCE_HEAD,
                    URLEncoder.encode("android", "iso8859-1"), BOOK_ID, URLEncoder.encode(""+bookId,"iso8859-1"),
                    "imageUrl", URLEncoder.encode(imageUrl,"iso8859-1")
            )));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // The header says web while the body's from says android.
            params.addHeader(SOURCE_HEAD, URLEncoder.encode("web", "iso8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader(COOKIE_CODE,COOKIE_BODY+container.getSessionId());
        params.setConnectTimeout(2000);
        // With File as the result type xUtils writes the reply to a file, and that file is handed
        // to the view; on error the view gets null instead.
        x.http().post(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {

                 okView.getPicture(result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A null picture is the view's only signal that loading failed.
                okView.getPicture(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });

    }


}
