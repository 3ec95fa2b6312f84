package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class RechargeRecordBean {

    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int hasNextPage;
        private List<ItemOrdersBean> itemOrders;

        public int getHasNextPage() {
            return hasNextPage;
        }

        public List<ItemOrdersBean> getItemOrders() {
            return itemOrders;
        }

        public static class ItemOrdersBean {

            private String item_effect;
            private double item_active_price;
            private long create_time;
            private int buyer_id;
            private int receiver_id;

            public String getItem_effect() {
                return item_effect;
            }

            public double getItem_active_price() {
                return item_active_price;
            }

            public long getCreate_time() {
                return create_time;
            }

            public int getBuyer_id() {
                return buyer_id;
            }

            public int getReceiver_id() {
                return receiver_id;
            }
        }
    }
}
