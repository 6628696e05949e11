/*
 * Groups integer codes for handler messages, pen-menu shape modes and top-bar tool modes, with
 * fixed directory, package-name and submenu-key strings.
 */
package com.renlavex.novelcoverdesigner.freecopy;

/**
 * Defines app-wide constants
 */
public interface Constants {
	
    static final int HANDLER_MESSAGE_REDRAW = 0;
    static final int HANDLER_MESSAGE_EXP_MENU = 1;
	static final int HANDLER_MESSAGE_HIDE_PEN_MENU = 2;
    
	// PenMenu
	static final int PENMENU_SELECT_STATUS_AUTO = 1;
	static final int PENMENU_SELECT_STATUS_RECT = 2;
	static final int PENMENU_SELECT_STATUS_OVAL = 3;
	static final int PENMENU_SELECT_STATUS_ARROW = 4;
	
	/**
	 * Top-bar codes reuse the values 1 to 3 of the pen-menu codes, so a value means something only
	 * within its own group.
	 */
	static final int TOPBAR_SELECT_STATUS_MOVE = 1;
	static final int TOPBAR_SELECT_STATUS_PEN = 2;
	static final int TOPBAR_SELECT_STATUS_TEXT = 3;
	
	static final String DIR_EXT_MAIN = "QQBrowser";
    
    static final String PLUGIN_PACKAGENAME = "com.imgsoft.imgideas";
    
	final static String EXP_SUB_MENU_PEN = "Pen";
	final static String EXP_SUB_MENU_ATTRIBUTE = "Attribute";
	
	// About 添加文字功能
	static final int DRAWTEXT_COMPONENT_EDITTEXT_ID = 1193046;
}
