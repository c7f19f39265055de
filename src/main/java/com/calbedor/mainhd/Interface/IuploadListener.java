/*
 * Callbacks for upload size with a percent, then success with a result string.
 */
package com.calbedor.mainhd.Interface;

public interface IuploadListener {
    void onUploadSize(long size, int percent);

    void onUploadFinish(boolean success, String result);
}
