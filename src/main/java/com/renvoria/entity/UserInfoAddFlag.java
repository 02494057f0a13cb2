/*
 * Adds no fields to UserInfo; it is a separate type, and Jackson skips any
 * hibernateLazyInitializer property when handling it.
 */
package com.renvoria.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 用户信息实体
 */
@JsonIgnoreProperties(value={"hibernateLazyInitializer"})
public class UserInfoAddFlag extends UserInfo {

    private static final long serialVersionUID = 1L;

  
    
}
