/*
 * Names four media kinds (image, audio, video and file), each without extra data.
 */
package app.chat.message2;

public enum MediaType {
    IMG,
    AUDIO,
    VIDEO,
    FILE;
}
