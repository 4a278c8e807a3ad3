package com.garvobex.onesdk.share.utils;

import com.mob.MobCustomController;

/**
 * MobSDK 隐私数据采集控制: the default policy, submitted with the user's privacy grant.
 */
public class MyCustomController extends MobCustomController {
}
