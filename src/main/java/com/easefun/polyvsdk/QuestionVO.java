/*
 * Turns a JSON array of exam questions into immutable QuestionVO objects, each holding timing,
 * text, options, answer and display rules for one question. formatQuestion is the single entry
 * point: it walks the array, builds a ChoicesVO list from each question's "choices" field, and
 * falls back to defaults for any missing key. Every object built from one call gets the same
 * isFromDownload flag. Parsing is all or nothing, because any JSONException thrown by the JSON
 * calls escapes and no partial list is returned.
 */
package com.easefun.polyvsdk;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are final and set only by the constructor, but choicesList keeps the reference it was
 * given, so getChoicesList returns that same list object.
 */
public class QuestionVO {

    /**
     * 问题类型--视频上的问题
     */
    public static final int TYPE_QUESTION = 0;
    /**
     * 问题类型--视频上的自测问题
     */
    public static final int TYPE_AUDITION = 1;

    /***
     * 考试id
     */
    private final String examId;
    /**
     * 用户id
     */
    private final String userId;

    /***
     * 视频id
     */
    private final String vid;

    /**
     * 出题时间
     */
    private final String showTime;
    /**
     * 出题时间(时)
     */
    private final int hours;
    /**
     * 出题时间(分)
     */
    private final int minutes;
    /**
     * 出题时间(秒)
     */
    private final int seconds;

    /**
     * 问题
     */
    private final String question;
    /**
     * 备选答案集合
     */
    private final List<ChoicesVO> choicesList;
    /**
     * 答案
     */
    private final String answer;
    /**
     * 是否能够跳过
     */
    private final boolean skip;
    /**
     * 问题类型
     * <li>0代表问题</li>
     * <li>1代表自测</li>
     */
    private final int type;
    /**
     * mp3答案地址,可以为空字符串
     */
    private final String mp3url;
    /**
     * 再次答题时间,默认为-1
     */
    private final int wrongTime;
    /**
     * 回答错误之后是否显示答案
     */
    private final int wrongShow;
    /**
     * 状态
     */
    private final int status;
    /**
     * 创建时间
     */
    private final long createdTime;
    /**
     * 用此问题数据是不是从下载的缓存中返回的
     */
    private final boolean isFromDownload;

    /**
     * Stores every argument without checks; nothing ties hours, minutes and seconds to the
     * showTime string, so they can disagree.
     */
    public QuestionVO(String examId, String userId, String vid, String showTime, int hours, int minutes, int seconds, String question, List<ChoicesVO> choicesList, String answer, boolean skip, int type, String mp3url, int wrongTime, int wrongShow, int status, long createdTime, boolean isFromDownload) {
        this.examId = examId;
        this.userId = userId;
        this.vid = vid;
        this.showTime = showTime;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.question = question;
        this.choicesList = choicesList;
        this.answer = answer;
        this.skip = skip;
        this.type = type;
        this.mp3url = mp3url;
        this.wrongTime = wrongTime;
        this.wrongShow = wrongShow;
        this.status = status;
        this.createdTime = createdTime;
        this.isFromDownload = isFromDownload;
    }

    /***
     * 格式化问题
     *
     * @param jsonStr 问题的json数组字符串
     * @param isFromDownload 是否是从下载的哪里读取来的数据
     */
    @NonNull
    public static List<QuestionVO> formatQuestion(@NonNull String jsonStr, boolean isFromDownload) throws JSONException {
        // Throws JSONException when jsonStr is not a JSON array; an input of "[]" returns a new
        // empty list.
        JSONArray jsonArray = new JSONArray(jsonStr);
        if (jsonArray == null || jsonArray.length() == 0) {
            return new ArrayList<>(0);
        }
        List<QuestionVO> questionList = new ArrayList<>(jsonArray.length());
        QuestionVO question;
        JSONObject questionObj;
        ChoicesVO choices;
        JSONArray choicesArray;
        JSONObject choicesObj;
        List<ChoicesVO> choicesList;
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole parse.
            questionObj = jsonArray.getJSONObject(i);
            // The field is read as a string and parsed again, so it may hold a nested array or
            // that array's text form; a missing field yields "", and parsing "" throws
            // JSONException.
            choicesArray = new JSONArray(questionObj.optString("choices"));
            if (choicesArray == null || choicesArray.length() == 0) {
                choicesList = new ArrayList<>(0);
            } else {
                choicesList = new ArrayList<>(choicesArray.length());
                for (int j = 0, l = choicesArray.length(); j < l; j++) {
                    choicesObj = choicesArray.getJSONObject(j);
                    // A choice with no "answer" gets "", and one with no "right_answer" gets 0.
                    choices = new QuestionVO.ChoicesVO(choicesObj.optString("answer", ""), choicesObj.optInt("right_answer", 0));
                    choicesList.add(choices);
                }
            }
            // The keys "userid" and "videoPoolId" feed userId and vid. When a key is missing, skip
            // defaults to true, type to TYPE_QUESTION, wrongTime to -1, other numbers to 0 and
            // strings to "".
            question = new QuestionVO(questionObj.optString("examId", ""), questionObj.optString("userid", ""), questionObj.optString("videoPoolId", ""),
                    questionObj.optString("showTime", ""), questionObj.optInt("hours", 0),
                    questionObj.optInt("minutes", 0), questionObj.optInt("seconds", 0),
                    questionObj.optString("question", ""), choicesList,
                    questionObj.optString("answer", ""), questionObj.optBoolean("skip", true),
                    questionObj.optInt("type", TYPE_QUESTION), questionObj.optString("mp3url", ""),
                    questionObj.optInt("wrongTime", -1), questionObj.optInt("wrongShow", 0),
                    questionObj.optInt("status", 0), questionObj.optLong("createdTime", 0), isFromDownload
            );
            questionList.add(question);
        }
        return questionList;
    }


    public String getAnswer() {
        return answer;
    }

    public List<ChoicesVO> getChoicesList() {
        return choicesList;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getExamId() {
        return examId;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getMp3url() {
        return mp3url;
    }

    public String getQuestion() {
        return question;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getShowTime() {
        return showTime;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getVid() {
        return vid;
    }

    public int getWrongShow() {
        return wrongShow;
    }

    public int getWrongTime() {
        return wrongTime;
    }

    public boolean isFromDownload() {
        return isFromDownload;
    }

    public boolean isSkip() {
        return skip;
    }

    /**
     * One answer option: its text and the right_answer integer exactly as read, with 0 when
     * absent.
     */
    public static class ChoicesVO {
        private final String answer;
        private final int rightAnswer;

        public ChoicesVO(String answer, int rightAnswer) {
            this.answer = answer;
            this.rightAnswer = rightAnswer;
        }

        public String getAnswer() {
            return answer;
        }

        public int getRightAnswer() {
            return rightAnswer;
        }
    }
}
