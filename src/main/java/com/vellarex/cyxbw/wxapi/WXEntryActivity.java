/*
 * Receives WeChat SDK callbacks: each created or re-delivered intent is passed to the IWXAPI
 * handler, which calls back onReq or onResp. Successful auth responses forward the code to
 * WXInterface, successful share responses notify Unity, and every response closes the activity.
 */
package com.vellarex.cyxbw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vellarex.cyxbw.Const;
import com.vellarex.cyxbw.sdk.UnityUtil;
import com.vellarex.cyxbw.sdk.WXInterface;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static and replaced on every onCreate, so onNewIntent uses the instance built by the latest
     * creation.
     */
    private static IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("WXEntryActivity", "onCreate");

        wxApi = WXAPIFactory.createWXAPI(this, Const.WX_APP_ID, true);
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first so that getIntent() returns the new intent instead of the one the activity
        // was created with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errCode = baseResp.errCode;
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    String authCode = ((SendAuth.Resp) baseResp).code;
                    Log.d("WXEntryActivity", "authCode:" + authCode);
                    WXInterface.onReceiveAuthCode(authCode);
                }

                if (baseResp instanceof SendMessageToWX.Resp) {
                    // Reached only inside the ERR_OK case, so the string sent to Unity always
                    // carries ERR_OK's value.
                    String errorCode = Integer.toString(((SendMessageToWX.Resp) baseResp).errCode);
                    Log.v("WXEntryActivity", "errorCode:" + errorCode);
                    UnityUtil.sendToUnity("OnShareToWxBack:" + errorCode);
                }
                break;
            // Cancel, denial and any other code send nothing to WXInterface or Unity; the activity
            // still finishes below.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
                break;
        }
        finish();
    }

}
