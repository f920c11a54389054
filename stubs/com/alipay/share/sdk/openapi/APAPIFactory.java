// Stand-in for the Alipay share SDK's APAPIFactory: the IAPApi it creates reports version code 0
// and accepts every share at once, as Alipay does after the user confirms it: sendReq hands the
// result back to the app's apshare.ShareEntryActivity, whose handleIntent call delivers it to
// onResp (errCode 0). Intents without that result are not handled.
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class APAPIFactory {
    /** Extra of the result intent: the share's errCode. */
    static final String EXTRA_ERRCODE = "standin.alipay.share.errCode";

    private APAPIFactory() {
    }

    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IAPApi() {
            @Override
            public int getZFBVersionCode() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent result = new Intent()
                        .setClassName(app, app.getPackageName() + ".apshare.ShareEntryActivity")
                        .putExtra(EXTRA_ERRCODE, 0)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    app.startActivity(result);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
