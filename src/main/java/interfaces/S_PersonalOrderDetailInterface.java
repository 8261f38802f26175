/*
 * Callback reporting only whether loading the order detail data succeeded.
 */
package interfaces;

public interface S_PersonalOrderDetailInterface {

    //获取订单详情的数据
    void getTotalData(boolean isSuccess);
}
