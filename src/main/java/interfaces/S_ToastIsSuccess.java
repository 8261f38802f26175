/*
 * Callback passing the container and an int code for a success or failure toast.
 */
package interfaces;

import model.S_Container;

public interface S_ToastIsSuccess {

    //判断是否失败成功的接口，用于toast
    void CheckIsSuccess(S_Container container, int info);
}
