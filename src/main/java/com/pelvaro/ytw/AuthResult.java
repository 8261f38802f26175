/*
 * Reads a result map into three strings. resultStatus is copied as it is. The result string is
 * split on '&' into key=value pairs, and only result_code and auth_code are kept. A null map, a
 * missing result, or a pair without '=' leaves the matching fields null.
 */
package com.pelvaro.ytw;

import java.util.Map;

/**
 * The Alipay auth result map; result_code and auth_code come from the "result" string.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Splits at the first '=', so a value may itself contain '='.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = stripBrackets(value);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    private static String stripBrackets(String value) {
        int start = 0;
        int end = value.length();
        if (start < end && (value.charAt(start) == '"' || value.charAt(start) == '{')) {
            start++;
        }
        // Tested against the already-moved start, so a lone quote becomes "" rather than a
        // substring with end before start.
        if (start < end && (value.charAt(end - 1) == '"' || value.charAt(end - 1) == '}')) {
            end--;
        }
        return value.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
