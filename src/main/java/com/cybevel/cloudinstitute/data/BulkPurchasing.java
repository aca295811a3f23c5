/*
 * Carries a group-buying record: a code, an order id, a nowTime string and a nested GroupBuying
 * record. GroupBuying is a non-static inner class, so each instance keeps a hidden reference to an
 * enclosing BulkPurchasing. Code outside an instance must therefore create it as outer.new
 * GroupBuying(). All times are held as Strings, so comparing nowTime with start_time or end_time
 * needs parsing or a fixed layout on the caller's side. There are no methods beyond the accessors.
 */
package com.cybevel.cloudinstitute.data;

public class BulkPurchasing {
    private int code;
    /**
     * Kept as a String rather than a number, so leading zeros and non-digit characters in an order
     * id survive unchanged.
     */
    private String orderId;
    private GroupBuying groupBuying;
    /**
     * nowTime, start_time and end_time are plain Strings, and no format is enforced on them here.
     * Ordering them with String.compareTo matches time order only when all three share one
     * fixed-width layout with the most significant part first.
     */
    private String nowTime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public GroupBuying getGroupBuying() {
        return groupBuying;
    }

    public void setGroupBuying(GroupBuying groupBuying) {
        this.groupBuying = groupBuying;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    /**
     * Not static and not Serializable. Its implicit constructor takes the enclosing BulkPurchasing
     * as a hidden argument, so a GroupBuying cannot be built without an outer instance.
     */
    public class GroupBuying {
        private int id;//拼团ID
        private int group_type;//拼单类型
        private String group_name;//拼单名称
        /**
         * Both prices are float, so decimal amounts are stored approximately: 19.9f is held as the
         * nearest binary value. Equality tests or repeated sums can therefore show small rounding
         * differences, and a discount worked out as original_price minus selling_price carries
         * them too.
         */
        private float selling_price;//拼团价格
        private float original_price;//原价
        private String start_time;//开始时间
        private String end_time;//结束时间
        private int category_id;//拼团的图书ID
        private String create_time;//创建时间
        private int create_user_id;//创建用户ID
        private int sell_count;//已经购买数量
        private String cover_img;
        private int is_live;//是否为现场班
        private int is_handouts;//是否有讲义 0为无讲义
        /**
         * indate and is_forever are separate ints, and nothing here ties them together, so one
         * record can hold a nonzero indate while is_forever is 1.
         */
        private int indate;//有效期
        private int is_forever;//是否终身有效 1为是
        private int is_correction;//是否是修正数据：0.不是 1.是

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getGroup_type() {
            return group_type;
        }

        public void setGroup_type(int group_type) {
            this.group_type = group_type;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public float getSelling_price() {
            return selling_price;
        }

        public void setSelling_price(float selling_price) {
            this.selling_price = selling_price;
        }

        public float getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(float original_price) {
            this.original_price = original_price;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getCreate_user_id() {
            return create_user_id;
        }

        public void setCreate_user_id(int create_user_id) {
            this.create_user_id = create_user_id;
        }

        public int getSell_count() {
            return sell_count;
        }

        public void setSell_count(int sell_count) {
            this.sell_count = sell_count;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public int getIs_live() {
            return is_live;
        }

        public void setIs_live(int is_live) {
            this.is_live = is_live;
        }

        public int getIs_handouts() {
            return is_handouts;
        }

        public void setIs_handouts(int is_handouts) {
            this.is_handouts = is_handouts;
        }

        public int getIndate() {
            return indate;
        }

        public void setIndate(int indate) {
            this.indate = indate;
        }

        public int getIs_forever() {
            return is_forever;
        }

        public void setIs_forever(int is_forever) {
            this.is_forever = is_forever;
        }

        public int getIs_correction() {
            return is_correction;
        }

        public void setIs_correction(int is_correction) {
            this.is_correction = is_correction;
        }
    }
}
