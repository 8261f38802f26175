/*
 * Order status record holding a success flag, an order id and a verification code. All three are
 * kept as text, so callers compare strings rather than booleans or numbers.
 */
package model;

public class S_DingDanInfo {
    //订单状态，成功或失败
    private String isSuccess;

    //订单号
    private String DingDanID;

    //验证码
    private String vCode;

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getDingDanID() {
        return DingDanID;
    }

    public void setDingDanID(String dingDanID) {
        DingDanID = dingDanID;
    }

    public String getvCode() {
        return vCode;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }
}
