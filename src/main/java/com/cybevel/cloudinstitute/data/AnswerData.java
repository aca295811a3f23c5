/*
 * Bundles, for each question type, four related pieces: card positions, question objects, question
 * ids, and a map from question id to the options selected. The shorter constructor fills only
 * single and multiple choice and leaves the true/false and reading fields null. The longer
 * constructor delegates to it and then fills the rest. Getters return the stored references
 * themselves, so changing a returned list also changes this object.
 */
package com.cybevel.cloudinstitute.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * What the answer card hands to the results screen: per question type the card positions, the
 * questions, their ids and the answers given (question id to selected options). Types a screen
 * does not have stay null. Travels in a Bundle or through FileCache, so it is Serializable.
 */
public class AnswerData implements Serializable {

    private List<Integer> arrayCList;
    private List<Integer> arrayRList;
    /**
     * Null when the shorter constructor was used, like every true/false and reading field below.
     */
    private List<Integer> arrayEList;
    private List<Integer> arrayReadingList;
    private List<Checkboxte> checkboxlist;
    private List<Radioboxte> radiolist;
    private List<Estimate> estimateList;
    private List<Reading> readingList;
    /**
     * All index lists share the type List<Integer>. Note that radioIndex comes before
     * checkboxIndex while arrayCList comes before arrayRList, so a swapped argument compiles
     * without error.
     */
    private List<Integer> radioIndex;
    private List<Integer> checkboxIndex;
    private List<Integer> estimateIndex;
    private List<Integer> readingIndex;
    /**
     * The keys are question ids and the values are the selected options as text; a question with
     * no entry has no answer recorded.
     */
    private Map<Integer, String> mCmap;
    private Map<Integer, String> mRmap;
    private Map<Integer, String> mEmap;
    private Map<Integer, String> mReadingmap;

    /**
     * Single and multiple choice only.
     */
    public AnswerData(List<Integer> arrayCList, List<Integer> arrayRList,
                      List<Checkboxte> checkboxlist, List<Radioboxte> radiolist,
                      List<Integer> radioIndex, List<Integer> checkboxIndex,
                      Map<Integer, String> mCmap, Map<Integer, String> mRmap) {
        // Lists and maps are stored as given, without copies, and null arguments stay null.
        this.arrayCList = arrayCList;
        this.arrayRList = arrayRList;
        this.checkboxlist = checkboxlist;
        this.radiolist = radiolist;
        this.radioIndex = radioIndex;
        this.checkboxIndex = checkboxIndex;
        this.mCmap = mCmap;
        this.mRmap = mRmap;
    }

    /**
     * Single choice, multiple choice, true/false and reading questions.
     */
    public AnswerData(List<Integer> arrayCList, List<Integer> arrayRList,
                      List<Integer> arrayEList, List<Integer> arrayReadingList,
                      List<Checkboxte> checkboxlist, List<Radioboxte> radiolist,
                      List<Estimate> estimateList, List<Reading> readingList,
                      List<Integer> radioIndex, List<Integer> checkboxIndex,
                      List<Integer> estimateIndex, List<Integer> readingIndex,
                      Map<Integer, String> mCmap, Map<Integer, String> mRmap,
                      Map<Integer, String> mEmap, Map<Integer, String> mReadingmap) {
        // Delegating keeps the single and multiple choice fields set in exactly the same way by
        // both constructors.
        this(arrayCList, arrayRList, checkboxlist, radiolist, radioIndex, checkboxIndex, mCmap, mRmap);
        this.arrayEList = arrayEList;
        this.arrayReadingList = arrayReadingList;
        this.estimateList = estimateList;
        this.readingList = readingList;
        this.estimateIndex = estimateIndex;
        this.readingIndex = readingIndex;
        this.mEmap = mEmap;
        this.mReadingmap = mReadingmap;
    }

    public List<Integer> getArrayCList() {
        return arrayCList;
    }

    public List<Integer> getArrayRList() {
        return arrayRList;
    }

    public List<Integer> getArrayEList() {
        return arrayEList;
    }

    public List<Integer> getArrayReadingList() {
        return arrayReadingList;
    }

    public List<Checkboxte> getCheckboxlist() {
        return checkboxlist;
    }

    public List<Radioboxte> getRadiolist() {
        return radiolist;
    }

    public List<Estimate> getEstimateList() {
        return estimateList;
    }

    public List<Reading> getReadingList() {
        return readingList;
    }

    public List<Integer> getRadioIndex() {
        return radioIndex;
    }

    public List<Integer> getCheckboxIndex() {
        return checkboxIndex;
    }

    public List<Integer> getEstimateIndex() {
        return estimateIndex;
    }

    public List<Integer> getReadingIndex() {
        return readingIndex;
    }

    public Map<Integer, String> getmCmap() {
        return mCmap;
    }

    public Map<Integer, String> getmRmap() {
        return mRmap;
    }

    public Map<Integer, String> getmEmap() {
        return mEmap;
    }

    public Map<Integer, String> getmReadingmap() {
        return mReadingmap;
    }
}
