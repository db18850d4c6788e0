/*
 * Response of SdkModuleManager.requestChannelData, carrying the channel data as one string.
 */
package com.dorvolin.sdk.net.model.response;

public class ChannelDataResult extends BaseResult {
    private String channelData;

    public String getChannelData() {
        return channelData;
    }
}
