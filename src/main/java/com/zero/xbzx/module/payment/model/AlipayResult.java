/*
 * Wraps the key-value map that an Alipay payment call returns and copies its three entries into
 * fields on request. Nothing is read until parse runs, so getResultStatus gives null before that
 * and whenever raw is null.
 */
package com.zero.xbzx.module.payment.model;

import java.util.Map;

/** What Alipay's PayTask.payV2 answered: resultStatus ("9000" paid), result and memo. */
public class AlipayResult {
    private final Map<String, String> raw;
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> raw) {
        this.raw = raw;
    }

    public void parse() {
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
        memo = raw.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
