/*
 * Callback interface that reports whether a cashier call produced a result.
 */
package com.fenbenor;

public interface CallCashierListener {
    void callCashierResult(boolean hasResult);
}
