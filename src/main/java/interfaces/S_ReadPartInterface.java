package interfaces;

/**
 * 阅读页获取数据后的回调接口
 */
public interface S_ReadPartInterface {


    //获取网络的信息
    void getData(boolean isSuccess);
}
