/*
 * Serializable holder for an id, an image URL and a name, read through getters, plus twelve
 * integer corner and side size fields that all default to zero.
 */
package com.renlavex.novelcoverdesigner.model;

import java.io.Serializable;

public class BianKuangData implements Serializable{

	int biankuangid = 0;
	String imgUrl = "";
	String name = "";
	
	int top_left_width = 0;
	int top_left_height = 0;
	int top_height = 0;
	int top_right_width = 0;
	int top_right_height = 0;
	int right_width = 0;
	int right_bottom_width = 0;
	int right_bottom_height = 0;
	int bottom_height = 0;
	int bottom_left_width = 0;
	int bottom_left_height = 0;
	int left_width = 0;

	/**
	 * Returns the imgUrl field, so picture URL and image URL refer to the same value.
	 */
	public String getPicUrl()
	{
		return imgUrl;
	}

	public String getName()
	{
		return name;
	}
	public int getBianKuangID()
	{
		return biankuangid;
	}
}
