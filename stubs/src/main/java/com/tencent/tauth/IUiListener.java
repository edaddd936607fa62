/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves: the result
 * listener of a QQ call, with the members the app calls. See Tencent.java.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
