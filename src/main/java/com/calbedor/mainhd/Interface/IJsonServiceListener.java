/*
 * Generic callback that hands a finished result of type T back.
 */
package com.calbedor.mainhd.Interface;

public interface IJsonServiceListener<T> {
    void onFinished(T result);
}
