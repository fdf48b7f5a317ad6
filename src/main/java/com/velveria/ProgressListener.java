/*
 * Callback through which a running task reports which image it is processing.
 */
package com.velveria;

interface ProgressListener {
	void onProgress(int num);
}
