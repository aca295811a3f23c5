package com.cybevel.cloudinstitute.event;

/**
 * EventBus event asking the past-years exam list to reload (login, logout, payment).
 */
public class ExamOverYearsRefreshEvent {
}
