/*
 * Holds an int code and a list of SignMallData entries. Each entry carries an id, a type, a menu
 * name, an icon, a link path, a skip flag and skip text, all read and written through plain
 * accessors.
 */
package com.cybevel.cloudinstitute.data;

import java.util.List;

/**
 * 签到商城
 */

public class SignMallBean {
    private int code;
    private List<SignMallData> list;

    public int getCode() {
        return code;
    }

    public List<SignMallData> getList() {
        return list;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setList(List<SignMallData> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so every instance belongs to an enclosing SignMallBean. Creating
     * one directly takes the form outer.new SignMallData().
     */
    public class SignMallData {

        private int type;
        private String menu_name;
        /**
         * Stored as an int with no range check; what each value means is left to the code that
         * reads it.
         */
        private int skip_flag;
        private int id;
        private String skip_txt;
        private String menu_icon;
        private String link_path;

        public int getId() {
            return id;
        }

        public String getLink_path() {
            return link_path;
        }

        public String getMenu_icon() {
            return menu_icon;
        }

        public String getMenu_name() {
            return menu_name;
        }

        public int getSkip_flag() {
            return skip_flag;
        }

        public String getSkip_txt() {
            return skip_txt;
        }

        public int getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLink_path(String link_path) {
            this.link_path = link_path;
        }

        public void setMenu_icon(String menu_icon) {
            this.menu_icon = menu_icon;
        }

        public void setMenu_name(String menu_name) {
            this.menu_name = menu_name;
        }

        public void setSkip_flag(int skip_flag) {
            this.skip_flag = skip_flag;
        }

        public void setSkip_txt(String skip_txt) {
            this.skip_txt = skip_txt;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
