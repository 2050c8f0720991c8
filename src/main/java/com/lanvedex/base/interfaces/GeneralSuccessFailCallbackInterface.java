/*
 * A two-way outcome callback; FollowApiCalls uses it for follow requests.
 */
package com.lanvedex.base.interfaces;

public interface GeneralSuccessFailCallbackInterface {
    void onSuccess();

    void onFailure();
}
