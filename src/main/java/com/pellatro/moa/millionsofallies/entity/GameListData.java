/*
 * Holds one answer that lists entries: an integer error code and a list of DataBean rows, each a
 * flat record of ids, texts, image and link fields and amounts. It only stores values and hands
 * them back through getters and setters. Nothing here checks, converts or copies a value.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

public class GameListData {

    private int errorCode;
    /**
     * Stays null until setData is called. The setter keeps the caller's list and the getter
     * returns that same instance, so a change made through either one is seen by every holder.
     */
    private ArrayList<DataBean> data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    /**
     * One row of the list. Each field starts at its Java default (0 or null) and stays that way
     * unless a setter or a deserializer fills it. Nothing here checks ranges or ties one field to
     * another.
     */
    public static class DataBean {

        private int id;
        private String title;
        private String logopic;
        private String backpic;
        /**
         * The amount fields totalgold, wan and gold are kept as strings, so any arithmetic on them
         * needs parsing first, and parsing fails on text that is not a number.
         */
        private String totalgold;
        private int people;
        private String cateName;
        private String describe;
        /**
         * thirdType and thirdId are plain ints, so a value that was never set reads as 0 and
         * cannot be told apart from a real 0.
         */
        private int thirdType;
        private int thirdId;
        private String unit;
        private String wan;
        private String gold;
        /**
         * The url is stored exactly as given, with no check that it is well formed.
         */
        private String url;
        private int cateid;

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getWan() {
            return wan;
        }

        public void setWan(String wan) {
            this.wan = wan;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getCateName() {
            return cateName;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLogopic() {
            return logopic;
        }

        public void setLogopic(String logopic) {
            this.logopic = logopic;
        }

        public String getBackpic() {
            return backpic;
        }

        public void setBackpic(String backpic) {
            this.backpic = backpic;
        }

        public String getTotalgold() {
            return totalgold;
        }

        public void setTotalgold(String totalgold) {
            this.totalgold = totalgold;
        }

        public int getPeople() {
            return people;
        }

        public void setPeople(int people) {
            this.people = people;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public int getThirdType() {
            return thirdType;
        }

        public void setThirdType(int thirdType) {
            this.thirdType = thirdType;
        }

        public int getThirdId() {
            return thirdId;
        }

        public void setThirdId(int thirdId) {
            this.thirdId = thirdId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getCateid() {
            return cateid;
        }

        public void setCateid(int cateid) {
            this.cateid = cateid;
        }
    }
}
