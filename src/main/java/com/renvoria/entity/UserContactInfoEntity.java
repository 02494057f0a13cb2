/*
 * Carries a list of UserContactInfo as the result of a Result subclass. The field is public, so
 * code can read or replace it without the getter and setter, and it is null until assigned.
 */
package com.renvoria.entity;

import java.util.List;

/**
 * 	用户联系人信息
 */
public class UserContactInfoEntity extends Result {

    private static final long serialVersionUID = 6298976385983467084L;

    public List<UserContactInfo> result;

    /**
     *获取数据
     * @return
     */
    public List<UserContactInfo> getResult() {
        return result;
    }

    /**
     *设置数据
     * @param result
     */
    public void setResult(List<UserContactInfo> result) {
        this.result = result;
    }
}
