/*
 * Font category row in the TableFontType table, holding a category name, a count and an image URL,
 * mapped by ahibernate column annotations and exposed through lowercase-named getters and setters.
 */
package com.renlavex.novelcoverdesigner.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "TableFontType")
public class ModelFontTypeDB implements Serializable
{
	@Id
	@Column(name = "id")
	private int id;
	
	@Column(name = "fonttypename")
	public String fonttypename;
	
	/**
	 * Public like the other data fields, so it can be read directly or through getCount.
	 */
	@Column(name = "count")
	public int count;
	
	@Column(name = "imageurl")
	public String imageurl;
	
	public String getfonttypename(){
		return fonttypename;
	}
	
	public void setfonttypename(String fonttypename){
		this.fonttypename = fonttypename;
	}
	
	public int getCount(){
		return count;
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	public String getimageurl(){
		return imageurl;
	}
	
	public void setimageurl(String imageurl){
		this.imageurl = imageurl;
	}
}
