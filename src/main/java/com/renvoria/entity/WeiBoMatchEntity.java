/*
 * Carries one PhoneMatch_Sub_Entity as the result of a Result subclass. The public field is null
 * until set and can be reached without the getter and setter.
 */
package com.renvoria.entity;

/**
 *微博好友匹配数据
 */
public class WeiBoMatchEntity extends Result {

    private static final long serialVersionUID = 6298976385983467084L;
    public PhoneMatch_Sub_Entity result;
    /**
     *获取数据
     * @return
     */
    public PhoneMatch_Sub_Entity getResult() {
        return result;
    }
    /**
     *设置数据
     * @param result
     */
    public void setResult(PhoneMatch_Sub_Entity result) {
        this.result = result;
    }
}
