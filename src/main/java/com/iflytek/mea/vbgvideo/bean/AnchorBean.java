package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class AnchorBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<AnchorDtosBean> anchorDtos;

        public List<AnchorDtosBean> getAnchorDtos() {
            return anchorDtos;
        }

        public static class AnchorDtosBean {

            private String name;
            private String img;
            private String speed;
            private String enginAddress;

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
        }
    }
}
