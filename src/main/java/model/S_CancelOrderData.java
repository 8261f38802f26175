package model;

/**
 * Gson reply of the cancel-order request.
 */
public class S_CancelOrderData {
    private boolean result;
    private String sessionId;

    public boolean isResult() {
        return result;
    }

    public String getSessionId() {
        return sessionId;
    }
}
