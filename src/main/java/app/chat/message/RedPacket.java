/*
 * Data bean for a red packet, with public fields, plain getters, and setters that are each tagged
 * with a MethodTag naming the field they write. Equality depends only on redpack_id.
 */
package app.chat.message;

import com.alnolin.commonbase.bean.BaseBean;

public class RedPacket extends BaseBean {

    public String icon_url;
    public String packet_desc;
    public String redpack_id;
    public int type;
    public String user_id;
    public String username;


    @Override
    public boolean equals(Object obj) {
        // The argument is cast to RedPacket; a null argument with a non-null id throws
        // NullPointerException when its field is read.
        RedPacket bean = (RedPacket) obj;
        // A packet without an id equals nothing, not even itself.
        if (redpack_id == null) {
            return false;
        }
        // Two packets with the same id are equal whatever their other fields hold.
        if (redpack_id.equals(bean.redpack_id)) {
            return true;
        }
        return false;
    }

    public String getIcon_url() {
        return this.icon_url;
    }

    public String getPacket_desc() {
        return this.packet_desc;
    }

    public String getRedpack_id() {
        return this.redpack_id;
    }

    public int getType() {
        return this.type;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Each tag's value is the name of the field its setter assigns.
     */
    @com.ralrolor.projectframe.annotation.MethodTag("icon_url")
    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    @com.ralrolor.projectframe.annotation.MethodTag("packet_desc")
    public void setPacket_desc(String packet_desc) {
        this.packet_desc = packet_desc;
    }

    @com.ralrolor.projectframe.annotation.MethodTag("redpack_id")
    public void setRedpack_id(String redpack_id) {
        this.redpack_id = redpack_id;
    }

    @com.ralrolor.projectframe.annotation.MethodTag("type")
    public void setType(int type) {
        this.type = type;
    }


    @com.ralrolor.projectframe.annotation.MethodTag("user_id")
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @com.ralrolor.projectframe.annotation.MethodTag("username")
    public void setUsername(String username) {
        this.username = username;
    }
}
