/*
 * Turns JSON response strings from the book server into model objects. Most methods parse with
 * org.json, copy fields into model beans, prefix image paths with URL_HEAD, and store the results
 * and the sessionId in the object from S_Container.getInstance(), which they then return. The two
 * personal-data methods map the whole response with Gson instead, parserReadData returns a new
 * S_ReadData, and paserDeleteIsSuccess returns only a flag. Every container method catches
 * JSONException and prints it, so values stored before the failing key stay in the container while
 * later ones keep whatever an earlier parse left there. Bookshelf parsing also saves per-book page
 * counts and starts cover downloads while it parses.
 */
package utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import db.S_BookShelfDB;
import db.S_BookShelfInfo;
import db.S_ReadProcessTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.S_AdImage;
import model.S_BookMessage;
import model.S_Catelog;
import model.S_Classification;
import model.S_Container;
import model.S_DingDanInfo;
import model.S_LoopImage;
import model.S_PersonalOrderDetailData;
import model.S_PersonalPageData;
import model.S_Plate;
import model.S_ReadData;
import model.S_ScAdMessage;
import model.S_SpecificClassify;

import net.S_Net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Paser {

    /**
     * Image fields arrive as server-relative paths and are prefixed with this base. For a path
     * "img/a.jpg", the stored URL is URL_HEAD + "img/a.jpg".
     */
    private static final String URL_HEAD = "http://books.example:8081/";
    /**
     * Every container method writes into this object and returns it, so callers always get the
     * same reference back. Where a response stops early, they still see values from earlier
     * parses.
     */
    private S_Container container = S_Container.getInstance();
    private String bookshelfBackpictureUrl;
    /**
     * Reset to false by each delete parse, so a response that fails to parse reports false.
     */
    private boolean deleteResult;

    /**
     * Reads four sections in order: sessionId and classification, the carousel, the advertisement
     * images, then the nested specificClassifys. Each list is stored as soon as it is built. So a
     * response without "advertisement" still updates sessionId, classification and loop images
     * before the exception ends the method.
     */
    public S_Container paserHomePageInfo(String result) {

        try {
            // Throws JSONException for text that is not a JSON object, and the handler then
            // returns the container with nothing changed.
            JSONObject json = new JSONObject(result);
            
            String sessionId = json.getString("sessionId");
            container.setSessionId(sessionId);
            
            JSONObject classification = json.getJSONObject("classification");
            S_Classification myClassification = new S_Classification();
            myClassification.setName(classification.getString("cfName"));

            // Each catalog entry must carry both clName and clId. A missing key in any entry stops
            // the method before the classification is stored.
            JSONArray catalogs = classification.getJSONArray("cfCatalogs");
            List<S_Catelog> myCatalogs = new ArrayList<S_Catelog>();
            for (int i = 0; i < catalogs.length(); i++) {

                S_Catelog myCatalog = new S_Catelog();
                JSONObject catalog = catalogs.getJSONObject(i);
                myCatalog.setClName(catalog.getString("clName"));
                myCatalog.setClID(catalog.getString("clId"));
                myCatalogs.add(myCatalog);

            }

            myClassification.setCatelogs(myCatalogs);
            container.setClassification(myClassification);

            JSONArray carousel = json.getJSONArray("carousel");
            List<S_LoopImage> myLoopImages = new ArrayList<S_LoopImage>();
            for (int i = 0; i < carousel.length(); i++) {
                JSONObject loopImage = carousel.getJSONObject(i);
                S_LoopImage myLoopImage = new S_LoopImage();
                myLoopImage.setLoopID(loopImage.getString("loopId"));
                myLoopImage.setLoopName(loopImage.getString("loopName"));
                myLoopImage.setPlateId(loopImage.getString("plateId"));
                myLoopImage.setBookId(loopImage.getString("bookId"));
                // Only the image path gets URL_HEAD; loopUrl, like adUrl below, is stored exactly
                // as received.
                myLoopImage.setLoopImageUrl(URL_HEAD +loopImage.getString("loopMobileImageUrl"));
                myLoopImage.setLoopType(loopImage.getString("loopType"));
                myLoopImage.setLoopUrl(loopImage.getString("loopUrl"));
                myLoopImages.add(myLoopImage);
            }

            container.setLoopImages(myLoopImages);
            JSONObject advertisement = json.getJSONObject("advertisement");
            JSONArray adImages = advertisement.getJSONArray("adImages");

            List<S_AdImage> myAdImages = new ArrayList<S_AdImage>();
            for (int i = 0; i < adImages.length(); i++) {

                JSONObject adImage = adImages.getJSONObject(i);
                S_AdImage myAdImage = new S_AdImage();
                myAdImage.setAdId(adImage.getString("adId"));
                myAdImage.setPlateId(adImage.getString("plateId"));
                myAdImage.setBookId(adImage.getString("bookId"));
                myAdImage.setAdName(adImage.getString("adName"));
                myAdImage.setAdImageUrl(URL_HEAD +adImage.getString("adMobileImageUrl"));
                myAdImage.setAdUrl(adImage.getString("adUrl"));
                myAdImage.setAdType(adImage.getString("adType"));
                myAdImages.add(myAdImage);

            }

            container.setAdImages(myAdImages);
            JSONObject detailedInformation = json.getJSONObject("detailedInformation");
            JSONArray specificClassifys = detailedInformation.getJSONArray("specificClassifys");

            List<S_SpecificClassify> mySpecificClassifies = new ArrayList<S_SpecificClassify>();
            // Each element wraps its data in a "specificClassify" object holding one ad message
            // and a list of books. The outer index is j so the inner book loop can use i.
            for (int j = 0; j < specificClassifys.length(); j++) {

                JSONObject body = specificClassifys.getJSONObject(j);
                JSONObject specificClassify = body.getJSONObject("specificClassify");

                S_SpecificClassify mySpecificClassify = new S_SpecificClassify();
                JSONObject adMessage = specificClassify.getJSONObject("scAdMessage");
                S_ScAdMessage myScAdMessage = new S_ScAdMessage();
                myScAdMessage.setAdUrl(adMessage.getString("adUrl"));
                myScAdMessage.setBookId(adMessage.getString("bookId"));
                myScAdMessage.setPlateId(adMessage.getString("plateId"));
                myScAdMessage.setAdId(adMessage.getString("adId"));
                myScAdMessage.setAdName(adMessage.getString("adName"));
                myScAdMessage.setAdImageUrl(URL_HEAD + adMessage.getString("adMobileImageUrl"));
                myScAdMessage.setAdType(adMessage.getString("adType"));
                mySpecificClassify.setAdMessage(myScAdMessage);

                JSONArray scBookMessages = specificClassify.getJSONArray("scBookMessages");
                List<S_BookMessage> myBookMessages = new ArrayList<S_BookMessage>();
                for (int i = 0; i < scBookMessages.length(); i++) {

                    JSONObject bookMessage = scBookMessages.getJSONObject(i);
                    S_BookMessage myBookMessage = new S_BookMessage();
                    myBookMessage.setBookID(bookMessage.getString("bookId"));
                    myBookMessage.setBookName(bookMessage.getString("bookName"));
                    myBookMessage.setBookAuthor(bookMessage.getString("bookAuthor"));
                    // getString turns a JSON number into text, so bookPrice may arrive as 9.9 or
                    // "9.9" and becomes 9.9f either way. Float.parseFloat throws
                    // NumberFormatException, which the JSONException handler does not catch, so a
                    // non-numeric price reaches the caller.
                    myBookMessage.setCurrentBookPrice(Float.parseFloat(bookMessage.getString("bookPrice")));
                    myBookMessage.setBookImageUrl(URL_HEAD +bookMessage.getString("bookImageUrl"));
                    myBookMessage.setBookSynopsis(bookMessage.getString("bookSynopsis"));
                    // isFree is kept as the raw string, with no conversion to a boolean.
                    myBookMessage.setFree(bookMessage.getString("isFree"));
                    myBookMessages.add(myBookMessage);

                }

                mySpecificClassify.setBookMessages(myBookMessages);
                mySpecificClassifies.add(mySpecificClassify);

            }
            container.setSpecificClassifies(mySpecificClassifies);
            Log.d("Net", "解析完毕");
           
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return container;
    }

    /**
     * The list is built in full before setClassifyPage, so a bad item leaves the stored list as it
     * was. sessionId is read after the "classifyPage" array, so it is stored only when that array
     * exists.
     */
    public S_Container paserClassifyPage(String result) {
        try {
            JSONObject json = new JSONObject(result);

            JSONArray classifyPages = json.getJSONArray("classifyPage");
            String sessionId = json.getString("sessionId");
            container.setSessionId(sessionId);

            List<S_BookMessage> classifyPageList = new ArrayList<S_BookMessage>();
            for (int i = 0; i < classifyPages.length(); i++) {
                JSONObject classifyPage = classifyPages.getJSONObject(i);
                S_BookMessage bookMessage = new S_BookMessage();
                bookMessage.setBookID(classifyPage.getString("bookId"));
                bookMessage.setBookName(classifyPage.getString("bookName"));
                bookMessage.setBookAuthor(classifyPage.getString("bookAuthor"));
                bookMessage.setOriginalPrice(Float.parseFloat(classifyPage.getString("originalPrice")));
                bookMessage.setCurrentBookPrice(Float.parseFloat(classifyPage.getString("currentPrice")));
                bookMessage.setBookSynopsis(classifyPage.getString("bookSynopsis"));
                // This parser takes the image from "bookWebImageUrl", while the collection,
                // history, search and cart parsers read "bookMobileImageUrl".
                bookMessage.setBookImageUrl(URL_HEAD + classifyPage.getString("bookWebImageUrl"));
                bookMessage.setFree(classifyPage.getString("isFree"));
                bookMessage.setPermanent(classifyPage.getString("isPermanent"));
                bookMessage.setDeadline(classifyPage.getString("deadline"));

                classifyPageList.add(bookMessage);
            }

            // The collection, history, search and hot parsers all store their lists through this
            // same setClassifyPage call with "1".
            container.setClassifyPage(classifyPageList, "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return container;
    }

    /**
     * 解析个人记录中心数据
     */
    public S_PersonalPageData parserPersonalData(String response) {
        // Maps the whole response onto S_PersonalPageData by field name. The container and its
        // sessionId are not touched. Gson throws its own unchecked exception on malformed JSON,
        // and nothing here catches it.
        Gson gson = new Gson();
        Type type = new TypeToken<S_PersonalPageData>() {
        }.getType();
        return gson.fromJson(response, type);
    }

    /**
     * Works the same way as parserPersonalData, for S_PersonalOrderDetailData. The result goes
     * straight to the caller and is not stored in the container.
     */
    public S_PersonalOrderDetailData parserPersonalOrderData(String response) {

        Gson gson = new Gson();
        Type type = new TypeToken<S_PersonalOrderDetailData>() {
        }.getType();
        return gson.fromJson(response, type);
    }

    public S_Container parseShopCarData(String result) {
        // The raw response carries the session id, so it is not logged.
        Log.d("新的购物车", "response received");
        // Created outside the try, but stored only when every cart item parses.
        List<S_BookMessage> bookMessages = new ArrayList<S_BookMessage>();

        try {
            JSONObject jsonObject = new JSONObject(result);
            String sessionId = jsonObject.getString("sessionId");
            container.setSessionId(sessionId);
            // The response spells this key "shopingCart", and it must be read with that exact
            // spelling.
            JSONArray shopCarInfo = jsonObject.getJSONArray("shopingCart");

            for (int i = 0; i < shopCarInfo.length(); i++) {

                JSONObject carBookinfo = shopCarInfo.getJSONObject(i);
                S_BookMessage bookMessage = new S_BookMessage();

                bookMessage.setBookID(carBookinfo.getString("bookId"));
                bookMessage.setBookImageUrl(URL_HEAD +
                        carBookinfo.getString("bookMobileImageUrl"));
                bookMessage.setBookSynopsis(carBookinfo
                        .getString("bookSynopsis"));
                // Both prices go through Float.parseFloat, so a non-numeric value throws
                // NumberFormatException past the JSONException handler.
                bookMessage.setCurrentBookPrice(Float.parseFloat(carBookinfo
                        .getString("currentPrice")));
                bookMessage.setBookAuthor(carBookinfo.getString("bookAuthor"));
                bookMessage.setBookName(carBookinfo.getString("bookName"));
                bookMessage.setOriginalPrice(Float.parseFloat(carBookinfo
                        .getString("originalPrice")));

                bookMessages.add(bookMessage);

            }
            // Runs only after the loop, so a failing item leaves the previous cart list in place
            // even though sessionId was already updated.
            container.setShopCarBookInfos(bookMessages);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return container;
    }

    /**
     * Builds one list from two arrays, owned books first and then probation books, with
     * setProbation marking which array each came from. For each book it also saves the total page
     * count as reading progress and requests a cover download. Those side effects have already
     * happened for earlier books when a later one fails. sessionId and the shelf list reach the
     * container only after both arrays parse.
     */
    public S_Container paserBookshelfInfo(Context context, String result) {
        // The saves go through this local S_BookShelfDB, while the user id comes from
        // S_BookShelfDB.getInstance(). One S_ReadProcessTable object is refilled for each book
        // before saveProcess.
        S_BookShelfDB bookShelfDB = new S_BookShelfDB();
        S_ReadProcessTable readProcessTable = new S_ReadProcessTable();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject bookShelfJSONObject = json.getJSONObject("bookShelf");
            String sessionId = json.getString("sessionId");

            List<S_BookShelfInfo> bookShelfList = new ArrayList<S_BookShelfInfo>();
            JSONArray owned = bookShelfJSONObject.getJSONArray("bookOwned");
            for (int i = 0; i < owned.length(); i++) {
                JSONObject ownedJSONObject = owned.getJSONObject(i);
                S_BookShelfInfo bookInBookshelf = new S_BookShelfInfo();
                bookInBookshelf.setProbation(false);

                // ebookType is stored through setBookMarkType, and both arrays map each key to the
                // same setter.
                bookInBookshelf.setBookMarkType(ownedJSONObject.getString("ebookType"));
                bookInBookshelf.setBookId(ownedJSONObject.getString("bookId"));
                bookInBookshelf.setBookName(ownedJSONObject.getString("bookName"));
                bookInBookshelf.setAuthor(ownedJSONObject.getString("bookAuthor"));
                bookInBookshelf.setBookPicUrl(URL_HEAD +ownedJSONObject
                        .getString("bookImageUrl"));
                bookInBookshelf.setProbationPage(ownedJSONObject.getString("probationValue"));
                bookInBookshelf.setIsFree(ownedJSONObject.getString("isFree"));
                bookInBookshelf.setIsPermanent(ownedJSONObject.getString("isPermanent"));
                bookInBookshelf.setDeadline(ownedJSONObject.getString("deadline"));

                // 保存该书的阅读页码信息
                String userId = S_BookShelfDB.getInstance().searchUserID();
                // The progress key is bookId followed directly by the user id, with no separator.
                // For example, book "15" and user "3" give "153".
                readProcessTable.setBookId(ownedJSONObject.getString("bookId") + userId);
                String allPage = ownedJSONObject.getString("allPage");
                readProcessTable.setAllPageNumber(allPage);
                bookShelfDB.saveProcess(readProcessTable);

                // The URL passed here already has URL_HEAD in front, and the bookId goes with it
                // as the second argument.
                S_Net.getInstance().downloadPicture(bookInBookshelf.getBookPicUrl(),
                        bookInBookshelf.getBookId());
                bookShelfList.add(bookInBookshelf);

            }

            JSONArray probation = bookShelfJSONObject.getJSONArray("bookProbation");
            for (int i = 0; i < probation.length(); i++) {
                JSONObject probationJSONObject = probation.getJSONObject(i);
                S_BookShelfInfo bookInBookshelf = new S_BookShelfInfo();
                // Probation books carry the same fields as owned ones, so only this flag tells
                // them apart once they are in the shared list.
                bookInBookshelf.setProbation(true);

                bookInBookshelf.setBookMarkType(probationJSONObject.getString("ebookType"));
                bookInBookshelf.setBookId(probationJSONObject.getString("bookId"));
                bookInBookshelf.setBookName(probationJSONObject.getString("bookName"));
                bookInBookshelf.setAuthor(probationJSONObject.getString("bookAuthor"));
                bookInBookshelf.setBookPicUrl(URL_HEAD +probationJSONObject
                        .getString("bookImageUrl"));
                bookInBookshelf.setProbationPage(probationJSONObject.getString("probationValue"));
                bookInBookshelf.setIsFree(probationJSONObject.getString("isFree"));
                bookInBookshelf.setIsPermanent(probationJSONObject.getString("isPermanent"));
                bookInBookshelf.setDeadline(probationJSONObject.getString("deadline"));

                S_Net.getInstance().downloadPicture(bookInBookshelf.getBookPicUrl(),
                        bookInBookshelf.getBookId());
                bookShelfList.add(bookInBookshelf);

                // 保存该书的阅读页码信息
                String userId = S_BookShelfDB.getInstance().searchUserID();
                // In this loop the progress is saved after the book joins the list, the reverse of
                // the owned loop. Either way it happens before the next item is read.
                readProcessTable.setBookId(probationJSONObject.getString("bookId") + userId);
                String allPage = probationJSONObject.getString("allPage");
                readProcessTable.setAllPageNumber(allPage);
                bookShelfDB.saveProcess(readProcessTable);

            }

            // Reached only when both arrays parsed without error, so a failure anywhere leaves
            // sessionId and the shelf unchanged here.
            container.setSessionId(sessionId);
            // 设置书架里的书籍
            container.setBookShelf(bookShelfList);
            Log.d("bookshelf", "解析完毕");
            // Reads the list back through getBookShelf and logs eight fields of every book, one
            // Log.d line each.
            for (int i = 0; i < container.getBookShelf().size(); i++) {
                Log.d("bookshelf", container.getBookShelf().get(i).getBookPicUrl());
                Log.d("bookshelf", container.getBookShelf().get(i).getBookName());
                Log.d("bookshelf", container.getBookShelf().get(i).getBookId());
                Log.d("bookshelf", container.getBookShelf().get(i).getAuthor());
                Log.d("bookshelf", container.getBookShelf().get(i).getBookMarkType());
                Log.d("bookshelf", container.getBookShelf().get(i).getIsFree());
                Log.d("bookshelf", container.getBookShelf().get(i).getIsPermanent());
                Log.d("bookshelf", container.getBookShelf().get(i).getDeadline());

            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return container;
    }

    public boolean paserDeleteIsSuccess(String result) {

        deleteResult = false;
        try {
            JSONObject json = new JSONObject(result);
            deleteResult = json.getBoolean("result");
            // This only checks that sessionId exists; its value is not stored. If the key is
            // missing, the exception comes after deleteResult was read, so the parsed result is
            // still returned.
            json.getString("sessionId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deleteResult;
    }

    /**
     * 解析收藏
     */
    public S_Container paserPersonCollection(String result) {

        try {
            JSONObject json = new JSONObject(result);

            JSONArray collections = json.getJSONArray("collections");
            String sessionId = json.getString("sessionId");
            container.setSessionId(sessionId);

            List<S_BookMessage> classifyPageList = new ArrayList<S_BookMessage>();
            for (int i = 0; i < collections.length(); i++) {
                JSONObject classifyPage = collections.getJSONObject(i);
                S_BookMessage bookMessage = new S_BookMessage();

                bookMessage.setBookID(classifyPage.getString("bookId"));
                bookMessage.setBookName(classifyPage.getString("bookName"));
                bookMessage.setBookAuthor(classifyPage.getString("bookAuthor"));
                // Each price is read as a string and parsed to a float, so "12" becomes 12.0f. A
                // non-numeric price throws NumberFormatException out of the method.
                bookMessage.setOriginalPrice(Float.parseFloat(classifyPage
                        .getString("originalPrice")));
                bookMessage.setCurrentBookPrice(Float.parseFloat(classifyPage
                        .getString("currentPrice")));
                bookMessage.setBookSynopsis(classifyPage.getString("bookSynopsis"));
                bookMessage.setBookImageUrl(URL_HEAD +
                        classifyPage.getString("bookMobileImageUrl"));
                bookMessage.setFree(classifyPage.getString("isFree"));
                bookMessage.setPermanent(classifyPage.getString("isPermanent"));
                bookMessage.setDeadline(classifyPage.getString("deadline"));

                classifyPageList.add(bookMessage);
            }

            container.setClassifyPage(classifyPageList, "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return container;

    }

    /**
     * Same mapping as the collection parser, reading the "browse" array. The list replaces nothing
     * until every entry has parsed.
     */
    public S_Container paserBrowseHistory(String result) {

        try {
            JSONObject json = new JSONObject(result);

            JSONArray browse = json.getJSONArray("browse");
            String sessionId = json.getString("sessionId");
            container.setSessionId(sessionId);

            List<S_BookMessage> classifyPageList = new ArrayList<S_BookMessage>();
            for (int i = 0; i < browse.length(); i++) {
                JSONObject classifyPage = browse.getJSONObject(i);
                S_BookMessage bookMessage = new S_BookMessage();

                bookMessage.setBookID(classifyPage.getString("bookId"));
                bookMessage.setBookName(classifyPage.getString("bookName"));
                bookMessage.setBookAuthor(classifyPage.getString("bookAuthor"));
                bookMessage.setOriginalPrice(Float.parseFloat(classifyPage
                        .getString("originalPrice")));
                bookMessage.setCurrentBookPrice(Float.parseFloat(classifyPage
                        .getString("currentPrice")));
                bookMessage.setBookSynopsis(classifyPage.getString("bookSynopsis"));
                bookMessage.setBookImageUrl(URL_HEAD +
                        classifyPage.getString("bookMobileImageUrl"));
                bookMessage.setFree(classifyPage.getString("isFree"));
                bookMessage.setPermanent(classifyPage.getString("isPermanent"));
                bookMessage.setDeadline(classifyPage.getString("deadline"));

                classifyPageList.add(bookMessage);
            }

            container.setClassifyPage(classifyPageList, "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return container;

    }

    /**
     * Same mapping as the collection parser, reading the "searchResult" array.
     */
    public S_Container paserSearchResult(String result) {

        try {
            JSONObject json = new JSONObject(result);

            JSONArray browse = json.getJSONArray("searchResult");
            String sessionId = json.getString("sessionId");
            container.setSessionId(sessionId);

            List<S_BookMessage> classifyPageList = new ArrayList<S_BookMessage>();
            for (int i = 0; i < browse.length(); i++) {
                JSONObject classifyPage = browse.getJSONObject(i);
                S_BookMessage bookMessage = new S_BookMessage();

                bookMessage.setBookID(classifyPage.getString("bookId"));
                bookMessage.setBookName(classifyPage.getString("bookName"));
                bookMessage.setBookAuthor(classifyPage.getString("bookAuthor"));
                bookMessage.setOriginalPrice(Float.parseFloat(classifyPage
                        .getString("originalPrice")));
                bookMessage.setCurrentBookPrice(Float.parseFloat(classifyPage
                        .getString("currentPrice")));
                bookMessage.setBookSynopsis(classifyPage.getString("bookSynopsis"));
                bookMessage.setBookImageUrl(URL_HEAD +
                        classifyPage.getString("bookMobileImageUrl"));
                bookMessage.setFree(classifyPage.getString("isFree"));
                bookMessage.setPermanent(classifyPage.getString("isPermanent"));
                bookMessage.setDeadline(classifyPage.getString("deadline"));

                classifyPageList.add(bookMessage);
            }

            container.setClassifyPage(classifyPageList, "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return container;

    }
    
    
    
    
    
    /**
     * Keeps only bookId and bookName for each entry. Price, author, image and the flags are never
     * set, so they hold whatever S_BookMessage starts with.
     */
    public S_Container paserHotPage(String result) {

        try {
            JSONObject json = new JSONObject(result);

            JSONArray hot = json.getJSONArray("hot");
            String sessionId = json.getString("sessionId");
            container.setSessionId(sessionId);

            List<S_BookMessage> classifyPageList = new ArrayList<S_BookMessage>();
            for (int i = 0; i < hot.length(); i++) {
                JSONObject classifyPage = hot.getJSONObject(i);
                S_BookMessage bookMessage = new S_BookMessage();

                bookMessage.setBookID(classifyPage.getString("bookId"));
                bookMessage.setBookName(classifyPage.getString("bookName"));

                classifyPageList.add(bookMessage);
            }

            container.setClassifyPage(classifyPageList, "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return container;

    }
    
    
    /**
     * Unlike the other parsers, a JSON error goes to the caller. The sessionId goes into the
     * returned S_ReadData, not into the container.
     */
    public S_ReadData parserReadData(String response) throws JSONException {
     
            JSONObject json = new JSONObject(response);
            S_ReadData data=new S_ReadData();
            data.setChapterContent(json.getString("chapterContent"));
            data.setSessionId(json.getString("sessionId"));
        return data;
    }

    /**
     * isSuccess is stored as received. Only when it equals "yes" exactly, case included, are the
     * order number and vcode read; for any other value they stay unset, but the info is still
     * stored. If "number" or "vcode" is missing, setDingDanInfo is skipped and the container keeps
     * its previous order info.
     */
    public S_Container parserDingDanInfo(String result) {

        try {
            JSONObject json = new JSONObject(result);
            S_DingDanInfo dingDanInfo = new S_DingDanInfo();
            dingDanInfo.setIsSuccess(json.getString("isSuccess"));
            String sessionId = json.getString("sessionId");
            // 设置session
            container.setSessionId(sessionId);
            if (json.getString("isSuccess").equals("yes")) {

                dingDanInfo.setDingDanID(json.getString("number"));
                dingDanInfo.setvCode(json.getString("vcode"));

            }

            container.setDingDanInfo(dingDanInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return container;

    }

    /**
     * Compares against "success", a different word from the "yes" checked by parserDingDanInfo,
     * and any other value sets false. If sessionId or isSuccess is missing, the exception skips
     * both branches and the flag keeps its previous value.
     */
    public S_Container parserIsPaySuccess(String result) {

        try {
            JSONObject json = new JSONObject(result);
            String sessionId = json.getString("sessionId");
            container.setSessionId(sessionId);
            if (json.getString("isSuccess").equals("success")) {

                container.setServerDealPaidSuccess(true);

            } else {

                container.setServerDealPaidSuccess(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return container;

    }

    /**
     * Plates use the snake_case keys "plate_id" and "plate_name". The list is stored only after
     * every entry has both.
     */
    public S_Container paserPlate(String s) {
        try {
            JSONObject json = new JSONObject(s);

            JSONArray plates = json.getJSONArray("plates");
            String sessionId = json.getString("sessionId");
            container.setSessionId(sessionId);
            List<S_Plate> plateList=new ArrayList<S_Plate>();

            for (int i = 0; i < plates.length(); i++) {
                JSONObject classifyPage = plates.getJSONObject(i);
                S_Plate plate=new S_Plate();
                plate.setId(classifyPage.getString("plate_id"));
                plate.setName(classifyPage.getString("plate_name"));
                plateList.add(plate);

            }

            container.setPlate(plateList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return container;
    }

}
