package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

/**
 * Stand-in for afinal's FinalHttp: starts resumable downloads, see HttpHandler.
 */
public class FinalHttp {

    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, isResume, callBack);
        new Thread(handler).start();
        return handler;
    }
}
