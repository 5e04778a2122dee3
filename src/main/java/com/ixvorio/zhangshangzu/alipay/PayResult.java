/*
 * Parses Alipay's raw result string, keeping only the resultStatus value; empty input leaves the
 * field null.
 */
package com.ixvorio.zhangshangzu.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的 resultStatus={..};memo={..};result={..}
 */
public class PayResult {

    /**
     * 9000 成功，8000 处理中，其它为失败
     */
    public String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Pieces are scanned in order; a later resultStatus piece overwrites an earlier one.
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * key={value} 取出 value
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        if (end < prefix.length()) {
            return "";
        }
        // For "resultStatus={9000}" the prefix ends at 14 and the last brace is at 18, giving
        // "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), end);
    }
}
