package com.iflytek.mea.vbgvideo.bean;

public class PopContentRouteBean {

    private String route;
    private String cover;
    private ParamsBean params;

    public String getRoute() {
        return route;
    }

    public String getCover() {
        return cover;
    }

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {

        private String templateId;
        private String templateTitle;
        private String scene;
        private String metadata;
        private String childCategoryName;

        public String getTemplateId() {
            return templateId;
        }

        public String getTemplateTitle() {
            return templateTitle;
        }

        public String getScene() {
            return scene;
        }

        public String getMetadata() {
            return metadata;
        }

        public String getChildCategoryName() {
            return childCategoryName;
        }
    }
}
