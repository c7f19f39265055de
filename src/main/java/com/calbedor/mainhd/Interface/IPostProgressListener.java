/*
 * Callbacks for the start of a post, its integer progress, and its outcome with a message.
 */
package com.calbedor.mainhd.Interface;

public interface IPostProgressListener {
    void onPostStart();

    void onPostProgress(int progress);

    void onPostFinished(boolean success, String message);
}
