/*
 * Stand-in for ShareSDK's WeChat message (cn.sharesdk.wechat.utils.WXMediaMessage): the media object it carries.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** What a message carries, such as a WXAppExtendObject. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
