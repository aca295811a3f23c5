/*
 * Wraps one user address together with an int code. The address is a nested class with plain
 * fields for receiver, phone, province, city, region, location text, owner id, default flag and
 * creation time. Nothing is validated or combined here, so any full address string has to be built
 * by the caller.
 */
package com.cybevel.cloudinstitute.data;

public class UserAddressBean {

    private int code;
    private UserAddress userAddress;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddress userAddress) {
        this.userAddress = userAddress;
    }

    /**
     * A non-static inner class, so each UserAddress belongs to an enclosing UserAddressBean. Code
     * that creates one directly needs an outer instance, as in bean.new UserAddress(), while
     * setUserAddress accepts any instance.
     */
    public class UserAddress {

        private String location;
        private String create_time;
        private String province;
        private String city;
        private String region;
        private int id;
        private String receiver;
        /**
         * An int flag, not a boolean. This class gives its values no meaning and does not limit
         * how many addresses carry it.
         */
        private int is_default;
        private String telephone;
        /**
         * A plain int, separate from the id field above, with no check that the two relate.
         */
        private int user_id;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
