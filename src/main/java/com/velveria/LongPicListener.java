/*
 * Package-private callback type declaring two methods, each receiving one int value.
 */
package com.velveria;

interface LongPicListener {
    void onProgress(int progress);

    void onFinished(int progress);
}
