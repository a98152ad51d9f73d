/*
 * Downloads a new APK in the background and resumes from a cached partial file when the same
 * version was already being fetched, then hands the finished file to the installer. The
 * constructor picks the resume offset by comparing the stored version string in entry.preferences
 * with newVersion. doInBackground sends a ranged GET and writes into the file at that offset,
 * while onProgressUpdate forwards percentages to Unity. onPostExecute installs the file or shows a
 * retry/exit dialog, and the dialog buttons come back through onButtonClick, which starts a fresh
 * runner with the same arguments or sets stop and exits the process.
 */
package com.cyvora.zydnt.updateApk.utils;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.cyvora.zydnt.updateApk.GamePopup;
import com.qq.e.union.demo.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimerTask;

public class SDKUpdateRunner extends AsyncTask<Void,Boolean,Integer> implements DialogInterface.OnCancelListener, GameDialog.OnButtonClickListener {

    /**
     * entry supplies the context and preferences used for the file path, the version bookkeeping
     * and the dialogs.
     */
    private GamePopup entry;
    private String newVersion;
    private String updateUrl;
    /**
     * The name is fixed inside the external cache dir, so every run for one version shares the
     * same partial file.
     */
    private File downloadFile;

    /**
     * downloadedLength is both the Range start offset and the running byte count; the background
     * loop updates it while UI-thread progress callbacks read it.
     */
    private long downloadedLength;
    private long totalLength;
    /**
     * Checked after each buffer write; once set, the download loop returns -3.
     */
    private boolean stop;

    public SDKUpdateRunner(GamePopup entry,String newVersion, String updateUrl) {
        this.entry = entry;
        this.newVersion=newVersion;
        this.updateUrl = updateUrl;

        downloadFile = new File(entry.context.getExternalCacheDir(), "种菜大亨.apk");
        // 如果是同一个版本
        if(entry.preferences.getString("downloading_platform_version","").equals(newVersion)){
            // 续传：从已下载长度回退1024字节处开始
            if(downloadFile.exists()){
                downloadedLength=downloadFile.length();
                // Backing off 1024 bytes rewrites a tail that may be incomplete, e.g. a 5000-byte
                // file gives offset 3976 and the request asks for "bytes=3976-"; a file shorter
                // than 1024 bytes keeps its full length as the offset.
                if(downloadedLength>=1024){
                    downloadedLength-=1024;
                }
            }
        }else{
            // 如果是不同的版本就删除以前的文件
            if (downloadFile.exists()) downloadFile.delete();
            // 记录正在下载的版本
            entry.preferences.edit().putString("downloading_platform_version",newVersion).commit();
        }
    }

    @Override
    protected void onPreExecute() {
        GameLog.i(getClass(),"正在更新版本…");
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // 0是下载完成，-1是下载失败，-2是网络不可用，-3是取消下载
        if(Utils.isNetworkAvailable(entry.context)){
            InputStream is=null; RandomAccessFile raf=null; HttpURLConnection conn=null;
            try{
                conn=(HttpURLConnection)new URL(updateUrl).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Range","bytes="+downloadedLength+"-");
                conn.connect();
                // 206 means the server honoured the range and 200 means it sent the whole body;
                // any other code falls through to return -1.
                if(conn.getResponseCode()==HttpURLConnection.HTTP_PARTIAL||conn.getResponseCode()==HttpURLConnection.HTTP_OK){
                    // 服务器忽略Range返回整个文件时从头写
                    if(conn.getResponseCode()==HttpURLConnection.HTTP_OK) downloadedLength=0;
                    // On a 206 the content length covers only the remaining bytes, so the offset
                    // is added, e.g. 3976 + 96024 = 100000.
                    totalLength=downloadedLength+conn.getContentLength();
                    publishProgress(true);

                    // "rwd" writes file content synchronously, and the seek keeps the bytes before
                    // the offset, or overwrites from 0 after a 200.
                    raf=new RandomAccessFile(downloadFile,"rwd");
                    raf.seek(downloadedLength);
                    is=conn.getInputStream();
                    byte[] b=new byte[1024*4];
                    int length=-1;
                    while ((length=is.read(b))!=-1){
                        raf.write(b,0,length);
                        downloadedLength+=length;
                        // Progress is published after every chunk of up to 4096 bytes.
                        publishProgress(false);
                        if(stop){
                            return -3;
                        }
                    }
                    return 0;
                }
            }catch(Exception e){
                GameLog.e(getClass(),e);
            }finally {
                try{
                    if(is!=null) is.close();
                    if(raf!=null) raf.close();
                    if(conn!=null) conn.disconnect();
                }catch(Exception e){GameLog.e(getClass(),e);}
            }
            // Reached after an exception or an unexpected response code.
            return -1;
        }else{
            return -2;
        }
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        // true 表示开始下载，false 表示进度更新
        if(values[0]){
            // 准备下载
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }else{
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
            // The start signal carries no percentage.
            return;
        }
        // 更新进度
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The *1.0 forces floating division, so 50000 of 100000 sends "50" instead of
                    // integer division truncating to 0.
                    UnityPlayer.UnitySendMessage("SDKManager","DownloadAppProgress",(int)(downloadedLength*1.0/totalLength*100)+"");
                }
            });
        }else{
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("SDKManager","DownloadAppProgress",(int)(downloadedLength*1.0/totalLength*100)+"");
                }
            });
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // -3 has no case here: a cancelled download shows nothing.
        switch(result){
            case 0:
                // 安装
                  Utils.installApp(entry.context,downloadFile);
                break;
            case -1:
                // 提示重连
                new GameDialog(entry.context,-1).setText("更新版本失败，请退出重连！").setButton("重连","退出").setOnButtonClickListener(this).show();
                break;
            case -2:
                // 提示检查网络
                new GameDialog(entry.context,-1).setText("连接失败，请检查网络后重连").setButton("重连","退出").setOnButtonClickListener(this).show();
                break;
            // -3是取消下载操作
        }
    }
    public class ExitTimerTask extends TimerTask {

        @Override
        public void run() {
            System.exit(0);
        }
    }
    // 用户可选择继续或退出
    @Override
    public void onCancel(DialogInterface dialog) {
        // which is 0 here, so "继续" only dismisses; the stored version is kept, so the next launch
        // resumes this file.
        new GameDialog(entry.context,0).setText("确定取消更新吗？（下次登录继续本次更新进度）").setButton("继续","退出").setOnButtonClickListener(this).show();
    }

    @Override
    public void onButtonClick(int which, int position) {
        // 继续或重连
        if(position==DialogInterface.BUTTON_POSITIVE){
            // 失败就重连
            if(which<0) new SDKUpdateRunner(entry,newVersion,updateUrl).execute();
            return;
        }
        //强制更新 直接退出
        stop=true;
        System.exit(0);

    }
}
