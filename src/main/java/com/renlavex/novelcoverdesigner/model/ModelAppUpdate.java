/*
 * Serializable record of an app update: package checksum, download URL, change log, version name,
 * package name, size and a flag telling whether an update exists.
 */
package com.renlavex.novelcoverdesigner.model;

import java.io.Serializable;

public class ModelAppUpdate implements Serializable{

	String md5 = ""; //app文件的MD5值
	String apkUrl = ""; //下载路径
	String updateLog = ""; //更新信息
	String versionName = ""; //版本号
	String packageName = "";
	int apkSize = 0; //apk文件大小    
	
	/**
	 * Starts false, and no method here changes it, so isHasUpate reports false unless the field is
	 * set from elsewhere in this package.
	 */
	boolean hasUpate = false;
	public String getVersionName()
	{
		return versionName;
	}
	public String getApkUrl()
	{
		return apkUrl;
	}
	public String getUpdateLog()
	{
		return updateLog;
	}
	public String getMd5()
	{
		return md5;
	}
	public int getApkSize()
	{
		return apkSize;
	}
	public boolean isHasUpate()
	{
		return hasUpate;
	}
}
