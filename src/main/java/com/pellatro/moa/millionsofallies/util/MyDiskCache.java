/*
 * Implements Universal Image Loader's DiskCache by keeping images as PNG files in an HLX folder
 * under external storage, one file per URL, named after the URL's last path segment. Each save
 * checks free space, prunes through removeCache, re-encodes the bitmap and stamps the file's
 * modified time. That timestamp drives both the three-day expiry and the oldest-first eviction.
 * clear runs the same pruning rather than deleting every file.
 */
package com.pellatro.moa.millionsofallies.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class MyDiskCache implements DiskCache {
    /**
     * 文件文件夹名称
     */
    private final String FILE = "HLX";
    /**
     * 文件名后缀
     */
    private final String POSTFIX = ".png";
    /**
     * 1mb单位
     */
    private int MB = 1024 * 1024;
    /**
     * 默认缓存大小
     */
    private final int CACHE_SIZE = 10;

    /**
     * SD卡最小剩余空间
     */
    private final static int FREE_SD_SPACE_NEEDED_TO_CACHE = 10; // MB

    /**
     * 3天缓存时间
     */
    private final static long mTimeDiff = 3 * 60 * 60 * 24 * 1000;


    @Override
    public File getDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), FILE);
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    @Override
    public File get(String key) {
        return new File(getDirectory(), convertUrlToFileName(key));
    }

    @Override
    public boolean save(String imageUri, InputStream is,
                        IoUtils.CopyListener listener) throws IOException {
        // Both values are in megabytes: with less than 10 MB free the save is refused and the
        // stream is not read.
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > calculateFreeSpaceOnSd()) {
            return false;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(is);

        removeCache();

        File file = get(imageUri);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // The image is re-encoded as PNG at quality 100 rather than copied byte for byte, so
            // the stored file is PNG whatever format was downloaded.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            updateFileTime(file.getAbsolutePath());
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > calculateFreeSpaceOnSd()) {
            return false;
        }

        removeCache();

        File file = get(imageUri);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            updateFileTime(file.getAbsolutePath());
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public String getLocalUrl(String imageUri) {
        File mFile = get(imageUri);
        return mFile.getAbsolutePath();
    }

    @Override
    public boolean remove(String key) {
        File file = get(key);
        return file.delete();
    }


    @Override
    public void close() {

    }

    @Override
    public void clear() {
        removeCache();
    }


    /*
        * file name convert
        */
    public String convertUrlToFileName(String url) {
        String[] strs = url.split("/");
        return strs[strs.length - 1] + POSTFIX;
    }


    //计算sdcard上的剩余空间
    @SuppressLint("NewApi")
    public double calculateFreeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        double Space;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Casting to double before multiplying keeps blocks times block size from overflowing
            // int.
            Space = ((double) stat.getAvailableBlocks() * stat
                    .getBlockSize())
                    / MB;
        } else {
            Space = ((double) stat.getAvailableBlocksLong() * stat
                    .getBlockSizeLong()) / MB;
        }
        return Space;
    }


    /*
        *  delete expired cache files
        */
    private void removeCache() {
        File dir = new File(Environment.getExternalStorageDirectory(), FILE);

        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or unreadable; nothing is pruned then,
        // or when storage is not mounted.
        if (null == files)
            return;

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return;

        long dirSize = 0;
        for (int i = 0; i < files.length; i++) {
            // Expired files are deleted and left out of the total; only names containing .png are
            // counted.
            if (!deleteExpiredCache(files[i].getAbsolutePath()))
                if (files[i].getName().contains(POSTFIX)) {
                    dirSize += files[i].length();
                }
        }

        // The limit is MB * CACHE_SIZE = 10,485,760 bytes; pruning also runs when free space falls
        // under 10 MB even if the folder itself is small.
        if (dirSize > MB * CACHE_SIZE
                || FREE_SD_SPACE_NEEDED_TO_CACHE > calculateFreeSpaceOnSd()) {
            // 清除40%缓存文件
            int removeFactor = (int) ((0.40 * files.length) + 1);

            // removeFactor counts every listed entry, so 10 entries give (int)(4.0 + 1) = 5. The
            // ascending sort puts the oldest first, and entries deleted above as expired report
            // lastModified 0, so they sort ahead and are among those visited.
            Arrays.sort(files, new ComparateFileLastModifyTime());

            for (int i = 0; i < removeFactor && i < files.length; i++) {
                if (files[i].getName().contains(POSTFIX))
                    files[i].delete();
            }
        }
    }


    /**
     * produce sort by modify time
     **/
    private class ComparateFileLastModifyTime implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() > rhs.lastModified()) {
                return 1;
            } else if (lhs.lastModified() == rhs.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * @return true if the file was expired and has been deleted
     */
    private boolean deleteExpiredCache(String absolutePath) {
        File f = new File(absolutePath);
        // mTimeDiff is 3 × 86,400,000 = 259,200,000 ms, so a file counts as expired once more than
        // three days have passed since its last modified time.
        if (System.currentTimeMillis() - f.lastModified() > mTimeDiff) {
            f.delete();
            return true;
        }
        return false;
    }

    private void updateFileTime(String absolutePath) {
        File file = new File(absolutePath);
        long newModifiedTime = System.currentTimeMillis();
        file.setLastModified(newModifiedTime);
    }


}
