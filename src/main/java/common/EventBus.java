package common;

/** The greenrobot event bus; getDefault() is the one bus of the app. */
public class EventBus extends org.greenrobot.eventbus.EventBus {
}
