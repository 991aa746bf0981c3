/*
 * Names the object table and inherits AbstractDao's database handles and SQL helpers.
 */
package com.ralrizo.dao;

/**
 * 构建表和字段
 */
public class ObjectDao extends AbstractDao{
    public static final String OBJECT_TABLE = "object";
}
