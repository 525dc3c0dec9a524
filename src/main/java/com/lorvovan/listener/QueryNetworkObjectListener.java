/*
 * Generic single-method callback that receives a result of type T together with a Throwable error.
 */
package com.lorvovan.listener;

public interface QueryNetworkObjectListener<T> {
    void response(T result, Throwable error);
}
