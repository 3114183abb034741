package com.hello.baby.bean;

/**
 * Reply type of calls whose data is not read.
 */
public class BaseBean {
}
