/*
 * Single-method callback that receives a String result together with a Throwable error.
 */
package com.lorvovan.listener;

public interface QueryNetworkListener {
    void response(String result, Throwable error);
}
