// Stand-in for the WeChat SDK's WXMediaMessage: a titled message carrying a media object and a thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** What a message can carry (here only images). */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
