/*
 * Callback that receives a background task's integer result code when it ends.
 */
package com.velveria;

interface DoneListener {
	public void onFinished(int code);
}
