/*
 * Declares no members; all behaviour comes from BtWxPayEntryActivity.
 */
package com.jalsania.aqcs.aqcssy.yofun.mumu.wxapi;

import com.garvobex.onesdk.manager.activity.BtWxPayEntryActivity;

public class WXPayEntryActivity extends BtWxPayEntryActivity {

}
