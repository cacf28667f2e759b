/*
 * Receives an action's outcome: a typed result, error text, or network error code plus body.
 */
package com.dalnetec.gassteward.listener;

public interface ActionCallbackListener<T> {

	// 数据返回
	void onSuccess(T obj);

	// 返回错误
	void onFailure(String errorEvent);

	void onNetError(int errCode, String bodyString);

}
