package interfaces;

/**
 * 线上阅读获取数据后的回调接口
 */
public interface S_ReadViewOnlineContent {


    //获取网络的信息
    void getOnlineContent(boolean isSuccess);
}
