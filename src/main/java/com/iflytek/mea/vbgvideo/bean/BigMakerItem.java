package com.iflytek.mea.vbgvideo.bean;

import java.util.List;

public class BigMakerItem {

    private String code;
    private String desc;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<CategoryDtosBean> categoryDtos;

        public List<CategoryDtosBean> getCategoryDtos() {
            return categoryDtos;
        }

        public static class CategoryDtosBean {

            private String name;
            private List<ChildCategorysBeanX> childCategorys;

            public String getName() {
                return name;
            }

            public List<ChildCategorysBeanX> getChildCategorys() {
                return childCategorys;
            }

            public static class ChildCategorysBeanX {

                private int id;
                private String name;
                private List<ChildCategorysBean> childCategorys;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public List<ChildCategorysBean> getChildCategorys() {
                    return childCategorys;
                }

                public static class ChildCategorysBean {

                    private int id;
                    private String name;

                    public int getId() {
                        return id;
                    }

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
