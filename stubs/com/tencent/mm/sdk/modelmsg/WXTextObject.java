// Stand-in for the WeChat OpenSDK's WXTextObject: text content of a share.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }

    public boolean checkArgs() {
        return text != null && text.length() > 0 && text.length() <= 10 * 1024;
    }
}
