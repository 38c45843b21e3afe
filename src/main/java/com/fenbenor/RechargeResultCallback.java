/*
 * Receives recharge outcomes: a finished result, a failure message, or an authentication result.
 */
package com.fenbenor;

import org.json.JSONObject;

public interface RechargeResultCallback {
    void callCashierRechargeFinish(JSONObject jsonObject);
    void callCashierRechargeFail(String msg);

    void callAuthenticateFinish(JSONObject info);
}
