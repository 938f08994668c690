/*
 * Holds two fixed integer settings, shared read-only as public static constants.
 */
package sdk;

public class Constant
{
    public static final int SDK_APPID = 1400117425;

    public static final int ACCOUNT_TYPE = 792;
}
