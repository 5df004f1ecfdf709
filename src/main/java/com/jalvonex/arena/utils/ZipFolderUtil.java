/*
 * Builds the on-disk paths of a knowledge item's unpacked zip folder and its database folder. Each
 * path starts from the download root stored in SharePreferenceUtil, adds the item's teaching id,
 * class and subject id, then a suffix from string resources; it can also check whether that folder
 * exists.
 */
package com.jalvonex.arena.utils;

import android.content.Context;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;

import java.io.File;

/**
 * 获取知识点zip包
 *
 */
public class ZipFolderUtil {

    private Context context;
    private SharePreferenceUtil spUtil;

    public ZipFolderUtil(Context context) {
        this.context = context;
        spUtil = new SharePreferenceUtil(context);
    }

    /**
     * 判断是否存在zip的golder解压文件
     *
     * @param knowledge
     * @return
     */
    public boolean isZipFolderExists(KnowledgeBean knowledge) {
        String filepath = getZipFolderPath(knowledge);
        File file = new File(filepath);

        // True for an existing file or directory at that path.
        return file.exists();
    }

    /**
     * 获取知识点压缩包文件夹
     *
     * @param knowledge
     * @return
     */
    public String getZipFolderPath(KnowledgeBean knowledge) {
        String subjectId = knowledge.subjectId;
        String teachingId = knowledge.teachingId;
        String inclass = knowledge.inclass;

        // Parts are joined with no separator, so teachingId "12", inclass "3" and subjectId "5"
        // give root + "1235" + suffix; the stored root must end with a separator for this to sit
        // inside it.
        String filepath = spUtil.getDownloadZipPath() + teachingId + inclass + subjectId
                + context.getResources().getString(R.string.release_dir_suffix);
        return filepath;
    }

    public String getKnowledgeDbPath(KnowledgeBean knowledge) {
        String subjectId = knowledge.subjectId;
        String teachingId = knowledge.teachingId;
        String inclass = knowledge.inclass;

        // Extends the folder path with release_db_dir and a trailing separator, so a file name can
        // be appended directly.
        String dbpath = spUtil.getDownloadZipPath() + teachingId + inclass + subjectId
                + context.getResources().getString(R.string.release_dir_suffix) + File.separator
                + context.getResources().getString(R.string.release_db_dir) + File.separator;
        return dbpath;
    }
}
