/*
 * Implements a bottom-anchored share sheet driven by a ShareBean from the "shareBean" intent
 * extra. It sets up the QQ, WeChat and Weibo SDKs, then either shares at once by the bean's type
 * or fills a grid whose clicks go back through shareByType. Results arrive through onResp for
 * WeChat, the onWbShare callbacks for Weibo, and onActivityResult for QQ, which is forwarded to
 * Tencent. Most result paths show a toast and finish. finish releases the bitmap, deletes the
 * imgUrl file after a success, and returns shareResult as the result code.
 */
package com.ixberel.dms.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.share_module.R;
import com.ixberel.share_module.adapter.ShareAdapter;
import com.ixberel.share_module.bean.ShareBean;
import com.ixberel.share_module.util.AppInstallUtil;
import com.ixberel.share_module.util.BitmapUtil;
import com.ixberel.share_module.util.ClipboardUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;

public class WXEntryActivity extends Activity implements View.OnClickListener, ShareAdapter.OnItemClickListener, WbShareCallback, IWXAPIEventHandler {

    /**
     * Stays 0 until a WeChat or Weibo success sets it to 1; finish passes it to setResult.
     */
    public int shareResult = 0;

    private TextView cancelText;
    private GridView shareGrid;

    private IWXAPI wxApi;
    private WbShareHandler weiboShareHandler;
    public Tencent tencent;

    private ShareBean shareBean;
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_acitivity_view);

        // The order matters: shareBean must be read before shareList uses it, the views must be
        // found before initListener, and the SDK handles must exist before any share starts.
        initData();
        configureWindow();
        initView();
        initListener();
        initShare();
        shareList();
    }

    private void initData() {
        // This is null when the extra is absent; shareList then does nothing, and no grid is
        // shown.
        shareBean = (ShareBean) getIntent().getSerializableExtra("shareBean");
    }

    private void initView() {
        cancelText = (TextView) findViewById(R.id.dialog_text_item_cancel);
        shareGrid = (GridView) findViewById(R.id.shared_list);
    }

    private void initShare() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // If the launching intent carries a WeChat response, handleIntent routes it to onReq or
        // onResp.
        wxApi.handleIntent(getIntent(), this);

        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        weiboShareHandler = new WbShareHandler(this);
        weiboShareHandler.registerApp();
    }

    private void setShareGrid() {
        ShareAdapter adapter = new ShareAdapter(this,this);
        shareGrid.setAdapter(adapter);
    }

    private void shareList() {
        if (shareBean != null) {
            // The type uses the same codes as grid positions, so an unknown type falls through to
            // the default branch and shows the grid.
            shareByType(shareBean.type);
        }
    }

    /**
     * 设置分享框在底部
     */
    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Bottom gravity with full width and wrapped height puts the dialog-like window at the
        // bottom of the screen; a tap outside it closes it.
        attributes.gravity = (Gravity.BOTTOM | Gravity.CENTER);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setFinishOnTouchOutside(true);
    }

    private void initListener() {
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_text_item_cancel:
                if(shareBean != null){
                    // Cancelling deletes the local image file that was prepared for the share.
                    ClipboardUtil.deleteFile(shareBean.shareLocalImagePath);
                }
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        shareByType(position);
    }

    /**
     * Codes: 0 is a WeChat chat, 1 is WeChat Timeline, 2 is Weibo, 3 copies the link, 21 and 31
     * are QQ with different Qzone flags, and any other value shows the grid.
     */
    private void shareByType(int type) {
        switch (type) {
            case 0:
                shareToWeChat(0);
                break;
            case 1:
                shareToWeChat(1);
                break;
            case 2:
                shareToWeibo();
                break;
            case 3:
                ClipboardUtil.copyToClipboard(this, shareBean.link);
                ToastUtils.show(this, "已复制");
                // Copying finishes at once with shareResult still 0.
                finish();
                break;
            case 21:
                shareToQQ(21);
                break;
            case 31:
                shareToQQ(31);
                break;
            default:
                setShareGrid();
                break;
        }
    }

    private void shareToWeChat(int type) {
        if (!AppInstallUtil.isWeixinInstalled(this)) {
            ToastUtils.show(this, getString(R.string.shared_noweixin));
        } else {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
            msg.title = shareBean.title;
            msg.description = shareBean.desc;
            wxWebpageObject.webpageUrl = shareBean.link;

            // Prepares the thumbnail bitmap before BitmapUtil attaches it to the message.
            prepareShareImage();
            BitmapUtil.setThumbnail(this, shareBitmap, msg);

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // Type 0 targets a chat session and type 1 targets the Timeline; any other value
            // leaves the scene unset.
            if (type == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (type == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            req.transaction = buildTransaction("webPage");
            req.message = msg;

            wxApi.sendReq(req);

            // Finishes right after sending and does not wait for WeChat's response here.
            finish();
        }
    }

    private void shareToQQ(int type) {
        if (!AppInstallUtil.isQqInstalled(this)) {
            ToastUtils.show(this, getString(R.string.shared_noqq));
        } else {
            final Bundle params = new Bundle();
            // With no local image path, a link card is shared with title, summary, image URL and
            // target URL; otherwise a pure image is shared from the local file.
            if(shareBean.shareLocalImagePath == null || shareBean.shareLocalImagePath.length() == 0){
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, shareBean.title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareBean.desc);
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareBean.imgUrl);
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareBean.link);
            }else{
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL,shareBean.shareLocalImagePath);
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "分享");
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            }

            // Type 21 hides the Qzone item and type 31 opens Qzone automatically.
            if (type == 21) {
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
            } else if (type == 31) {
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
            }
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The share runs on the UI thread, and the listener is given the local image
                    // path.
                    tencent.shareToQQ(WXEntryActivity.this, params, new com.ixberel.share_module.listener.ShareListener(getApplicationContext(),shareBean.shareLocalImagePath));
                }
            });
        }
    }

    private void shareToWeibo() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // A local image path gives an image-only post. Otherwise the post has text of title, desc
        // and link on separate lines, plus the prepared image when one was built.
        if(shareBean.shareLocalImagePath != null && shareBean.shareLocalImagePath.length() > 0){
            ImageObject mImageObject = new ImageObject();
            shareBitmap = BitmapFactory.decodeFile(shareBean.shareLocalImagePath);
            mImageObject.setImageObject(shareBitmap);
            weiboMessage.imageObject = mImageObject;
        }else{
            prepareShareImage();

            ImageObject mImageObject = new ImageObject();
            if(shareBitmap != null){
                mImageObject.setImageObject(shareBitmap);
            }
            weiboMessage.imageObject = mImageObject;

            TextObject mTextObject = new TextObject();
            mTextObject.text = shareBean.title + "\n" + shareBean.desc + "\n" + shareBean.link;

            weiboMessage.textObject = mTextObject;
        }

        weiboShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * Builds shareBitmap only when it is still null after the imgUrl step. imgDrawable falls back
     * to the launcher icon if it is 0. If imgUrl names an existing file, that file is decoded and
     * then deleted. Otherwise the drawable is decoded and blended with white, and a blend failure
     * keeps the plain decoded bitmap.
     */
    private void prepareShareImage() {
        if (shareBean.imgDrawable == 0) {
            shareBean.imgDrawable = R.drawable.ic_launcher;
        }
        if (!TextUtils.isEmpty(shareBean.imgUrl)) {
            File file = new File(shareBean.imgUrl);
            if (file.exists()) {
                shareBitmap = BitmapFactory.decodeFile(shareBean.imgUrl);
                ClipboardUtil.deleteFile(shareBean.imgUrl);
            }
        }
        if (shareBitmap == null) {
            shareBitmap = BitmapFactory.decodeResource(getResources(), shareBean.imgDrawable);
            try {
                shareBitmap = BitmapUtil.blendWithWhite(shareBitmap);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    private String buildTransaction(final String type) {
        // For example, type "webPage" gives "webPage" followed by the current milliseconds; a null
        // type gives only the milliseconds.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent and later handling see the new one.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
        // Weibo results are delivered to the onWbShare callbacks below.
        weiboShareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(tencent != null){
            // Forwards the result so the QQ SDK can call the ShareListener given in shareToQQ.
            tencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        // Only ERR_OK marks success; every response shows a toast and closes the sheet.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                shareResult = 1;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;
            default:
                result = "分享返回";
                break;
        }
        ToastUtils.show(this, result);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void finish() {
        // Recycling frees the pixel memory, and setting the field to null stops a second finish
        // from recycling it again.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        if (shareBean != null && shareResult == 1) {
            // The imgUrl file is deleted only after a recorded success.
            ClipboardUtil.deleteFile(shareBean.imgUrl);
        }
        setResult(shareResult);
        super.finish();
        // Uses the same slide animation as startActivity for leaving.
        this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onWbShareSuccess() {
        shareResult = 1;
        showResultAndFinish(R.string.share_success);
    }

    @Override
    public void onWbShareCancel() {
        showResultAndFinish(R.string.share_cancel);
    }

    @Override
    public void onWbShareFail() {
        showResultAndFinish(R.string.share_fail);
    }

    private void showResultAndFinish(int resId){
        ToastUtils.show(this, getString(resId));
        finish();
    }
}
