/*
 * Shows the user's share code with a server-hosted code image and offers four actions: copy a
 * register link, save the image to the gallery, and share the register page to a WeChat chat or to
 * Moments. onCreate reads an optional type extra before inflating the layout, and initShareViews
 * uses it to choose the label prefix and the image file name. The code string comes from
 * UserBean.instance.getCityName() and is reused for the label, the image path and the link. Both
 * WeChat actions go through sendWebpage, which builds its request with buildTransaction and
 * bmpToByteArray.
 */
package com.ixvenor.wzb.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.bumptech.glide.Glide;
import app.data.UserBean;
import app.ads.core.util.HashUtils;
import app.ads.core.util.ImageSaver;
import ad.tools.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareGo extends ConnectionManager {
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    public ArrayList<HashMap<String,Object>> shareItems=new ArrayList<HashMap<String,Object>>();
    public HashMap<String,Object> shareInfo=new HashMap<String,Object>();

    private String pageName="index";
    private String shareType="share1";
    private int selectedIndex=-1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the type stays share1, which takes the else branch in initShareViews;
        // only the exact value share2 selects the alternate label and image.
        if(getIntent().hasExtra("type")){
            shareType=getIntent().getStringExtra("type");
        }
        setContentView(R.layout.act_my_share);
        initShareViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initShareViews() {
        Button leftBtn = (Button) findViewById(R.id.header_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // equals is called on shareType, so a type extra that is present but holds null would
        // throw here.
        if(shareType.equals("share2")){
            ((TextView)findViewById(R.id.my_ycode)).setText("排线码:"+UserBean.instance.getCityName());
            // The first character of the hash picks an upload subfolder; for example, a hash
            // starting with 7 and code AB123 gives upload/7/px_AB123.jpg?v1 in this branch and
            // upload/7/AB123.jpg?v1 in the other.
            String md5=HashUtils.hash(UserBean.instance.getCityName());
            String g=md5.substring(0,1);
            ImageView iv=(ImageView)findViewById(R.id.imageView1);
            // Disk caching is disabled so an image regenerated on the server is fetched again
            // instead of read from Glide's disk cache; the loading placeholder shows until it
            // arrives.
            Glide.with(this).load(serverUrl()+"upload/"+g+"/px_"+UserBean.instance.getCityName()+".jpg?v1").diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.loading).into(iv);
        }else{
            ((TextView)findViewById(R.id.my_ycode)).setText("推广码:"+UserBean.instance.getCityName());
            String md5=HashUtils.hash(UserBean.instance.getCityName());
            String g=md5.substring(0,1);
            ImageView iv=(ImageView)findViewById(R.id.imageView1);
            Glide.with(this).load(serverUrl()+"upload/"+g+"/"+UserBean.instance.getCityName()+".jpg?v1").diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.loading).into(iv);
        }
        findViewById(R.id.btn_share_11).setOnClickListener(new  android.view.View.OnClickListener(){
            @Override
            public void onClick(View v){
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the register link carrying the code as its ycode parameter; sendWebpage
                // builds the same link, so the two must change together.
                ClipData mClipData = ClipData.newPlainText("xdy", "https://share.example/webapp/#/pages/web/register/register?ycode="+UserBean.instance.getCityName());
                cm.setPrimaryClip(mClipData);
                ToastUtils.showTextWithGravity(ShareGo.this,"已复制到剪切板",Toast.LENGTH_LONG);
            }
        });

        findViewById(R.id.btn_share_12).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imageView=(ImageView) findViewById(R.id.imageView1);
                // Permissions are requested with request code 1 only when write access is missing;
                // the request is answered asynchronously, while the save below runs at once in the
                // same click.
                String[] permissions=new String[]{"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
                int permissionCheck= ContextCompat.checkSelfPermission(ShareGo.this,"android.permission.WRITE_EXTERNAL_STORAGE");
                if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(ShareGo.this,permissions,1);
                }
                try {
                    // Saves whatever the image view currently shows; a ParseException from the
                    // saver is only logged and skips the success toast.
                    new ImageSaver(ShareGo.this).save(imageView);
                    ToastUtils.showTextWithGravity(ShareGo.this,"已保存到相册",Toast.LENGTH_LONG);
                } catch (ParseException e){
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.btn_share_21).setOnClickListener(new  android.view.View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The scene string wx selects a chat; the wx_pyq value in the next listener, like
                // any other value, selects Moments.
                sendWebpage("wx");
            }

        });
        findViewById(R.id.btn_share_22).setOnClickListener(new  android.view.View.OnClickListener(){
            @Override
            public void onClick(View v){
                sendWebpage("wx_pyq");
            }
        });

    }

    // Shares the register page to a WeChat chat ("wx") or to Moments (anything else).
    private void sendWebpage(String scene){
        // Uses the WeChat API instance held by the application object.
        IWXAPI api= MspApp.getApplication().getWxApi();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl="https://share.example/webapp/#/pages/web/register/register?ycode="+UserBean.instance.getCityName();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "悦享圈";
        msg.description = "等你一起，创造新未来";
        // The launcher icon is compressed to PNG bytes for the thumbnail and then recycled,
        // because bmpToByteArray is passed true.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        msg.thumbData = bmpToByteArray(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is webpage followed by the current time in milliseconds, which tells
        // successive requests apart.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // This default scene is always overwritten by the branch on scene just below.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if(scene.equals("wx")){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    /**
     * Returns the type with the current millisecond count appended, or the bare count when type is
     * null; for example, type webpage at time 1500 gives webpage1500.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling after compress leaves the stream's bytes intact, but the caller must not use
        // bmp again when needRecycle is true.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out
            // above.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
