// Stand-in for the ByteDance tob cloud-game login data.
package com.bytedance.ttgame.tob.optional.cloudgame.api.bean;

public class CloudGameLoginData {
}
