/*
 * A singleton wrapper around the WeChat OpenSDK IWXAPI. It registers an app id chosen by store id,
 * sends an auth request for login, and sends share requests for text, webpages, images or a mini
 * program. Callback intents passed to handleIntent come back to this object's onReq and onResp,
 * which forward them to the listener stored by the latest login call.
 */
package xyz.renranex.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import xyz.renranex.AppConfig;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.BitmapUtil;

/**
 * 微信分享
 */

public class WeChatShare implements IWXAPIEventHandler {

    /**
     * The context from the first getInstance call fixes the api. Contexts passed later are
     * ignored.
     */
    private static WeChatShare instance;

    /**
     * Created once in the constructor with signature checking enabled (the third argument), then
     * registered under the same app id.
     */
    IWXAPI api;
    /**
     * Set only by login and kept until the next login, so responses to share requests also reach
     * it.
     */
    private IWXAPIEventHandler listener;

    /**
     * Set to "renranex_app" on login and sent as req.state, so a response handler can compare it
     * with the state WeChat returns.
     */
    public String state = "";

    private WeChatShare(Context context) {
        api = WXAPIFactory.createWXAPI(context, getAppId(), true);
        api.registerApp(getAppId());
    }

    public static WeChatShare getInstance(Context context) {
        if (instance == null) {
            synchronized (WeChatShare.class) {
                if (instance == null) {
                    instance = new WeChatShare(context);
                }
            }
        }

        return instance;
    }

    /**
     * A store id equal to "xyz.renranex" gets the first app id. Every other store id gets the
     * alternate one.
     */
    public static String getAppId() {
        if (AppConfig.getInstance().getStoreId().equals("xyz.renranex")) {
            return "YOUR_WECHAT_APP_ID";
        } else {
            return "YOUR_WECHAT_APP_ID_ALT";
        }
    }

    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void login(IWXAPIEventHandler listener) {
        // The listener is stored before the request is sent, so it is in place when onResp
        // forwards the result.
        this.listener = listener;
        this.state = "renranex_app";

        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests access to the user's profile, not only the openid.
        req.scope = "snsapi_userinfo";
        req.state = state;

        api.sendReq(req);
    }

    /**
     * Returns a fixed server endpoint string. It is not used by the code here.
     */
    public static String getLoginUrl() {
        return "https://shop.example/api/wechat/login";
    }

    public void handleIntent(Intent intent){
        // Parses a WeChat callback intent and dispatches it to this instance's onReq or onResp.
        api.handleIntent(intent, this);
    }

    /**
     * Sends to Moments (the timeline scene); chats get the mini program through shareMiniProgram.
     */
    public void shareMessage(String title, String description, Bitmap bitmap,
                             String url, int shareType) {
        sendMessage(title, description, bitmap, url, shareType, SendMessageToWX.Req.WXSceneTimeline);
    }

    private void sendMessage(String title, String description, Bitmap bitmap,
                             String url, int shareType, int toTimeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage.IMediaObject mediaObject = null;

        // The thumbnail is always forced to 150x150 pixels with filtering, whatever the source
        // aspect ratio. It is used only for thumbData.
        final Bitmap thumb = bitmap != null ? Bitmap.createScaledBitmap(bitmap, 150, 150, true) : null;

        // Any other shareType, or missing input for a type, returns without sending anything.
        switch (shareType) {
            case 2000: // 文本
                if (TextUtils.isEmpty(description)) {
                    return;
                }
                mediaObject = new WXTextObject();
                ((WXTextObject) mediaObject).text = description;
                req.transaction = buildTransaction("text");
                break;
            case 2001: // 网页
                // A webpage share needs both a url and a bitmap, because the thumbnail is
                // required.
                if (url == null || thumb == null) {
                    return;
                }
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = url;
                req.transaction = buildTransaction("webpage");
                break;
            case 2002: // 图片
                // The image share uses the full bitmap, not the scaled thumbnail.
                mediaObject = new WXImageObject(bitmap);
                req.transaction = buildTransaction("img");
                break;
            default:
                return;
        }
        final WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.thumbData = BitmapUtil.compressBitmap(thumb, 32000L, false);
        }

        req.message = msg;
        // Takes whichever scene the caller passed. shareMessage always passes WXSceneTimeline.
        req.scene = toTimeline;

        api.sendReq(req);
    }

    /**
     * itemId 0 shares only the store page. Any other id, for example 42, appends the
     * product-detail parameters ending in item_id=42 to the mini program path.
     */
    public void shareMiniProgram(long itemId, String title, String description, Bitmap bitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // 替换成低版本支持网页打开的URL
        long storeId = DataManager.getInstance().getCorporationManager().getCorporation().getEncryptCorporationId();
        // The same storeId and staffId go into both the web fallback URL and the mini program
        // path.
        long staffId = SessionManager.getInstance().getStaff().getStaffId();
        miniProgramObj.webpageUrl = String.format("https://shop.example/app/store/%s?staff_id=%s", storeId, staffId);
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始Id
        miniProgramObj.path = String.format("/src/tabbar/route?id=%s&staff_id=%s", storeId, staffId);
        if (itemId != 0) {
            miniProgramObj.path += (String.format("&appShare=true&actionName=shareProductDetail&item_id=%s", itemId));
        }
        miniProgramObj.withShareTicket = true;          // 是否使用带 shareTicket 的分享
        miniProgramObj.miniprogramType = 0;      // 正式版:0，测试版:1，体验版:2

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;     // 小程序消息title
        msg.description = description;       // 小程序消息desc

        //小程序消息封面图片,小于128k
        msg.thumbData = BitmapUtil.compressBitmap(bitmap, 32000L, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话

        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Builds a type prefix followed by the current time in milliseconds, for example "webpage"
        // plus the millis. A null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Forwarded only after login has set a listener. Before that, callbacks are dropped.
        if (listener != null) {
            listener.onReq(baseReq);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (listener != null) {
            listener.onResp(baseResp);
        }
    }
}
