package com.melriza.nkgjj.common.Util;

/**
 * Progress and outcome of an OkHttp download, delivered on the main thread.
 */
public interface HttpFileCallBack {

    void progress(int percent);

    void success();

    void error(String exception);
}
