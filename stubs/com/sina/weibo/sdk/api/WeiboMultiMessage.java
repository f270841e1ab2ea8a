// Stand-in for the Sina Weibo SDK's WeiboMultiMessage: a weibo of text, picture and web page card.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
