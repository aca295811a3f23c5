/*
 * Holds one book-show record (id, intro, shop icon, learner count, rating, intake type, location
 * and shop name) as plain state with no logic and no Serializable.
 */
package com.cybevel.cloudinstitute.data;

public class BookShow {
    private int id;
    private String intro;
    private String shop_icon;
    private int learn_count;
    /**
     * Stored as float, so a rating can carry a fraction such as 4.5. Reading it into an int field
     * such as BookData's rank_level needs a cast that truncates it to 4.
     */
    private float rank_level;
    /**
     * A bare int with no range check, which reads 0 when unset.
     */
    private int intake_type;
    private String location;
    private String shop_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getShop_icon() {
        return shop_icon;
    }

    public void setShop_icon(String shop_icon) {
        this.shop_icon = shop_icon;
    }

    public int getLearn_count() {
        return learn_count;
    }

    public void setLearn_count(int learn_count) {
        this.learn_count = learn_count;
    }

    public float getRank_level() {
        return rank_level;
    }

    public void setRank_level(float rank_level) {
        this.rank_level = rank_level;
    }

    public int getIntake_type() {
        return intake_type;
    }

    public void setIntake_type(int intake_type) {
        this.intake_type = intake_type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
