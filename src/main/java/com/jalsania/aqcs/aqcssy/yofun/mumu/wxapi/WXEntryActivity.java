/*
 * Declares no members; all behaviour comes from BtWxEntryActivity.
 */
package com.jalsania.aqcs.aqcssy.yofun.mumu.wxapi;

import com.garvobex.onesdk.manager.activity.BtWxEntryActivity;

public class WXEntryActivity extends BtWxEntryActivity {

}
