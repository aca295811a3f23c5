/*
 * Holds the result of an order check: a status code, the user's gold balance, an UnBuyInfo summary
 * and a PackageInfo, each reached through a plain getter and setter pair with no checks.
 */
package com.cybevel.cloudinstitute.data;

public class CheckOrderBean {
    private int userGold;
    private int code;
    private UnBuyInfo unBuyInfo;
    private PackageInfo packageInfo;

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing CheckOrderBean
     * and must be created through one, as in bean.new UnBuyInfo().
     */
    public class UnBuyInfo {
        private int count;
        private String discount;
        private int integral;
        /**
         * Kept as a single String; nothing in this class splits it into separate ids.
         */
        private String packageIds;
        public int getCount() {
            return this.count;
        }
        public String getDiscount() {
            return this.discount;
        }
        public int getIntegral() {
            return this.integral;
        }
        public String getPackageIds() {
            return this.packageIds;
        }
        public void setCount(int count) {
            this.count = count;
        }
        public void setDiscount(String discount) {
            this.discount = discount;
        }
        public void setIntegral(int integral) {
            this.integral = integral;
        }
        public void setPackageIds(String packageIds) {
            this.packageIds = packageIds;
        }
        
    }

    public int getCode() {
        return code;
    }
    public PackageInfo getPackageInfo() {
        return packageInfo;
    }
    public UnBuyInfo getUnBuyInfo() {
        return unBuyInfo;
    }
    public int getUserGold() {
        return userGold;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
    public void setUnBuyInfo(UnBuyInfo unBuyInfo) {
        this.unBuyInfo = unBuyInfo;
    }
    public void setUserGold(int userGold) {
        this.userGold = userGold;
    }



}
