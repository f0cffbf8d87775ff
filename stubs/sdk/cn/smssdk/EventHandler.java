// Stand-in for the SMS code SDK's event handler (cn.smssdk): subclasses override afterEvent.
package cn.smssdk;

public class EventHandler {

    /**
     * event: 2 = a code was requested. result: -1 = complete, 0 = error
     * (then data is a Throwable whose message is JSON with a "detail" field).
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
