// Stand-in for Firebase messaging's binder target: the service a MessageBinder hands intents to.
package shared;

public final class ServiceBridge {
    public final Object target;

    public ServiceBridge(Object target) {
        this.target = target;
    }
}
