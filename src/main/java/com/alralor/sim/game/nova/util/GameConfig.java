/*
 * Relative request paths shared by the request classes. Each BaseRequest subclass or task passes
 * one of them to its constructor.
 */
package com.alralor.sim.game.nova.util;

/**
 * Paths on the game's server, under ModuleConfig.Endpoint.BASE_IF.
 */
public class GameConfig {

    public static final String logUrl = "log/upload";
    public static final String configUrl = "config/get";
    public static final String levelConfigUrl = "level/config";
    public static final String giftCodeUrl = "giftcode/verify";
    public static final String videoUploadUrl = "video/upload";
    public static final String commentListUrl = "comment/list";
    /**
     * Used both to send a comment and, inside CommentTask, to tell which kind of answer has
     * arrived.
     */
    public static final String commentAddUrl = "comment/add";
}
