/*
 * Single-method callback that receives a byte array result together with a Throwable error.
 */
package com.lorvovan.listener;

public interface QueryNetworkByteListener {
    void response(byte[] result, Throwable error);
}
