/*
 * Serializable container for a game message with a numeric type, a session string, a GameMessage
 * payload, one GameUser and a list of GameUsers. The three nested types are non-static inner
 * classes, so each instance is tied to an enclosing GameData. Under Java serialization, each
 * nested object also writes that enclosing object. Fields are only read and written through
 * accessors, and nothing is checked or derived.
 */
package com.alnolin.train.route;

import java.io.Serializable;
import java.util.ArrayList;

public class GameData implements Serializable {

    private GameMessage msg;

    /**
     * This type is separate from GameMessage's own type field, and the two can hold different
     * values.
     */
    private int type;
    private GameUser gameUser;
    /**
     * Null until set. The getter returns this same list, so changes made through it are visible
     * here.
     */
    private ArrayList<GameUser> gameUsers;
    private String session;

    public GameMessage getMsg() {
        return msg;
    }

    public void setMsg(GameMessage msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GameUser getGameUser() {
        return gameUser;
    }

    public void setGameUser(GameUser gameUser) {
        this.gameUser = gameUser;
    }

    public ArrayList<GameUser> getGameUsers() {
        return gameUsers;
    }

    public void setGameUsers(ArrayList<GameUser> gameUsers) {
        this.gameUsers = gameUsers;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * Carries a numeric type, nextIndex, a float v, a chat string and three float coordinates x, y
     * and z; each defaults to zero or null. As an inner class, it can only be created through a
     * GameData instance.
     */
    public class GameMessage implements Serializable {


        private int type;
        private int nextIndex;
        private float v;
        private String chat;

        private float x;
        private float y;
        private float z;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getNextIndex() {
            return nextIndex;
        }

        public void setNextIndex(int nextIndex) {
            this.nextIndex = nextIndex;
        }

        public float getV() {
            return v;
        }

        public void setV(float v) {
            this.v = v;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getZ() {
            return z;
        }

        public void setZ(float z) {
            this.z = z;
        }

        public String getChat() {
            return chat;
        }

        public void setChat(String chat) {
            this.chat = chat;
        }

    }

    /**
     * User fields keep underscore names such as user_id and icon_url. Java serialization records
     * field names, so renaming a field changes the stored form. speed is a string here, while sex
     * and isowner are ints.
     */
    public class GameUser implements Serializable {

        private String user_id;
        private String username;
        private String icon_url;
        private String speed;
        private int sex;
        private int isowner;
        /**
         * config holds a SexInfo, which carries its own sex value alongside this user's sex field.
         */
        private SexInfo config;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getIsowner() {
            return isowner;
        }

        public void setIsowner(int isowner) {
            this.isowner = isowner;
        }

        public SexInfo getConfig() {
            return config;
        }

        public void setConfig(SexInfo config) {
            this.config = config;
        }
    }

    /**
     * Wraps a single int sex; as an inner class it also needs a GameData instance to be created.
     */
    public class SexInfo implements Serializable {

        private int sex;

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
