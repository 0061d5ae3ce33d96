/*
 * Deletes files in the root of external storage: either one file by relative name, or every file
 * whose name has a given prefix and suffix. Both methods build paths from
 * Environment.getExternalStorageDirectory and ignore the result of delete.
 */
package com.syvotec.wozhuan3.utils;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

public final class ExternalFileUtils {
    public static void deleteFile(String fileString){
        String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/";

        File file = new File(path + fileString);
        file.delete();
    }
    /**
     * Only the top-level directory is listed. listFiles returns null when the directory cannot be
     * read, and then nothing is deleted.
     */
    public static void deleteFilesWithAffixes(final String prefix, final String postfix) {
        String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
        File file=new File(path);

        //创建一个文件名称过滤对象
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {

                return name.startsWith(prefix) && name.endsWith(postfix);
            }
        };

        //用过滤对象作为参数
        File[] files = file.listFiles(filter);

        if (files != null) {
            for (File deleteFile : files) {
                deleteFile.delete();
            }
        }
    }

}
