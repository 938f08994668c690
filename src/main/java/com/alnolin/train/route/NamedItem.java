/*
 * BaseBean holding a name, a num string and an int drawPath, with plain getters and setters and no
 * checks; num is kept as text, not a number.
 */
package com.alnolin.train.route;

import com.alnolin.commonbase.bean.BaseBean;

public class NamedItem extends BaseBean {
    private int drawPath;
    private String name;
    private String num;

    public int getDrawPath() {
        return drawPath;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public void setDrawPath(int drawPath) {
        this.drawPath = drawPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
