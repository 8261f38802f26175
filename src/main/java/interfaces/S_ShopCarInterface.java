package interfaces;

import model.S_Container;

/**
 * Shop car callbacks for loading, recounting the price and the delete result.
 */
public interface S_ShopCarInterface {

    //获取购物车信息
    void onGetCarInfo(S_Container container);

    //当数据删除时重新计算价格
    void totalPriceChanged();

    //删除信息
    void onDeleteInfo(String result);
}
