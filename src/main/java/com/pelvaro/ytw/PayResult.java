/*
 * Copies resultStatus and result from the map as given, without parsing. A null map or a missing
 * key leaves the matching getter returning null.
 */
package com.pelvaro.ytw;

import java.util.Map;

/**
 * The Alipay pay result map read as resultStatus and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
