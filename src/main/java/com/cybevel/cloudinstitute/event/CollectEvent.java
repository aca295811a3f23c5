package com.cybevel.cloudinstitute.event;

/**
 * EventBus event posted when a question was collected or removed from the collection.
 */
public class CollectEvent {
}
