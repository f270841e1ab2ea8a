// Stand-in for the WeChat OpenSDK's SendMessageToWX: a share to a chat or the timeline, and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {
    public static final int COMMAND = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        public int getType() {
            return COMMAND;
        }

        /**
         * This stub checks only the thumbnail size; the real SDK also limits title and description
         * length.
         */
        public boolean checkArgs() {
            return message != null && message.mediaObject != null && message.mediaObject.checkArgs()
                    && (message.thumbData == null || message.thumbData.length <= 32 * 1024);
        }
    }

    public static class Resp extends BaseResp {
        public int getType() {
            return COMMAND;
        }
    }
}
