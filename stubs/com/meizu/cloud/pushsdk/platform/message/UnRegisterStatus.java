package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for the Meizu (Flyme) push SDK, which can't be had here: the answer to an unregistration (the app reads nothing from it). */
public class UnRegisterStatus {
}
