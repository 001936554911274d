/*
 * Stand-in for ADEventBean of the ad and statistics SDK in package cn.psea.sdk, which no registry
 * serves. One ad or content event (view, click, share ...) as the callers build it; PeacockManager
 * counts it under its event name.
 */
package cn.psea.sdk;

public class ADEventBean {

    public String args;
    public String c_m;
    public String pos;
    public String tongji_url;
    public int tongji_type;
    public int store_type;

    final String event;

    public ADEventBean(String event, long time, int id, int type, int isAnchor) {
        this.event = event;
    }
}
