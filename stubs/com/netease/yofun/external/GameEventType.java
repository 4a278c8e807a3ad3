// Stand-in for the NetEase hub SDK (com.netease.yofun.external): the kinds of game event a game
// reports. Only the constants the game's code uses.
package com.netease.yofun.external;

public enum GameEventType {
    ROLE_CREATE_SUCCESS,
    ROLE_UPGRADE,
    LOGIN_SUCCESS
}
