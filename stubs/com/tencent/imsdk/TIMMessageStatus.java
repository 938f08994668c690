// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail,
    /** Recalled by its sender; this stand-in offers no recall, so no message gets it. */
    HasRevoked
}
