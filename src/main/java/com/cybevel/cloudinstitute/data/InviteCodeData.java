/*
 * Holds an invite-code record as a nested BInviteCodeBean inside a subclass of Base. The nested
 * class keeps the code string, the invite_count and invite_modify ints, the owner user_id, a
 * creation time string, and two point amounts held as strings. The outer class itself adds only
 * the bInviteCode field and a toString that prints it.
 */
package com.cybevel.cloudinstitute.data;

public class InviteCodeData extends Base{

    /**
     * Null until populated, in which case toString prints bInviteCode=null.
     */
    private BInviteCodeBean bInviteCode;

    @Override
    public String toString() {
        return "InviteCodeData{" +
                "bInviteCode=" + bInviteCode +
                '}';
    }

    /**
     * Static, so instances exist without an enclosing InviteCodeData; it neither extends Base nor
     * implements Serializable.
     */
    public static class BInviteCodeBean {

        /**
         * giveMaxPoints and givePoints are Strings, not numbers, so any arithmetic must parse them
         * first, and non-numeric text fails at that parse, not here.
         */
        private String giveMaxPoints;
        private int invite_modify;
        private int invite_count;
        private String create_time;
        private String invite_code;
        private int user_id;
        private String givePoints;

        public String getGiveMaxPoints() {
            return giveMaxPoints;
        }

        public void setGiveMaxPoints(String giveMaxPoints) {
            this.giveMaxPoints = giveMaxPoints;
        }

        public int getInvite_modify() {
            return invite_modify;
        }

        public void setInvite_modify(int invite_modify) {
            this.invite_modify = invite_modify;
        }

        public int getInvite_count() {
            return invite_count;
        }

        public void setInvite_count(int invite_count) {
            this.invite_count = invite_count;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getGivePoints() {
            return givePoints;
        }

        public void setGivePoints(String givePoints) {
            this.givePoints = givePoints;
        }

        @Override
        public String toString() {
            // Quotes the string fields and prints the int fields bare, for example invite_count=3,
            // giveMaxPoints='100'.
            return "BInviteCodeBean{" +
                    "giveMaxPoints='" + giveMaxPoints + '\'' +
                    ", invite_modify=" + invite_modify +
                    ", invite_count=" + invite_count +
                    ", create_time='" + create_time + '\'' +
                    ", invite_code='" + invite_code + '\'' +
                    ", user_id=" + user_id +
                    ", givePoints='" + givePoints + '\'' +
                    '}';
        }
    }
}
