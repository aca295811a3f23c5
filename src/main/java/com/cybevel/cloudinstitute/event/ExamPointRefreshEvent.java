package com.cybevel.cloudinstitute.event;

/**
 * EventBus event asking the exam point list to reload (login, tab switch).
 */
public class ExamPointRefreshEvent {
}
