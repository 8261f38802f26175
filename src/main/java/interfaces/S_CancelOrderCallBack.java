package interfaces;

/**
 * model 调用后返回给fragment用的接口
 */

public interface S_CancelOrderCallBack {

    /**
     * 获取取消订单的状态
     * @param isSuccess
     */
    void getCancelOrderStatus(boolean isSuccess);
}
