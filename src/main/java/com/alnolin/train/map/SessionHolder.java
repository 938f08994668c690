package com.alnolin.train.map;

/**
 * Holds the app's one outdoor-sport session; getSession creates it on first use and returns the
 * same one afterwards.
 */
public class SessionHolder {

    private static SessionHolder session;

    private SessionHolder() {
    }

    public static SessionHolder getSession() {
        if (session == null) {
            session = new SessionHolder();
        }
        return session;
    }
}
