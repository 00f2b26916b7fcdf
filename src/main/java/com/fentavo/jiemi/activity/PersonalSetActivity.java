/*
 * Shows and edits the user's profile (nickname, sex, signature and avatar), reading the starting
 * values from the "UserInfo" preferences and loading the remote avatar on a background thread that
 * hands the result to the UI through a Handler. Each edit only updates a field, shows the save
 * button and sets isqueding to 1. Saving posts every field to the URL stored under
 * "UpdatePersonalInfo", plus a Base64 PNG of userBitmap when Imageing is 1, from a worker thread.
 * On success it stores the values and returns them with setResult before finishing. The login
 * button either opens the login screen or removes the social OAuth and clears the login flags.
 */
package com.fentavo.jiemi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavo.jiemi.R;
import com.fentavo.jiemi.adapter.MyDialog;
import com.fentavo.jiemi.adapter.MyDialogSex;
import com.fentavo.jiemi.util.ImageTools;
import com.fentavo.jiemi.util.PostToGetJsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc page_id :个人设置
 */
@SuppressLint("NewApi")
public class PersonalSetActivity extends BaseActivity implements OnClickListener
{

  private RelativeLayout personalset_nicheng;
  private RelativeLayout personal_qianming;
  private RelativeLayout personalset_touxiang_layout;
  private RelativeLayout personalset_sex;
  private ImageView top_back_btn;
  private Intent intent;
  private String UserInfoMainId;
  private ImageView top_right_btn;
  private TextView personalset_sex_text;
  private String shareMediaStr;
  private View layout;
  /**
   * "Interface" preferences, read once for the update endpoint URL.
   */
  private SharedPreferences shared_interface;
  /**
   * "UserInfo" preferences, holding the profile fields and login flags that this screen reads and
   * rewrites.
   */
  private SharedPreferences shared_userInfo;
  private String interfaceUrl;
  private Animation animation;
  private LinearLayout personalset_update_touxiang_linear;
  /**
   * Written by the avatar loader thread and read only inside pictureHandler on the main thread,
   * after the loader has sent its message.
   */
  private Bitmap roundedPicture;
  private Bitmap bm;
  
  private Button loginButton;

  private String UserSex;
  private String UserPicture;
  private String UserSignature;

  private String userPicture;
  /**
   * Result code given to setResult both after a successful save and after logout.
   */
  public static final int REQUEST_SET = 0;

  private TextView personalset_name_text;
  private TextView personalset_qianming_text;// 个性签名
  private RelativeLayout personalset_sex_layout;
  private ImageView personalset_UserPicture_img;

  /**
   * The 100x100 avatar produced in onActivityResult; it is encoded for upload only when Imageing
   * is 1.
   */
  private Bitmap userBitmap;
  /**
   * Set to 1 once a new avatar has been taken or picked; while it stays 0, getJson_update sends
   * the literal "0" in place of image data.
   */
  private int Imageing;
  private SharedPreferences.Editor editor;
  private String UserNickName;
  private int counter;
  private String json;
  String ImageName;

  private PostToGetJsonUtil post = new PostToGetJsonUtil();
  private PostToGetJsonUtil getJson = new PostToGetJsonUtil();// 实例化json解析工具
  MyDialog editDialog;
  private String json_login;
  /**
   * "1" means signed in; any other value, including the "" default, is treated as signed out.
   */
  private String Logined = "0";
  private String userInfoMainId = "0";
  private TextView title_text;
  /**
   * 1 once any field was edited and not yet saved; leaving the screen then asks whether to save.
   */
  private int isqueding;
  /**
   * Social service used by exit_login to delete the stored OAuth authorisation.
   */
  private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
  private LinearLayout personalset_left_linear;
  private Handler handler1;
  private Handler pictureHandler;
  private SHARE_MEDIA share_media = null;
  String ImageName1;
  String UserNickName1;
  String UserSignature1;
  private Button open_photo;
  private Button takephoto;
  private Button personalset_quxiao;
  private int REQUEST_CODE_PHOTOGRAPH = 11;
  private int REQUEST_CODE_LOCPIC = 12;

  /**
   * Request codes: the camera is started with TAKE_PICTURE and the album with CHOOSE_PICTURE, and
   * onActivityResult switches on these codes.
   */
  private static final int CHOOSE_PICTURE = 1;
  private static final int CROP_PICTURE = 3;
  private static final int TAKE_PICTURE = 0;
  private static final int CROP = 2;
  /**
   * Each side of an album image is divided by this, e.g. 1000x800 becomes 200x160 before
   * thumbnailing.
   */
  private static final int SCALE = 5;//照片缩小比例

  private ImageView iv_image = null;
/**
 * Created in getJson_update on the main thread and used by its worker thread to report success.
 */
private Handler handler;
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.personalset);

    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    // Kept so exit_login can put its result extras on the launching intent.
    intent = getIntent();
    findViewById();
  }

  /**
   * Loads the stored profile and endpoint URL, binds the views and listeners, fills in nickname,
   * sex and signature, and starts the avatar download.
   */
  private void findViewById()
  {
    shared_interface = getSharedPreferences("Interface", MODE_PRIVATE);
    shared_userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
    editor = shared_userInfo.edit();
    // Falls back to an empty URL when none has been stored.
    interfaceUrl = shared_interface.getString("UpdatePersonalInfo", "");
    personalset_nicheng = (RelativeLayout) findViewById(R.id.personalset_nicheng_text);
    personal_qianming = (RelativeLayout) findViewById(R.id.personal_qianming);
    personalset_touxiang_layout = (RelativeLayout) findViewById(R.id.personalset_touxiang_layout);
    personalset_sex = (RelativeLayout) findViewById(R.id.personalset_sex);
    top_back_btn = (ImageView) findViewById(R.id.top_left_btn);
    top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
    personalset_sex_text = (TextView) findViewById(R.id.personalset_sex_text);
    personalset_left_linear = (LinearLayout) findViewById(R.id.personalset_left_linear);
    animation = AnimationUtils.loadAnimation(this, R.anim.search_result_menu_fu_anim);
    loginButton = (Button) findViewById(R.id.personalset_login_btn);
    personalset_update_touxiang_linear = (LinearLayout) findViewById(R.id.personalset_update_touxiang_linear);
    takephoto = (Button) findViewById(R.id.takephoto);
    open_photo = (Button) findViewById(R.id.open_photo);
    personalset_quxiao = (Button) findViewById(R.id.personalset_quxiao);

    personal_qianming.setOnClickListener(this);
    personalset_touxiang_layout.setOnClickListener(this);
    personalset_sex.setOnClickListener(this);
    personalset_nicheng.setOnClickListener(this);
    // This view is looked up defensively; if the layout lacks it, the null is logged and no
    // listener is set.
    if (personalset_left_linear == null) {
        Log.i("personalset_left_linear", "对象为空");
    } else {
      personalset_left_linear.setOnClickListener(this);
    }
    loginButton.setOnClickListener(this);
    top_right_btn.setOnClickListener(this);
    personalset_name_text = (TextView) findViewById(R.id.personalset_name_text);
    personalset_qianming_text = (TextView) findViewById(R.id.personalset_qianming_text);
    personalset_UserPicture_img = (ImageView) findViewById(R.id.personalset_touxiang_img);
    UserNickName = shared_userInfo.getString("UserNickName", "");// 显示曾经存储的昵称
    UserSignature = shared_userInfo.getString("UserSignature", "");// 显示曾经存储的签名
    UserPicture = shared_userInfo.getString("UserPicture", "");// 获取存储的个人照片
    UserSex = shared_userInfo.getString("UserSex", "");// 获取存储的性别
    Logined = shared_userInfo.getString("Logined", "");
    shareMediaStr = shared_userInfo.getString("SHARE", "");
    // The user id is read only when signed in; otherwise it stays null and is sent that way on
    // save.
    if (Logined.equals("1"))
    {
      UserInfoMainId = shared_userInfo.getString("UserInfoMainId", "");
    }

    personalset_name_text.setText(UserNickName);
    // "0" shows female and "1" male; any other stored value leaves the layout's default text.
    if (UserSex.equals("0"))
    {
      personalset_sex_text.setText("女");
    }
    if (UserSex.equals("1"))
    {
      personalset_sex_text.setText("男");
    }

    // A Handler made with the no-argument constructor binds to the current thread's looper, here
    // the main thread, so the image view is touched only on the UI thread.
    pictureHandler = new Handler() {
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        personalset_UserPicture_img.setImageBitmap(roundedPicture);
      }
    };

    // The download runs off the main thread because Android rejects network access there. If it
    // fails, returnBitMap gives null, GetRoundedCornerBitmap's catch passes that null through, and
    // the view is cleared.
    new Thread() {

      @Override
      public void run() {
          Bitmap bitmap = returnBitMap(UserPicture);
          roundedPicture = GetRoundedCornerBitmap(bitmap);    
          pictureHandler.sendEmptyMessage(0);
      }
    }.start();

    // "0" is the stored value for "no signature", which gets a placeholder text.
    if (UserSignature.equals("0"))
    {
      personalset_qianming_text.setText("你还没有个性签名");
    }
    else
    {
      personalset_qianming_text.setText(UserSignature);
    }
  }

  @Override
  public void onClick(View v)
  {
    // Every branch only changes local fields and views; nothing is sent to the server until
    // getJson_update runs.
    switch (v.getId())
    {
    case R.id.top_right_btn:// 点击就储存修改信息的按钮
      getJson_update();
      break;
    case R.id.personalset_left_linear:

      // With unsaved edits the save prompt decides between saving and discarding; otherwise the
      // screen just closes.
      if (isqueding == 1)
      {
        clickBtnShowDialogdantiao("是否保存修改？");
      }
      else
      {
        finish();
      }
      break;
    case R.id.personalset_touxiang_layout:

      // Shows the avatar source sheet in place of the login button. The three sheet buttons get
      // fresh listeners on every tap here, and each listener hides the sheet and restores the
      // button.
      personalset_update_touxiang_linear.setVisibility(View.VISIBLE);
      loginButton.setVisibility(View.GONE);
      personalset_update_touxiang_linear.startAnimation(animation);
      takephoto.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          // The camera writes its full-size photo to image.jpg at the external storage root, and
          // the TAKE_PICTURE branch of onActivityResult decodes it from that same path.
          Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
          openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
          startActivityForResult(openCameraIntent, TAKE_PICTURE);
          personalset_update_touxiang_linear.setVisibility(View.GONE);
          loginButton.setVisibility(View.VISIBLE);
        }
      });
      open_photo.setOnClickListener(new OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
          // The album reply carries the chosen image's content URI, which the CHOOSE_PICTURE
          // branch reads.
          openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
          startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
          personalset_update_touxiang_linear.setVisibility(View.GONE);
          loginButton.setVisibility(View.VISIBLE);
        }
      });
      personalset_quxiao.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          personalset_update_touxiang_linear.setVisibility(View.GONE);
          loginButton.setVisibility(View.VISIBLE);
        }
      });
      break;
      
    case R.id.personalset_nicheng_text:// 显示昵称修改框
      // Nickname editor; an empty entry shows a toast, toggles the soft keyboard and shows the
      // dialog again, so the nickname cannot be saved empty.
      editDialog = new MyDialog(PersonalSetActivity.this, new MyDialog.OnGetText() {
        public void back(String name) {
          if (name.equals("")) {
            Toast.makeText(PersonalSetActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            editDialog.show();
          }
          else {
            personalset_name_text.setText(name);
            UserNickName = name;
            top_right_btn.setVisibility(View.VISIBLE);
            isqueding = 1;
          }
        }
      });
      editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Static flag on the dialog class, set before show: 0 for the nickname dialog and 1 for the
      // signature dialog.
      MyDialog.biaoti = 0;
      editDialog.show();
      break;
    case R.id.personalset_sex:
      MyDialogSex sexDialog = new MyDialogSex(PersonalSetActivity.this, new MyDialogSex.OnGetText() {
        public void back(String name) {
          personalset_sex_text.setText(name);

          // Any choice other than "男" is stored as "0".
          if (name.equals("男"))
          {
            UserSex = "1";
          }
          else
          {
            UserSex = "0";
          }
          top_right_btn.setVisibility(View.VISIBLE);

          isqueding = 1;

        }

      });
      sexDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      sexDialog.show();
      break;
    case R.id.personal_qianming:
      editDialog = new MyDialog(PersonalSetActivity.this, new MyDialog.OnGetText() {
        // Unlike the nickname, the signature callback accepts an empty string.
        public void back(String name) {
          personalset_qianming_text.setText(name);
          UserSignature = name;
          top_right_btn.setVisibility(View.VISIBLE);

          isqueding = 1;
        }
      });
      editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

      MyDialog.biaoti = 1;
      editDialog.show();
      break;
    case R.id.personalset_login_btn:// 登入退出
      // Signed-in users are asked to confirm logout; everyone else goes to the login screen, and
      // onResume refreshes the button label on return.
      if (Logined.equals("1"))
      {
        clickBtnShowDialog("确定要退出登录吗？");
      }
      else
      {
        Intent intent = new Intent(PersonalSetActivity.this, KuaisuLoginActivity.class);
        startActivity(intent);
      }
      break;
    default:
      break;
    }
  }

  // 设定URL 读取图片数据流
  public static final Bitmap returnBitMap(String url)
  {
    Bitmap bitmap = null;
    HttpURLConnection conn = null;

    try
    {
      URL myFileUrl = new URL(url);
      conn = (HttpURLConnection) myFileUrl.openConnection();
      conn.setDoInput(true);
      conn.connect();
      InputStream is = conn.getInputStream();
      bitmap = BitmapFactory.decodeStream(is);
      is.close();
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (conn != null)
      {
        conn.disconnect();
      }
    }
    return bitmap;
  }

  // 圆角
  public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap)
  {
    Bitmap output = null;
    try {
      output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(output);

      final int color = Color.BLACK;
      final Paint paint = new Paint();
      final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
      // Integer division happens before the float conversion, so a width of 101 gives a radius of
      // 50.
      final float roundPx = bitmap.getWidth() / 2;

      paint.setAntiAlias(true);
      canvas.drawARGB(0, 0, 0, 0);
      paint.setColor(color);
      canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      canvas.drawBitmap(bitmap, src, rect, paint);
    }catch(Exception e) {
      output = bitmap;
    }
    return output;
  }

  @Override
  public void onResume()
  {
    // Analytics page timing starts here and ends in onPause.
    super.onResume();
    MobclickAgent.onPageStart("个人设置");
    MobclickAgent.onResume(this); // 统计时长
    // Re-read on every resume so the button label reflects a login finished on another screen.
    Logined = shared_userInfo.getString("Logined", "");
    shareMediaStr = shared_userInfo.getString("SHARE", "");

    if (Logined.equals("1"))
    {
      loginButton.setText("退出登录");
    }
    else
    {
      loginButton.setText("登录");
    }
    System.out.println("onResume");
  }

  /**
   * Confirmation before logout; the negative button only dismisses the dialog.
   */
  private void clickBtnShowDialog(String name)
  {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(name);
    builder.setNegativeButton("取消", null);
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
    {
     
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        exit_login();
      }
    });
    builder.show();
  }

  /**
   * Removes the OAuth authorisation for the platform stored under "SHARE". Only a status of 200
   * clears the flags and closes the screen; any other status changes nothing.
   */
  private void exit_login()
  {
    mController.deleteOauth(PersonalSetActivity.this, SHARE_MEDIA.convertToEmun(shareMediaStr), new SocializeListeners.SocializeClientListener() {

      @Override
      public void onStart()
      {
      }

      @Override
      public void onComplete(int status, SocializeEntity entity)
      {
        if (status == 200)
        {
          // Login and per-platform flags are all reset to "0", and each is committed
          // synchronously.
          editor.putString("Logined", "0");
          editor.commit();
          editor.putString("SINA", "0");
          editor.commit();
          editor.putString("QZONE", "0");
          editor.commit();
          editor.putString("TENCENT", "0");
          editor.commit();
          editor.putString("DOUBAN", "0");
          editor.commit();
          editor.putString("RENREN", "0");
          editor.commit();
          editor.putString("SHARE", "0");
          editor.commit();
          Logined = "0";
          loginButton.setText("登录");
          Logined = shared_userInfo.getString("Logined", "");
          Intent intent = getIntent();
          // The result carries Login and Type set to "0", which distinguishes a logout from a
          // save, where Type is "1".
          intent.putExtra("Login", "0");
          PersonalSetActivity.this.intent.putExtra("Type", "0");
          setResult(REQUEST_SET, intent);
          finish();
        }
      }

    });
  }

  @SuppressLint("NewApi")
  public void getJson_update()
  {

    Thread t1 = new Thread() {
      @Override
      public void run()
      {

        if (Imageing == 1)
        {
          // The image path runs through a 200x200 rescale, PNG bytes and Base64 with the DEFAULT
          // flag, which wraps lines.
          ImageName = android.util.Base64.encodeToString(Bitmap2Bytes(compressImg(userBitmap)), android.util.Base64.DEFAULT);
        }
        else
        {
          ImageName = "0";
        }

        // Blocking network call, which is why this runs off the main thread.
        json = post.getUpdatePersonalInfo(interfaceUrl, UserInfoMainId, UserNickName, UserSex, UserSignature, ImageName);
        Log.i("personset_json", json);
        JSONObject jsonobject;

        try
        {
          jsonobject = new JSONObject(json);

          String code = jsonobject.getString("Code"); // 1 表示成功
          // Only Code "1" counts as success; any other code or a JSONException leaves the screen
          // open with no message.
          if (code.equals("1"))
          {
            userPicture = jsonobject.getJSONObject("Result").getJSONObject("UserInfo").getString("UserPicture");// 用于修改图片后赋值
            Message msg = new Message();
            msg.what = 1;
            // Toast, setResult and finish must run on the main thread, so the worker only posts
            // message 1.
            handler.sendMessage(msg);

            SharedPreferences.Editor editor = shared_userInfo.edit();
            editor.putString("UserSignature", UserSignature);
            editor.putString("UserSex", UserSex);
            editor.putString("UserNickName", UserNickName);
            // Stores the picture path returned by the server, not the local bitmap.
            editor.putString("UserPicture", jsonobject.getJSONObject("Result").getJSONObject("UserInfo").getString("UserPicture"));
            // 存储头像路径
            editor.commit();
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    };

    // Created on the main thread here, so handleMessage runs on the UI thread even though the
    // worker sends the message.
    handler = new Handler() {
      public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
          Toast.makeText(PersonalSetActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
          Intent resultIntent = getIntent();
          resultIntent.putExtra("UserSignature", UserSignature);
          resultIntent.putExtra("UserNickName", UserNickName);
          resultIntent.putExtra("UserPicture", userPicture);
          // Returns the saved values to the caller with Type "1"; the sex is stored in preferences
          // but not put in the result.
          resultIntent.putExtra("Type", "1");
          setResult(REQUEST_SET, resultIntent);
          finish();
          break;
        default:
          break;
        }
      }
    };
    t1.start();

  }

  @SuppressLint("NewApi")
  private void getJson()
  {
    Thread t = new Thread() {

      @Override
      public void run()
      {
  
        getJson = new PostToGetJsonUtil();

        try
        {
          ImageName = android.util.Base64.encodeToString(Bitmap2Bytes(compressImg(userBitmap)), android.util.Base64.DEFAULT);

          json = getJson.getUpdatePersonalInfo(interfaceUrl, userInfoMainId, UserNickName, UserSex, UserSignature, ImageName);
          JSONObject jsonobject;

          jsonobject = new JSONObject(json);
          String code = jsonobject.getString("Code"); // 1 表示成功
          if (code.equals("1"))
          {

            
          }

        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

      }
    };
    t.start();
  }

  /**
   * PNG is lossless, so the quality argument 100 has no effect on the output.
   */
  public static byte[] Bitmap2Bytes(Bitmap bm)
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
    return baos.toByteArray();
  }

  // 传入图片进行缩放压缩
  private Bitmap compressImg(Bitmap bitmapOrg)
  {
    int width = bitmapOrg.getWidth();
    int height = bitmapOrg.getHeight();
    int newWidth = 200;
    int newHeight = 200;

    // calculate the scale - in case you want to reduce the size
    // 计算压缩的比率
    float scaleWidth = ((float) newWidth) / width;
    float scaleHeight = ((float) newHeight) / height;
    // create a matrix for the manipulation
    // 获取想要缩放的matrix
    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight); // 沿x轴放大或缩小的比列;沿y轴放大或缩小的比列
    // resize the bitmap
    // 创建压缩过的图片,并返回Bitmap类型
    Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
    return resizedBitmap;
  }

  public static byte[] readStream(InputStream inStream) throws Exception
  {
    byte[] buffer = new byte[1024];
    int len = -1;
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    while ((len = inStream.read(buffer)) != -1)
    {
      outStream.write(buffer, 0, len);
    }
    byte[] data = outStream.toByteArray();
    outStream.close();
    inStream.close();
    return data;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back with unsaved edits shows the save prompt instead of leaving.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      Logined = shared_userInfo.getString("Logined", "");
      if (isqueding == 1)
      {
        clickBtnShowDialogdantiao("是否保存修改？");
        // Consumed, so that the key's default handling does not close the screen under the prompt.
        return true;
      }
      else
      {
        finish();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * "放弃" discards the edits and finishes; "保存" runs getJson_update, which finishes only when the
   * server reports success.
   */
  private void clickBtnShowDialogdantiao(String name)
  {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(name);
    builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    });
    builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        getJson_update();
      }
    });
    builder.show();
  }
  

  @Override
  protected void onPause()
  {
    // Ends the analytics page and session started in onResume.
    super.onPause();
    MobclickAgent.onPageEnd("个人设置");
    MobclickAgent.onPause(this);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {

        switch (requestCode) {
        case TAKE_PICTURE://利用系统自带的相机应用:拍照交给系统来做吧
            // Decodes the full-size photo the camera wrote; a missing or unreadable file gives
            // null and is only logged.
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
            if(bitmap == null)
            {
              Log.i("图片", "图片为空");
            }
            else
            {
              /**此处是把图缩小
               * 虽然这样很消耗内存 但是图片很小*/
              Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, 200, 200);
              // The large original is recycled only after the smaller copy exists.
              bitmap.recycle();
              userBitmap = ThumbnailUtils.extractThumbnail(newBitmap, 100, 100);
              personalset_UserPicture_img.setImageBitmap(GetRoundedCornerBitmap(userBitmap));
              ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory()  
                      .getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
              Imageing = 1;
              top_right_btn.setVisibility(View.VISIBLE);
              isqueding = 1;
            }
            break;
    
        case CHOOSE_PICTURE: //操作图库:
            
            ContentResolver resolver = getContentResolver();  
            // The content URI of the picked image; MediaStore decodes it at full size.
            Uri originalUri = data.getData(); // 获得图片的uri 
            try
            {
              Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
              
              if (bm != null)
              {
                /**此处是把图缩小
                * 虽然这样很消耗内存 但是图片很小*/
                 Bitmap newBitmap = ImageTools.zoomBitmap(bm, bm.getWidth() / SCALE, bm.getHeight() / SCALE);
                 bm.recycle();
                 int degree = 0;
                 Matrix m = new Matrix();
                 m.setRotate(degree); // 旋转angle度   
                 userBitmap = ThumbnailUtils.extractThumbnail(newBitmap, 100, 100);
                 personalset_UserPicture_img.setImageBitmap( GetRoundedCornerBitmap(userBitmap));
                 // Marks the new avatar for upload and flags an unsaved change, as the camera
                 // branch does.
                 Imageing = 1;
                 top_right_btn.setVisibility(View.VISIBLE);
                 isqueding = 1;
              }
            }
            catch (FileNotFoundException e)
            {
              e.printStackTrace();
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
            break;

        default:
        break;
        }
     }
   }

  }
