package model;

/**
 * Gson reply of the order verification-code request.
 */
public class S_CheckingCodeBean {
    private String vcode;
    private String sessionId;

    public String getVcode() {
        return vcode;
    }

    public String getSessionId() {
        return sessionId;
    }
}
