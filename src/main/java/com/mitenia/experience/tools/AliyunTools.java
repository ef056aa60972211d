/*
 * Lists the objects under a name prefix in one fixed OSS bucket and downloads each one changed
 * after a given time into a local folder, re-encoded as JPEG. downloadAliyunInfo is the public
 * entry: it gets the listing from getAliyunInfo and passes each newer key to downloadAliyun.
 * removeDuplicates, with getLocalMD5, compares the listing against local files keyed by MD5 plus
 * file name. It returns the objects that have no local match and deletes local files that no
 * object matched.
 */
package com.mitenia.experience.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.mitenia.experience.utils.L;
import com.mitenia.experience.utils.MD5Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AliyunTools {

    /**
     * Returns null when the client or service call throws, so callers must check the result; one
     * call lists at most 1000 keys under the prefix, with no paging.
     */
    private static ListObjectsResult getAliyunInfo(OSS oss, String name) {
        ListObjectsRequest listObjects = new ListObjectsRequest("xiaonengban");// 构造ListObjectsRequest请求
        listObjects.setPrefix(name);
        listObjects.setMaxKeys(1000);
        try {
            return oss.listObjects(listObjects);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds keys as MD5 followed by file name, e.g. hash "ab12" and "a.jpg" give "ab12a.jpg"; a
     * missing folder is created and an empty map is returned.
     */
    private static HashMap<String, File> getLocalMD5(String localPath) {
        //获得当前文件下的所有MD5
        HashMap<String, File> localFiles = new HashMap<>();
        File file = new File(localPath);
        if (file.exists() || file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                // Only regular files directly in the folder are indexed; subfolders are skipped.
                if (f.isFile()) {
                    localFiles.put(MD5Utils.getFileMD5(f) + f.getName(), f);
                    L.v("MD5:  " + MD5Utils.getFileMD5(f));
                }
            }
        } else {
            file.mkdirs();
        }
        return localFiles;
    }

    /**
     * Keys are compared as plain strings, so a local file counts as present only when the object's
     * ETag text equals the file's computed MD5 exactly.
     */
    private static List<OSSObjectSummary> removeDuplicates(ListObjectsResult finfo, String localPath) {
        //删除本地过期文件
        HashMap<String, File> localFiles = getLocalMD5(localPath);
        List<OSSObjectSummary> newFiles = new ArrayList<>();
        List<String> sameKeys = new ArrayList<>();
        for (OSSObjectSummary summary : finfo.getObjectSummaries()) {
            L.v("summary.getETag():    " + summary.getETag() + "    summary.getBucketName():" + summary.getBucketName());
            // The name is the part of the key after the last "/"; a key with no "/" gives index -1
            // + 1 = 0, so the whole key is used.
            if (localFiles.get(summary.getETag() + summary.getKey().substring(summary.getKey().lastIndexOf("/") + 1)) == null) {// 没有相同文件，下载
                newFiles.add(summary);
            } else {// 有相同文件，不需下载，存上以此去除
                sameKeys.add(summary.getETag() + summary.getKey().substring(summary.getKey().lastIndexOf("/") + 1));
            }
        }
        // Second pass: every local file whose key was not matched by any listed object is deleted;
        // the result of delete is not checked.
        Iterator<Map.Entry<String, File>> iter = localFiles.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, File> entry = iter.next();
            String key = entry.getKey();
            File val = entry.getValue();
            if (!sameKeys.contains(key)) {
                val.delete();
            }
        }
        return newFiles;
    }

    /**
     * Saves the object under localPath using only the part of the key after the last "/", so keys
     * in different folders with the same file name overwrite each other.
     */
    private static void downloadAliyun(OSS oss, String filename, String localPath) {
        GetObjectRequest get = new GetObjectRequest("xiaonengban", filename);// 构造下载文件请求
        try {
            GetObjectResult getResult = oss.getObject(get);
            Log.d("Content-Length", "" + getResult.getContentLength());
            File f = new File(localPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // For example, key "dir/sub/a.png" is saved as localPath/a.png.
            File file = new File(localPath + "/" + filename.substring(filename.lastIndexOf("/") + 1));
            file.createNewFile(); // 就可以创建文件了
            InputStream is = getResult.getObjectContent();
            // The whole image is decoded into memory and then written as JPEG at quality 80
            // whatever the source format, so a file named .png holds JPEG data.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // An object that is not an image is not kept.
            if (bitmap == null) {
                is.close();
                file.delete();
                return;
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            is.close();
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            // 服务异常
            Log.e("RequestId", e.getRequestId());
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 下载服务器上修改时间晚于lastTime的文件
    public static void downloadAliyunInfo(OSS oss, String dirname, String localPath, long lastTime) {
        // lastTime is in epoch milliseconds; a failed listing makes the whole call return without
        // doing anything.
        ListObjectsResult finfo = getAliyunInfo(oss, dirname);
        if (finfo == null) {
            return;
        }
        for (OSSObjectSummary summary : finfo.getObjectSummaries()) {
            // The comparison is strict, so an object modified exactly at lastTime is skipped.
            if (summary.getLastModified().getTime() > lastTime) {
                downloadAliyun(oss, summary.getKey(), localPath);
            }
        }
    }
}
