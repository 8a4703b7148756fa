/*
 * Builds a share poster from server data and saves a snapshot of it to the device gallery. init
 * binds the views, tints the logo white and calls initData, which fetches share info and fills in
 * the logo, a formatted efficiency figure and a 220×220 QR code of the invite URL. The save button
 * builds the poster layout's drawing cache. After a short delay it hands that bitmap to
 * savePicture, which writes a JPEG under the external storage root and registers it with
 * MediaStore and the media scanner.
 */
package com.pellatro.moa.millionsofallies.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pellatro.moa.millionsofallies.R;
import com.pellatro.moa.millionsofallies.entity.PosterInfo1;
import com.pellatro.moa.millionsofallies.util.BaseUtil;
import com.pellatro.moa.millionsofallies.util.CommonWeb;
import com.pellatro.moa.millionsofallies.util.OkGoInterface;
import com.pellatro.moa.millionsofallies.util.OkGoUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class PosterActivity1 extends BaseActivity {

    private AutoRelativeLayout back, alPoster;
    private ImageView ivLogo, ivCode;
    private TextView tvEfficiency, tvSave;
    private Handler mHandler = new Handler();

    @Override
    public void init() {
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.color_df3c3b);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        back = findViewById(R.id.rl_back);
        ivLogo = findViewById(R.id.iv_logo);
        // The white color filter stays on the view, so it also applies to the image Glide later
        // loads into it.
        ivLogo.setColorFilter(Color.WHITE);
        tvEfficiency = findViewById(R.id.tv_efficiency);
        tvSave = findViewById(R.id.tv_save);
        ivCode = findViewById(R.id.iv_code);
        alPoster = findViewById(R.id.al_poster);
        initData();
        initListener();
    }

    private void initData() {
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(this, CommonWeb.GET_SHARE_INFO, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                PosterInfo1 posterInfo = new Gson().fromJson(s, PosterInfo1.class);
                Glide.with(PosterActivity1.this).load(posterInfo.getData().getLogo()).into(ivLogo);
                DecimalFormat format = new DecimalFormat("0.0");
                // Formats with one decimal place: "3.14159" becomes "3.1" and "7" becomes "7.0". A
                // string Double.parseDouble cannot read throws a NumberFormatException.
                String efficiency = format.format(Double.parseDouble(posterInfo.getData().getEfficiency()));
                tvEfficiency.setText(efficiency);
                // The QR code encodes the invite URL at 220×220 pixels, with the logo_f resource
                // passed as its embedded logo.
                Bitmap qrCode = CodeUtils.createImage(posterInfo.getData().getInviteUrl(), 220, 220, BitmapFactory.decodeResource(getResources(), R.mipmap.logo_f));
                ivCode.setImageBitmap(qrCode);
            }

            // Errors and exceptions leave the layout's default views in place.
            @Override
            public void onError(Call call, Response response, Exception e) {
            }

            @Override
            public void onException(String s) {
            }
        });
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //允许视图缓存
                alPoster.setDrawingCacheEnabled(true);
                //获取大概尺寸的截图
                alPoster.buildDrawingCache();
                // The bitmap is read from the cache 100 ms later on the main thread. The file name
                // is the current time in milliseconds plus ".jpg", so each tap normally writes a
                // new file.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        //获得缓存中的图片
                        Bitmap bitmap = alPoster.getDrawingCache();
                        //保存绘图缓存长期保存图片
                        savePicture(bitmap, System.currentTimeMillis() + ".jpg");
                    }
                }, 100);
            }
        });
    }

    public void savePicture(Bitmap bm, String fileName) {
        Log.i("xing", "savePicture: ------------------------");
        // A null bitmap ends the method after only a log line, without telling the user.
        if (bm == null) {
            Log.i("xing", "savePicture: ------------------图片为空------");
            return;
        }
        // Files go into a "zzp_sale" folder directly under the external storage root, and mkdirs
        // creates any missing parent folders as well.
        File folder = new File(Environment.getExternalStorageDirectory(), "zzp_sale");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File myCaptureFile = new File(folder, fileName);
        try {
            // FileOutputStream truncates an existing file, so a name collision overwrites the
            // earlier image.
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            // Written as JPEG at quality 90. On an IOException the user is told and nothing more
            // is done.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "海报图保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // insertImage adds the image to the MediaStore images collection. A
            // FileNotFoundException is only logged, and the method goes on to the scanner
            // broadcast.
            MediaStore.Images.Media.insertImage(this.getContentResolver(), myCaptureFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + myCaptureFile.getPath())));
        // The file is written: the toast is shown whether or not the gallery insert succeeded.
        Toast.makeText(this, "海报图已保存至相册，可通过微信或QQ分享给朋友！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_poster1;
    }
}
