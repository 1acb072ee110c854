// Stand-in for HermesEventBus (xiaofei.library.hermeseventbus, not served by any registry), an event bus across
// processes. The app runs in one process, so it hands everything on to EventBus's default bus.
package xiaofei.library.hermeseventbus;

import org.greenrobot.eventbus.EventBus;

public class HermesEventBus {
    private static final HermesEventBus INSTANCE = new HermesEventBus();

    public static HermesEventBus getDefault() {
        return INSTANCE;
    }

    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
