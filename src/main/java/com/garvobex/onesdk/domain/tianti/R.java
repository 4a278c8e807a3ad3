package com.garvobex.onesdk.domain.tianti;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int debugHostMap = 0x7f030007;
        public static final int debugHostMap_appcode = 0x7f030008;
        public static final int debugHostMap_appcode_backup = 0x7f030009;
        public static final int debugHostMap_backup = 0x7f03000a;
        public static final int releaseHostMap = 0x7f03002c;
        public static final int releaseHostMap_appcode = 0x7f03002d;
        public static final int releaseHostMap_appcode_backup = 0x7f03002e;
        public static final int releaseHostMap_backup = 0x7f03002f;
        public static final int zcTestMap = 0x7f03004e;

        private array() {
        }
    }

    public static final class string {
        public static final int bt_ad_report_url_release = 0x7f10003d;
        public static final int bt_ad_report_url_test = 0x7f10003e;
        public static final int bt_ai_customer_web_url_debug = 0x7f10003f;
        public static final int bt_ai_customer_web_url_release = 0x7f100040;
        public static final int bt_del_account_url_release = 0x7f100049;
        public static final int bt_del_account_url_test = 0x7f10004a;
        public static final int bt_logan_server_url_release = 0x7f10005e;
        public static final int bt_logan_server_url_test = 0x7f10005f;
        public static final int bt_msa_cert_url = 0x7f100065;
        public static final int bt_netkit_server_url = 0x7f10006d;
        public static final int bt_policy_personal_info_url = 0x7f1000ba;
        public static final int bt_policy_personal_info_url_platform = 0x7f1000bb;
        public static final int bt_policy_privacy_url = 0x7f1000be;
        public static final int bt_policy_privacy_url_debug = 0x7f1000bf;
        public static final int bt_policy_privacy_url_platform = 0x7f1000c0;
        public static final int bt_policy_privacy_url_platform_debug = 0x7f1000c1;
        public static final int bt_policy_protocol_url = 0x7f1000c4;
        public static final int bt_policy_protocol_url_debug = 0x7f1000c5;
        public static final int bt_policy_protocol_url_platform = 0x7f1000c6;
        public static final int bt_policy_protocol_url_platform_debug = 0x7f1000c7;
        public static final int bt_policy_third_party_share_url = 0x7f1000c9;
        public static final int bt_policy_third_party_share_url_platform = 0x7f1000ca;
        public static final int bt_revision_web_url_forget_pwd = 0x7f100105;
        public static final int bt_revision_web_url_user_center = 0x7f100106;
        public static final int bt_track_old_url_debug = 0x7f10010e;
        public static final int bt_track_old_url_release = 0x7f10010f;
        public static final int bt_track_url_debug = 0x7f100110;
        public static final int bt_track_url_release = 0x7f100111;
        public static final int canary_debug = 0x7f100114;
        public static final int canary_release = 0x7f100115;
        public static final int revision_account_debug = 0x7f100174;
        public static final int revision_account_release = 0x7f100175;
        public static final int v2_customer_url_release = 0x7f10023c;
        public static final int v2_customer_url_test = 0x7f10023d;

        private string() {
        }
    }
}
