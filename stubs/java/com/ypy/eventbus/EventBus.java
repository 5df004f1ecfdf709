package com.ypy.eventbus;

/**
 * Stand-in for the com.ypy repackaging of greenrobot EventBus: hands every call on to the served
 * de.greenrobot.event.EventBus, so onEvent* subscribers receive the posts.
 */
public class EventBus {
	private static final EventBus defaultInstance = new EventBus();

	public static EventBus getDefault() {
		return defaultInstance;
	}

	public void register(Object subscriber) {
		de.greenrobot.event.EventBus.getDefault().register(subscriber);
	}

	public void unregister(Object subscriber) {
		de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
	}

	public void post(Object event) {
		de.greenrobot.event.EventBus.getDefault().post(event);
	}
}
