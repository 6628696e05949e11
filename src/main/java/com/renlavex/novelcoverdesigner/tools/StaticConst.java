/*
 * Two integer constants mark horizontal (1) and vertical (2) direction.
 */
package com.renlavex.novelcoverdesigner.tools;

/**
 * 定义一些常量
 * 
 */
public class StaticConst {

	// 方向参数
	public static final int DIRECTION_HORIZONTAL = 1;
	public static final int DIRECTION_VERTICAL = 2;
}
