/*
 * Groups several task entries into one object: an int code plus seven nested beans, each a flat
 * set of private fields with matching getters and setters and no logic. The outer setters store a
 * bean reference as given, so a bean never set reads back as null, and a caller must check each
 * one before reading its fields. The nested beans share most field names (addExperienceValue,
 * howDay, description, checkInCount, isRandom, name, isGet), but each adds or drops a few, as
 * noted on each class. Every nested class is a non-static inner class, so each instance is tied to
 * an enclosing MissionListData.
 */
package com.cybevel.cloudinstitute.data;

/**
 * 任务数据类
 */
public class MissionListData {

    /**
     * Each of the seven bean fields starts as null and stays null until its setter runs; getters
     * hand back the stored reference itself, so edits made through a returned bean show in this
     * object.
     */
    private TestpaperBean testpaper;
    private TestitemsBean testitems;
    private QuestionMsgBean questionMsg;
    private AskMsgBean askMsg;
    private AskBean ask;
    private CheckInBean checkIn;
    /**
     * code is an int that reads 0 until set; any value, including a negative one, is stored
     * unchanged, and no other field reacts to it.
     */
    private int code;
    private EverdayBean everday;

    public TestpaperBean getTestpaper() {
        return testpaper;
    }

    /**
     * Each outer setter replaces its reference outright and accepts null; setting the same bean
     * into two MissionListData objects shares it, so a change through one shows in the other.
     */
    public void setTestpaper(TestpaperBean testpaper) {
        this.testpaper = testpaper;
    }

    public TestitemsBean getTestitems() {
        return testitems;
    }

    public void setTestitems(TestitemsBean testitems) {
        this.testitems = testitems;
    }

    public QuestionMsgBean getQuestionMsg() {
        return questionMsg;
    }

    public void setQuestionMsg(QuestionMsgBean questionMsg) {
        this.questionMsg = questionMsg;
    }

    public AskMsgBean getAskMsg() {
        return askMsg;
    }

    public void setAskMsg(AskMsgBean askMsg) {
        this.askMsg = askMsg;
    }

    public AskBean getAsk() {
        return ask;
    }

    public void setAsk(AskBean ask) {
        this.ask = ask;
    }

    public CheckInBean getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(CheckInBean checkIn) {
        this.checkIn = checkIn;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public EverdayBean getEverday() {
        return everday;
    }

    public void setEverday(EverdayBean everday) {
        this.everday = everday;
    }

    /**
     * Only TestpaperBean has isRight, and it has no addGoldValue; otherwise its fields match
     * TestitemsBean. Being non-static, it can only be created through an enclosing instance, as
     * outer.new TestpaperBean().
     */
    public class TestpaperBean {
        private int addExperienceValue;
        /**
         * howDay is a String while the counts are ints, so it is neither parsed nor compared here.
         */
        private String howDay;
        private int totalCount;
        private String description;
        private int checkInCount;
        /**
         * isRandom, isGet and isRight are ints rather than booleans, so any int is accepted and an
         * unset one reads 0; nothing here limits them to 0 and 1.
         */
        private int isRandom;
        /**
         * currentCount and totalCount are stored independently: setCurrentCount(5) after
         * setTotalCount(3) keeps both as given, so any limit between them is the caller's job.
         */
        private int currentCount;
        private String name;
        private int addIntegralValue;
        private int isGet;
        private int isRight;

        public int getAddExperienceValue() {
            return addExperienceValue;
        }

        public void setAddExperienceValue(int addExperienceValue) {
            this.addExperienceValue = addExperienceValue;
        }

        public String getHowDay() {
            return howDay;
        }

        public void setHowDay(String howDay) {
            this.howDay = howDay;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getCheckInCount() {
            return checkInCount;
        }

        public void setCheckInCount(int checkInCount) {
            this.checkInCount = checkInCount;
        }

        public int getIsRandom() {
            return isRandom;
        }

        public void setIsRandom(int isRandom) {
            this.isRandom = isRandom;
        }

        public int getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAddIntegralValue() {
            return addIntegralValue;
        }

        public void setAddIntegralValue(int addIntegralValue) {
            this.addIntegralValue = addIntegralValue;
        }

        public int getIsGet() {
            return isGet;
        }

        public void setIsGet(int isGet) {
            this.isGet = isGet;
        }

        public int getIsRight() {
            return isRight;
        }

        public void setIsRight(int isRight) {
            this.isRight = isRight;
        }
    }

    /**
     * Same fields as TestpaperBean except that addGoldValue replaces isRight; this and EverdayBean
     * are the only nested beans with a gold amount.
     */
    public class TestitemsBean {
        private int addExperienceValue;
        private String howDay;
        private int totalCount;
        private String description;
        private int checkInCount;
        private int isRandom;
        private int currentCount;
        private String name;
        private int addIntegralValue;
        private int isGet;
        /**
         * Like the other add…Value fields, addGoldValue is an int with no sign or range check, so
         * a negative value is stored unchanged.
         */
        private int addGoldValue;

        public int getAddExperienceValue() {
            return addExperienceValue;
        }

        public void setAddExperienceValue(int addExperienceValue) {
            this.addExperienceValue = addExperienceValue;
        }

        public String getHowDay() {
            return howDay;
        }

        public void setHowDay(String howDay) {
            this.howDay = howDay;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getCheckInCount() {
            return checkInCount;
        }

        public void setCheckInCount(int checkInCount) {
            this.checkInCount = checkInCount;
        }

        public int getIsRandom() {
            return isRandom;
        }

        public void setIsRandom(int isRandom) {
            this.isRandom = isRandom;
        }

        public int getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAddIntegralValue() {
            return addIntegralValue;
        }

        public void setAddIntegralValue(int addIntegralValue) {
            this.addIntegralValue = addIntegralValue;
        }

        public int getIsGet() {
            return isGet;
        }

        public void setIsGet(int isGet) {
            this.isGet = isGet;
        }

        public int getAddGoldValue() {
            return addGoldValue;
        }

        public void setAddGoldValue(int addGoldValue) {
            this.addGoldValue = addGoldValue;
        }
    }

    /**
     * Only QuestionMsgBean has isFinish, and it lacks addIntegralValue; its other nine fields
     * match the shared set, including totalCount and currentCount.
     */
    public class QuestionMsgBean {
        private int addExperienceValue;
        private String howDay;
        private int totalCount;
        private String description;
        private int checkInCount;
        private int isRandom;
        private int currentCount;
        private String name;
        /**
         * isFinish and isGet are separate ints, so setting one never changes the other, and any
         * link between them is up to the caller.
         */
        private int isFinish;
        private int isGet;

        public int getAddExperienceValue() {
            return addExperienceValue;
        }

        public void setAddExperienceValue(int addExperienceValue) {
            this.addExperienceValue = addExperienceValue;
        }

        public String getHowDay() {
            return howDay;
        }

        public void setHowDay(String howDay) {
            this.howDay = howDay;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getCheckInCount() {
            return checkInCount;
        }

        public void setCheckInCount(int checkInCount) {
            this.checkInCount = checkInCount;
        }

        public int getIsRandom() {
            return isRandom;
        }

        public void setIsRandom(int isRandom) {
            this.isRandom = isRandom;
        }

        public int getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsFinish() {
            return isFinish;
        }

        public void setIsFinish(int isFinish) {
            this.isFinish = isFinish;
        }

        public int getIsGet() {
            return isGet;
        }

        public void setIsGet(int isGet) {
            this.isGet = isGet;
        }
    }

    /**
     * AskMsgBean and AskBean declare the same nine fields with the same types, and neither has
     * addIntegralValue, addGoldValue, isFinish or isRight; they are still distinct types, so an
     * instance of one cannot be assigned to a field of the other.
     */
    public class AskMsgBean {
        private int addExperienceValue;
        private String howDay;
        private int totalCount;
        private String description;
        private int checkInCount;
        private int isRandom;
        private int currentCount;
        private String name;
        private int isGet;

        public int getAddExperienceValue() {
            return addExperienceValue;
        }

        public void setAddExperienceValue(int addExperienceValue) {
            this.addExperienceValue = addExperienceValue;
        }

        public String getHowDay() {
            return howDay;
        }

        public void setHowDay(String howDay) {
            this.howDay = howDay;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getCheckInCount() {
            return checkInCount;
        }

        public void setCheckInCount(int checkInCount) {
            this.checkInCount = checkInCount;
        }

        public int getIsRandom() {
            return isRandom;
        }

        public void setIsRandom(int isRandom) {
            this.isRandom = isRandom;
        }

        public int getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsGet() {
            return isGet;
        }

        public void setIsGet(int isGet) {
            this.isGet = isGet;
        }
    }

    /**
     * Field for field the same as AskMsgBean, yet nothing ties the two classes together, so both
     * must be edited if they are to stay alike.
     */
    public class AskBean {
        private int addExperienceValue;
        private String howDay;
        private int totalCount;
        private String description;
        private int checkInCount;
        private int isRandom;
        private int currentCount;
        private String name;
        private int isGet;

        public int getAddExperienceValue() {
            return addExperienceValue;
        }

        public void setAddExperienceValue(int addExperienceValue) {
            this.addExperienceValue = addExperienceValue;
        }

        public String getHowDay() {
            return howDay;
        }

        public void setHowDay(String howDay) {
            this.howDay = howDay;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getCheckInCount() {
            return checkInCount;
        }

        public void setCheckInCount(int checkInCount) {
            this.checkInCount = checkInCount;
        }

        public int getIsRandom() {
            return isRandom;
        }

        public void setIsRandom(int isRandom) {
            this.isRandom = isRandom;
        }

        public int getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIsGet() {
            return isGet;
        }

        public void setIsGet(int isGet) {
            this.isGet = isGet;
        }
    }

    /**
     * Unlike the beans above, CheckInBean has no totalCount or currentCount, so checkInCount is
     * its only count; it keeps addIntegralValue but has no addGoldValue.
     */
    public class CheckInBean {
        private int addExperienceValue;
        private String howDay;
        private String description;
        private int checkInCount;
        private int isRandom;
        private String name;
        private int addIntegralValue;
        private int isGet;

        public int getAddExperienceValue() {
            return addExperienceValue;
        }

        public void setAddExperienceValue(int addExperienceValue) {
            this.addExperienceValue = addExperienceValue;
        }

        public String getHowDay() {
            return howDay;
        }

        public void setHowDay(String howDay) {
            this.howDay = howDay;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getCheckInCount() {
            return checkInCount;
        }

        public void setCheckInCount(int checkInCount) {
            this.checkInCount = checkInCount;
        }

        public int getIsRandom() {
            return isRandom;
        }

        public void setIsRandom(int isRandom) {
            this.isRandom = isRandom;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAddIntegralValue() {
            return addIntegralValue;
        }

        public void setAddIntegralValue(int addIntegralValue) {
            this.addIntegralValue = addIntegralValue;
        }

        public int getIsGet() {
            return isGet;
        }

        public void setIsGet(int isGet) {
            this.isGet = isGet;
        }
    }

    /**
     * EverdayBean has addGoldValue and currentCount like TestitemsBean but no totalCount, so its
     * currentCount has no matching total within this bean.
     */
    public class EverdayBean {
        private int addExperienceValue;
        private int addGoldValue;
        private String howDay;
        private String description;
        private int checkInCount;
        private int isRandom;
        private String name;
        private int addIntegralValue;
        private int isGet;
        private int currentCount;

        public int getAddExperienceValue() {
            return addExperienceValue;
        }

        public void setAddExperienceValue(int addExperienceValue) {
            this.addExperienceValue = addExperienceValue;
        }

        public int getAddGoldValue() {
            return addGoldValue;
        }

        public void setAddGoldValue(int addGoldValue) {
            this.addGoldValue = addGoldValue;
        }

        public String getHowDay() {
            return howDay;
        }

        public void setHowDay(String howDay) {
            this.howDay = howDay;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getCheckInCount() {
            return checkInCount;
        }

        public void setCheckInCount(int checkInCount) {
            this.checkInCount = checkInCount;
        }

        public int getIsRandom() {
            return isRandom;
        }

        public void setIsRandom(int isRandom) {
            this.isRandom = isRandom;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAddIntegralValue() {
            return addIntegralValue;
        }

        public void setAddIntegralValue(int addIntegralValue) {
            this.addIntegralValue = addIntegralValue;
        }

        public int getIsGet() {
            return isGet;
        }

        public void setIsGet(int isGet) {
            this.isGet = isGet;
        }

        public int getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

    }
}
