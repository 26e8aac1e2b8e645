package app.codec;

/** The greenrobot event bus; getDefault() is the one bus of the app. */
public class EventHub extends org.greenrobot.eventbus.EventBus {
}
