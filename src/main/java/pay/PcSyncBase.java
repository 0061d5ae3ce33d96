package pay;

import java.util.Map;

/**
 * The result map a payment call returns: "resultStatus" ("9000" = paid) and "result".
 */
public class PcSyncBase {
    private String resultStatus;
    private String result;

    public PcSyncBase(Map<String, String> rawResult) {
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
