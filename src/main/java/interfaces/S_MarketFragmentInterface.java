package interfaces;

import model.S_Container;

/**
 * 市场的接口，用来回调市场页的所有数据
 */


public interface S_MarketFragmentInterface {

    /**
     * 网络回来就设置所有的界面
     * @param data
     */
    void setData(S_Container data);
}
