package com.renlavex.novelcoverdesigner.engine;

/**
 * @description: 数据 请求响应接口
 */
public interface OnRequestResponse<T> {


    //数据请求成功之后的回调
    void responseSuccess(T data);

    //请求异常时的回调
    void responseFailure(Exception e);
}
