// Stand-in for the Alipay share SDK's SendMessageToZFB: holds the share request type.
package com.alipay.share.sdk.openapi;

public final class SendMessageToZFB {
    private SendMessageToZFB() {
    }

    public static class Req extends BaseReq {
        public APMediaMessage message;
        public int scene;

        public Req() {
        }
    }
}
