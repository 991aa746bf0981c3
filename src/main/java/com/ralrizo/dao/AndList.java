/*
 * Plain holder for a key, an operator and a value. Each accessor is synchronized on the instance,
 * so a write from one thread is seen by a later read from another.
 */
package com.ralrizo.dao;

/**
 * 二次更新表条件
 */
public class AndList {

    private String key;

    private String operator;

    private String value;

    public synchronized String getKey() {
        return key;
    }

    public synchronized void setKey(String key) {
        this.key = key;
    }

    public synchronized String getOperator() {
        return operator;
    }

    public synchronized void setOperator(String operator) {
        this.operator = operator;
    }

    public synchronized String getValue() {
        return value;
    }

    public synchronized void setValue(String value) {
        this.value = value;
    }
}
