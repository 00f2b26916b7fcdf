package com.fentavo.jiemi.bean;

/**
 * @dw 评论列表
 */

public class PingLunListBean {

}
