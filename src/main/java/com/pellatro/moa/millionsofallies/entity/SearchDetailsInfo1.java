/*
 * Holds a search answer with two lists under data, one of tasks and one of games. Task entries
 * subclass the task list entry without adding fields, so TaskSearchAdapter can hand them to
 * TaskAdapter, which binds them with the same getters. Game entries have a separate shape, with
 * camelCase keys such as thirdType, thirdId and cateName, and more text fields.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.ArrayList;

/**
 * Search answer: matching tasks and games.
 */
public class SearchDetailsInfo1 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Either list stays null if its key is missing; RowAdapter shows zero rows for a null
         * list.
         */
        private ArrayList<TaskBean> task;
        private ArrayList<GameBean> game;

        public ArrayList<TaskBean> getTask() {
            return task;
        }

        public ArrayList<GameBean> getGame() {
            return game;
        }

        /**
         * This empty subclass parses the same keys as a task list entry and is accepted wherever
         * that entry type is expected.
         */
        public static class TaskBean extends GameListInfo.GameListData {}

        public static class GameBean {
            private int id;
            private int thirdType;
            private String thirdId;
            private String title;
            private String logopic;
            private String url;
            /**
             * people, gold, wan and unit are all kept as text, exactly as received.
             */
            private String people;
            private String gold;
            private String wan;
            private String unit;
            private String describe;
            private String cateName;
            private int cateid;

            public int getId() {
                return id;
            }

            public int getThirdType() {
                return thirdType;
            }

            public String getThirdId() {
                return thirdId;
            }

            public String getTitle() {
                return title;
            }

            public String getLogopic() {
                return logopic;
            }

            public String getUrl() {
                return url;
            }

            public String getPeople() {
                return people;
            }

            public String getGold() {
                return gold;
            }

            public String getWan() {
                return wan;
            }

            public String getUnit() {
                return unit;
            }

            public String getDescribe() {
                return describe;
            }

            public String getCateName() {
                return cateName;
            }

            public int getCateid() {
                return cateid;
            }
        }
    }
}
