/*
 * Drives the home page list. The list has three fixed rows (a banner carousel, an eight-category
 * grid and an ad grid), followed by one row for each specific category in the container.
 * getItemViewType maps a position to a row type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder dispatches on the holder's class to fill that row and attach its click
 * handlers. Banner pages, ad cells and each category's ad image all share one type code scheme,
 * handled by the adJump helpers: "0" opens a book, "1" opens a board listing, and "2" opens a web
 * address. Category rows use position minus 3 as an index into both the specific-category list and
 * the catalog list, so the two lists must stay aligned.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;
import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_BookDetailActivity;
import com.britevia.szyd_v9.S_CatalogActivity;
import com.britevia.szyd_v9.S_MultiActivity;
import com.britevia.szyd_v9.S_MyGirdView;
import com.britevia.szyd_v9.S_PlateActivity;

import java.util.ArrayList;
import java.util.List;

import model.S_AdImage;
import model.S_Container;
import model.S_LoopImage;
import model.S_ScAdMessage;
import model.S_SpecificClassify;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class S_MyRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The context the listeners below start screens from.
     */
    private Context context;
    /**
     * Created once in the constructor from the same context and reused for every row inflation.
     */
    private LayoutInflater layoutInflater;
    private S_Container container;
    /**
     * Used only for banner pages: the loading and failure drawables stand in while a page loads or
     * when it fails, and memory caching avoids reloading pages as the carousel cycles.
     */
    private ImageOptions touOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.s_tou_zhengzai)
            .setUseMemCache(true)
            .setFailureDrawableId(R.drawable.s_tou_shibai).build();

    public S_MyRecycleAdapter(Context context, S_Container container) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.container = container;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These values are returned by getItemViewType and read back in onCreateViewHolder; the two
     * methods must stay in step.
     */
    private final static int TYPE_BANNER = 0;
    private final static int TYPE_Catalog = 1;
    private final static int TYPE_AD = 2;
    private final static int TYPE_DETAILEDINFO = 3;

    /**
     * Any view type other than the first three falls through to the category-row layout, so each
     * position from 3 on gets a Gv11Holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            return new BannerHolder(layoutInflater.inflate(R.layout.s_my_page_banner, parent, false));
        } else if (viewType == TYPE_Catalog) {
            return new Gv8Holder(layoutInflater.inflate(R.layout.s_my_page_gv8, parent, false));
        } else if (viewType == TYPE_AD) {
            return new Ad4Holder(layoutInflater.inflate(R.layout.s_my_page_ad4, parent, false));
        } else {
            return new Gv11Holder(layoutInflater.inflate(R.layout.s_my_page_gv11, parent, false));
        }
    }

    /**
     * The position is final because the anonymous listeners below capture it; they keep using the
     * value from bind time when they later index into the container.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BannerHolder) {
            // The URLs are collected in the same order as the loop images, so carousel page i and
            // mloopImages.get(i) refer to the same entry; the click handler relies on this.
            final List<String> urls = new ArrayList<>();//轮播图的Url;
            final List<S_LoopImage> mloopImages = container.getLoopImages();
            for (int i = 0; i < mloopImages.size(); i++) {
                urls.add(container.getLoopImages().get(i).getLoopImageUrl());
            }
            ((BannerHolder) holder).xBanner.setData(urls);

            // The carousel passes each page's view and index; each page's view is cast to
            // ImageView, and xUtils loads the URL at that same index into it.
            XBanner.XBannerAdapter adapter = new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, View view, int position) {//这里view被强制转成了ImageView
                    ImageView imageView = (ImageView) view;
                    x.image().bind(imageView, urls.get(position), touOptions);//用xUtils图片加载组件 绑定 ImageView一张张的去加载图片，从而展现出来轮播图效果
                }
            };

            ((BannerHolder) holder).xBanner.setmAdapter(adapter);
            ((BannerHolder) holder).xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, int position) {
                    S_LoopImage loopImage = mloopImages.get(position);
                    String type = loopImage.getLoopType();
                    // A type outside "0", "1" and "2" leaves the tap with no effect; a null type
                    // throws NullPointerException, because switch on a String calls its hashCode.
                    switch (type) {
                        case "0":
                            adJump0(loopImage.getBookId());
                            break;
                        case "1":
                            adJump1(loopImage.getPlateId(), "广告版块");
                            break;
                        case "2":
                            adJump2(loopImage.getLoopUrl());
                            break;
                    }
                }
            });
        } else if (holder instanceof Gv8Holder) {
            ((Gv8Holder) holder).gv_8.setAdapter(new S_MyGv8Adapter(context, container));
            ((Gv8Holder) holder).gv_8.setFocusable(false);
            ((Gv8Holder) holder).gv_8.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Cell 7 is the fixed "分类" cell from S_MyGv8Adapter and opens the board
                    // screen; cells 0 to 6 pass the catalog id and name at the same index to
                    // S_MultiActivity.
                    if (position == 7) {
                        Intent intent = new Intent(context, S_PlateActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, S_MultiActivity.class);
                        intent.putExtra("plate_id", container.getClassification().getCatelogs().get(position).getClID());
                        intent.putExtra("clName", container.getClassification().getCatelogs().get(position).getClName());
                        context.startActivity(intent);
                    }

                }
            });
        }  else if (holder instanceof Ad4Holder) {
            ((Ad4Holder) holder).ad_4.setAdapter(new S_Ad4Adapter(context, container));
            ((Ad4Holder) holder).ad_4.setFocusable(false);
            ((Ad4Holder) holder).ad_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked grid position indexes the container's ad list directly, so the
                    // ad grid's cells must follow that list's order.
                    S_AdImage adImage = container.getAdImages().get(position);
                    String type = adImage.getAdType();
                    switch (type) {
                        case "0":
                            adJump0(adImage.getBookId());
                            break;
                        case "1":
                            adJump1(adImage.getPlateId(), "广告版块");
                            break;
                        case "2":
                            adJump2(adImage.getAdUrl());
                            break;
                    }
                }
            });
        } else if (holder instanceof Gv11Holder) {
            ((Gv11Holder) holder).gridView.setFocusable(false);
            ((Gv11Holder) holder).gridView.setAdapter(new S_MyGv11BookAdapter(context, container, position));
            // Position 3 maps to category 0 and position 4 to category 1, matching the three fixed
            // rows counted in getItemCount.
            Glide.with(context).load(container.getSpecificClassifies().get(position - 3).getAdMessage().getAdImageUrl())
                    .placeholder(R.drawable.s_heng_zhengzai)
                    //正在加载中的图片
                    .error(R.drawable.s_heng_shibai).into(((Gv11Holder) holder).imageView);

            //设置标题
            ((Gv11Holder) holder).title.setText(container.getClassification().getCatelogs().get(position - 3).getClName());

            //更多
            ((Gv11Holder) holder).more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, S_CatalogActivity.class);
                    intent.putExtra("style", "0");
                    intent.putExtra("id", container.getClassification().getCatelogs().get(position - 3).getClID());
                    intent.putExtra("clName", container.getClassification().getCatelogs().get(position - 3).getClName());
                    context.startActivity(intent);
                }
            });

            //跳转到详情页面
            ((Gv11Holder) holder).gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int ps, long id) {
                    Intent intent = new Intent(context, S_BookDetailActivity.class);
                    intent.putExtra("BookId", container.getSpecificClassifies().get(position - 3).getBookMessages().get(ps).getBookID());
                    context.startActivity(intent);
                }
            });

            ((Gv11Holder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the ad again on every tap rather than at bind time, then routes it
                    // through the same type codes as the banner and ad grid.
                    S_ScAdMessage scAdMessage = container.getSpecificClassifies().get(position - 3).getAdMessage();
                    String type = scAdMessage.getAdType();
                    switch (type) {
                        case "0":
                            adJump0(scAdMessage.getBookId());
                            break;
                        case "1":
                            adJump1(scAdMessage.getPlateId(), "广告版块");
                            break;
                        case "2":
                            adJump2(scAdMessage.getAdUrl());
                            break;
                    }
                }
            });
        }
    }

    /**
     * Type "0": opens the detail screen for the given book id.
     */
    private void adJump0(String bookId) {
        Intent intent = new Intent(context, S_BookDetailActivity.class);
        intent.putExtra("BookId", bookId);
        context.startActivity(intent);
    }

    /**
     * Type "1": opens the listing screen under the same extra keys the category grid uses; callers
     * here always pass the fixed label "广告版块" as its name.
     */
    private void adJump1(String clId, String clName) {
        Intent intent = new Intent(context, S_MultiActivity.class);
        intent.putExtra("plate_id", clId);
        intent.putExtra("clName", clName);
        context.startActivity(intent);
    }

    /**
     * Type "2": a null URL, or the literal text "null", is replaced by a fixed fallback address
     * before an ACTION_VIEW intent is sent. If no app on the device handles the resulting URI,
     * startActivity throws ActivityNotFoundException.
     */
    private void adJump2(String url) {
        if (url == null || url.equals("null")) {
            url = "http://www.s";
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        Log.d("rinimammama", content_url.toString());

        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * Example: 5 specific categories give 8 rows; an empty list still gives the 3 fixed rows.
     */
    @Override
    public int getItemCount() {
        int size = container.getSpecificClassifies().size();//先拿到集合的尺寸
        return size + 3;//再加上轮播图、分类、广告3个条目
    }

    /**
     * Example: position 4 returns TYPE_DETAILEDINFO and is bound to category index 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {//在第1个条目的时候返回TYPE_BANNER
            return TYPE_BANNER;
        } else if (position == 1) {//第2个条目的时候
            return TYPE_Catalog;
        }else if(position==2){//第三个条目
            return TYPE_AD;
        }else{
            return TYPE_DETAILEDINFO;
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        XBanner xBanner;

        public BannerHolder(View itemView) {
            super(itemView);
            xBanner = itemView.findViewById(R.id.my_banner);
        }
    }



    /**
     * Holds the eight-category grid; its adapter and item listener are set on every bind, not
     * here.
     */
    class Gv8Holder extends RecyclerView.ViewHolder {
        S_MyGirdView gv_8;

        public Gv8Holder(View itemView) {
            super(itemView);
            gv_8 = itemView.findViewById(R.id.my_gv8);
        }
    }

    class Ad4Holder extends RecyclerView.ViewHolder {
        S_MyGirdView ad_4;

        public Ad4Holder(View itemView) {
            super(itemView);
            ad_4 = itemView.findViewById(R.id.ad4_gv);
        }
    }

    /**
     * Looks up the title, "more" link, ad image and book grid once, so each bind only fills them
     * and sets their listeners.
     */
    class Gv11Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView more;
        S_MyGirdView gridView;
        ImageView imageView;

        List<S_SpecificClassify> specificClassifies;

        public Gv11Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.my_gv11_title);
            more = itemView.findViewById(R.id.my_gv11_more);
            imageView = itemView.findViewById(R.id.my_gv11_image);
            gridView = itemView.findViewById(R.id.my_gv11_bookinfo);
        }
    }
}
