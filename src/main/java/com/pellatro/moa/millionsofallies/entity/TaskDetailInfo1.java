/*
 * Holds the parsed task detail under data. Every field is a String, including id, cateid,
 * checktime, endtime and num, so callers parse any number or time themselves.
 */
package com.pellatro.moa.millionsofallies.entity;

/**
 * Task detail (CommonWeb.GET_TASK_DETAIL).
 */
public class TaskDetailInfo1 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * cateid is text here but an int in GameListData, so comparing the two needs a conversion.
         */
        private String cateid;
        private String title;
        private String logopic;
        private String checktime;
        /**
         * downgold is text, kept exactly as the response sends it.
         */
        private String downgold;
        private String endtime;
        private String num;
        private String notice;
        private String explain;

        public String getId() {
            return id;
        }

        public String getCateid() {
            return cateid;
        }

        public String getTitle() {
            return title;
        }

        public String getLogopic() {
            return logopic;
        }

        public String getChecktime() {
            return checktime;
        }

        public String getDowngold() {
            return downgold;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getNum() {
            return num;
        }

        public String getNotice() {
            return notice;
        }

        public String getExplain() {
            return explain;
        }
    }
}
