/*
 * Font record stored in the TableFont table through the ahibernate column annotations. It carries
 * metadata fetched from the network (font id, URLs, size, checksum, password, type, download
 * count) and local download progress (path, downloaded bytes, state). Setting the font URL derives
 * the archive file name from its last path segment, and getZipFileName derives and caches it
 * lazily when still unset. getRarFile and getRarFilePath build on-disk locations under
 * ConstantsUtil.DOWNLOAD_FONT_DIR keyed by font id. copyNetWorkData refreshes the network fields
 * from another record while leaving the download progress fields untouched.
 */
package com.renlavex.novelcoverdesigner.model;

import android.text.TextUtils;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;

import java.io.File;
import java.io.Serializable;

/**
 * 字体排版的初始数据模块
 * 
 * */
@Table(name = "TableFont")
public class ModelFontDB implements Serializable {
	
	private static final long serialVersionUID = 4111826729815217219L;

	/**
	 * Values for fonttype; the field defaults to 1, which is TYPE_FONT_NETWORK.
	 */
	public static final int TYPE_FONT_LOCAL = 0; //本地字体
	public static final int TYPE_FONT_NETWORK = 1; //网络字体
	public static final int TYPE_FONT_NETWORK_OTHER = 2; //网络字体

	/**字体列表上方显示的本地字体id*/
	public static final int LOCAL_FONT_ID_SYSTEM = -100; //系统字体
	public static final int LOCAL_FONT_ID_SHAONV = -101; //少女字体
	public static final int LOCAL_FONT_ID_MORE = -1001; //更多字体
	public static final int LOCAL_FONT_ID_OPEN_LOCAL = -1002; //打开本地字体
	
	/**字体下载状态*/
	public static final int DOWNLOAD_STATE_NOT_START = 1;
	public static final int DOWNLOAD_STATE_DOWNLOADING = 2;
	public static final int DOWNLOAD_STATE_PAUSE = 3;
	public static final int DOWNLOAD_STATE_DOWNLOADED = 4;
	public static final int DOWNLOAD_STATE_FAILED = 5;
	public static final int DOWNLOAD_STATE_PREPARE = 6;
	public static final int DOWNLOAD_STATE_UNZIP_END = 7;
	
	
	/**
	 * Database primary key, kept separate from fontid and from the string netfontid.
	 */
	@Id
	@Column(name = "id")
	private int id;
	
	@Column(name= "downloadPath")
	private String downloadPath;
	
	@Column(name= "fileName")
	public String fileName;
	
	@Column(name= "zipfileName")
	public String zipfileName;
	
	@Column(name= "imgUrl")
	public String imgUrl;
	
	@Column(name = "fontUrl")
	public String fontUrl;
	
	@Column(name = "fontId")
	private int fontid;
	
	@Column(name= "fontSize")
	public long fontSize;

	@Column(name= "downloadedSize")
	private long downloadedSize;

	/**
	 * Defaults to 1, matching DOWNLOAD_STATE_NOT_START; the annotation string is the stored column
	 * name, so changing its spelling would change which column is read.
	 */
	@Column(name= "donwloadState")
	private int downloadState = 1;
	
	@Column(name= "md5")
	public String md5;
	
	@Column(name= "pw")
	public String pw;
	
	@Column(name= "name")
	public String name;
	
	@Column(name= "updatetime")
	private String updatetime;
	
	@Column(name= "netfontid")
	private String netfontid;
	
	@Column(name= "fonttype")
	private int fonttype = 1;
	
	@Column(name = "fonttypename")
	private String fonttypename = "";
	
	@Column(name = "downloadcount")
	public long downloadcount = 0;
	
	public int getId(){
		return id;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getFontType(){
		
		return fonttype;
	}

	public void setFontType(int fontType){
		
		this.fonttype = fontType;
	}

	public String getTitle(){

		return name;
	}

	public void setTitle(String title){
		
		this.name = title;
	}
	
	public String getFontTypeName(){

		return fonttypename;
	}

	public void setFontTypeName(String title){
		
		this.fonttypename = title;
	}
	
	/**
	 * TextUtils.isEmpty treats null and "" alike, so callers always get a non-empty name, "temp"
	 * when none is set.
	 */
	public String getFileName() {
		if (!TextUtils.isEmpty(fileName))
			return fileName;
		return "temp";
	}

	public String getZipFileName() {

		if (!TextUtils.isEmpty(zipfileName))
			return zipfileName;
		else if(fontUrl != null){
			// Example: fontUrl "a/b/c.zip" gives "c.zip", which is cached; with no slash,
			// lastIndexOf returns -1 and the whole URL becomes the name.
			final int index = fontUrl.lastIndexOf("/");
			String fileName = fontUrl.substring(index + 1);
			setZipFileName(fileName);
			return zipfileName;
		}
		// Reached only when fontUrl is null; fontid 12 gives "12_temp.rar", which is not cached,
		// so a later setFontUrl still takes effect.
		return fontid+"_temp.rar";
	}
	
	public void setZipFileName(String zipfileName) {
		this.zipfileName = zipfileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getImageUrl(){
		return imgUrl;
	}
	
	public void setImageUrl(String imgUrl){
		this.imgUrl = imgUrl;
	}
		
	public String getFontUrl(){
		return fontUrl;
	}
	
	public void setFontUrl(String fontUrl){
		this.fontUrl = fontUrl;
		
		// A null URL leaves any existing zipfileName unchanged.
		if(fontUrl != null){
			final int index = fontUrl.lastIndexOf("/");
			final String fileName = fontUrl.substring(index+1);
			setZipFileName(fileName);
		}
	}
		
	public int getFontId(){
		return fontid;
	}
	
	public void setFontId(int fontId){
		this.fontid = fontId;
	}
	
	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	/**
	 * Total size is stored in the fontSize column.
	 */
	public long getTotalSize() {
		return fontSize;
	}

	public void setTotalSize(long totalSize) {
		this.fontSize = totalSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
	
	/**
	 * Does nothing for null, and never touches id, download path, file names, downloaded size or
	 * download state, so local progress survives a refresh.
	 */
	public void copyNetWorkData(ModelFontDB fontdbitem){
		
		if(fontdbitem == null)
			return;
		
		this.fontid = fontdbitem.fontid;
		this.md5 = fontdbitem.md5;
		this.fontSize = fontdbitem.fontSize;
		// Assigned directly rather than through setFontUrl, so an already derived zipfileName is
		// kept even if the new URL ends in a different name.
		this.fontUrl = fontdbitem.fontUrl;
		this.name = fontdbitem.name;
		this.imgUrl = fontdbitem.imgUrl;
		this.pw = fontdbitem.pw;
		this.fonttype = fontdbitem.fonttype;
		this.downloadcount = fontdbitem.downloadcount;
	}

	public String getRarFile() {
		// Example: font id 12 with zip name "c.zip" gives DOWNLOAD_FONT_DIR/12/c.zip; calling
		// getZipFileName here may cache the derived name as a side effect.
		String fontFilePath = ConstantsUtil.DOWNLOAD_FONT_DIR + File.separator + getFontId() + File.separator
				+ getZipFileName();
		return fontFilePath;
	}

	public String getRarFilePath() {
		// Same directory as getRarFile, ending with a separator so a file name can be appended
		// directly.
		String fontFilePath = ConstantsUtil.DOWNLOAD_FONT_DIR + File.separator + getFontId() + File.separator;
		return fontFilePath;
	}
}
