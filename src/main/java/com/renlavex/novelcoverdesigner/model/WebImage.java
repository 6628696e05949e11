/*
 * Plain holder for a web image's full URL, thumbnail URL and name, each defaulting to an empty
 * string.
 */
package com.renlavex.novelcoverdesigner.model;

public class WebImage
{
	public String mImageUrl = "";
	public String mThumbImageUrl = "";
	public String mName = "";
}
