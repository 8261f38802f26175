/*
 * Callback receiving bookshelf network data with a connectivity flag, plus a toast request by
 * numeric code.
 */
package interfaces;

import android.content.Context;

import model.S_Container;

public interface S_BookshelfFragmentInterface {

    //获取网络的书籍信息
    void setNetData(S_Container container, boolean isConnect);

    /**
     * 传入一个toast提示
     */
    void alert(Context context, int code);
}
