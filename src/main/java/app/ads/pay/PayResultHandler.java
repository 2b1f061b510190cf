package app.ads.pay;

import java.util.Map;

/**
 * The result map of a payment: its status ("9000" is paid) and result text.
 */
public class PayResultHandler {
    private String resultStatus;
    private String result;

    public PayResultHandler(Map<String, String> rawResult) {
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
