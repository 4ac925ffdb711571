package com.obnonia.wealth.common.pay;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2: resultStatus (9000 paid, 8000 in progress, 4000 failed,
 * 6001 cancelled, 6002 network error), result (the signed payment result) and memo.
 */
public class AlipayResult {
    private final Map<String, String> raw;
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public AlipayResult(Map<String, String> raw) {
        this.raw = raw;
    }

    public void parseResult() {
        if (raw == null) {
            return;
        }
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue();
            if ("resultStatus".equals(e.getKey())) {
                resultStatus = value;
            } else if ("result".equals(e.getKey())) {
                result = value;
            } else if ("memo".equals(e.getKey())) {
                memo = value;
            }
        }
    }

    /** The result status code, which tells the page whether the order was paid. */
    public String getResult() {
        return resultStatus;
    }
}
