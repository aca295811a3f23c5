package com.cybevel.cloudinstitute.data;

/**
 * One page of questions asked about an exam point: the same page shape as QuestionAskPage.
 */
public class TestitemsAskAskPage extends QuestionAskPage {
}
