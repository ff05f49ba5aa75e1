/*
 * Describes commission rates for products as a four-level tree under a token-carrying wrapper.
 * DataBean holds renewal settings, a subsidy record and a list grouped by payNum; each group lists
 * products by name, each product lists grades, and each grade lists CommissionListBean rows with a
 * pay term, a commission and a subsidy commission. One rate is reached by walking
 * getData().getList(), getProductList(), getList() and getCommissionList() in turn, and each step
 * may be null because no list is initialised. Every value, numbers and flags included, is kept as
 * a String.
 */
package com.briterel.aa.entry;

import java.util.List;

public class ProductRateDetail2 {

    /**
     * Null until set; every read of the rate tree starts from getData().
     */
    private DataBean data;
    private String token;

    public DataBean getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * commissionImg and subsidy have getters but no setters here, unlike the renewal fields and
     * list.
     */
    public static class DataBean {

        private String commissionImg;
        private SubsidyBean subsidy;
        /**
         * Renewal fields are plain Strings; code that treats them as numbers or as on/off values
         * must parse or compare the text itself.
         */
        private String renewalRate;
        private String hasRenewalCommission;
        private String isRenewalRate;
        /**
         * First list level: each ListBeanX holds the products listed under one payNum value.
         */
        private List<ListBeanX> list;

        public String getCommissionImg() {
            return commissionImg;
        }

        public SubsidyBean getSubsidy() {
            return subsidy;
        }

        public String getRenewalRate() {
            return renewalRate;
        }

        public String getHasRenewalCommission() {
            return hasRenewalCommission;
        }

        public String getIsRenewalRate() {
            return isRenewalRate;
        }

        public List<ListBeanX> getList() {
            return list;
        }

        public void setHasRenewalCommission(String hasRenewalCommission) {
            this.hasRenewalCommission = hasRenewalCommission;
        }

        public void setIsRenewalRate(String isRenewalRate) {
            this.isRenewalRate = isRenewalRate;
        }

        public void setList(List<ListBeanX> list) {
            this.list = list;
        }

        public void setRenewalRate(String renewalRate) {
            this.renewalRate = renewalRate;
        }

        /**
         * Subsidy record with keyword, product id, status, remark and a start and end time, all
         * Strings.
         */
        public static class SubsidyBean {

            private String keyword;
            /**
             * Start and end times stay raw Strings; nothing here parses them or checks that start
             * comes before end.
             */
            private String startTime;
            private String endTime;
            private String createTime;
            private String productId;
            private String updateTime;
            private String id;
            /**
             * activityName has a getter but no setter, unlike the other fields of this class.
             */
            private String activityName;
            private String status;
            private String remark;


            public String getKeyword() {
                return keyword;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getProductId() {
                return productId;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getId() {
                return id;
            }

            public String getActivityName() {
                return activityName;
            }

            public String getStatus() {
                return status;
            }

            public String getRemark() {
                return remark;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }

        /**
         * Second level: one payNum value with its product list.
         */
        public static class ListBeanX {

            private String payNum;
            private List<ProductListBean> productList;

            public String getPayNum() {
                return payNum;
            }

            public List<ProductListBean> getProductList() {
                return productList;
            }

            public void setPayNum(String payNum) {
                this.payNum = payNum;
            }

            public void setProductList(List<ProductListBean> productList) {
                this.productList = productList;
            }

            /**
             * Third level: a named product holding one ListBean per grade.
             */
            public static class ProductListBean {

                private String name;
                private List<ListBean> list;

                public String getName() {
                    return name;
                }

                public List<ListBean> getList() {
                    return list;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setList(List<ListBean> list) {
                    this.list = list;
                }

                /**
                 * Fourth level: a productGrade with its commission rows.
                 */
                public static class ListBean {
                    private List<CommissionListBean> commissionList;
                    private String productGrade;

                    public List<CommissionListBean> getCommissionList() {
                        return commissionList;
                    }

                    public String getProductGrade() {
                        return productGrade;
                    }

                    public void setCommissionList(List<CommissionListBean> commissionList) {
                        this.commissionList = commissionList;
                    }

                    public void setProductGrade(String productGrade) {
                        this.productGrade = productGrade;
                    }

                    /**
                     * Leaf row for one payTerm; a grade offered for two pay terms holds two rows,
                     * read as getCommissionList().get(0) and get(1).
                     */
                    public static class CommissionListBean {
                        private String commission;
                        private String payTerm;
                        /**
                         * Kept apart from commission; nothing in this class adds the two together.
                         */
                        private String subsidyCommission;

                        public String getCommission() {
                            return commission;
                        }

                        public String getPayTerm() {
                            return payTerm;
                        }

                        public String getSubsidyCommission() {
                            return subsidyCommission;
                        }

                        public void setCommission(String commission) {
                            this.commission = commission;
                        }

                        public void setPayTerm(String payTerm) {
                            this.payTerm = payTerm;
                        }

                        public void setSubsidyCommission(String subsidyCommission) {
                            this.subsidyCommission = subsidyCommission;
                        }
                    }
                }
            }
        }
    }
}
