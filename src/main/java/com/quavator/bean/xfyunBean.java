/*
 * Model with public fields, nesting a list ws of WSBean, each of which holds a list cw of CWBean.
 */
package com.quavator.bean;

import java.util.List;

public class xfyunBean {
    public List<WSBean> ws;

    public static class WSBean {
        public List<CWBean> cw;
    }

    public static class CWBean {
        public String w;
    }
}
