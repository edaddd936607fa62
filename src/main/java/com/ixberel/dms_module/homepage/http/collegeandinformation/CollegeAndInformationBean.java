/*
 * Serializable payload for the homepage college and news section, carrying a list of published
 * content items and a list of icon configurations, each with its own unread flag.
 */
package com.ixberel.dms_module.homepage.http.collegeandinformation;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

/**
 * 学院与资讯模型.
 */

public class CollegeAndInformationBean implements Serializable {

    public boolean isUnRead = false;


    public List<ContentPublishDTO> newsList;

    public List<MStationHomeConfModel> msConfModelList;


    /**
     * The inner classes are non-static, so each instance keeps a reference to an enclosing bean.
     */
    public class ContentPublishDTO implements Serializable {
        public String codeNo;
        public String title;
        public String digest;
        public String linkUrl;
        public String content;
        public int publishId;
        public String publishTime;
        public int pageNo;
        public int pageSize;
        public String url;
        public String attachPath;

        public String deptId;
        public String deptName;


    }

    /**
     * 图标模型.
     */
    public class MStationHomeConfModel implements Serializable, Comparable<MStationHomeConfModel> {

        public boolean isUnRead = false;

        public int id;

        public String iconUrl;

        public String jumpUrl;

        public String name;

        public String desc;

        @Override
        public int compareTo(@NonNull MStationHomeConfModel o) {
            return id - o.id;
        }
    }


}
