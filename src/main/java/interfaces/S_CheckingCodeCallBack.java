package interfaces;

/**
 * model 调用后返回给fragment用的接口
 */

public interface S_CheckingCodeCallBack {

    /**
     * 获取网络的验证码信息
     * @param isSuccess
     */
    void getCheckingcode(boolean isSuccess);
}
