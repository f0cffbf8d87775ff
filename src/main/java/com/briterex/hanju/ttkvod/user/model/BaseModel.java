package com.briterex.hanju.ttkvod.user.model;

/**
 * Model基类（标记接口）。
 */
public interface BaseModel {
}
