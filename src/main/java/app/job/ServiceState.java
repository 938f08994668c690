/*
 * Holds a process-wide integer state, starting at 1, in a static field with no locking; the two
 * checks compare it with 2 and 3.
 */
package app.job;

public class ServiceState {
    private static int state = 1;
    public static void setState(int i) {
        state = i;
    }

    public static boolean isSecondState() {
        return state == 2;
    }

    public static boolean isThirdState() {
        return state == 3;
    }

    public static int getState() {
        return state;
    }
}
