/*
 * Shows a screen of share buttons that post a fixed recommendation text and the launcher icon to
 * one social platform through a single UMSocialService controller. onCreate puts the default text
 * and image on the controller before any button can be pressed. onClick records the chosen
 * SHARE_MEDIA in share_media and then calls share(), which posts to it. The WeChat button first
 * registers that platform and swaps in its own content object. onActivityResult hands results to
 * the controller's SSO handler so that authorization started by a post can finish, while onResume
 * and onPause bracket the page statistics.
 */
package com.fentavo.jiemi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentavo.jiemi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 *推荐给朋友
 **/
public class RecommendFriendActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout me_inviteweixin_btn;
	private RelativeLayout me_invitexinlang_btn;
	private RelativeLayout me_invitetengxun_btn;
	private RelativeLayout me_inviteRenren_btn;
	private RelativeLayout me_invitedouban_btn;
	private TextView title_text;
	private ImageView top_back_btn;
	private LinearLayout top_back_linear_btn;
	private ImageView top_right_btn;
	
	/**
	 * Every post goes through this one controller, so the text and media set on it in onCreate and
	 * onClick are what share() sends.
	 */
	@SuppressWarnings("static-access")
	
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL); 
	/**
	 * Null until a share button is pressed; onClick always sets it just before calling share(),
	 * which reads it.
	 */
	private SHARE_MEDIA share_media = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_friend);
		
		me_inviteweixin_btn = (RelativeLayout) findViewById(R.id.me_inviteweixin_btn);
		me_invitexinlang_btn = (RelativeLayout) findViewById(R.id.me_invitexinlang_btn);
		me_invitetengxun_btn = (RelativeLayout) findViewById(R.id.me_invitetengxun_btn);
		me_inviteRenren_btn = (RelativeLayout) findViewById(R.id.me_inviteRenren_btn);
		me_invitedouban_btn = (RelativeLayout) findViewById(R.id.me_invitedouban_btn);
		
		top_back_linear_btn = (LinearLayout)findViewById(R.id.top_back_linear_btn);
		top_back_btn = (ImageView)findViewById(R.id.top_left_btn);
		top_right_btn = (ImageView)findViewById(R.id.top_right_btn);
		title_text = (TextView) findViewById(R.id.top_title_tv);
		title_text.setTextSize(24);
		title_text.setText("推荐给朋友");
		top_right_btn.setVisibility(View.GONE);
		
        // Set once here. The WeChat case in onClick replaces the media with its own content
        // object, and nothing on this screen sets it back.
        mController.setShareContent("我突然发现了一款很有趣的，名字叫“街迷”的APP，它告诉了我很多我不知道的城中秘密！我也把它推荐给你，希望你也喜欢！下载地址是：http://www.download.example");
        mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));   
		
		top_back_linear_btn.setOnClickListener(this);
		me_inviteweixin_btn.setOnClickListener(this);
		me_invitexinlang_btn.setOnClickListener(this);
		me_invitetengxun_btn.setOnClickListener(this);
		me_inviteRenren_btn.setOnClickListener(this);
		me_invitedouban_btn.setOnClickListener(this);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    /**使用SSO授权必须添加如下代码 */
	    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	    // A null handler means no SSO handler is registered for this request code, so the result
	    // is left alone.
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_inviteweixin_btn:
			String appId = "YOUR_WEIXIN_APP_ID";	
			String contentUrl = "http://www.download.example";
			// WeChat must be registered with the controller before posting to SHARE_MEDIA.WEIXIN,
			// and this registration runs on every press.
			mController.getConfig().supportWXPlatform(this, appId, contentUrl).setWXTitle("街迷APP");
			share_media = SHARE_MEDIA.WEIXIN;
			
			// Unlike the other platforms, WeChat gets a dedicated content object that carries the
			// text, a title and the icon.
			WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(this, R.drawable.ic_launcher));
			weixinContent.setShareContent("我突然发现了一款很有趣的，名字叫“街迷”的APP，它告诉了我很多我不知道的城中秘密！我也把它推荐给你，希望你也喜欢！下载地址是：http://www.download.example");
			weixinContent.setTitle("街迷APP");
			mController.setShareMedia(weixinContent);
			share();
			break;
		case R.id.me_invitexinlang_btn:
			share_media = SHARE_MEDIA.SINA;
			share();
			break;
		case R.id.me_invitetengxun_btn:
			share_media = SHARE_MEDIA.TENCENT;
			share();
			break;
		case R.id.me_inviteRenren_btn:
			share_media = SHARE_MEDIA.RENREN;
			share();
			break;
		case R.id.top_back_linear_btn:
			finish();
			break;
		case R.id.me_invitedouban_btn:
			share_media = SHARE_MEDIA.DOUBAN;
			share();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Appends the current time in milliseconds to the type, so "text" at 1000 ms gives "text1000".
	 * A null type gives the time alone.
	 */
	private String buildTransaction(final String type) {   
	    return (type == null) ? String.valueOf(System.currentTimeMillis())   
	            : new StringBuilder(type).append(System.currentTimeMillis()).toString();   
	} 
	/**
     * 分享内容
     */
    private void share(){
    	// Posts whatever text and media the controller holds at that moment to share_media. Both
    	// callbacks are empty, so the outcome is not shown on this screen.
    	mController.postShare(this, share_media,  
    		    new SocializeListeners.SnsPostListener() {   
    		        
    		        @Override  
    		        public void onStart() {   
    		            
    		        }   
    		   
    		             
    		        @Override  
    		        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {   
    		          
    		        }   
    		    });  
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The page name here matches the one in onPause so that the statistics pair each start
		// with an end.
		MobclickAgent.onPageStart("好友");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("好友");
		MobclickAgent.onPause(this);
	}
}
