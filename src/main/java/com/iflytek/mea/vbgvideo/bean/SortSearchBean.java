package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class SortSearchBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<TemplateListBean> templateList;
        private List<CategoryListBean> categoryList;

        public List<TemplateListBean> getTemplateList() {
            return templateList;
        }

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public static class TemplateListBean {

            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class CategoryListBean {

            private String id;
            private String name;
            private int templateCount;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getTemplateCount() {
                return templateCount;
            }
        }
    }
}
