/*
 * Plain holder for a result: status code, message, a list of items and three counters.
 */
package com.calbedor.mainhd.base;

import java.util.ArrayList;

public class BaseDataResult<T> {
    public int success;
    public String message;
    public ArrayList<T> resourceList = new ArrayList<>();
    public int total;
    public int index;
    public int pageCount;
}
