/*
 * Shared values for the game: animation, vibration and splash timings, countdown bar start values
 * for single and multiplayer modes, string tags marking which screen started another, and one-byte
 * codes that tag multiplayer messages for game state, player info, revenge requests and answers,
 * and leaving the room.
 */
package com.nortetec.higherlower;

public final class Constants {

    public static final int SPLASH_SCREE_SHOW_TIME = 2000;
    public static final int ASYNC_ANIMATION_TASK_TIME = 400;
    public static final int VIBRATION_TIME = 400;


    public static final int BUTTON_ANIMATION_DELAY = 60;


    // This will be used to determine the starting value of the countdown progress bar
    public static final int SINGLE_PLAYER_PROGRESS_BAR_START_VALUE = 100;
    public static final int MULTI_PLAYER_PROGRESS_BAR_START_VALUE = 50;


    public static final String FROM_MAIN_SCREEN = "FROM_MAIN_SCREEN";
    public static final String FROM_GAME_SCREEN = "FROM_GAME_SCREEN";

    // Separator used when splitting the player info string
    public static final String MULTIPLAYER_PLAYER_INFO_SPLIT_SYMBOL = "|";
    /**
     * Each message code is one ASCII letter cast to a byte, and all eight letters differ, so no
     * two codes collide.
     */
    public static final byte MULTIPLAYER_GAME_OVER = (byte) 'a';
    public static final byte MULTIPLAYER_GAME_ACTIVE = (byte) 'b';
    public static final byte MULTIPLAYER_PLAYER_INFO = (byte) 'c';
    public static final int MULTIPLAYER_GAME_OVER_DIFF_POINTS = 16;


    public static final byte MULTIPLAYER_REVENGE_REQUEST = (byte) 'd';
    public static final byte MULTIPLAYER_REVENGE_CALLBACK = (byte) 'e';
    public static final byte MULTIPLAYER_REVENGE_ANSWER_YES = (byte) 'f';
    public static final byte MULTIPLAYER_REVENGE_ANSWER_NO = (byte) 'j';

    public static final byte MULTIPLAYER_LEAVE_ROOM = (byte) 'h';
}
