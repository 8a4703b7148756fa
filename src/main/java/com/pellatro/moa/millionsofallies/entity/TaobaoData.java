/*
 * Holds the parsed product list. Each entry keeps its image, its name and three prices as text,
 * and its sale count as a long, all filled by key name.
 */
package com.pellatro.moa.millionsofallies.entity;

import java.util.List;

/**
 * Rebate products.
 */
public class TaobaoData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String imgUrl;
        private String goodsName;
        private String lastPrice;
        private String returnAmount;
        private String goodsPrice;
        /**
         * saleCount is the only numeric field, and it is a long so large counts fit.
         */
        private long saleCount;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getLastPrice() {
            return lastPrice;
        }

        public String getReturnAmount() {
            return returnAmount;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public long getSaleCount() {
            return saleCount;
        }
    }
}
