/*
 * Static helpers used by the update flow: screen metrics, parsing XML from a string, launching the
 * APK installer, connectivity and storage checks, deleting files recursively, copying a file,
 * extracting a zip, and looking up resources by name. The helpers share no state. installApp
 * depends on MainActivity.activity being set, because it starts the installer from that activity
 * and then finishes it.
 */
package com.cyvora.zydnt.updateApk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.qq.e.union.demo.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class Utils {

    /** 转换DP */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /** 字符串转变XML文档 */
    public static Document toDocument(String text) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 不展开实体引用，防止外部实体注入
        factory.setExpandEntityReferences(false);
        // The text is encoded to UTF-8 bytes and given to the parser as a byte stream.
        return factory.newDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(text.getBytes("utf-8"))));
    }

    public static void installApp(Context context,File mFile ) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, "com.cyvora.zydnt" + ".the.provider", mFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The activity is finished right after the installer is started.
        MainActivity.activity.startActivity(intent);
        MainActivity.activity.finish();
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // getActiveNetworkInfo returns null when no network is active; the resulting
            // NullPointerException is caught and reported as false.
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            return false;
        }
    }
    public static boolean isWifiAvailable(Context context) {
        // 判断当前网络是否为wifi
        boolean flag = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the null result throws here too, so flag stays false.
            if (connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
        }
        return flag;
    }
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Only files are deleted: subdirectories are emptied but left in place, and the directory
     * itself is kept.
     */
    public static void emptyDir(File directory) {
        if (!directory.exists()) return;
        for (File child : directory.listFiles()) {
            if (child.isFile()) child.delete();
            else emptyDir(child);
        }
    }

    public static void copyFile(File oldFile, File newFile) throws Exception {
        // A missing source does nothing and newFile is not created.
        if (oldFile.exists()) {
            try (FileInputStream fis = new FileInputStream(oldFile);
                 FileOutputStream fos = new FileOutputStream(newFile)) {
                FileChannel inc = fis.getChannel(), ouc = fos.getChannel();
                // Copies the whole channel from position 0; try-with-resources also closes both
                // streams afterwards.
                inc.transferTo(0, inc.size(), ouc);
                inc.close();
                ouc.close();
            }
        }
    }

    /** 解压zip */

    public static void unZip(File file, String toPath) throws Exception {
        BufferedInputStream bis = null;
        FileOutputStream fileOut = null;
        BufferedOutputStream bos = null;
        java.util.zip.ZipFile zipFile = null;
        try {
            zipFile = new java.util.zip.ZipFile(file);
            // 建立压缩列表
            Enumeration<?> zipEnum = zipFile.entries();
            // 定义文件对象
            java.util.zip.ZipEntry zipEntry;
            String entryName;
            byte[] buffer = new byte[1024 * 4];
            int length;
            // The trailing separator makes the prefix check strict, so a root of "/data/out" does
            // not match a sibling such as "/data/output".
            String rootPath = new File(toPath).getCanonicalPath() + File.separator;
            while (zipEnum.hasMoreElements()) {

                zipEntry = (java.util.zip.ZipEntry) zipEnum.nextElement();
                entryName = zipEntry.getName();

                // An entry such as "../x" resolves outside rootPath and is skipped by the check
                // below.
                File targetFile = new File(toPath, entryName);
                // 跳过解压到目标目录之外的条目
                if (!targetFile.getCanonicalPath().startsWith(rootPath)) continue;
                // 创建文件夹
                if (zipEntry.isDirectory()) {
                    if (!targetFile.exists()) targetFile.mkdirs();
                } else {
                    try {
                        // 建立文件写出流
                        targetFile.getParentFile().mkdirs();
                        fileOut = new FileOutputStream(targetFile);
                        bos = new BufferedOutputStream(fileOut);
                        // 获取压缩文件输入流
                        bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                        // 解压
                        while ((length = bis.read(buffer)) != -1) {
                            bos.write(buffer, 0, length);
                        }
                    } finally {
                        // 关闭流
                        if (bos != null) bos.close();
                        if (bis != null) bis.close();
                    }
                }
            }
        } finally {
            if (zipFile != null) zipFile.close();
        }
    }

    public static int findResId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource matches the name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}
