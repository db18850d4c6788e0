/*
 * Maps a channel type number to the fully qualified class name of its adapter; only types 1 and 2
 * are known.
 */
package com.dorvolin.template.channel;

/**
 * 渠道类型到渠道适配类名：1 为本 SDK（SSWL），2 为双渠道模式下的第二渠道
 */
public class ChannelRegistry {

    /**
     * 1 matches the default that AppUtil.getChannelType returns when nothing is configured.
     */
    public static final int TYPE_SSWL = 1;
    public static final int TYPE_PARTNER = 2;

    /**
     * 未知类型返回空串，反射加载时按找不到类处理
     */
    public static String getChannelClassName(int type) {
        switch (type) {
            case TYPE_SSWL:
                return "com.dorvolin.channel.SSWLSdk";
            case TYPE_PARTNER:
                return "com.dorvolin.channel.partner.PartnerChannelSdk";
            default:
                return "";
        }
    }
}
