// Stand-in for the Tencent IM SDK, which can't be had here; an in-process IM.
package com.tencent.imsdk;

/** The order matters: callers switch on ordinal() (1 text, 2 image, 3 sound, 5 file, 6 custom, 7 face, 12 video). */
public enum TIMElemType {
    Invalid,
    Text,
    Image,
    Sound,
    Location,
    File,
    Custom,
    Face,
    GroupTips,
    GroupSystem,
    SNSTips,
    ProfileTips,
    Video
}
