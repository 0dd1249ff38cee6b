/*
 * Names each screen; the fragments here pass one to FontsManager.setFontToViews.
 */
package com.nortetec.higherlower.enums;

public enum ScreenType
{
    SPLASH,
    MENU,
    SETTINGS,
    HELP,
    GAME,
    MULTIPLAYER,
    SHARE
}
