// Stand-in for the WeChat OpenSDK's WXImageObject: image content of a share, as bytes or a file path.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
    public String imagePath;

    public WXImageObject(byte[] data) {
        imageData = data;
    }

    public boolean checkArgs() {
        return (imageData != null && imageData.length > 0 && imageData.length <= 10 * 1024 * 1024)
                || (imagePath != null && new java.io.File(imagePath).isFile());
    }
}
