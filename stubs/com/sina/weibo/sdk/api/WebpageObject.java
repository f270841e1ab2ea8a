// Stand-in for the Sina Weibo SDK's WebpageObject: a web page card in a weibo.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
}
