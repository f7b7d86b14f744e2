/*
 * Stand-in for SimpleFacebook (see com.sromku.simple.fb.SimpleFacebook): what a publish tells.
 */
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {

	void onComplete(String id);

	void onFail(String reason);

	void onException(Throwable throwable);
}
