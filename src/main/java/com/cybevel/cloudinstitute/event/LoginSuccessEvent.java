package com.cybevel.cloudinstitute.event;

/**
 * EventBus event posted once the user has logged in or registered.
 */
public class LoginSuccessEvent {
}
