package com.briterex.hanju.entity.push;

/**
 * 推送消息内容主体
 */
public class PushBody {
}
