/*
 * Loads an EPUB from a file path with epublib and turns each chapter into plain text paragraphs
 * plus the pictures those chapters reference. The constructor parses the book and calls
 * readCatalogs, which fills two parallel lists: chapter titles for display and resource hrefs used
 * by getChapter. Index i in getBookList therefore names the chapter that getChapter(i) loads. The
 * book and both lists are static, so all instances share them and building a new instance replaces
 * what earlier ones see. The constructor must run before getChapter or getCatalogs. getChapter
 * extracts text with Jsoup and pulls each image out of the zip by its file name through
 * readZipFile.
 */
package com.britevia.szyd_v9.s_readview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import model.S_CatelogData;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Spine;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class S_EpubParse implements Serializable
{
    private static final long serialVersionUID = -3448420425987666519L;
    /**
     * Chapter titles for display, kept at the same indexes as catalogs; static, so shared by every
     * instance.
     */
    private static List<String> epubBookList;

    /**
     * Replaced on each getChapter call. picBitmaps lists img tags before SVG image tags, while
     * picPosition follows document order and holds, for each image tag, the number of paragraphs
     * collected before it.
     */
    public ArrayList<Bitmap> picBitmaps;
    public ArrayList<Integer> picPosition;

    private String epubPath;

    /**
     * Static state set by the constructor; catalogs holds the chapter resource hrefs looked up by
     * getChapter.
     */
    private static Book book;
    private static ArrayList<String> catalogs;

    private static List<TOCReference> mTOCReferences;
    private static List<SpineReference> mChapterList;

    public S_EpubParse(Context context, String path)
    {
        try
        {
            epubPath = path;
            // A book that fails to parse leaves empty lists, not the previous book's.
            book = null;
            catalogs = new ArrayList<String>();
            epubBookList = new ArrayList<>();
            // 书籍解析. Read as a zip file: read as a stream, a file that is no zip makes the reader
            // retry the same broken entry for ever.
            net.sf.jazzlib.ZipFile zip = new net.sf.jazzlib.ZipFile(path);
            try {
                book = (new EpubReader()).readEpub(zip, "UTF-8");
            } finally {
                // Closed in finally so the file is released even when readEpub throws.
                zip.close();
            }
            // 仅仅供列表显示使用
            epubBookList = new ArrayList<>();
            // 书总结构包括目录,页码等非显示节点
            Spine spine = book.getSpine();

            // Throws when the table of contents is empty. The catch blocks below then leave the
            // book loaded but the titles and hrefs empty, and mChapterList and mTOCReferences keep
            // their earlier values.
            readCatalogs(path);

            // 容器，存放章节名（可能有重复）
            mChapterList = spine.getSpineReferences();

            // 得到TOCReferences，取得章节名和链接
            mTOCReferences = book.getTableOfContents().getTocReferences();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the paragraphs of chapter chapterNum, or null when anything fails, such as a bad
     * index, a missing resource or a parse error.
     */
    public  ArrayList<String> getChapter(int chapterNum)
    {
        Boolean isFirst = true;
        picPosition = new ArrayList<>();
        picBitmaps = new ArrayList<>();
        try
        {
            ArrayList<String> para = new ArrayList<>();
            Log.d("{aaa","getChapter: " + catalogs.get(chapterNum));
            Resource chapterResource = book.getResources().getByHref(catalogs.get(chapterNum));
            byte[] chapterContent = chapterResource.getData();
            // This String constructor decodes the bytes with the platform default charset.
            String text = new String(chapterContent,0,chapterContent.length);
            Document doc = Jsoup.parse(text);
            Log.d("aaa", "onCreate: " + doc);

            //判断有几张图片需要进行处理
            if ( doc.getElementsByTag("img").size() != 0)
            {
                Log.d("aaa", "onCreate: 有图片");
                Elements images = doc.select("img[src]");
                for (Element element : images)
                {
                    String imgUrl = element.attr("src");
                    Log.d("aaa", "onCreate: " + imgUrl);
                    // readZipFile returns null when no entry matches, and that null is still
                    // added, keeping one slot per tag.
                    Bitmap bit = readZipFile(epubPath,imgUrl);
                    picBitmaps.add(bit);
                }
            }
            if ( doc.getElementsByTag("image").size() != 0)
            {
                Log.d("aaa", "onCreate: 有图片");
                Elements images = doc.select("image[xlink:href]");
                for (Element element : images)
                {
                    // Encoding and decoding with the same ISO-8859-1 charset gives the text back
                    // unchanged, except that characters outside that charset become '?'.
                    String imgUrl = new String(element.attr("xlink:href").getBytes("iso8859-1") ,"iso8859-1");
                    Log.d("aaa", "onCreate: " + imgUrl);
                    Bitmap bit = readZipFile(epubPath,imgUrl);
                    picBitmaps.add(bit);
                }
            }
            //图片之前已加入的段落数
            int picturePosition = 0;
            //epub正文内容在body标签只用这一条一条查
            Elements bodies = doc.getElementsByTag("body");
            // getAllElements yields body itself and then every descendant in document order. An
            // img or image tag records how many paragraphs precede it. Elements with empty or
            // one-character own text are skipped, and the first one whose own text equals the
            // title is dropped once. E.g. <p>Intro</p><img/><p>Next</p> gives paragraphs [Intro,
            // Next] and picPosition [1].
            for (Element element : bodies.get(0).getAllElements())
            {
                if (element.tagName().equals("img") || element.tagName().equals("image"))
                {
                    picPosition.add(picturePosition);
                }
                if (element.ownText().isEmpty())
                {
                    continue;
                }
                if(element.ownText().length() == 1)
                {
                    continue;
                }
                //处理正文时将标题剔除
                if (isFirst == true && element.ownText().equals(doc.getElementsByTag("title").text()))
                {
                    isFirst = false;
                    continue;
                }
                para.add(element.ownText());
                picturePosition++;
            }
            return para;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This counts the unique TOC entries collected by readCatalogs.
     */
    public int getTotalChapterNum()
    {
        return epubBookList.size();
    }

    public List<String> getBookList()
    {
        return epubBookList;
    }
    // 获取目录
// href对应的内容
    public static void readCatalogs(String url) throws Exception
    {
        // Keeps the first flattened entry for each resource id, so several entries pointing into
        // one file yield one chapter: A(ch1.html), A.1(ch1.html#s1), B(ch2.html) give titles [A,
        // B]. A missing title falls back to the fragment id. Titles and hrefs are appended at the
        // same index, and epubBookList is not cleared here, so the constructor resets it first.
        catalogs = new ArrayList<String>();
        List<TOCReference> tocrs = getBookTableOfContents(book.getTableOfContents().getTocReferences());
        HashSet<String> uniqueToc = new HashSet<String>();
        if (tocrs.isEmpty())
        {
            throw new Exception("目录为空");
        }
        for (TOCReference t : tocrs)
        {
            if (uniqueToc.add(t.getResourceId()))
            {
                String title = t.getTitle();
                if (title == null || title.isEmpty())
                    title = t.getFragmentId();
                epubBookList.add(title);
                catalogs.add(t.getResource().getHref());
            }
        }
    }

    /**
     * Walks dom4j navPoint elements depth-first, appending each node before its children to the
     * given list, which is also returned. If a navPoint has several label texts or content
     * elements, the last one sets chapter or url. A content element without src throws
     * NullPointerException.
     */
    public ArrayList<S_CatelogData> readNavPoints(List navPoints, ArrayList<S_CatelogData> catalogs)
    {
        Iterator navPointIt = navPoints.iterator();
        while (navPointIt.hasNext())
        {
            org.dom4j.Element navPoint = (org.dom4j.Element) navPointIt.next();
            S_CatelogData catalog = new S_CatelogData();
            List<org.dom4j.Element> navLabels = navPoint.elements("navLabel");
            Iterator<org.dom4j.Element> labelIt = navLabels.iterator();
            while (labelIt.hasNext())
            {
                List<org.dom4j.Element> texts = (labelIt.next()).elements("text");
                Iterator<org.dom4j.Element> textIt = texts.iterator();
                while (textIt.hasNext())
                {
                    org.dom4j.Element text = textIt.next();
                    catalog.setChapter(text.getText());
                }
            }
            List<org.dom4j.Element> contents = (navPoint.elements("content"));
            Iterator<org.dom4j.Element> contentIt = contents.iterator();
            while (contentIt.hasNext())
            {
                catalog.setUrl(contentIt.next().attribute("src").getText());

            }
            catalogs.add(catalog);
            List childNavPoints = navPoint.elements("navPoint");

            if (childNavPoints.size() != 0)
            {
                readNavPoints(childNavPoints, catalogs);
            }
        }
        return catalogs;
    }
    public static List<TOCReference> getBookTableOfContents(List<TOCReference> tocs)
    {
        // Each top-level entry is followed by its direct children only, so deeper levels are
        // dropped: [A[A1[A1a]], B] becomes [A, A1, B].
        List<TOCReference> result = new LinkedList<TOCReference>();
        for (TOCReference toc : tocs)
        {
            result.add(toc);
            if (!toc.getChildren().isEmpty())
            {
                result.addAll(toc.getChildren());
            }
        }
        return result;
    }

    public ArrayList<String> getCatalogs()
    {
        return catalogs;
    }

    public interface firstParseListener
    {
        public void success(ProgressDialog  progressDialog, ArrayList<String> catelogList);
    }

    /**
     * Scans entries with a ZipInputStream and compares only the last path segment. The entry's
     * name is matched against the URL-decoded last segment of picUri, so "../Images/a%20b.jpg"
     * matches entry "OEBPS/Images/a b.jpg", and the first entry with that file name wins whatever
     * its folder. Its bytes are read through the ZipFile opened on the same path. The result is
     * null when nothing matches or when BitmapFactory cannot decode the data.
     */
    public static Bitmap readZipFile(String file, String picUri) throws Exception
    {
        ZipFile zf = new ZipFile(file);
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry ze;
        while ((ze = zin.getNextEntry()) != null)
        {
            if (ze.isDirectory()) {
            } else
            {
                String [] innerPicUri = ze.getName().split("/");
                String [] outerPicUri = picUri.split("/");
                if (innerPicUri[innerPicUri.length-1].equals(URLDecoder.decode(outerPicUri[outerPicUri.length-1],"utf-8")))
                {
                    byte [] buffer = input2byte(zf.getInputStream(ze));
                    zin.close();
                    zf.close();
                    return BitmapFactory.decodeByteArray(buffer, 0, buffer.length, null);
                }
            }
        }
        zin.closeEntry();
        zin.close();
        zf.close();
        return null;
    }
    /**
     * Copies the stream into memory in reads of up to 100 bytes until read reports no data. The
     * stream is left open for the caller.
     */
    public static final byte[] input2byte(InputStream inStream)
            throws IOException
    {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

    /**
     * Looks for the entry whose full name equals saveRootDirectory exactly and hands it to
     * execute. Returns null when no entry matches or when any exception is caught.
     */
    private static  Bitmap zipFileRead(String file, String saveRootDirectory)
    {
        try
        {
            ZipFile zipFile = new ZipFile(file);
            Enumeration<ZipEntry> enu = (Enumeration<ZipEntry>) zipFile.entries();

            while (enu.hasMoreElements())
            {
                ZipEntry zipElement = enu.nextElement();
                InputStream read = zipFile.getInputStream(zipElement);
                String fileName = zipElement.getName();
                if (fileName != null
                        && fileName.equals(saveRootDirectory))
                {
                    Log.d("aaa", "zipFileRead: zipFileReadzipFileRead");
                    return execute(zipElement, read, saveRootDirectory);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 写入SD卡 将解压file写入SD卡
     *
     * @param ze
     *            被解缩的文件
     * @param read
     *            解压的输入流
     * @param saveRootDirectory
     *            写入SD卡的路径
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static Bitmap execute(ZipEntry ze, InputStream read, String saveRootDirectory)
            throws FileNotFoundException, IOException {
        String fileName = ze.getName();
        if (fileName.equals(saveRootDirectory))
        {
            // The target path is saveRootDirectory followed by the entry name, which the check
            // above makes equal, so entry "img/a.png" is written to "img/a.pngimg/a.png".
            File file = new File(saveRootDirectory
                    + (fileName));
            if (!file.exists())
            {
                File rootDirectoryFile = new File(file.getParent());

                if (!rootDirectoryFile.exists())
                {
                    rootDirectoryFile.mkdirs();
                }

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Copies the entry one byte at a time, then reads the written file back, sizing the
            // buffer from available(), and decodes those bytes as a bitmap.
            BufferedOutputStream write = new BufferedOutputStream(
                    new FileOutputStream(file));
            int cha = 0;
            while ((cha = read.read()) != -1) {
                write.write(cha);
            }
            write.flush();
            write.close();
            FileInputStream fi = new FileInputStream(file);
            ByteArrayOutputStream out =new ByteArrayOutputStream(); //字节数组输出流
            int avalnumber = fi.available();//有效字节数
            byte[] buffer = new byte[avalnumber];
            fi.read(buffer);
            out.write(buffer);
            Bitmap bit = BitmapFactory.decodeByteArray(buffer, 0, buffer.length,null);
            fi.close();
            read.close();
            return bit;
        }
        return null;
    }
    /**
     * Copies the stream into an array one byte at a time; the stream itself is not closed.
     */
    private byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }
}
