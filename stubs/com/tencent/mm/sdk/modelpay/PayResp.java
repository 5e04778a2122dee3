/*
 * Stand-in for the old WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay), which no registry here
 * serves: WeChat's answer to a PayReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
