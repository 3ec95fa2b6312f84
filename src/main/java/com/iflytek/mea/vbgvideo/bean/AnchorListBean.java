package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class AnchorListBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String hasNextPage;
        private List<AnchorDtosBean> anchorDtos;

        public String getHasNextPage() {
            return hasNextPage;
        }

        public List<AnchorDtosBean> getAnchorDtos() {
            return anchorDtos;
        }

        public static class AnchorDtosBean {

            private String anchorId;
            private String name;
            private String img;
            private String speed;
            private String enginAddress;
            private boolean showGou;

            public String getAnchorId() {
                return anchorId;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getSpeed() {
                return speed;
            }

            public String getEnginAddress() {
                return enginAddress;
            }

            public boolean getShowGou() {
                return showGou;
            }

            public void setShowGou(boolean showGou) {
                this.showGou = showGou;
            }
        }
    }
}
