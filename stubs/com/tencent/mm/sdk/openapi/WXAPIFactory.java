// Stand-in for the WeChat SDK's WXAPIFactory: with no WeChat app here, the API only logs
// each request (tag "WXAPI", level INFO) and reports success.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                WXMediaMessage m = req.message;
                String path = m != null && m.mediaObject instanceof WXImageObject
                        ? ((WXImageObject) m.mediaObject).imagePath : null;
                Log.i("WXAPI", "sendReq scene=" + req.scene
                        + " title=" + (m == null ? null : m.title)
                        + " imagePath=" + path
                        + " thumbBytes=" + (m == null || m.thumbData == null ? 0 : m.thumbData.length));
                // Always true here, as is registerApp, whereas the real SDK hands the request to
                // the WeChat app and returns false when it cannot.
                return true;
            }
        };
    }
}
