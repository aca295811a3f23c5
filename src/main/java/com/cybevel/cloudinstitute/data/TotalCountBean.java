/*
 * Holds five message counts: followed questions, questions, system, test paper and VIP questions.
 * These sit on top of what Base provides. Each is a plain int with accessors, and no total is
 * computed here.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;

public class TotalCountBean extends Base implements Serializable{

    private int askAttentionCount; //关注的提问消息数量
    private int askMsgCount; //提问消息数量
    private int sysMsgCount; //系统消息数量
    private int testpaperMsgCount; //试卷消息数量
    private int vipAskMsgCount; //V教我消息数量

    public int getAskAttentionCount() {
        return askAttentionCount;
    }

    public void setAskAttentionCount(int askAttentionCount) {
        this.askAttentionCount = askAttentionCount;
    }

    public int getAskMsgCount() {
        return askMsgCount;
    }

    public void setAskMsgCount(int askMsgCount) {
        this.askMsgCount = askMsgCount;
    }

    public int getSysMsgCount() {
        return sysMsgCount;
    }

    public void setSysMsgCount(int sysMsgCount) {
        this.sysMsgCount = sysMsgCount;
    }

    public int getTestpaperMsgCount() {
        return testpaperMsgCount;
    }

    public void setTestpaperMsgCount(int testpaperMsgCount) {
        this.testpaperMsgCount = testpaperMsgCount;
    }

    public int getVipAskMsgCount() {
        return vipAskMsgCount;
    }

    public void setVipAskMsgCount(int vipAskMsgCount) {
        this.vipAskMsgCount = vipAskMsgCount;
    }

    @Override
    public String toString() {
        // Prints only the five counts declared here, not any Base fields; for example:
        // TotalCountBean{askAttentionCount=1, askMsgCount=0, sysMsgCount=2, testpaperMsgCount=0,
        // vipAskMsgCount=0}.
        return "TotalCountBean{" +
                "askAttentionCount=" + askAttentionCount +
                ", askMsgCount=" + askMsgCount +
                ", sysMsgCount=" + sysMsgCount +
                ", testpaperMsgCount=" + testpaperMsgCount +
                ", vipAskMsgCount=" + vipAskMsgCount +
                '}';
    }
}
