/*
 * Holds the hall response as two lists, ad spaces and categories, each category nesting its own
 * game list. Either list stays null when the response lacks it, since nothing here fills defaults.
 */
package com.valmeren.boxsdk.bean;

import java.util.List;

/**
 * The game hall: ad spaces and the games of each category.
 */
public class LobbyBean {
    public List<AdvertBean> adSpaces;
    public List<CategoryData> categoryList;

    public List<AdvertBean> getAdSpaces() {
        return adSpaces;
    }

    public List<CategoryData> getCategoryList() {
        return categoryList;
    }

    public static class CategoryData {
        public String categoryName;
        public List<GameData> advertList;

        public String getCategoryName() {
            return categoryName;
        }

        public List<GameData> getAdvertList() {
            return advertList;
        }
    }
}
